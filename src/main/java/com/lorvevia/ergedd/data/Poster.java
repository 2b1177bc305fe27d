/*
 * Holds one poster entry: display text and images, placement rank, jump target data (item id, jump
 * type, scheme id with its string array), an optional linked Album and a nested ItemBean for the
 * target item. Each field has its own getter and setter, and no setter touches any other field.
 * isSchemeDataEmpty is the one derived check, and toString prints a short form for logs.
 */
package com.lorvevia.ergedd.data;

public class Poster {

    private int id;
    private String name;
    /**
     * video_count is text here, while ItemBean keeps its own video_count as an int; this class
     * never syncs the two.
     */
    private String video_count;
    private String url;
    private String detail;
    private String image;
    /**
     * image_ver is kept next to image rather than inside it; toString prints both.
     */
    private String image_ver;
    /**
     * item_type is free text; nothing here checks it against ItemBean's int type.
     */
    private String item_type;
    //图片位置
    private int rank;
    //跳转地址
    private int item_id;
    //跳转类型(免费和付费)
    private int jumpType;
    //资源跳转的albums
    private Album album;

    /**
     * scheme_id and scheme_data are set independently, and both stay null until their setters run.
     */
    private String scheme_id;
    /**
     * May be null or zero-length; isSchemeDataEmpty treats both cases as empty.
     */
    private String[] scheme_data;

    public String getScheme_id() {
        return scheme_id;
    }

    public void setScheme_id(String scheme_id) {
        this.scheme_id = scheme_id;
    }

    /**
     * Returns the stored array itself, so a caller who edits its elements changes this poster's
     * data too.
     */
    public String[] getScheme_data(){
        return scheme_data;
    }

    public void setScheme_data(String[] scheme_data) {
        this.scheme_data = scheme_data;
    }

    /**
     * Use before reading scheme_data[0]: null gives true, new String[0] gives true, {"a"} gives
     * false. The null check comes first, so .length is never read on null.
     */
    public boolean isSchemeDataEmpty() {
        return scheme_data == null || scheme_data.length == 0;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }


    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    /**
     * Null until setItem is called, so getItem can return null.
     */
    private ItemBean item;

    public ItemBean getItem() {
        return item;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideo_count(String video_count) {
        this.video_count = video_count;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_ver(String image_ver) {
        this.image_ver = image_ver;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideo_count() {
        return video_count;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getImage_ver() {
        return image_ver;
    }

    public String getItem_type() {
        return item_type;
    }

    @Override
    public String toString() {
        // Prints only name, image and image_ver, so two posters with different ids but the same
        // image fields print alike; null fields print as the text null.
        return "Poster{" +
                "name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", image_ver='" + image_ver + '\'' +
                '}';
    }

    /**
     * Static nested type with no link to the outer Poster; its fields are independent of the outer
     * ones with the same names, such as id, name and image_ver.
     */
    public static class ItemBean {

        private int id;
        private String name;
        private String description;
        private String publisher_name;
        private int type;
        private int video_count;
        private int play_count;
        private int sensitive;
        private int status;
        private String icon_url;
        private String image_url;
        private String image_ver;
        private String erge_img_url;
        /**
         * is_vip is an int, not a boolean, and reads 0 until set.
         */
        private int is_vip;
        /**
         * Typed Object, so any value shape can be stored; callers must check the runtime type
         * before casting.
         */
        private Object index_recommend;
        private int copyright_sensitive;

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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getVideo_count() {
            return video_count;
        }

        public void setVideo_count(int video_count) {
            this.video_count = video_count;
        }

        public int getPlay_count() {
            return play_count;
        }

        public void setPlay_count(int play_count) {
            this.play_count = play_count;
        }

        public int getSensitive() {
            return sensitive;
        }

        public void setSensitive(int sensitive) {
            this.sensitive = sensitive;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getImage_ver() {
            return image_ver;
        }

        public void setImage_ver(String image_ver) {
            this.image_ver = image_ver;
        }

        public String getErge_img_url() {
            return erge_img_url;
        }

        public void setErge_img_url(String erge_img_url) {
            this.erge_img_url = erge_img_url;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(int is_vip) {
            this.is_vip = is_vip;
        }

        public Object getIndex_recommend() {
            return index_recommend;
        }

        public void setIndex_recommend(Object index_recommend) {
            this.index_recommend = index_recommend;
        }

        public int getCopyright_sensitive() {
            return copyright_sensitive;
        }

        public void setCopyright_sensitive(int copyright_sensitive) {
            this.copyright_sensitive = copyright_sensitive;
        }
    }
}
