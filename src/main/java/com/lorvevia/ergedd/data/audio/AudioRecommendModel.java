/*
 * Plain data holder for one recommended entry: an id, a name, a numeric type, a data type string,
 * a data id and a rank, plus a nested AudioModel and AudioPlaylistModel. It only gets and sets
 * fields, with no checks; nothing in this class ties the type or data fields to which of the two
 * nested objects is set.
 */
package com.lorvevia.ergedd.data.audio;

public class AudioRecommendModel {

    private int id;
    private String name;
    private int type;
    private String data_type;
    private int data_id;
    private int rank;
    /**
     * Nested objects are independent fields; either may be null, and this class neither fills one
     * from the other nor checks that they agree.
     */
    private AudioModel audio;
    private AudioPlaylistModel playlist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public int getData_id() {
        return data_id;
    }

    public void setData_id(int data_id) {
        this.data_id = data_id;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public AudioModel getAudio() {
        return audio;
    }

    public void setAudio(AudioModel audio) {
        this.audio = audio;
    }

    public AudioPlaylistModel getPlaylist() {
        return playlist;
    }

    public void setPlaylist(AudioPlaylistModel playlist) {
        this.playlist = playlist;
    }

}
