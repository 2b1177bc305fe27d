/*
 * Holds one suggestion response: a request id, which Gson reads from request_id through
 * @SerializedName, and the list of suggestion items.
 */
package com.lorvevia.ergedd.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchThinkRecommendInfo {

    @SerializedName("request_id")
    private String requestId;
    /**
     * Null until set; the getter hands back the stored list itself.
     */
    private List<SearchThinkRecommendItemInfo> suggestions;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<SearchThinkRecommendItemInfo> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<SearchThinkRecommendItemInfo> suggestions) {
        this.suggestions = suggestions;
    }
}
