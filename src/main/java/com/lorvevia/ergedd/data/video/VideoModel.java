package com.lorvevia.ergedd.data.video;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.BaseSearchReport;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.util.Ignore;
import com.lorvevia.ergedd.util.Utility;

import java.io.Serializable;

@DatabaseTable(tableName = "VideoInfo")
public class VideoModel extends BaseSearchReport implements Serializable {

    /**
     * Primary key, and the only input to equals and hashCode.
     */
    @DatabaseField(id = true, unique = true, index = true)
    private int id;

    @DatabaseField
    private String name;

    private String detail;

    @DatabaseField
    private String image;

    @DatabaseField
    private String image_origin;

    @DatabaseField
    private String resource;

    @DatabaseField
    private String singer;

    @DatabaseField
    private int authorize;

    @DatabaseField
    private int play_count;

    @DatabaseField
    private int age_type;

    @DatabaseField
    private int copyright_type;

    private String copyright_name;

    private String iqiyi_fileid;

    private float duration;

    /**
     * Persisted as a serialized blob; every pay method below treats a null album as a free, NORMAL
     * video.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @Ignore
    private Album albums;

    /**
     * Persisted position value; reallyIndex below is not persisted and starts at -1.
     */
    @DatabaseField
    private int index;

    private String image_ver;
    private String image_gif;

    private String downloadUrl;
    private String extra_config;

    private String ignore_copyrights;

    public static String TABLE_NAME = "VideoInfo";

    private int video_count;

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] image_corner;

    private boolean isLock;

    /**
     * Public and not persisted; nothing in this class fills it, so it stays null unless set from
     * outside.
     */
    public String local_path;

    private PreInfo vsample;

    /**
     * Persisted; the default of 0 matches neither DOWNLOAD_TYPE constant.
     */
    @DatabaseField()
    public int download_type;

    public static final int DOWNLOAD_TYPE_NORMAL = 1;
    public static final int DOWNLOAD_TYPE_DISABLE = 2;

    public int grade;


    private int isOwner;

    /**
     * True only when isOwner equals exactly 1.
     */
    public boolean isOwnerAd() {
        return isOwner == 1;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public int getDownload_type() {
        return download_type;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    private int reallyIndex = -1;

    /**
     * Written only by setNeedPay. The private isNeedPay() method never reads it and computes its
     * answer from the album instead.
     */
    private boolean isNeedPay;

    private boolean isBackAd;

    private boolean isOpen;

    private int type;
    private long totalSize;

    public boolean isRecommend() {
        return recommend;
    }

    private boolean recommend = false;

    /**
     * Defaults to 1. isAd is true for 2 or 3 and isPublicizeAd only for 3, so a default item
     * counts as no ad.
     */
    private int media_type = 1;


    public int copyright_sensitive = 0;

    /**
     * No-arg constructor, needed by ORMLite and by callers that fill fields through setters.
     */
    public VideoModel() {

    }

    public VideoModel(int id, String name, String detail, String image, String resource, String singer,
                      int authorize, int play_count, int age_type, int copyright_type, String copyright_name
            , String iqiyi_fileid, float duration, Album albums, String[] image_corner, String image_origin) {
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.image = image;
        this.image_origin = image_origin;
        this.resource = resource;
        this.singer = singer;
        this.authorize = authorize;
        this.play_count = play_count;
        this.age_type = age_type;
        this.copyright_type = copyright_type;
        this.copyright_name = copyright_name;
        this.iqiyi_fileid = iqiyi_fileid;
        this.duration = duration;
        this.albums = albums;
        this.image_corner = image_corner;
    }

    /**
     * Same as the constructor above, but also sets vsample.
     */
    public VideoModel(int id, String name, String detail, String image, String resource, String singer,
                      int authorize, int play_count, int age_type, int copyright_type, String copyright_name
            , String iqiyi_fileid, float duration, Album albums, PreInfo vsample, String[] image_corner, String image_origin) {
        this.id = id;
        this.name = name;
        this.detail = detail;
        this.image = image;
        this.image_origin = image_origin;
        this.resource = resource;
        this.singer = singer;
        this.authorize = authorize;
        this.play_count = play_count;
        this.age_type = age_type;
        this.copyright_type = copyright_type;
        this.copyright_name = copyright_name;
        this.iqiyi_fileid = iqiyi_fileid;
        this.duration = duration;
        this.albums = albums;
        this.vsample = vsample;
        this.image_corner = image_corner;
    }

    /**
     * Returns id so that hashing agrees with equals: two models with the same id count as one
     * entry in a HashSet even when their other fields differ.
     */
    @Override
    public int hashCode() {
        return this.id;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof VideoModel) {
            return ((VideoModel) o).id == this.id;
        }
        return false;
    }

    /**
     * Placeholder with id -1, so isFakeData returns true; its name is a loading text and every
     * other field keeps its default.
     */
    public static VideoModel createEmptyVideo() {
        VideoModel model = new VideoModel();
        model.id = -1;
        model.name = "读取中...";
        return model;
    }

    /**
     * Applies only to VIP, PAY and PAY_VIPF albums; any other type, or a null album, returns
     * false. A video whose id is in the album's vids is free. Otherwise payment is needed unless
     * Utility.getUserStatus() is true and PayRecordManager has the album id recorded as paid for
     * Type.VIDEO. Example: PAY album, vids [5, 7]; id 7 gives false, and id 8 with no record gives
     * true.
     */
    private boolean isNeedPay() {
        if (albums != null && (albums.getPayType() == PayType.VIP || albums.getPayType() == PayType.PAY
                || albums.getPayType() == PayType.PAY_VIPF)) {
            if (albums.getVids() != null && albums.getVids().size() > 0) {
                if (albums.getVids().contains(id)) {
                    return false;
                }
            }
            return !(Utility.getUserStatus() && PayRecordManager.getInstance().isPaid(String.valueOf(albums.getId()), PayRecordManager.Type.VIDEO));
        }
        return false;
    }

    /**
     * True for any album type other than NORMAL, unless the id is in the album's free vids; a null
     * album gives false.
     */
    public boolean isNeedPayType() {
        return albums != null && albums.getPayType() != PayType.NORMAL && !isPayFree();
    }

    /**
     * A null or NORMAL album gives true. PAY is true when no payment is needed, and PAY_VIPF when
     * no payment is needed or isVipFree holds; otherwise both fall to the third test, which
     * returns false for any type other than VIP. A VIP album is false only when payment is needed
     * and the user is not VIP-free; otherwise it reaches the final true. Example: VIP album, id
     * not in vids, VIP user, so isVipFree is true and the method returns true.
     */
    public boolean isCanPlay() {
        if (albums != null && albums.getPayType() != PayType.NORMAL) {
            if (albums.getPayType() == PayType.PAY && !isNeedPay()) {
                return true;
            } else if (albums.getPayType() == PayType.PAY_VIPF && (!isNeedPay() || isVipFree())) {
                return true;
            } else if (albums.getPayType() != PayType.VIP || (isNeedPay() && !isVipFree())) {
                return false;
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * Checked only for albums whose isPurchase is true. It uses the same status-and-paid-record
     * test as isNeedPay but ignores the free vids list.
     */
    public boolean isHasPay() {
        if (albums != null && albums.isPurchase()) {
            return Utility.getUserStatus() && PayRecordManager.getInstance().isPaid(String.valueOf(albums.getId()), PayRecordManager.Type.VIDEO);
        }
        return false;
    }

    /**
     * True when the id is in the album's non-empty vids list; a null album, null list or empty
     * list gives false.
     */
    public boolean isPayFree() {
        if (albums != null && albums.getVids() != null && albums.getVids().size() > 0) {
            return albums.getVids().contains(id);
        }
        return false;
    }

    /**
     * Only VIP and PAY_VIPF albums can give true: either the id is in vids, or
     * Utility.getUserStatus() is true and the current user is VIP. PAY albums always give false
     * here.
     */
    public boolean isVipFree() {
        if (albums != null && (albums.getPayType() == PayType.VIP || albums.getPayType() == PayType.PAY_VIPF)) {
            if (albums.getVids() != null && albums.getVids().size() > 0) {
                if (albums.getVids().contains(id)) {
                    return true;
                }

            }
            if (Utility.getUserStatus()) {
                User user = User.getCurrent(); //VIP用户可以免费播放VIP和PAY_VIP的视频
                if (user.isVip()) {
                    return true;
                }
            }

        }
        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public int getAuthorize() {
        return authorize;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public int getPlayCount() {
        return play_count;
    }

    public void setPlayCount(int play_count) {
        this.play_count = play_count;
    }

    public int getAgeType() {
        return age_type;
    }

    public void setAgeType(int age_type) {
        this.age_type = age_type;
    }

    public int getCopyrightType() {
        return copyright_type;
    }

    public void setCopyrightType(int copyright_type) {
        this.copyright_type = copyright_type;
    }

    public String getCopyrightName() {
        return copyright_name;
    }

    public void setCopyrightName(String copyright_name) {
        this.copyright_name = copyright_name;
    }

    public Album getAlbums() {
        return albums;
    }

    public void setAlbums(Album albums) {
        this.albums = albums;
    }

    /**
     * Falls back to NORMAL when there is no album, matching how the pay checks treat a null album.
     */
    public PayType getPageType() {
        if (albums != null) {
            return albums.getPayType();
        }
        return PayType.NORMAL;
    }

    public boolean isPurchase() {
        if (albums != null) {
            return albums.isPurchase();
        }
        return false;
    }


    public int getIndex() {
        return index;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getExtra_config() {
        return extra_config;
    }

    public void setExtra_config(String extra_config) {
        this.extra_config = extra_config;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }



    public void setIndex(int index) {
        this.index = index;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getIqiyiFileid() {
        return iqiyi_fileid;
    }

    public void setIqiyiFileid(String iqiyi_fileid) {
        this.iqiyi_fileid = iqiyi_fileid;
    }

    public String[] getImage_corner() {
        return image_corner;
    }

    public void setImage_corner(String[] image_corner) {
        this.image_corner = image_corner;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public PreInfo getVsample() {
        return vsample;
    }

    public void setVsample(PreInfo vsample) {
        this.vsample = vsample;
    }

    public String getImage_origin() {
        return image_origin;
    }

    public void setImage_origin(String image_origin) {
        this.image_origin = image_origin;
    }

    public boolean isBackAd() {
        return isBackAd;
    }

    public void setBackAd(boolean backAd) {
        isBackAd = backAd;
    }



    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    @Override
    public String toString() {
        return id + ":" + name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getReallyIndex() {
        return reallyIndex;
    }

    public void setReallyIndex(int reallyIndex) {
        this.reallyIndex = reallyIndex;
    }

    public boolean isAd() {
        return media_type == 3 || media_type == 2;
    }

    public boolean isPublicizeAd() {
        return media_type == 3;
    }

    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    public void setCopyright_sensitive(int copyright_sensitive) {
        this.copyright_sensitive = copyright_sensitive;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * Any negative id counts, including the -1 from createEmptyVideo.
     */
    public boolean isFakeData() {
        return this.id < 0;
    }

    /**
     * Prefers image_origin, then image, and returns "" instead of null when both are empty.
     */
    public String getNewImageUrl() {
        if (!TextUtils.isEmpty(image_origin)) {
            return image_origin;
        }
        if (!TextUtils.isEmpty(image)) {
            return image;
        }
        return "";
    }

    public String getImage_ver() {
        return image_ver;
    }

    public void setImage_ver(String image_ver) {
        this.image_ver = image_ver;
    }

    public String getImage_gif() {
        return image_gif;
    }

    public void setImage_gif(String image_gif) {
        this.image_gif = image_gif;
    }

    public void setNeedPay(boolean needPay) {
        isNeedPay = needPay;
    }


    /**
     * The title embeds name inside book-title brackets. The URL appends the mark from
     * AppUrls.levelThree and the video id as query parameters. The image is image_origin alone,
     * without getNewImageUrl's fallback, so it can be null or empty.
     */
    public Share getShare() {
        Share share = new Share();
        share.setImageUrl(image_origin);
        share.setTitle("邀请你一起看《" + name + "》");
        share.setContent("海量儿歌故事动画,哄娃启蒙好帮手！");
        share.setUrl(AppUrls.shareUrl + "?mark=" + AppUrls.levelThree + "&video_id=" + getId());
        share.setId(getId());
        return share;
    }
}
