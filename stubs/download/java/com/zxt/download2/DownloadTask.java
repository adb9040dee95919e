// Stand-in for the outside download library com.zxt.download2, written from the app's callers.
package com.zxt.download2;

/**
 * One download: where it comes from, where it goes and how far it got. Two tasks are equal
 * when they have the same URL.
 */
public class DownloadTask {
    private final String url;
    private final String filePath;
    private final String fileName;
    private final String title;
    private final String thumbnail;
    private final String gameID;

    private volatile DownloadState downloadState = DownloadState.INITIALIZE;
    private volatile int finishedSize;
    private volatile int totalSize;
    private volatile int percent;
    private volatile int speed;

    /** filePath null means {@link DownloadTaskManager#DEFAULT_CACHE_FILE_DIR}. */
    public DownloadTask(String url, String filePath, String fileName, String title,
            String thumbnail, String gameid) {
        this.url = url;
        this.filePath = filePath != null ? filePath : DownloadTaskManager.DEFAULT_CACHE_FILE_DIR;
        this.fileName = fileName;
        this.title = title;
        this.thumbnail = thumbnail;
        this.gameID = gameid;
    }

    public String getUrl() { return url; }

    public String getFilePath() { return filePath; }

    public String getFileName() { return fileName; }

    public String getFileFullPath() { return filePath + "/" + fileName; }

    public String getTitle() { return title; }

    public String getThumbnail() { return thumbnail; }

    public String getGameID() { return gameID; }

    public DownloadState getDownloadState() { return downloadState; }

    public void setDownloadState(DownloadState state) { this.downloadState = state; }

    public int getFinishedSize() { return finishedSize; }

    public void setFinishedSize(int finishedSize) { this.finishedSize = finishedSize; }

    public int getTotalSize() { return totalSize; }

    public void setTotalSize(int totalSize) { this.totalSize = totalSize; }

    public int getPercent() { return percent; }

    public void setPercent(int percent) { this.percent = percent; }

    public int getSpeed() { return speed; }

    public void setSpeed(int speed) { this.speed = speed; }

    /** Short text naming the task, for the log. */
    public String showID() {
        return "[" + title + "] " + fileName + " <" + url + "> " + downloadState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownloadTask)) return false;
        String other = ((DownloadTask) o).url;
        return url == null ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return showID();
    }
}
