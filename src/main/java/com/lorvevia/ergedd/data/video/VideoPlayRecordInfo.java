/*
 * Maps one row of the VideoPlayRecordInfo table through ORMLite annotations, keeping a played
 * video's metadata and a local play count. A record is created from the video's fields through the
 * full constructor, which starts the local count at 1. The setters let a caller change fields,
 * such as raising the count, before saving. getVideoModel turns the stored fields back into a
 * VideoModel.
 */
package com.lorvevia.ergedd.data.video;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * <p>
 * 播放记录表
 * </p>
 */
@DatabaseTable(tableName = "VideoPlayRecordInfo")
public class VideoPlayRecordInfo {
    public static String TABLE_NAME = "VideoPlayRecordInfo";

    /**
     * The primary key is supplied by the caller, not generated, so the table holds at most one row
     * per id.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;

    /**
     * 名字
     */
    @DatabaseField()
    private String name;

    /**
     * 图片地址
     */
    @DatabaseField()
    private String image;

    /**
     * 真实地址
     */
    @DatabaseField()
    private String resource;

    @DatabaseField()
    private String singer;

    @DatabaseField()
    private int authorize;

    @DatabaseField()
    private int playCount;

    @DatabaseField()
    private int ageType;

    @DatabaseField()
    private int copyrightType;

    @DatabaseField()
    private String copyrightName;

    @DatabaseField()
    private String iqiyiFileid;

    /**
     * This count is separate from playCount, which is stored exactly as the constructor or setter
     * receives it. The full constructor starts it at 1. The no-argument constructor leaves it at 0
     * until ORMLite fills it from the column.
     */
    @DatabaseField()
    private int videoLocalPlayCount;

    /**
     * Copies every argument into its column unchanged and sets videoLocalPlayCount to 1, so a
     * newly built record already counts one play.
     */
    public VideoPlayRecordInfo(int id,
                               String name,
                               String image,
                               String resource,
                               String singer,
                               int authorize,
                               int playCount,
                               int ageType,
                               int copyrightType,
                               String copyrightName,
                               String iqiyiFileid) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.singer = singer;
        this.authorize = authorize;
        this.playCount = playCount;
        this.ageType = ageType;
        this.copyrightType = copyrightType;
        this.copyrightName = copyrightName;
        this.iqiyiFileid = iqiyiFileid;
        this.videoLocalPlayCount = 1;
    }

    /**
     * ORMLite uses this no-argument constructor to create instances when it reads rows, then sets
     * the fields from the columns.
     */
    public VideoPlayRecordInfo() {
    }

    public int getAgeType() {
        return ageType;
    }

    public int getAuthorize() {
        return authorize;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public int getCopyrightType() {
        return copyrightType;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getIqiyiFileid() {
        return iqiyiFileid;
    }

    public String getName() {
        return name;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getResource() {
        return resource;
    }

    public String getSinger() {
        return singer;
    }

    public int getVideoLocalPlayCount() {
        return videoLocalPlayCount;
    }

    /**
     * Builds a new VideoModel on each call from the stored columns. It passes an empty string,
     * 0.0f and three nulls for values this table does not keep, so those come back empty.
     * videoLocalPlayCount is not passed to the model.
     */
    public VideoModel getVideoModel() {
        return new VideoModel(this.id, this.name, "", this.image, this.resource, this.singer, this.authorize, this.playCount, this.ageType, this.copyrightType, this.copyrightName, this.iqiyiFileid, 0.0f, null, null, null);
    }

    public void setAgeType(int ageType) {
        this.ageType = ageType;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public void setCopyrightType(int copyrightType) {
        this.copyrightType = copyrightType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIqiyiFileid(String iqiyiFileid) {
        this.iqiyiFileid = iqiyiFileid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    /**
     * Nothing in this class increments the count. A caller reads it, for example 3, sets 4 here
     * and then saves the row.
     */
    public void setVideoLocalPlayCount(int videoLocalPlayCount) {
        this.videoLocalPlayCount = videoLocalPlayCount;
    }
}
