/*
 * Stand-in for the outside push SDK (com.tencent.android.tpush, "XinGe"), written from the
 * app's callers only (leyoApp.StartXinGePush and leyoApp.onCreate). See XGPushManager.java.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** One delivered push message; doNotify() shows it in the notification bar. */
public class XGNotifaction {
    /** Notification channel used on SDK 26+. */
    public static final String CHANNEL_ID = "xg_push";

    private final Context context;
    private final int id;
    private final String title;
    private final String content;
    private final String customContent;

    XGNotifaction(Context context, int id, String title, String content, String customContent) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    /** Posts a notification with this message's title and content under its own id. */
    @SuppressWarnings("deprecation")
    public void doNotify() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        try {
            nm.notify(id, builder.build());
        } catch (SecurityException e) {
            // notifications not permitted; the message is dropped
        }
    }

    @Override
    public String toString() {
        return "XGNotifaction{id=" + id + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + "}";
    }
}
