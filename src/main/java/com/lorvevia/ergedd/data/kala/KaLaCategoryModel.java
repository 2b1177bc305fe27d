package com.lorvevia.ergedd.data.kala;

/**
 * A tab of the karaoke home; a work tab lists works, the others list songs.
 */
public class KaLaCategoryModel extends KaLaComCategoryModel {

    private int is_work;

    public boolean is_work() {
        return is_work == 1;
    }

}
