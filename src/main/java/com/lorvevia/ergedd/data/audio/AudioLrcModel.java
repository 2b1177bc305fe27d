/*
 * Pairs an integer id, annotated as the ORMLite primary key, with lyric text; unlike the other
 * audio entities here, it carries no DatabaseTable annotation.
 */
package com.lorvevia.ergedd.data.audio;

import com.j256.ormlite.field.DatabaseField;

/**
 * Audio 数据实体类
 */

public class AudioLrcModel {

    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String lrc;

    public int getId() {
        return id;
    }

    public String getLrc() {
        return lrc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLrc(String lrc) {
        this.lrc = lrc;
    }
}
