package com.lorvevia.ergedd.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Size and clearing of Glide's image caches for the settings screen.
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * Bytes held by Glide's disk cache folder (a flat folder), 0 when it does not exist.
     */
    public long getCacheSize(Context context) {
        File dir = Glide.getPhotoCacheDir(context);
        return dir == null ? 0L : StorageUtils.getFileSize(context, dir.getPath());
    }

    /**
     * Must be called on the main thread, as Glide requires.
     */
    public void clearImageMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Clears the disk cache on the calling thread, which must be a background thread, and posts
     * the memory clearing to the main thread.
     */
    public void clearImageAllCache(Context context) {
        Glide.get(context).clearDiskCache();
        new Handler(Looper.getMainLooper()).post(() -> clearImageMemoryCache(context));
    }
}
