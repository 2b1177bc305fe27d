/*
 * A serializable category record with two icon strings, an id and a title, plus two string type
 * constants.
 */
package com.lorvevia.ergedd.data.kala;

import java.io.Serializable;

public class KaLaComCategoryModel implements Serializable {

    private static final long serialVersionUID = 591766345511895925L;
    public static final String TYPE_KING = "3";
    public static final String TYPE_HOT_WORK = "2";

    public String icon_check;
    public String icon_uncheck;
    public String id;
    public String title;

}
