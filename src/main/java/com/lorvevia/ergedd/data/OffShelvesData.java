/*
 * Groups off-shelf records into an albums list and an audios list that share the OffShelves
 * element type, each entry carrying an id, an album_id and an int status.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

public class OffShelvesData {

    private List<OffShelves> albums;
    private List<OffShelves> audios;

    /**
     * OffShelves is a non-static inner class, so each instance holds a reference to an enclosing
     * OffShelvesData and must be built as outer.new OffShelves().
     */
    public class OffShelves {
        private int id;
        private int album_id;
        private int status;

        public int getId() {
            return id;
        }

        public int getAlbum_id() {
            return album_id;
        }

        public int getStatus() {
            return status;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAlbum_id(int album_id) {
            this.album_id = album_id;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public List<OffShelves> getAlbums() {
        return albums;
    }

    public List<OffShelves> getAudios() {
        return audios;
    }

    public void setAlbums(List<OffShelves> albums) {
        this.albums = albums;
    }

    public void setAudios(List<OffShelves> audios) {
        this.audios = audios;
    }
}
