/*
 * A title entry with a name and a video or audio type.
 */
package com.lorvevia.ergedd.data.search;

public class SearchRecommendTitleModel {
    public static final int TYPE_VIDEO=1;
    public static final int TYPE_AUDIO=2;

    public int type;
    public String name;

}
