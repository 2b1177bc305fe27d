/*
 * Holds the state of one download item: id, url, total size, progress, download state, source type
 * and list position, plus an arbitrary payload kept as a Gson JSON string. Identity rests on id
 * alone, since equals and hashCode both use it, so two beans with the same id but different urls
 * count as one entry in sets and maps.
 */
package com.lorvevia.ergedd.download;

import com.google.gson.Gson;

public class DownloadBean {

    public int id;
    public String url;
    public long totalSize;
    public int progress;
    /**
     * New beans start in Ready until setState moves them on.
     */
    public HttpDownloadTool.Download_State state = HttpDownloadTool.Download_State.Ready;
    public SourceType sourceType;
    public int position;
    public String json;

    public enum SourceType {
        VIDEO,
        AUDIO,
    }

    public HttpDownloadTool.Download_State getState() {
        return state;
    }

    public int getProgress() {
        return progress;
    }

    public String getUrl() {
        return url;
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public boolean equals(Object o) {
        // Only another DownloadBean with the same id is equal; null or any other type gives false.
        if (o instanceof DownloadBean) {
            DownloadBean downloadEntry = (DownloadBean) o;
            if (downloadEntry != null && downloadEntry.id == id) {
                return true;
            }
        }
        return false;
    }

    public int getId() {
        return id;
    }

    /**
     * Rebuilds the payload as the given type; a Gson failure is swallowed and yields null, so
     * callers have to cast the result and check it for null.
     */
    public Object parseJson(Class<?> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
        }
        return null;
    }

    public String getJson() {
        return json;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals.
        return id;
    }

    public int getPosition() {
        return position;
    }

    public void setState(HttpDownloadTool.Download_State state) {
        this.state = state;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Stores any object as JSON; if Gson throws, the assignment never happens and the previous
     * json value is kept.
     */
    public void setJson(Object object) {
        try {
            json = new Gson().toJson(object);
        } catch (Exception e) {
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
