/*
 * Groups three lists of nested holder types: hot search entries, function entries that each have a
 * URL and a keyword list, and recommended categories that carry scheme data.
 */
package com.lorvevia.ergedd.data.search;

import java.util.List;

public class HotClassifyModel {
    public List<HotSearchModel> hot;
    public List<FunctionModel> keywords_link;
    public List<RecommendClassifyModel> category;

    public static class HotSearchModel {
        public String id;
        public String title;
        public String is_hot;
    }

    public static class RecommendClassifyModel {
        public String id;
        public String title;
        public String url;
        public String image_url;
        public String scheme_id;
        public String[] scheme_data;

        /**
         * True when scheme_data is null or has no elements, so an absent array and an empty one
         * both count as empty.
         */
        public boolean isSchemeDataEmpty(){
            return scheme_data == null || scheme_data.length == 0;
        }
    }
    public static class FunctionModel{
        public int id;
        public String url;
        public List<String> keywords;
    }
}
