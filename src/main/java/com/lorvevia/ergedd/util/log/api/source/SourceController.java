/*
 * Keeps one shared, mutable source chain inside a SourceInfo: an ordered list of path segments, a
 * play size, an album-list flag and a value. It also keeps the last search key and type. Callers
 * reach it through getInstance, build the chain with chained add, remove and set calls, then read
 * it back as a list or a dotted string. No method synchronizes on this state.
 */
package com.lorvevia.ergedd.util.log.api.source;

import com.lorvevia.ergedd.data.SourceInfo;

import java.util.ArrayList;
import java.util.List;

public class SourceController {

    private final String TAG = SourceController.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static SourceController instance;
    private String searchKey;
    private String searchType;

    private SourceInfo source;

    /**
     * Seeds an empty list so addSourcePath, removeSourcePath and clearSourcePath have a list to
     * work on.
     */
    public SourceController() {
        source = new SourceInfo();
        source.setSourceLists(new ArrayList<>());
    }

    public static SourceController getInstance() {
        if (instance == null) {
            synchronized (SourceController.class) {
                if (instance == null) {
                    instance = new SourceController();
                }
            }
        }
        return instance;
    }

    public SourceController addSourcePath(String path) {
        source.getSourceLists().add(path);
        return this;
    }

    /**
     * Resets to empty strings rather than null.
     */
    public void clearSearchKey() {
        searchKey = "";
        searchType = "";
    }

    /**
     * Resets the chain and its three companion values but leaves the search key and type
     * untouched.
     */
    public SourceController clearSourcePath() {
        source.getSourceLists().clear();
        source.setPlaySourceSize(0);
        source.setContainsAlbumList(false);
        source.setValue("");
        return this;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getSearchType() {
        return searchType;
    }

    /**
     * Returns the live list, so changes made through it change the chain.
     */
    public List<String> getSourcePath() {
        return source.getSourceLists();
    }

    public int getSourceSize() {
        return source.getPlaySourceSize();
    }

    /**
     * Each segment gets a trailing dot: ["bbk", "bbk_song_list"] becomes "bbk.bbk_song_list.". An
     * empty list gives null.
     */
    public String getSourceToString() {
        List<String> list = source.getSourceLists();
        if (list == null || list.size() == 0){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (String path : list) {
            builder.append(path).append(".");
        }

        return builder.toString();
    }

    public String getSourceValue() {
        return source.getValue();
    }


    public boolean isContainsAlbumList() {
        return source.isContainsAlbumList();
    }

    /**
     * List.remove(Object) drops only the first equal segment; a missing segment leaves the list
     * unchanged.
     */
    public SourceController removeSourcePath(String path) {
        source.getSourceLists().remove(path);
        return this;
    }

    public SourceController setContainsAlbumList(boolean containsAlbumList) {
        source.setContainsAlbumList(containsAlbumList);
        return this;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public SourceController setSourceSize(int size) {
        source.setPlaySourceSize(size);
        return this;
    }

    public SourceController setValue(String value) {
        source.setValue(value);
        return this;
    }


}
