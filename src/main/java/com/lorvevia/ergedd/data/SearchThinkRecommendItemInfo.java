/*
 * Describes one search suggestion row: an HTML title, a request id, a SpannableString prepared for
 * display, the text to search with, and a searchType. searchType is meant to hold SEARCH_TOP_TYPE
 * or SEARCH_RECOMMEND_TYPE.
 */
package com.lorvevia.ergedd.data;

import android.text.SpannableString;

public class SearchThinkRecommendItemInfo {

    /**
     * No setter checks searchType against these constants, and its default of 0 matches neither.
     */
    public final static int SEARCH_TOP_TYPE = 1; //置顶
    public final static int SEARCH_RECOMMEND_TYPE = 2; //推荐

    /**
     * htmlTitle and spannStr are stored separately; this class does not build one from the other.
     */
    private String htmlTitle;
    /**
     * Per-item request id, kept apart from the list-level requestId in SearchThinkRecommendInfo.
     */
    private String requestId;
    //用于展示SpannableString
    private SpannableString spannStr;
    //用于搜索的字符
    private String suggestion;
    //用于搜索的填写 1:置顶 2:推荐
    private int searchType;

    public String getHtmlTitle() {
        return htmlTitle;
    }

    public void setHtmlTitle(String htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public SpannableString getSpannStr() {
        return spannStr;
    }

    public void setSpannStr(SpannableString spannStr) {
        this.spannStr = spannStr;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }
}
