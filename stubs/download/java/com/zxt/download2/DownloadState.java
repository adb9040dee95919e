// Stand-in for the outside download library com.zxt.download2, written from the app's callers.
package com.zxt.download2;

/** Life cycle of a {@link DownloadTask}; stored in the task database by name. */
public enum DownloadState {
    INITIALIZE, DOWNLOADING, PAUSE, FAILED, FINISHED
}
