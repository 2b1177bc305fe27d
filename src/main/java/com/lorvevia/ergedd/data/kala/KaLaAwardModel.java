package com.lorvevia.ergedd.data.kala;

import java.util.List;

/**
 * Results of a karaoke contest: the user's own award (award_status 1 means won) and the ranking.
 */
public class KaLaAwardModel {

    public String avatar;
    public int award_status;
    public String award_str;
    public List<KaLaAwardRankModel> rank_list;

}
