package com.lorvevia.ergedd.data.search;

/**
 * A hot search word, shown as the hint of the search box.
 */
public class SearchHotModel {

    private String title;

    public String getTitle() {
        return title;
    }
}
