/*
 * Holds details about play sources: whether an album list is included, a size count, a value
 * string and a list of source strings. playSourceSize is set on its own and is not derived from
 * sourceLists, so the two can disagree.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

public class SourceInfo {

    private boolean containsAlbumList;
    private int playSourceSize;
    private String value;
    /**
     * Null until setSourceLists is called; the getter returns the stored list itself.
     */
    private List<String> sourceLists;

    /**
     * Sets containsAlbumList to false explicitly, which matches the field's default.
     */
    public SourceInfo() {
        containsAlbumList = false;
    }

    public int getPlaySourceSize() {
        return playSourceSize;
    }

    public List<String> getSourceLists() {
        return sourceLists;
    }

    public String getValue() {
        return value;
    }

    public boolean isContainsAlbumList() {
        return containsAlbumList;
    }

    public void setContainsAlbumList(boolean containsAlbumList) {
        this.containsAlbumList = containsAlbumList;
    }

    public void setPlaySourceSize(int playSourceSize) {
        this.playSourceSize = playSourceSize;
    }

    public void setSourceLists(List<String> sourceLists) {
        this.sourceLists = sourceLists;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
