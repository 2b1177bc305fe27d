package com.lorvevia.ergedd.data.kala;

/**
 * A song of a karaoke contest with how often it was sung and liked.
 */
public class KaLaActModel {

    public int music_id;
    public String title;
    public String cover;
    public int sing_total;
    public int like_total;

}
