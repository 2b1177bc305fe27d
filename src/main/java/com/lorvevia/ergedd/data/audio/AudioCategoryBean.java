package com.lorvevia.ergedd.data.audio;

import java.util.List;

/**
 * An audio category page: its title, the tag groups to filter by and one page of playlists.
 */
public class AudioCategoryBean {

    private String title;
    private List<TagsBean> tags;
    private List<AudioPlaylistModel> playlist;

    public String getTitle() {
        return title;
    }

    public List<TagsBean> getTags() {
        return tags;
    }

    public List<AudioPlaylistModel> getPlaylist() {
        return playlist;
    }

    public void setPlaylist(List<AudioPlaylistModel> playlist) {
        this.playlist = playlist;
    }

    /**
     * A tag group; at most one of its tags is selected.
     */
    public static class TagsBean {

        private int id;
        private String name;
        private List<TagsInnerBean> tags;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<TagsInnerBean> getTags() {
            return tags;
        }

        /**
         * selected is kept on the client only.
         */
        public static class TagsInnerBean {

            private int id;
            private String name;
            private boolean selected;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
