package com.lorvevia.ergedd.data.kala;

import java.util.List;

/**
 * The singer ranking of a karaoke contest and the user's own place in it.
 */
public class KaLaKingModel {

    public int activity_status;
    public String avatar;
    public int rank;
    public int like_total;
    public int award_status;
    public String award_str;
    public List<KaLaRankModel> rank_list;

}
