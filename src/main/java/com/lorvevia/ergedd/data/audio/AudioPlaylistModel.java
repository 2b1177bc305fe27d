/*
 * Describes an audio album: display images, description, price strings, a numeric pay flag and the
 * aids list of track ids exempt from payment. It is Serializable because AudioModel stores it as a
 * serialized column and parcels it. The @DatabaseField marks only matter if ORMLite stores this
 * class directly. getPayType turns is_vip into a PayType, overridden by the current validity
 * album, and AudioModel bases its pay checks on that result. Equality and hashing use the id
 * alone.
 */
package com.lorvevia.ergedd.data.audio;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.ValidityAlbumInfo;
import com.lorvevia.ergedd.util.ValidityAlbumUtil;

import java.io.Serializable;
import java.util.List;

public class AudioPlaylistModel implements Serializable {
    /**
     * Fixed so blobs already stored by AudioModel and parcelled copies keep deserializing after
     * compatible field changes.
     */
    private static final long serialVersionUID = -8871530713540373040L;

    @DatabaseField
    private String square_image_url;
    /**
     * Starts as true unless a setter or deserialization replaces it.
     */
    private boolean isPurchase = true;
    /**
     * price and vip_price are kept as text. isNoCheap compares them as strings and never parses
     * them.
     */
    public String price;
    public String vip_price;
    /**
     * Raw pay flag read by getPayType. The values 1, 2, 3 and 4 select PAY_VIPF, NORMAL, PAY and
     * VIP, and any other value gives NORMAL.
     */
    private int is_vip;
    @DatabaseField
    private String ignore_copyrights;
    @DatabaseField
    private int count;
    private String validity;
    @DatabaseField
    private String image;
    /**
     * JSON text of a track, parsed on demand by getmModel.
     */
    @DatabaseField
    public String last_audio;
    @DatabaseField
    private String name;
    @DatabaseField
    private String description;
    private String cover;
    @DatabaseField()
    private int excellent;
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String square_image_url_origin;
    /**
     * An array is not a plain column type, so it is stored as a serialized blob.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] square_image_url_corner;
    public String cost;
    private int free;
    private boolean isRecommend;
    /**
     * Ids of tracks in this album that AudioModel treats as exempt. They never need payment, and
     * they count as VIP-free in VIP and PAY_VIPF albums.
     */
    private List<Integer> aids;
    @DatabaseField
    private int weight;
    @DatabaseField
    private int grade;
    @DatabaseField
    private int status;
    @DatabaseField
    private int copyright_remind;
    @DatabaseField
    private long updateTime;
    @DatabaseField
    private String expires_at;
    private String scheme_id;
    private String scheme;
    private List<String> scheme_data;
    private String title;

    /**
     * Parses last_audio into the given class with a fresh Gson. Malformed JSON or a mismatched
     * type returns null instead of throwing, so callers must check for null and cast the result.
     */
    public Object getmModel(Class<?> type) {
        try {
            return new Gson().fromJson(last_audio,type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Albums are equal by id only. hashCode returns the same id, so sets and maps agree with
     * equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AudioPlaylistModel) {
            AudioPlaylistModel t = (AudioPlaylistModel) obj;
            return t != null && t.id == id;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return id;
    }


    public List<String> getScheme_data() {
        return scheme_data;
    }

    public void setScheme_data(List<String> scheme_data) {
        this.scheme_data = scheme_data;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }


    public String getScheme_id() {
        return scheme_id;
    }

    public void setScheme_id(String scheme_id) {
        this.scheme_id = scheme_id;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getCopyright_remind() {
        return copyright_remind;
    }

    public void setCopyright_remind(int copyright_remind) {
        this.copyright_remind = copyright_remind;
    }

    public List<Integer> getAids() {
        return aids;
    }

    public void setAids(List<Integer> aids) {
        this.aids = aids;
    }

    public boolean isPurchase() {
        return isPurchase;
    }

    public void setPurchase(boolean purchase) {
        isPurchase = purchase;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public String getSquare_image_url_origin() {
        return square_image_url_origin;
    }

    public String[] getSquare_image_url_corner() {
        return square_image_url_corner;
    }

    public void setSquare_image_url_corner(String[] square_image_url_corner) {
        this.square_image_url_corner = square_image_url_corner;
    }

    public void setSquare_image_url_origin(String square_image_url_origin) {
        this.square_image_url_origin = square_image_url_origin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(String expires_at) {
        this.expires_at = expires_at;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getIgnore_copyrights() {
        return ignore_copyrights;
    }

    public void setIgnore_copyrights(String ignore_copyrights) {
        this.ignore_copyrights = ignore_copyrights;
    }

    public AudioPlaylistModel() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getExcellent() {
        return excellent;
    }

    public void setExcellent(int excellent) {
        this.excellent = excellent;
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

    public String getLast_audio() {
        return last_audio;
    }

    public void setLast_audio(String last_audio) {
        this.last_audio = last_audio;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSquare_image_url() {
        return square_image_url;
    }

    public void setSquare_image_url(String square_image_url) {
        this.square_image_url = square_image_url;
    }

    /**
     * Prefers the original square image, then the plain one. It returns an empty string rather
     * than null when both are null or empty. Example: with origin empty and square_image_url set,
     * it returns square_image_url.
     */
    public String getNewImageUrl() {
        return !TextUtils.isEmpty(square_image_url_origin) ? square_image_url_origin : !TextUtils.isEmpty(square_image_url) ? square_image_url : "";
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }


    /**
     * Checked on every call. When the current validity album has type 2 and its audio album id
     * equals this id, the album is PAY whatever is_vip says. Example: is_vip 4 alone gives VIP,
     * but with such a validity album it gives PAY. AudioModel.isCanPlay then requires a purchase
     * record, and VIP status no longer lets the track play.
     */
    public PayType getPayType() {
        ValidityAlbumInfo validityAlbum = ValidityAlbumUtil.getValidityAlbum();
        // 当前有效期内的音频专辑按付费处理
        if (validityAlbum != null && validityAlbum.getType() == 2 && validityAlbum.getAudioAlbum() != null && validityAlbum.getAudioAlbum().getId() == getId()) {
            return PayType.PAY;
        }
        switch (is_vip) {
            case 1:
                return PayType.PAY_VIPF;
            case 2:
                return PayType.NORMAL;
            case 3:
                return PayType.PAY;
            case 4:
                return PayType.VIP;
        }
        return PayType.NORMAL;
    }

    /**
     * True only when both price strings are non-empty and equal as text. For example, "9.9" and
     * "9.90" compare unequal, and a missing price returns false.
     */
    public boolean isNoCheap() {
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(vip_price)) {
            return price.equals(vip_price);
        }

        return false;
    }
}
