/*
 * Holds the bg_explore string and a list of FriendV3RecommendModel recommendations. The recommends
 * field is public and also has a getter and setter, so both routes read and write the same list
 * reference.
 */
package com.lorvevia.ergedd.data.friend.v3;

import java.util.List;

public class FriendV3ConfigModel {

    private String bg_explore;

    public List<FriendV3RecommendModel> recommends;

    public String getBg_explore() {
        return bg_explore;
    }

    public List<FriendV3RecommendModel> getRecommends() {
        return recommends;
    }

    public void setBg_explore(String bg_explore) {
        this.bg_explore = bg_explore;
    }

    public void setRecommends(List<FriendV3RecommendModel> recommends) {
        this.recommends = recommends;
    }
}
