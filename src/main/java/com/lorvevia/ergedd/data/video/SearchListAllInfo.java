/*
 * Represents one row of a search result list: showType holds a kind constant, and the video,
 * audio, album, audio-playlist or cartoon fields carry the model data beside a title, counts,
 * keyword, request id and recommend flag. Rows are built empty and filled by setters, or read from
 * a Parcel by the Parcel constructor or by readFromParcel, which read the same fields in the same
 * order. Neither Parcel path reads the audio playlist model or the cartoon list.
 */
package com.lorvevia.ergedd.data.video;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.SearchCartoonModel;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.SearchAudioAlbumModel;

import java.io.Serializable;
import java.util.List;

public class SearchListAllInfo implements Serializable {
    /**
     * Row kinds for showType; the values are not contiguous, so compare against these names, not a
     * numeric range.
     */
    public static final int TITLE_TYPE = 1;
    public static final int VIDEO_TYPE = 2;
    public static final int AUDIO_TYPE = 3;
    public static final int AUDIO_ALBUM_TYPE = 8;
    public static final int ALBUM_TYPE = 4;
    public static final int EMPTY_TYPE = 7;
    public static final int SPACE_LINE = 6;
    public static final int CARTOON_STAR = 9;

    /**
     * 0 when never set, which matches none of the kind constants.
     */
    private int showType;
    private String title;
    private int titleType;
    private int titleCount;
    private VideoModel videoModels;
    private AudioModel audioModels;
    private Album albumModels;
    private SearchAudioAlbumModel audioPlaylistModel;
    private String keyword;
    private String requestId;
    private boolean isRecommend = false;
    private List<SearchCartoonModel> searchCartoonModels;

    private List<String> bookList;

    public SearchListAllInfo() {

    }

    public Album getAlbumModels() {
        return albumModels;
    }

    public AudioModel getAudioModels() {
        return audioModels;
    }

    /**
     * Only the setter assigns this field, so a row read from a Parcel alone returns null here.
     */
    @Nullable
    public SearchAudioAlbumModel getAudioPlaylistModel() {
        return audioPlaylistModel;
    }

    public List<String> getBookList() {
        return bookList;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<SearchCartoonModel> getSearchCartoonModels() {
        return searchCartoonModels;
    }

    public int getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleCount() {
        return titleCount;
    }

    public int getTitleType() {
        return titleType;
    }

    public VideoModel getVideoModels() {
        return videoModels;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    /**
     * Parcel carries no field names, so these reads must follow the exact order the data was
     * written in; one mismatch shifts every later read.
     */
    public void readFromParcel(Parcel in) {
        showType = in.readInt();
        title = in.readString();
        titleType = in.readInt();
        titleCount = in.readInt();
        videoModels = (VideoModel) in.readSerializable();
        // AudioModel travels as a Parcelable loaded with its own class loader, while the video and
        // album models travel as Serializable.
        audioModels = in.readParcelable(AudioModel.class.getClassLoader());
        albumModels = (Album) in.readSerializable();
        keyword = in.readString();
        requestId = in.readString();
        // Any nonzero byte reads as true.
        isRecommend = (in.readByte() != 0);
        // Yields null when the parcel recorded a null list, so bookList may be null afterwards.
        bookList = in.createStringArrayList();

    }

    public void setAlbumModels(Album albumModels) {
        this.albumModels = albumModels;
    }

    public void setAudioModels(AudioModel audioModels) {
        this.audioModels = audioModels;
    }

    public void setAudioPlaylistModel(SearchAudioAlbumModel audioPlaylistModel) {
        this.audioPlaylistModel = audioPlaylistModel;
    }

    public void setBookList(List<String> bookList) {
        this.bookList = bookList;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSearchCartoonModels(List<SearchCartoonModel> searchCartoonModels) {
        this.searchCartoonModels = searchCartoonModels;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleCount(int titleCount) {
        this.titleCount = titleCount;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public void setVideoModels(VideoModel videoModels) {
        this.videoModels = videoModels;
    }

    /**
     * Same read sequence as readFromParcel, so a change to one must be copied to the other.
     */
    public SearchListAllInfo(Parcel in) {
        showType = in.readInt();
        title = in.readString();
        titleType = in.readInt();
        titleCount = in.readInt();
        videoModels = (VideoModel) in.readSerializable();
        audioModels = in.readParcelable(AudioModel.class.getClassLoader());
        albumModels = (Album) in.readSerializable();
        keyword = in.readString();
        requestId = in.readString();
        isRecommend = (in.readByte() != 0);
        bookList = in.createStringArrayList();
    }
}
