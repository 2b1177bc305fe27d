package com.lorvevia.ergedd.event;

/**
 * video download progress in bytes; updateFileSize is the bytes of the last second, or -1 when
 * the download failed
 */
public class DownloadProgressEvent {
    public int videoId;
    public String url;
    public long totalSize;
    public long downloadedSize;
    public int updateFileSize;

    public DownloadProgressEvent(int videoId, String url, long totalSize, long downloadedSize, int updateFileSize) {
        this.videoId = videoId;
        this.url = url;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.updateFileSize = updateFileSize;
    }
}
