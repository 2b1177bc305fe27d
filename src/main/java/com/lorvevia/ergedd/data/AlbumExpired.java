package com.lorvevia.ergedd.data;

/**
 * Validity state of an album; status 2 means the album has expired.
 */
public class AlbumExpired {

    private int status;

    public int getStatus() {
        return status;
    }
}
