/*
 * Describes one banner: title, link, images, a position slot, a scheme id with data, ad proportion
 * values and an optional linked Album. equals and hashCode use only position, so two banners in
 * the same slot count as the same one. isPurchase answers from the linked album's prices and the
 * current user's status, and gives false when no album is linked.
 */
package com.lorvevia.ergedd.data;

import android.text.TextUtils;

import com.lorvevia.ergedd.util.Utility;

public class Banner {

    /**
     * Position strings this class defines; equals compares position text exactly, so case and
     * hyphens must match.
     */
    public static final String LEFT = "left";
    public static final String RIGHT_TOP = "right-top";
    public static final String RIGHT_BOTTOM = "right-bottom";

    public String title;
    public String url;

    public String image_gif;

    public String image_url;
    /**
     * Optional; when null, isPurchase returns false without checking any price.
     */
    private Album albums;
    private int type;

    private String video_count;
    private String id;

    public String position;
    private String scheme_id;
    private String[] scheme_data;
    /**
     * Proportions are held as text; any number parsing is left to the reader.
     */
    private String third_ad_proportion;
    private String diy_ad_proportion;

    public String getThird_ad_proportion() {
        return third_ad_proportion;
    }

    public void setThird_ad_proportion(String third_ad_proportion) {
        this.third_ad_proportion = third_ad_proportion;
    }

    public String getDiy_ad_proportion() {
        return diy_ad_proportion;
    }

    public void setDiy_ad_proportion(String diy_ad_proportion) {
        this.diy_ad_proportion = diy_ad_proportion;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int grade;

    public String getScheme_id() {
        return scheme_id;
    }

    public void setScheme_id(String scheme_id) {
        this.scheme_id = scheme_id;
    }

    public String[] getScheme_data() {
        return scheme_data;
    }

    public void setScheme_data(String[] scheme_data) {
        this.scheme_data = scheme_data;
    }

    /**
     * True for both a null array and a zero-length one, so callers need not check null separately.
     */
    public boolean isSchemeDataEmpty() {
        return this.scheme_data == null || this.scheme_data.length == 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideo_count() {
        return video_count;
    }

    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_gif() {
        return image_gif;
    }

    public void setImage_gif(String image_gif) {
        this.image_gif = image_gif;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Banner banner = (Banner) o;

        // Two different banners with null position are never equal, though both hash to 0; a
        // banner is still equal to itself through the identity check.
        return position == null ? false : position.equals(banner.position);

    }

    @Override
    public int hashCode() {
        return position != null ? position.hashCode() : 0;
    }

    /**
     * Defaults to true and is compared with the album's price check, not returned directly.
     */
    public boolean isPurchase = true;

    /**
     * Same rule as AlbumWatchHistory.isPurchase but reading the linked album's price or vip_price.
     * Since == binds before &&, each return is (isPurchase == price non-empty) && price not "0";
     * with isPurchase true, price "12" gives true and "0" gives false.
     */
    public boolean isPurchase() {
        if (albums == null) {
            return false;
        }
        if (!Utility.getUserStatus()) {
            return isPurchase == !TextUtils.isEmpty(albums.getPrice()) && !albums.getPrice().equals("0");
        }
        User current = User.getCurrent();
        if (current.isVip()) {
            return isPurchase == !TextUtils.isEmpty(albums.getVip_price()) && !albums.getVip_price().equals("0");
        }
        return isPurchase == !TextUtils.isEmpty(albums.getPrice()) && !albums.getPrice().equals("0");
    }

    public void setAlbums(Album albums) {
        this.albums = albums;
    }

    public Album getAlbums() {
        return albums;
    }
}
