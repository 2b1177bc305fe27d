/*
 * A plain carrier whose five public fields are set once by the constructor. The sizes are longs,
 * so byte counts past the int range fit, while updateFileSize stays an int.
 */
package com.lorvevia.ergedd.event;

/**
 * audio download progress in bytes; updateFileSize is -1 when the download failed
 */
public class DownloadProgressEvent2 {
    public String url;
    public int audioId;
    public long totalSize;
    public long downloadedSize;
    public int updateFileSize;

    public DownloadProgressEvent2(String url, int audioId, long totalSize, long downloadedSize, int updateFileSize) {
        this.url = url;
        this.audioId = audioId;
        this.totalSize = totalSize;
        this.downloadedSize = downloadedSize;
        this.updateFileSize = updateFileSize;
    }
}
