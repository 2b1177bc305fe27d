/*
 * A song's title, cover and id, set together by the constructor. Serializable lets it be passed in
 * an Intent or Bundle.
 */
package com.lorvevia.ergedd.data.kala;

import java.io.Serializable;

/**
 * The song whose hot works are listed.
 */
public class KaLaHotWorkModel implements Serializable {

    public String title;
    public String cover;
    public int music_id;

    public KaLaHotWorkModel(String title, String cover, int music_id) {
        this.title = title;
        this.cover = cover;
        this.music_id = music_id;
    }

}
