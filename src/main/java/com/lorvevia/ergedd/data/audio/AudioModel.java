/*
 * Represents one audio track as it is loaded, stored through ORMLite and passed around as a Parcel
 * or as a Serializable. Identity is the numeric id alone, and both equals and hashCode use it. The
 * pay and play checks all start from the attached AudioPlaylistModel. They combine its pay type,
 * its aids list of exempt track ids, Utility.getUserStatus(), the current user's VIP flag and
 * PayRecordManager purchase records. With no playlist attached, no check asks for payment and
 * isCanPlay returns true.
 */
package com.lorvevia.ergedd.data.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.lorvevia.ergedd.data.BaseSearchReport;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.util.Utility;

import java.io.Serializable;

public class AudioModel extends BaseSearchReport implements Serializable {


    /**
     * 可下载
     */
    public static final int DOWNLOAD_TYPE_NORMAL = 1;

    /**
     * 不可下载
     */
    public static final int DOWNLOAD_TYPE_DISABLE = 2;

    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String image;
    @DatabaseField
    private String resource;
    @DatabaseField
    private int play_count;
    @DatabaseField
    private int age_type;
    @DatabaseField
    private int copyright_type;
    @DatabaseField
    private String copyright_name;
    @DatabaseField
    private String singer;
    @DatabaseField
    private int authorize;
    @DatabaseField
    private int status;
    @DatabaseField
    private String lrc_file_url;
    @DatabaseField
    public float duration;
    public int grade;
    private String ignore_copyrights;
    private int download_type;  //是否支持下载 DOWNLOAD_TYPE_NORMAL /*可下载*/ DOWNLOAD_TYPE_DISABLE/*不可下载*/
    private boolean fromDownload = false;
    /**
     * Set only by the 14-argument constructor or by its setter. The Parcel reads below never fill
     * it, and they never fill updateTime either.
     */
    @DatabaseField
    private int playlistId;

    private long totalSize;

    /**
     * Stored as a serialized blob in one column, which requires AudioPlaylistModel to be
     * Serializable. Null means no album, and then none of the pay checks below asks for payment.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private AudioPlaylistModel playlists;
    private AudioModelImgInfo ext;

    @DatabaseField
    private long updateTime;
    private boolean loadFinish = false;

    private UnionBean ad;


    /**
     * Builds a new model from the fourteen constructor fields only. Playlists, ext, ad, grade,
     * download type, size, the flags and updateTime stay at their defaults, so pay checks on the
     * result see no album. String fields share references with this object.
     */
    public AudioModel cloneWithoutList() {
        return new AudioModel(id, name, image, resource, play_count, age_type, copyright_type, copyright_name, singer, authorize, status, lrc_file_url, duration, playlistId);
    }


    /**
     * Two models are equal when their ids match, whatever their other fields hold. Keep this in
     * step with hashCode, which returns the id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AudioModel) {
            AudioModel t = (AudioModel) obj;
            return t != null && t.id == id;
        }

        return false;
    }


    /**
     * True only when an album is attached, its pay type is not NORMAL, Utility.getUserStatus() is
     * true, and PayRecordManager records the album's id, as a string, as paid under AUDIO.
     * Purchases are looked up per album, not per track.
     */
    public boolean isHasPay() {
        return playlists != null && playlists.getPayType() != PayType.NORMAL && Utility.getUserStatus() && PayRecordManager.getInstance().isPaid(String.valueOf(playlists.getId()), PayRecordManager.Type.AUDIO);
    }

    @Override
    public int hashCode() {
        return id;
    }

    public AudioModel() {
    }

    public AudioPlaylistModel getPlaylists() {
        return playlists;
    }

    public void setPlaylists(AudioPlaylistModel playlists) {
        this.playlists = playlists;
    }

    public boolean isFromDownload() {
        return fromDownload;
    }

    public void setFromDownload(boolean fromDownload) {
        this.fromDownload = fromDownload;
    }

    public int getAgeType() {
        return age_type;
    }

    public void setAgeType(int age_type) {
        this.age_type = age_type;
    }

    public int getAuthorize() {
        return authorize;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public String getCopyrightName() {
        return copyright_name;
    }

    public void setCopyrightName(String copyright_name) {
        this.copyright_name = copyright_name;
    }

    public int getCopyrightType() {
        return copyright_type;
    }

    public void setCopyrightType(int copyright_type) {
        this.copyright_type = copyright_type;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLrc_file_url() {
        return lrc_file_url;
    }

    public void setLrc_file_url(String lrc_file_url) {
        this.lrc_file_url = lrc_file_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlayCount() {
        return play_count;
    }

    public void setPlayCount(int play_count) {
        this.play_count = play_count;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDownload_type() {
        return download_type;
    }

    public void setDownload_type(int download_type) {
        this.download_type = download_type;
    }

    public String getIgnore_copyrights() {
        return ignore_copyrights;
    }

    public void setIgnore_copyrights(String ignore_copyrights) {
        this.ignore_copyrights = ignore_copyrights;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Applies only to VIP, PAY and PAY_VIPF albums. A track whose id is in aids never needs
     * payment. Any other track needs payment unless the user status holds and the album is
     * recorded as paid. Example: a VIP album with aids [5, 7]; track 7 returns false, and track 9
     * with getUserStatus() false returns true. Any other pay type, or no album, returns false.
     */
    public boolean isNeedPay() {
        if (playlists != null && (playlists.getPayType() == PayType.VIP || playlists.getPayType() == PayType.PAY || playlists.getPayType() == PayType.PAY_VIPF)) {
            if (playlists.getAids() != null && playlists.getAids().size() > 0 && playlists.getAids().contains(id)) {
                return false;
            }
            return !Utility.getUserStatus() || !PayRecordManager.getInstance().isPaid(String.valueOf(playlists.getId()), PayRecordManager.Type.AUDIO);
        }
        return false;
    }


    /**
     * 是否能播放
     */
    public boolean isCanPlay() {
        // Decides by album pay type. No album or NORMAL plays. PAY plays once nothing is owed.
        // PAY_VIPF also plays for VIP-free tracks. VIP needs the same as PAY_VIPF, and any pay
        // type outside these four returns false through the last branch.
        if (playlists != null && playlists.getPayType() != PayType.NORMAL) {
            if (playlists.getPayType() == PayType.PAY) {
                return !isNeedPay();
            } else if (playlists.getPayType() == PayType.PAY_VIPF) {
                return !isNeedPay() || isVipFree();
            } else {
                return playlists.getPayType() == PayType.VIP && (!isNeedPay() || isVipFree());

            }

        }
        return true;
    }

    /**
     * Only VIP albums count here, unlike isNeedPay, which also covers PAY and PAY_VIPF. Tracks in
     * aids need nothing. Other tracks need payment unless the user status holds and
     * User.getCurrent() is VIP. Purchase records are not consulted.
     */
    public boolean isVipNeedPay() {
        if (playlists != null && playlists.getPayType() == PayType.VIP) {
            if (playlists.getAids() != null && playlists.getAids().size() > 0 && playlists.getAids().contains(id)) {
                return false;
            }
            return !Utility.getUserStatus() || !User.getCurrent().isVip();
        }
        return false;
    }

    /**
     * Covers VIP and PAY_VIPF albums. It is true for tracks in aids, and otherwise only when the
     * user status holds and the user is VIP. PAY and NORMAL albums return false even for tracks in
     * aids.
     */
    public boolean isVipFree() {
        if (playlists != null && (playlists.getPayType() == PayType.VIP || playlists.getPayType() == PayType.PAY_VIPF)) {
            if (playlists.getAids() != null && playlists.getAids().size() > 0 && playlists.getAids().contains(id)) {
                return true;
            }
            return Utility.getUserStatus() && User.getCurrent().isVip();
        }
        return false;
    }


    /**
     * Checks aids membership alone, ignoring pay type and user. An empty or missing list returns
     * false.
     */
    public boolean isPayFree() {
        if (playlists != null && playlists.getAids() != null && playlists.getAids().size() > 0) {
            return playlists.getAids().contains(id);
        }

        return false;
    }

    /**
     * Falls back to NORMAL when no album is attached, matching how the pay checks treat a missing
     * album.
     */
    public PayType getPageType() {
        return playlists != null ? playlists.getPayType() : PayType.NORMAL;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Leaves duration and playlistId at 0, and every field not listed at its default.
     */
    public AudioModel(int id, String name, String image, String resource, int play_count, int age_type, int copyright_type, String copyright_name, String singer, int authorize, int status, String lrc_file_url) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.play_count = play_count;
        this.age_type = age_type;
        this.copyright_type = copyright_type;
        this.copyright_name = copyright_name;
        this.singer = singer;
        this.authorize = authorize;
        this.status = status;
        this.lrc_file_url = lrc_file_url;
    }

    public AudioModel(int id, String name, String image, String resource, int play_count, int age_type, int copyright_type, String copyright_name, String singer, int authorize, int status, String lrc_file_url, float duration, int playlistid) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.resource = resource;
        this.play_count = play_count;
        this.age_type = age_type;
        this.copyright_type = copyright_type;
        this.copyright_name = copyright_name;
        this.singer = singer;
        this.authorize = authorize;
        this.status = status;
        this.lrc_file_url = lrc_file_url;
        this.duration = duration;
        this.playlistId = playlistid;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    /**
     * Rebuilds instances through the Parcel constructor, so incoming parcels must carry fields in
     * that constructor's order.
     */
    public static final Parcelable.Creator<AudioModel> CREATOR = new Parcelable.Creator<AudioModel>() {
        @Override
        public AudioModel createFromParcel(Parcel parcel) {
            return new AudioModel(parcel);
        }

        @Override
        public AudioModel[] newArray(int size) {
            return new AudioModel[size];
        }
    };

    public AudioModelImgInfo getExt() {
        return ext;
    }

    public void setExt(AudioModelImgInfo ext) {
        this.ext = ext;
    }

    /**
     * Reads fields in a fixed order that must match the parcel's writer and the Parcel constructor
     * below, which repeats it. Adding a field means inserting it at the same position in both
     * places. Booleans arrive as bytes, where nonzero means true. Playlists, ext and ad arrive as
     * Serializable objects.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
        resource = in.readString();
        play_count = in.readInt();
        age_type = in.readInt();
        copyright_type = in.readInt();
        copyright_name = in.readString();
        singer = in.readString();
        authorize = in.readInt();
        status = in.readInt();
        lrc_file_url = in.readString();
        grade = in.readInt();
        duration = in.readFloat();
        fromDownload = in.readByte() != 0;
        ignore_copyrights = in.readString();
        download_type = in.readInt();
        totalSize = in.readLong();
        playlists = (AudioPlaylistModel) in.readSerializable();
        ext = (AudioModelImgInfo) in.readSerializable();
        loadFinish = in.readByte() != 0;
        ad = (UnionBean) in.readSerializable();
    }

    /**
     * Same read order as readFromParcel. playlistId and updateTime are not read and stay 0.
     */
    public AudioModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        image = in.readString();
        resource = in.readString();
        play_count = in.readInt();
        age_type = in.readInt();
        copyright_type = in.readInt();
        copyright_name = in.readString();
        singer = in.readString();
        authorize = in.readInt();
        status = in.readInt();
        lrc_file_url = in.readString();
        grade = in.readInt();
        duration = in.readFloat();
        fromDownload = in.readByte() != 0;
        ignore_copyrights = in.readString();
        download_type = in.readInt();
        totalSize = in.readLong();
        playlists = (AudioPlaylistModel) in.readSerializable();
        ext = (AudioModelImgInfo) in.readSerializable();
        loadFinish = in.readByte() != 0;
        ad = (UnionBean) in.readSerializable();
    }

    public boolean isLoadFinish() {
        return loadFinish;
    }

    public void setLoadFinish(boolean loadFinish) {
        this.loadFinish = loadFinish;
    }

    public UnionBean getAd() {
        return ad;
    }

    public void setAd(UnionBean ad) {
        this.ad = ad;
    }

    /**
     * True whenever an ad object is attached, regardless of the other fields.
     */
    public boolean isAd() {
        return ad != null;
    }

}
