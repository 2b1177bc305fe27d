/*
 * Pairs an album with its downloaded and cached video lists and a total size in one in-memory
 * holder. The list getters create empty lists on demand, so they never return null. Equality and
 * hashing depend only on the wrapped album's id.
 */
package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.video.VideoModel;

import java.util.ArrayList;

public class AlbumExtra {
    private Album mAlbum;
    public long totalSize;
    public ArrayList<VideoModel> mHasDownloadVideos;
    public ArrayList<VideoModel> mHasCachedVideos;


    public Album getmAlbum() {
        return mAlbum;
    }

    public void setmAlbum(Album mAlbum) {
        this.mAlbum = mAlbum;
    }

    public ArrayList<VideoModel> getmHasDownloadVideos() {
        if(mHasDownloadVideos == null){
            mHasDownloadVideos = new ArrayList<>();
        }
        return mHasDownloadVideos;
    }

    public void setmHasDownloadVideos(ArrayList<VideoModel> mHasDownloadVideos) {
        this.mHasDownloadVideos = mHasDownloadVideos;
    }

    public ArrayList<VideoModel> getHasCachedVideos() {
        if (mHasCachedVideos == null)
            mHasCachedVideos = new ArrayList<>();
        return mHasCachedVideos;
    }

    public void setHasCachedVideos(ArrayList<VideoModel> mHasCachedVideos) {
        this.mHasCachedVideos = mHasCachedVideos;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AlbumExtra that = (AlbumExtra) o;

        // Two holders are equal only when both hold an album and the ids match, so two distinct
        // holders with null albums are unequal.
        return mAlbum != null && that.getmAlbum() != null && mAlbum.getId() == that.getmAlbum().id;
    }

    @Override
    public int hashCode() {
        // Uses the album id, or 0 when there is no album, in line with equals.
        return mAlbum != null ? mAlbum.getId() : 0;
    }
}
