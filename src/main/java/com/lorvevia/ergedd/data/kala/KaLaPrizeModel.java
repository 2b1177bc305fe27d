package com.lorvevia.ergedd.data.kala;

import java.io.Serializable;

/**
 * A prize of a karaoke contest: its picture in the list, the picture shown on tap and its link.
 */
public class KaLaPrizeModel implements Serializable {

    public String cover;
    public String image;
    public String url;

}
