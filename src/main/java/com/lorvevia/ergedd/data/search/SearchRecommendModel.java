/*
 * One entry in a search recommendation list, holding audio, video or title content, a position,
 * and a type that defaults to VIDEO_TYPE.
 */
package com.lorvevia.ergedd.data.search;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;

public class SearchRecommendModel {
    public static final int VIDEO_TYPE =1;
    public static final int AUDIO_TYPE =2;
    public static final int TITLE_TYPE =3;

    public int type = VIDEO_TYPE;
    public AudioPlaylistModel audioInfo;
    public Album videoInfo;
    public SearchRecommendTitleModel titleModel;

    public int position;
}
