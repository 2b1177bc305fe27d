/*
 * Holds a page of video albums with a count and a latest string.
 */
package com.lorvevia.ergedd.data.search;

import com.lorvevia.ergedd.data.Album;

import java.util.List;

public class SearchRecommendVideoModel {
    public String latest;
    public int count;
    public List<Album> list;
}
