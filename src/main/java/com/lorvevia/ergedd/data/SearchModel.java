/*
 * Groups one search response: the query key plus separate lists of videos, albums, audios and
 * audio playlists. Every field is public and stays null unless assigned.
 */
package com.lorvevia.ergedd.data;

import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.SearchAudioAlbumModel;
import com.lorvevia.ergedd.data.video.VideoModel;

import java.util.List;

public class SearchModel {

    public String search_key;
    public List<VideoModel> videos;
    public List<Album> albums;

    public List<AudioModel> audios;

    public List<SearchAudioAlbumModel> playlists;

}
