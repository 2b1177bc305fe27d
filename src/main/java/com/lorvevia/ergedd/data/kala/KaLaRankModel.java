package com.lorvevia.ergedd.data.kala;

/**
 * One place of a karaoke ranking.
 */
public class KaLaRankModel {

    public String username;
    public String avatar;
    public int like_total;
    public int reel_id;

}
