// Stand-in for the outside download library com.zxt.download2, written from the app's callers.
package com.zxt.download2;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps download tasks in SQLite and downloads them over HTTP, one worker thread per task.
 * Listeners are kept per task URL.
 */
public class DownloadTaskManager {
    private static final String TAG = "download2";
    private static final int PROGRESS_STEP = 64 * 1024;

    /** Folder used when a task is created without a file path. */
    public static String DEFAULT_CACHE_FILE_DIR = defaultDir();

    private static DownloadTaskManager sInstance;

    private final Context mContext;
    private final TaskDb mDb;
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<DownloadListener>> mListeners =
            new ConcurrentHashMap<String, CopyOnWriteArrayList<DownloadListener>>();
    /** Running workers by URL; guarded by itself. */
    private final Map<String, Worker> mWorkers = new HashMap<String, Worker>();

    private static String defaultDir() {
        String root;
        try {
            root = Environment.getExternalStorageDirectory().getPath();
        } catch (Throwable t) {
            root = "/sdcard";
        }
        return root + "/leyo/download";
    }

    private DownloadTaskManager(Context appContext) {
        mContext = appContext;
        mDb = new TaskDb(appContext);
    }

    /** One manager per application context. */
    public static synchronized DownloadTaskManager getInstance(Context context) {
        Context app = context instanceof Application ? context : context.getApplicationContext();
        if (app == null) app = context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DownloadTaskManager(app);
        }
        return sInstance;
    }

    /** True when a task with the same URL is already stored. */
    public boolean isExistsDB(DownloadTask task) {
        return mDb.find(task.getUrl()) != null;
    }

    public void registerListener(DownloadTask task, DownloadListener listener) {
        if (task == null || listener == null) return;
        String key = key(task);
        CopyOnWriteArrayList<DownloadListener> list = mListeners.get(key);
        if (list == null) {
            CopyOnWriteArrayList<DownloadListener> fresh = new CopyOnWriteArrayList<DownloadListener>();
            list = mListeners.putIfAbsent(key, fresh);
            if (list == null) list = fresh;
        }
        list.addIfAbsent(listener);
    }

    /** Stores the task and downloads it from the first byte. */
    public void startDownload(DownloadTask task) {
        synchronized (mWorkers) {
            if (isRunning(key(task))) return;
            task.setDownloadState(DownloadState.INITIALIZE);
            task.setFinishedSize(0);
            task.setTotalSize(0);
            task.setPercent(0);
            task.setSpeed(0);
            mDb.save(task);
            launch(task, false);
        }
    }

    /** Resumes a paused or failed task from the bytes already in its file. */
    public void continueDownload(DownloadTask task) {
        synchronized (mWorkers) {
            if (isRunning(key(task))) return;
            if (mDb.find(task.getUrl()) == null) mDb.save(task);
            launch(task, true);
        }
    }

    public void pauseDownload(DownloadTask task) {
        Worker w = takeWorker(task);
        if (w != null && w.cancel()) {
            DownloadTask t = w.task;
            t.setDownloadState(DownloadState.PAUSE);
            t.setSpeed(0);
            if (t != task) {
                task.setDownloadState(DownloadState.PAUSE);
                task.setFinishedSize(t.getFinishedSize());
                task.setSpeed(0);
            }
            mDb.update(t);
        } else {
            DownloadTask stored = mDb.find(task.getUrl());
            if (stored == null || stored.getDownloadState() == DownloadState.FINISHED) return;
            stored.setDownloadState(DownloadState.PAUSE);
            task.setDownloadState(DownloadState.PAUSE);
            mDb.update(stored);
        }
        for (DownloadListener l : listeners(key(task))) {
            try {
                l.onDownloadPause();
            } catch (RuntimeException e) {
                Log.w(TAG, "listener failed", e);
            }
        }
    }

    /** Stops the task and removes it from the database; its listeners get onDownloadStop. */
    public void deleteDownloadTask(DownloadTask task) {
        Worker w = takeWorker(task);
        if (w != null) w.cancel();
        mDb.delete(task.getUrl());
        List<DownloadListener> list = mListeners.remove(key(task));
        if (list == null) return;
        for (DownloadListener l : list) {
            try {
                l.onDownloadStop();
            } catch (RuntimeException e) {
                Log.w(TAG, "listener failed", e);
            }
        }
    }

    public void deleteDownloadTaskFile(DownloadTask task) {
        File f = new File(task.getFileFullPath());
        if (f.exists() && !f.delete()) Log.w(TAG, "could not delete " + f);
    }

    public List<DownloadTask> getFinishedDownloadTask() {
        return mDb.query("state=?", new String[] {DownloadState.FINISHED.name()});
    }

    /** Tasks not finished yet; a stored running state without a live worker reads as PAUSE. */
    public List<DownloadTask> getDownloadingTask() {
        List<DownloadTask> list = mDb.query("state<>?", new String[] {DownloadState.FINISHED.name()});
        synchronized (mWorkers) {
            for (DownloadTask t : list) {
                DownloadState s = t.getDownloadState();
                if ((s == DownloadState.DOWNLOADING || s == DownloadState.INITIALIZE)
                        && !isRunning(key(t))) {
                    t.setDownloadState(DownloadState.PAUSE);
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- internals

    private static String key(DownloadTask task) {
        return String.valueOf(task.getUrl());
    }

    private List<DownloadListener> listeners(String key) {
        List<DownloadListener> list = mListeners.get(key);
        return list != null ? list : new ArrayList<DownloadListener>();
    }

    /** Caller holds mWorkers. */
    private boolean isRunning(String key) {
        Worker w = mWorkers.get(key);
        return w != null && w.isActive();
    }

    private Worker takeWorker(DownloadTask task) {
        Worker w;
        synchronized (mWorkers) {
            w = mWorkers.remove(key(task));
        }
        return w;
    }

    /**
     * Caller holds mWorkers. The worker thread starts once the caller's current work on the main thread is done, so
     * listeners that the caller registers right after starting a task hear of it from the start.
     */
    private void launch(DownloadTask task, boolean resume) {
        Worker w = new Worker(task, resume);
        mWorkers.put(key(task), w);
        final Thread t = new Thread(w, "download2-" + task.getFileName());
        t.setDaemon(true);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                t.start();
            }
        });
    }

    private interface Event {
        void fire(DownloadListener l);
    }

    private void dispatch(String key, Event e) {
        for (DownloadListener l : listeners(key)) {
            try {
                e.fire(l);
            } catch (RuntimeException ex) {
                Log.w(TAG, "listener failed", ex);
            }
        }
    }

    private static int percent(long finished, long total) {
        if (total <= 0) return 0;
        return (int) Math.min(100, finished * 100 / total);
    }

    /**
     * Downloads one task. Everything it reports or writes happens while holding the worker's
     * lock and only if it was not cancelled, so after {@link #cancel()} returns the worker
     * neither writes to the file nor calls a listener nor touches the database again.
     */
    private final class Worker implements Runnable {
        final DownloadTask task;
        private final boolean resume;
        private final String key;
        // Written only while holding this worker's lock; volatile so isActive() needs no lock.
        private volatile boolean cancelled;
        private volatile boolean ended;
        private volatile HttpURLConnection conn;

        Worker(DownloadTask task, boolean resume) {
            this.task = task;
            this.resume = resume;
            this.key = key(task);
        }

        boolean isActive() {
            return !cancelled && !ended;
        }

        /** Returns true when the worker was still active. */
        boolean cancel() {
            synchronized (this) {
                if (cancelled || ended) return false;
                cancelled = true;
            }
            HttpURLConnection c = conn;
            if (c != null) {
                try {
                    c.disconnect(); // unblocks a pending read
                } catch (Throwable ignored) {
                    // the read ends on its own
                }
            }
            return true;
        }

        @Override
        public void run() {
            try {
                download();
            } catch (Throwable e) {
                Log.w(TAG, "download failed: " + task.showID(), e);
                fail();
            } finally {
                HttpURLConnection c = conn;
                if (c != null) c.disconnect();
                synchronized (mWorkers) {
                    if (mWorkers.get(key) == this) mWorkers.remove(key);
                }
            }
        }

        private void download() throws IOException {
            synchronized (this) {
                if (cancelled) return;
                dispatch(key, new Event() {
                    public void fire(DownloadListener l) { l.onDownloadStart(); }
                });
            }
            File dir = new File(task.getFilePath());
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File file = new File(dir, task.getFileName());
            long have = resume && file.isFile() ? file.length() : 0;
            long known = task.getTotalSize();
            if (have > 0 && known > 0) {
                if (have == known) {
                    finish(have, known); // file already complete
                    return;
                }
                if (have > known) have = 0; // file does not match the stored size: start over
            }

            HttpURLConnection c = connect(task.getUrl(), have);
            int code = c.getResponseCode();
            long total;
            boolean append;
            if (code == HttpURLConnection.HTTP_PARTIAL && have > 0) {
                long[] range = contentRange(c.getHeaderField("Content-Range"));
                if (range != null && range[0] != have) throw new IOException("bad range " + range[0]);
                long len = c.getContentLengthLong();
                total = range != null && range[1] > 0 ? range[1] : (len >= 0 ? have + len : -1);
                append = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                have = 0; // server ignored the range (or none was sent): start from the first byte
                total = c.getContentLengthLong();
                append = false;
            } else if (code == 416 && have > 0) {
                finish(have, have); // nothing left to fetch
                return;
            } else {
                throw new IOException("HTTP " + code + " for " + task.getUrl());
            }

            OutputStream out;
            synchronized (this) {
                if (cancelled) return;
                out = new FileOutputStream(file, append);
            }
            long done = have;
            try {
                InputStream in = c.getInputStream();
                long startNanos = System.nanoTime();
                long lastReport = have;
                if (!progress(done, total, 0)) return;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    synchronized (this) {
                        if (cancelled) return;
                        out.write(buf, 0, n);
                        done += n;
                        task.setFinishedSize((int) done);
                    }
                    if (done - lastReport >= PROGRESS_STEP) {
                        lastReport = done;
                        if (!progress(done, total, speed(done - have, startNanos))) return;
                    }
                }
                in.close();
                if (total > 0 && done < total) {
                    throw new IOException("connection closed at " + done + "/" + total);
                }
                if (total <= 0) total = done;
                if (done != lastReport && !progress(done, total, speed(done - have, startNanos))) return;
            } finally {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // everything written already went to the file
                }
            }
            finish(done, total);
        }

        private HttpURLConnection connect(String address, long from) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
            conn = c;
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setRequestProperty("Accept-Encoding", "identity");
            if (from > 0) c.setRequestProperty("Range", "bytes=" + from + "-");
            synchronized (this) {
                if (cancelled) throw new IOException("cancelled");
            }
            return c;
        }

        private boolean progress(final long done, final long total, final int speed) {
            synchronized (this) {
                if (cancelled) return false;
                final int t = total > 0 ? (int) total : 0;
                task.setDownloadState(DownloadState.DOWNLOADING);
                task.setFinishedSize((int) done);
                task.setTotalSize(t);
                task.setPercent(percent(done, total));
                task.setSpeed(speed);
                mDb.update(task);
                dispatch(key, new Event() {
                    public void fire(DownloadListener l) { l.onDownloadProgress((int) done, t, speed); }
                });
                return true;
            }
        }

        private void finish(long done, long total) {
            synchronized (this) {
                if (cancelled || ended) return;
                ended = true;
                task.setDownloadState(DownloadState.FINISHED);
                task.setFinishedSize((int) done);
                task.setTotalSize((int) total);
                task.setPercent(100);
                task.setSpeed(0);
                mDb.update(task);
                dispatch(key, new Event() {
                    public void fire(DownloadListener l) { l.onDownloadFinish(task); }
                });
            }
        }

        private void fail() {
            synchronized (this) {
                if (cancelled || ended) return;
                ended = true;
                task.setDownloadState(DownloadState.FAILED);
                task.setSpeed(0);
                mDb.update(task);
                dispatch(key, new Event() {
                    public void fire(DownloadListener l) { l.onDownloadFail(); }
                });
            }
        }
    }

    /** KB per second since the worker started receiving. */
    private static int speed(long bytes, long startNanos) {
        long ms = Math.max(1, (System.nanoTime() - startNanos) / 1000000L);
        return (int) (bytes * 1000L / ms / 1024L);
    }

    /** "bytes a-b/t" gives {a, t} (t -1 when "*"); null when absent or malformed. */
    private static long[] contentRange(String h) {
        if (h == null) return null;
        try {
            String s = h.trim();
            if (s.startsWith("bytes")) s = s.substring(5).trim();
            int dash = s.indexOf('-');
            int slash = s.indexOf('/');
            long start = Long.parseLong(s.substring(0, dash).trim());
            String t = s.substring(slash + 1).trim();
            return new long[] {start, "*".equals(t) ? -1 : Long.parseLong(t)};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The task table; every method is synchronized so workers can write safely. */
    private static final class TaskDb extends SQLiteOpenHelper {
        private static final String DB_NAME = "download2.db";
        private static final String TABLE = "download_task";
        private static final String[] COLUMNS = {"url", "file_path", "file_name", "title",
            "thumbnail", "game_id", "state", "finished_size", "total_size"};

        TaskDb(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, file_path TEXT,"
                    + " file_name TEXT, title TEXT, thumbnail TEXT, game_id TEXT, state TEXT,"
                    + " finished_size INTEGER, total_size INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }

        synchronized void save(DownloadTask t) {
            ContentValues v = progressValues(t);
            v.put("url", t.getUrl());
            v.put("file_path", t.getFilePath());
            v.put("file_name", t.getFileName());
            v.put("title", t.getTitle());
            v.put("thumbnail", t.getThumbnail());
            v.put("game_id", t.getGameID());
            getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }

        /** Updates state and sizes of a stored task; a deleted task stays deleted. */
        synchronized void update(DownloadTask t) {
            getWritableDatabase().update(TABLE, progressValues(t), "url=?", new String[] {t.getUrl()});
        }

        synchronized void delete(String url) {
            getWritableDatabase().delete(TABLE, "url=?", new String[] {url});
        }

        synchronized DownloadTask find(String url) {
            if (url == null) return null;
            List<DownloadTask> l = query("url=?", new String[] {url});
            return l.isEmpty() ? null : l.get(0);
        }

        synchronized List<DownloadTask> query(String where, String[] args) {
            List<DownloadTask> list = new ArrayList<DownloadTask>();
            Cursor c = getReadableDatabase().query(TABLE, COLUMNS, where, args, null, null, "rowid");
            try {
                while (c.moveToNext()) {
                    DownloadTask t = new DownloadTask(c.getString(0), c.getString(1), c.getString(2),
                            c.getString(3), c.getString(4), c.getString(5));
                    DownloadState s = DownloadState.valueOf(c.getString(6));
                    t.setDownloadState(s);
                    t.setFinishedSize((int) c.getLong(7));
                    t.setTotalSize((int) c.getLong(8));
                    t.setPercent(s == DownloadState.FINISHED ? 100 : percent(c.getLong(7), c.getLong(8)));
                    list.add(t);
                }
            } finally {
                c.close();
            }
            return list;
        }

        private static ContentValues progressValues(DownloadTask t) {
            ContentValues v = new ContentValues();
            v.put("state", t.getDownloadState().name());
            v.put("finished_size", t.getFinishedSize());
            v.put("total_size", t.getTotalSize());
            return v;
        }
    }
}
