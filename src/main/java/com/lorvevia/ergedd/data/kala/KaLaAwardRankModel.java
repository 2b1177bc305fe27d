package com.lorvevia.ergedd.data.kala;

/**
 * One winner of a karaoke contest with the work that won.
 */
public class KaLaAwardRankModel {

    public String user_name;
    public String user_avatar;
    public int reel_id;
    public String reel_title;
    public String reel_cover;

}
