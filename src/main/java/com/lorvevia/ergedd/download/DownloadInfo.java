/*
 * Describes one thread's byte range of a multi-thread download as an ORMLite row in the
 * DownloadInfo table: the thread index, inclusive start and end offsets, bytes done so far and the
 * source url. HttpDownloadTool builds these when it splits a file, and each worker writes its byte
 * count back through setCompleteSize when it stops.
 */
package com.lorvevia.ergedd.download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DownloadInfo")
public class DownloadInfo {

	/**
	 * The key is assigned by the database on insert; -1 is the value held before that.
	 */
	@DatabaseField(generatedId = true)
	public int dbId = -1;

	@DatabaseField
    public int threadId; // 下载器id

	@DatabaseField
    public int startPos; // 开始点

	@DatabaseField
    public int endPos; // 结束点
	
	@DatabaseField
    public int completeSize; // 完成度
	
	@DatabaseField
    public String url; // 下载器网络标识

    /**
     * ORMLite needs a no-argument constructor to build objects from rows it reads.
     */
    public DownloadInfo() {}

    /**
     * endPos is inclusive, so the range covers endPos - startPos + 1 bytes, the length
     * DownloadWorker computes.
     */
    public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url) {
		this.threadId = threadId;
        this.startPos = startPos;
        this.endPos = endPos;
        this.completeSize = compeleteSize;
        this.url = url;
    }

    public int getCompleteSize() {
		return completeSize;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getStartPos() {
		return startPos;
	}
	
	public int getThreadId() {
		return threadId;
	}

	public String getUrl() {
		return url;
	}

	public void setCompleteSize(int completeSize) {
		this.completeSize = completeSize;
	}
	
	@Override
	public String toString() {
		return "DownloadInfo [threadId=" + threadId + ", startPos=" + startPos + ", endPos=" + endPos + ", compeleteSize="
				+ completeSize + "]";
	}

}
