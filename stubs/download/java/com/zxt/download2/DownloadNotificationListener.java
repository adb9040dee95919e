// Stand-in for the outside download library com.zxt.download2, written from the app's callers.
package com.zxt.download2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Shows one notification per task with its title and progress or state. Tapping it opens the
 * app's launch activity with the extras "downNotification" (the task URL) and "isDownloaded".
 */
public class DownloadNotificationListener implements DownloadListener {
    private static final String TAG = "download2";
    private static final String CHANNEL_ID = "download2";

    private final Context mContext;
    private final DownloadTask mTask;
    private final int mId;
    private int mLastPercent = -1;

    public DownloadNotificationListener(Context context, DownloadTask task) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        mTask = task;
        mId = task.hashCode();
    }

    @Override
    public synchronized void onDownloadStart() {
        mLastPercent = -1;
        post(DownloadState.INITIALIZE, 0, true);
    }

    @Override
    public synchronized void onDownloadProgress(int finishedSize, int totalSize, int speed) {
        int percent = totalSize > 0 ? (int) Math.min(100, finishedSize * 100L / totalSize) : 0;
        if (percent == mLastPercent) return; // one update per percent is enough
        mLastPercent = percent;
        post(DownloadState.DOWNLOADING, percent, totalSize <= 0);
    }

    @Override
    public synchronized void onDownloadPause() {
        post(DownloadState.PAUSE, Math.max(0, mLastPercent), false);
    }

    @Override
    public synchronized void onDownloadStop() {
        NotificationManager nm = manager();
        if (nm != null) nm.cancel(TAG, mId);
    }

    @Override
    public synchronized void onDownloadFail() {
        post(DownloadState.FAILED, Math.max(0, mLastPercent), false);
    }

    @Override
    public synchronized void onDownloadFinish(DownloadTask task) {
        post(DownloadState.FINISHED, 100, false);
    }

    private NotificationManager manager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private void post(DownloadState state, int percent, boolean indeterminate) {
        NotificationManager nm = manager();
        if (nm == null) return;
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        "Downloads", NotificationManager.IMPORTANCE_LOW));
            }
            b = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            b = new Notification.Builder(mContext);
        }
        boolean running = state == DownloadState.INITIALIZE || state == DownloadState.DOWNLOADING;
        String text = DownloadingAdapter.stateText(mContext, state);
        if (state != DownloadState.FINISHED && !indeterminate) text += "  " + percent + "%";
        int icon = mContext.getApplicationInfo().icon;
        b.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_download)
                .setContentTitle(mTask.getTitle())
                .setContentText(text)
                .setOngoing(running)
                .setAutoCancel(!running)
                .setOnlyAlertOnce(true)
                .setContentIntent(contentIntent(state == DownloadState.FINISHED));
        if (state != DownloadState.FINISHED) b.setProgress(100, percent, indeterminate);
        try {
            nm.notify(TAG, mId, b.build());
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot post notification", e); // e.g. notifications not permitted
        }
    }

    private PendingIntent contentIntent(boolean finished) {
        String pkg = mContext.getPackageName();
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setPackage(pkg);
        }
        intent.putExtra("downNotification", String.valueOf(mTask.getUrl()));
        intent.putExtra("isDownloaded", finished);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(mContext, mId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
