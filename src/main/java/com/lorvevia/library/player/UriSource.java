/*
 * Holds either one uri or an array of uris paired with an equal-length array of durations.
 */
package com.lorvevia.library.player;

import android.net.Uri;

public class UriSource {


    public Uri selectedVideos[];

    public long durations[];

    public UriSource(Uri uri) {
        // The single-uri form leaves durations null, so getSizes returns null for it.
        selectedVideos = new Uri[1];
        selectedVideos[0] = uri;
    }

    public UriSource(Uri[] uris, long[] durations) {
        selectedVideos = uris;
        this.durations = durations;

        // A mismatch throws before the constructor returns, so no instance escapes. A null array
        // fails here with a NullPointerException.
        if (uris.length != durations.length) {
            throw new IllegalArgumentException("uris length not equal to durations length");
        }
    }

    public boolean hasMultipleUris() {
        return selectedVideos != null && selectedVideos.length > 1;
    }

    public void setUri(Uri uri) {
        // Only a single-uri source is changed. With several uris the call is ignored.
        if (selectedVideos.length == 1) {
            selectedVideos[0] = uri;
        }
    }

    public Uri[] getUris() {
        // Returns the held array itself, so changes the caller makes to it show up here.
        return selectedVideos;
    }

    public Uri getUri() {
        // The first uri, whether there is one or several.
        return selectedVideos[0];
    }

    public long[] getSizes() {
        return durations;
    }
}
