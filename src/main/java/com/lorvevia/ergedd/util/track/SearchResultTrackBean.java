/*
 * A plain holder of five public string fields describing one search and the item clicked in its
 * results; each field stays null until a caller assigns it.
 */
package com.lorvevia.ergedd.util.track;

public class SearchResultTrackBean {
    /**
     * 搜索关键词
     */
    public String key_word;
    /**
     * 搜索类型
     */
    public String keyword_type;
    /**
     * 搜索结果类型
     */
    public String result_type;
    /**
     * 点击内容类型
     */
    public String click_content_type;
    /**
     * 点击的内容的名字
     */
    public String click_content_name;
}
