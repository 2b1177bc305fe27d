/*
 * Holds one album's watch-history row, stored through ORMLite with id as a caller-supplied primary
 * key. Pricing, title and video-list data sit beside it, but these carry no @DatabaseField and so
 * live only in memory. Instances are built empty and filled field by field, or copied from an
 * Album by createByAlbum. saveAndUpdateSelf stamps updateTime and upserts the row. When the video
 * was auto-played or the caller is not on the detail page, it first stores that video as
 * last_Video and queues a background write of the matching CategoryAlbumHistory rows. equals and
 * hashCode both rest on id alone.
 */
package com.lorvevia.ergedd.data;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.ThreadPoolUtil;
import com.lorvevia.ergedd.util.Utility;

import java.io.Serializable;
import java.util.List;

public class AlbumWatchHistory implements Serializable {
    @DatabaseField
    public int copyright_sensitive = 0;

    /**
     * Not a column: starts at -1 on every new instance and is never written to or read from the
     * database.
     */
    public int relatedVideoCounts = -1;
    private static final long serialVersionUID = -645411342914041198L;
    /**
     * Primary key chosen by the caller rather than generated, so one album id maps to one row and
     * createOrUpdate updates that row instead of inserting a second.
     */
    @DatabaseField(generatedId = false, id = true, index = true, unique = true)
    public int id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String image_url;
    @DatabaseField
    public String icon_gif;
    @DatabaseField
    public String description;
    @DatabaseField
    public String publisher_name;
    @DatabaseField
    public int video_count;
    @DatabaseField
    public long play_count;
    @DatabaseField
    public int album_category_id;
    @DatabaseField
    public String icon_url;
    @DatabaseField
    public int video_index;
    @DatabaseField
    public String relatedVideos;
    /**
     * Epoch milliseconds; saveAndUpdateSelf overwrites it with the current time on every save.
     */
    @DatabaseField
    public long updateTime;
    public String price;
    public String vip_price;
    private int free;
    public BrandStyle[] brand_styles;
    public String title;
    private int type;

    public int getFree() {
        return free;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
     * In-memory flag, true by default, that isPurchase() compares with the price check rather than
     * returning directly.
     */
    public boolean isPurchase = true;

    /**
     * Because == binds tighter than &&, each return evaluates (isPurchase == price text non-empty)
     * && price text is not "0". When Utility.getUserStatus() is false, or the current user is not
     * VIP, price is used; a VIP user is checked against vip_price. Example with isPurchase true:
     * price "9.9" gives true && true = true; price "0" gives true && false = false; an empty price
     * gives false at the first test.
     */
    public boolean isPurchase() {
        if (!Utility.getUserStatus()) {
            return isPurchase == !TextUtils.isEmpty(price) && !price.equals("0");
        }
        User current = User.getCurrent();
        if (current.isVip()) {
            return isPurchase == !TextUtils.isEmpty(vip_price) && !vip_price.equals("0");
        }
        return isPurchase == !TextUtils.isEmpty(price) && !price.equals("0");
    }

    public void setPurchase(boolean purchase) {
        isPurchase = purchase;
    }

    /**
     * Stored by ORMLite as a serialized blob, so rows load only while the stored VideoDownloadInfo
     * data still deserializes.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public VideoDownloadInfo last_Video;
    private String image_ver;

    public List<Integer> getVids() {
        return vids;
    }

    public void setVids(List<Integer> vids) {
        this.vids = vids;
    }

    private List<Integer> vids;

    public List<VideoModel> getVideoModels() {
        return videoModels;
    }

    public void setVideoModels(List<VideoModel> videoModels) {
        this.videoModels = videoModels;
    }

    public List<VideoModel> videoModels;

    /**
     * ORMLite needs this no-arg constructor to build objects when it reads rows.
     */
    public AlbumWatchHistory() {

    }

    /**
     * Sets only the persisted fields; price, vip_price, free, type, title and the other in-memory
     * fields keep their defaults.
     */
    public AlbumWatchHistory(int id, String name, String image_url, String icon_gif, String description, String publisher_name, int video_count, long play_count, int album_category_id, String icon_url, int video_index, int copyright_sensitive, String relatedVideos, long updateTime, VideoDownloadInfo last_Video) {
        this.id = id;
        this.name = name;
        this.image_url = image_url;
        this.icon_gif = icon_gif;
        this.description = description;
        this.publisher_name = publisher_name;
        this.video_count = video_count;
        this.play_count = play_count;
        this.album_category_id = album_category_id;
        this.icon_url = icon_url;
        this.video_index = video_index;
        this.copyright_sensitive = copyright_sensitive;
        this.relatedVideos = relatedVideos;
        this.updateTime = updateTime;
        this.last_Video = last_Video;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getVideo_index() {
        return video_index;
    }

    public void setVideo_index(int video_index) {
        this.video_index = video_index;
    }

    public int getId() {
        return id;
    }

    /**
     * Matches equals, which also compares only id, so history objects can be keyed by album id in
     * hash sets and maps.
     */
    @Override
    public int hashCode() {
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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIcon_gif() {
        return icon_gif;
    }

    public void setIcon_gif(String icon_gif) {
        this.icon_gif = icon_gif;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public long getPlay_count() {
        return play_count;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public int getAlbum_category_id() {
        return album_category_id;
    }

    public void setAlbum_category_id(int album_category_id) {
        this.album_category_id = album_category_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public VideoDownloadInfo getLast_Video() {
        return last_Video;
    }

    public void setLast_Video(VideoDownloadInfo last_Video) {
        this.last_Video = last_Video;
    }

    /**
     * Returns the stored int as is, despite the boolean-style name.
     */
    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    public void setCopyright_sensitive(int copyright_sensitive) {
        this.copyright_sensitive = copyright_sensitive;
    }

    // 播放历史
    private void createOrUpdateCategoryAlbumHistory() {
        // The outer try only covers the null check and submitting the task; errors inside the task
        // are swallowed by its own catch.
        try {
            // With no last video there is no video_id to record, so no category history is
            // written.
            if (last_Video == null) {
                return;
            }
            // The task runs later on a pool thread and reads id, name, image_url, last_Video and
            // AppUrls.currentCategoryId at that time, not at submit time, so changes made in
            // between are what get written.
            ThreadPoolUtil.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(AppUrls.currentCategoryId)) {
                            // Fetches at most one row, the one with the highest id for this
                            // category and album; if several exist, only that newest one is
                            // touched.
                            List<CategoryAlbumHistory> historys = LocalDatabaseHelper.getHelper().getCategoryAlbumHistoryDAO().queryBuilder().limit(1L).orderBy("id", false).where().eq("category_id", AppUrls.currentCategoryId).and().eq("album_id", id).query();
                            CategoryAlbumHistory history;
                            if (historys != null && historys.size() > 0) {
                                history = historys.get(0);
                                history.setUpdateTime(System.currentTimeMillis());
                                // An empty new name or image keeps the value already stored in the
                                // row.
                                if (!TextUtils.isEmpty(name)) {
                                    history.setAlbum_name(name);
                                }
                                if (!TextUtils.isEmpty(image_url)) {
                                    history.setAlbum_img(image_url);
                                }
                                history.setVideo_id(last_Video.getId());
                            } else {
                                // New row for this category and album; here name and image are
                                // copied even when empty.
                                history = new CategoryAlbumHistory();
                                history.setUpdateTime(System.currentTimeMillis());
                                history.setCategory_id(AppUrls.currentCategoryId);
                                history.setAlbum_id(id);
                                history.setAlbum_name(name);
                                history.setAlbum_img(image_url);
                                history.setVideo_id(last_Video.getId());
                            }
                            // Inserts the new row or updates the fetched one, chosen by the row's
                            // id.
                            LocalDatabaseHelper.getHelper().getCategoryAlbumHistoryDAO().createOrUpdate(history);
                        } else {
                            // Without a current category, every existing row for this album in any
                            // category gets the new video_id, plus name and image when non-empty;
                            // nothing is inserted if no row matches.
                            UpdateBuilder<CategoryAlbumHistory, Integer> updateBuilder = LocalDatabaseHelper.getHelper().getCategoryAlbumHistoryDAO().updateBuilder();
                            updateBuilder.where().eq("album_id", id);
                            if (!TextUtils.isEmpty(name)) {
                                updateBuilder.updateColumnValue("album_name", name);
                            }
                            if (!TextUtils.isEmpty(image_url)) {
                                updateBuilder.updateColumnValue("album_img", image_url);
                            }
                            updateBuilder.updateColumnValue("video_id", last_Video.getId());
                            updateBuilder.update();
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    public String getImage_ver() {
        return image_ver;
    }

    public void setImage_ver(String image_ver) {
        this.image_ver = image_ver;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlbumWatchHistory that = (AlbumWatchHistory) o;
        // Only id is compared, and getClass() must match exactly, so a subclass instance with the
        // same id is not equal.
        return id == that.id;
    }

    public static AlbumWatchHistory createByAlbum(Album album) {
        return new AlbumWatchHistory(album.getId(), album.getName(), album.getImage_url(),
                album.getIcon_gif(), album.getDescription(), album.getPublisher_name(),
                album.getVideo_count(), album.getPlay_count(), album.getAlbum_category_id(), album.getIcon_url(),
                album.getVideo_index(), album.copyright_sensitive, album.getRelatedVideos(), album.getUpdateTime(), album.getLast_Video());
    }

    /**
     * Saves this history row, optionally recording the given video first. A null video throws at
     * the first check, which the catch swallows, so nothing is saved.
     */
    public void saveAndUpdateSelf(Context context, VideoDownloadInfo video, boolean currentPageIsDetail) {
        try {
            // Example: an auto-played video on the detail page (true || false) or any video off it
            // (false || true) becomes last_Video and updates category history; a manual pick on
            // the detail page (false || false) leaves last_Video as it was.
            if (video.isIs_auto() || !currentPageIsDetail) {
                setLast_Video(video);
                createOrUpdateCategoryAlbumHistory();
            }
            // The timestamp and upsert happen on every call, whichever branch ran, and on the
            // calling thread, unlike the category write.
            setUpdateTime(System.currentTimeMillis());
            LocalDatabaseHelper.getHelper().getAlbumWatchHistoryDAO().createOrUpdate(this);
        } catch (Exception e) {

        }
    }
}
