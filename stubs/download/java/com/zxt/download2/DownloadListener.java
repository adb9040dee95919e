// Stand-in for the outside download library com.zxt.download2, written from the app's callers.
package com.zxt.download2;

/**
 * Callbacks of one download task. They are called from the download worker thread (except
 * onDownloadPause/onDownloadStop, which come from the thread that paused or deleted the task),
 * so listeners that touch views must switch to the UI thread themselves.
 */
public interface DownloadListener {
    void onDownloadStart();

    void onDownloadPause();

    void onDownloadStop();

    void onDownloadFail();

    void onDownloadFinish(DownloadTask task);

    /** finishedSize and totalSize in bytes (totalSize 0 when unknown), speed in KB/s. */
    void onDownloadProgress(int finishedSize, int totalSize, int speed);
}
