/*
 * Holds one album's catalogue data, mapped to a local table by ORMLite through its @DatabaseField
 * columns; fields without that annotation, such as prices, vids and brand styles, live only in
 * memory. The image getters pick the first non-empty URL from fixed fallback chains and never
 * return null. Payment status comes from getPayType, which first checks the album returned by
 * ValidityAlbumUtil and then maps is_vip; isPurchase builds on it. Related videos are kept as a
 * comma-separated id string, which getRelatedVideoIds parses and the count and list methods look
 * up in the download table.
 */
package com.lorvevia.ergedd.data;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.ValidityAlbumUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Album extends BaseSearchReport implements Serializable {


    /**
     * Kept fixed so Java serialization can still read Album instances written before compatible
     * field changes.
     */
    private static final long serialVersionUID = 2232655836360885819L;
    @DatabaseField
    public String name;                 // 专辑名称
    /**
     * Primary key of the album table, and also the only value used by equals and hashCode.
     */
    @DatabaseField(id = true, unique = true, index = true)
    public int id;                      // 专辑ID
    @DatabaseField
    public String description;          // 专辑描述
    @DatabaseField
    public String image_url;
    /**
     * With DataType.SERIALIZABLE, ORMLite stores the whole array as one serialized blob rather
     * than as separate rows.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] image_ver_corner;

    /**
     * Not annotated, so it is never saved to or loaded from the table.
     */
    public BrandStyle[] brand_styles;      // 品牌风格
    @DatabaseField
    public String relatedVideos;          // 关联的video，以逗号分隔的id
    private String scheme_id;
    @DatabaseField
    public long updateTime;
    @DatabaseField
    public String icon_url;                   // 角标地址
    @DatabaseField
    public String icon_gif;                 // gif角标
    @DatabaseField
    public String publisher_name;         // 发布者名称
    @DatabaseField
    public long play_count;              // 播放次数
    @DatabaseField
    public int copyright_sensitive = 0;
    @DatabaseField
    public int video_count;           // 资源数量
    @DatabaseField
    public int album_category_id;
    private String validity;
    private String apk_filter;
    private String scheme_data[];
    private String uri;
    private int type;
    public int status;
    public String title;
    public String price;
    public String vip_price;
    public String cost;
    private AlbumExtraInfo ext;
    private int free;
    @DatabaseField
    private String image_url_origin;
    @DatabaseField
    private String image_ver;
    @DatabaseField
    private String image_ver_origin;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] image_url_corner;

    private List<Integer> vids; // 专辑对应视频id列表
    /**
     * Stored as a serialized blob, so VideoDownloadInfo must stay Serializable for this column to
     * be written.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public VideoDownloadInfo last_Video;     //最新的视频
    public List<VideoModel> videoModels;
    private int is_vip;
    public boolean isPurchase = true;
    /**
     * A negative value means the count has not been computed yet; getRelatedVideoCounts fills it
     * on first call.
     */
    public int relatedVideoCounts = -1;
    @DatabaseField
    public int video_index;  // 最近看到的视频index

    private AlbumTopVideo top_video;

    private String is_gift;


    public void setVideoModels(List<VideoModel> videoModels) {
        this.videoModels = videoModels;
    }

    public List<VideoModel> getVideoModels() {
        return videoModels;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public int getVideo_index() {
        return video_index;
    }

    public void setVideo_index(int video_index) {
        this.video_index = video_index;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public int getAlbum_category_id() {
        return album_category_id;
    }

    public void setAlbum_category_id(int album_category_id) {
        this.album_category_id = album_category_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }


    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public long getPlay_count() {
        return play_count;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    public void setCopyright_sensitive(int copyright_sensitive) {
        this.copyright_sensitive = copyright_sensitive;
    }

    public String[] getScheme_data() {
        return scheme_data;
    }

    public void setScheme_data(String[] scheme_data) {
        this.scheme_data = scheme_data;
    }

    public String getApk_filter() {
        return apk_filter;
    }

    public void setApk_filter(String apk_filter) {
        this.apk_filter = apk_filter;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Two albums are equal when their ids match and their runtime classes are identical, so an
     * Album never equals an instance of a subclass.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Album album = (Album) o;

        return id == album.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public AlbumExtraInfo getExt() {
        return ext;
    }

    public void setExt(AlbumExtraInfo ext) {
        this.ext = ext;
    }

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setIcon_gif(String icon_gif) {
        this.icon_gif = icon_gif;
    }

    public String getIcon_gif() { return icon_gif; }

    public String getImage_url_origin() {
        return image_url_origin;
    }

    public void setImage_url_origin(String image_url_origin) {
        this.image_url_origin = image_url_origin;
    }

    /**
     * Prefers the origin URL, then image_url, then "", so callers can test for emptiness without a
     * null check.
     */
    public String getNewImageUrl() {
        if (!TextUtils.isEmpty(image_url_origin))
            return image_url_origin;
        if (!TextUtils.isEmpty(image_url))
            return image_url;
        return "";
    }

    /**
     * Same fallback as getNewImageUrl, but for the vertical image fields.
     */
    public String getNewImageVerUrl() {
        if (!TextUtils.isEmpty(image_ver_origin))
            return image_ver_origin;
        if (!TextUtils.isEmpty(image_ver))
            return image_ver;
        return "";
    }


    /**
     * Exhausts the horizontal chain before trying the vertical one. For example, with only
     * image_ver set, getNewImageUrl gives "" and the result is image_ver.
     */
    public String getLocalImageUrl() {
        if (!TextUtils.isEmpty(getNewImageUrl()))
            return getNewImageUrl();
        return getNewImageVerUrl();
    }


    /**
     * Tries both origin fields before either plain field. For example, with image_url and
     * image_ver_origin both set, this returns image_ver_origin, whereas getLocalImageUrl returns
     * image_url.
     */
    public String getNewImageAllUrl() {
        if (!TextUtils.isEmpty(image_url_origin))
            return image_url_origin;
        if (!TextUtils.isEmpty(image_ver_origin))
            return image_ver_origin;
        if (!TextUtils.isEmpty(image_url))
            return image_url;
        if (!TextUtils.isEmpty(image_ver))
            return image_ver;
        return "";
    }

    public String getImage_ver_origin() {
        return image_ver_origin;
    }

    public void setImage_ver_origin(String image_ver_origin) {
        this.image_ver_origin = image_ver_origin;
    }

    public String getImage_ver() {
        return image_ver;
    }

    public void setImage_ver(String image_ver) {
        this.image_ver = image_ver;
    }

    public String[] getImage_url_corner() {
        return image_url_corner;
    }

    public void setImage_url_corner(String[] image_url_corner) {
        this.image_url_corner = image_url_corner;
    }

    public String[] getImage_ver_corner() {
        return image_ver_corner;
    }

    public void setImage_ver_corner(String[] image_ver_corner) {
        this.image_ver_corner = image_ver_corner;
    }

    public BrandStyle[] getBrand_styles() {
        return brand_styles;
    }

    public void setBrand_styles(BrandStyle[] brand_styles) {
        this.brand_styles = brand_styles;
    }

    /**
     * Returns the first style whose type is the string "1". It returns null when the array is null
     * or no style matches.
     */
    public BrandStyle getFitstBrandStyle() {
        if (getBrand_styles() == null)
            return  null;
        BrandStyle firstTypeBrandStyle = null;
        for(BrandStyle brandStyle :getBrand_styles()) {
            if ("1".equals(brandStyle.getType())) {
                firstTypeBrandStyle = brandStyle;
                break;
            }
        }
        return firstTypeBrandStyle;
    }

    public List<Integer> getVids() {
        return vids;
    }

    public void setVids(List<Integer> vids) {
        this.vids = vids;
    }

    public VideoDownloadInfo getLast_Video() {
        return last_Video;
    }

    public void setLast_Video(VideoDownloadInfo last_Video) {
        this.last_Video = last_Video;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_price() {
        return vip_price;
    }

    public void setVip_price(String vip_price) {
        this.vip_price = vip_price;
    }

    /**
     * Derived from getPayType: true for every pay type except NORMAL.
     */
    public boolean isPurchase() {
        return getPayType() != PayType.NORMAL;
    }

    public void setPurchase(boolean purchase) {
        isPurchase = purchase;
    }

    /**
     * True only when both prices are non-empty and are exactly the same text. "10" and "10.0"
     * count as different.
     */
    public boolean isNoCheap() {
        return !TextUtils.isEmpty(price) && !TextUtils.isEmpty(vip_price) && price.equals(vip_price);
    }

    /**
     * A matching album from ValidityAlbumUtil, when it is of type 1, overrides is_vip and is
     * treated as PAY.
     */
    public PayType getPayType() {

        // 当前有效期内的视频专辑按付费处理
        ValidityAlbumInfo validityAlbum = ValidityAlbumUtil.getValidityAlbum();
        if (validityAlbum != null) {
            if (validityAlbum.getType() == 1) {
                if (validityAlbum.getVideoAlbum() != null &&  validityAlbum.getVideoAlbum().getId() == getId()) {
                    return PayType.PAY;
                }
            }
        }

        // is_vip 1 maps to PAY_VIPF, 3 to PAY and 4 to VIP; 2, 0 or any other value falls through
        // to NORMAL.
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

    public AlbumTopVideo getTop_video() {
        return top_video;
    }

    /**
     * Treats a null array and a zero-length array the same way.
     */
    public boolean isSchemeDataEmpty() {
        return scheme_data == null || scheme_data.length == 0;
    }

    public String getIs_gift() {
        return is_gift;
    }

    public void setIs_gift(String is_gift) {
        this.is_gift = is_gift;
    }

    /**
     * Keeps ids in first-seen order and skips repeats, so "3,5,3" gives [3, 5]. Any piece that
     * Integer.parseInt rejects, such as "x" or " 5", makes the whole result an empty list.
     */
    public ArrayList<Integer> getRelatedVideoIds() {
        try {
            ArrayList<Integer> videoIds = new ArrayList<>();
            if (!TextUtils.isEmpty(this.relatedVideos)) {
                String[] videos = this.relatedVideos.split(",");
                for (int i = 0; i < videos.length; i++) {
                    int id = Integer.parseInt(videos[i]);
                    if (!videoIds.contains(id)) {
                        videoIds.add(id);
                    }
                }
            }
            return videoIds;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Counts the related ids that have a download record whose source is not 2. The result is
     * cached, and later calls return it without querying again until relatedVideoCounts is set
     * negative.
     */
    public int getRelatedVideoCounts() {
        if (relatedVideoCounts < 0) {
            // Reset to 0 before the loop, so a run in which every lookup fails still caches 0
            // instead of running again.
            relatedVideoCounts = 0;
            ArrayList<Integer> videoIds = getRelatedVideoIds();
            for (int videoId : videoIds) {
                try {
                    VideoDownloadInfo vdi = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
                    // A record with source 2 is not counted, although getRelatedVideosList still
                    // returns it.
                    if (vdi != null && vdi.getSource() != 2) {
                        relatedVideoCounts++;
                    }
                } catch (Exception e) {
                }
            }
        }
        return relatedVideoCounts;
    }

    /**
     * Returns the stored download records in the order of the related ids. Ids with no record, or
     * whose lookup throws, are skipped.
     */
    public ArrayList<VideoDownloadInfo> getRelatedVideosList() {
        ArrayList<VideoDownloadInfo> list = new ArrayList<>();
        ArrayList<Integer> videoIds = getRelatedVideoIds();
        for (int videoId : videoIds) {
            try {
                VideoDownloadInfo vdi = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoId);
                if (vdi != null) {
                    // As a side effect, each record found is marked auto and written back before
                    // being added to the list.
                    vdi.setIs_auto(true);
                    LocalDatabaseHelper.getHelper().getDownloadVideosDAO().createOrUpdate(vdi);
                    list.add(vdi);
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    public String getRelatedVideos() {
        return relatedVideos;
    }

    public void setRelatedVideos(String relatedVideos) {
        this.relatedVideos = relatedVideos;
    }

    public String getScheme_id() {
        return scheme_id;
    }

    public void setScheme_id(String scheme_id) {
        this.scheme_id = scheme_id;
    }

    /**
     * ORMLite deletes the row matching this object's id. Any failure is silently ignored.
     */
    public void delete() {
        try {
            LocalDatabaseHelper.getHelper().getAlbumDAO().delete(this);
        } catch (Exception e) {
        }
    }
}
