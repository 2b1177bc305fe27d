/*
 * ORMLite entity, marked @Deprecated, for the AppPromotionInfo table; each row records an app key
 * and name with a promotion position code and video source. The database generates the id, app_key
 * has an index, and TABLE_NAME and FIELD_APP_KEY give the table and column names as strings.
 */
package com.lorvevia.ergedd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@Deprecated
@DatabaseTable(tableName ="AppPromotionInfo")
public class AppPromotionInfo {

    public static String TABLE_NAME = "AppPromotionInfo";

    /**
     * Plain static int codes; nothing in this class checks that promotion_position_source holds
     * one of them.
     */
    public static int PROMOTION_SOURCE_BOOT_SPLASH = 1;

    public static int PROMOTION_SOURCE_VIDEO_LIST = 2;

    public static int PROMOTION_SOURCE_VIDEO_LOADING = 3;

    public static String FIELD_APP_KEY = "app_key";

    /**
     * Assigned by the database when the row is inserted, so it is 0 on objects built by either
     * constructor until then.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(index = true)
    private String app_key;

    @DatabaseField
    private String app_name;

    @DatabaseField
    private String promotion_video_source;

    @DatabaseField
    private int promotion_position_source;

    public AppPromotionInfo() {

    }

    /**
     * Note the argument order: position code before video source, unlike the field order; id is
     * left for the database.
     */
    public AppPromotionInfo(String app_key, String app_name, int promotion_position_source, String promotion_video_source) {
        this.app_key = app_key;
        this.app_name = app_name;
        this.promotion_position_source = promotion_position_source;
        this.promotion_video_source = promotion_video_source;
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPromotion_position_source() {
        return promotion_position_source;
    }

    public void setPromotion_position_source(int promotion_position_source) {
        this.promotion_position_source = promotion_position_source;
    }

    public String getPromotion_video_source() {
        return promotion_video_source;
    }

    public void setPromotion_video_source(String promotion_video_source) {
        this.promotion_video_source = promotion_video_source;
    }
}
