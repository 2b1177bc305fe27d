/*
 * Forces selected catalogue requests to skip OkHttp's response cache once they have been flagged
 * as stale. applyCachePolicy records each matching URL in a static map with the value false.
 * markAllCached flips every recorded URL to true. The next request for a flagged URL has its disk
 * cache entry removed and is rebuilt to go to the network. invalidate sets a flag back to false.
 */
package com.lorvevia.ergedd.net.manager;

import com.lorvevia.ergedd.AppContext;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.internal.cache.DiskLruCache;

public class HttpCacheManager {
    private static WeakReference<HttpCacheManager> instanceRef;

    /**
     * Maps a full request URL to a flag; true means its cached response should be bypassed. The
     * map is static but is replaced by every constructor call.
     */
    private static Map<String, Boolean> cachedUrls;

    public static HttpCacheManager getInstance() {
        return getOrCreateInstance();
    }

    public static HttpCacheManager sharedInstance() {
        return HttpCacheManagerHolder.instance;
    }

    private static HttpCacheManager getOrCreateInstance() {
        // The instance is weakly referenced, so once it is collected getInstance builds a new one,
        // and that resets cachedUrls to an empty map.
        HttpCacheManager instance = instanceRef == null ? null : instanceRef.get();
        if(instance == null) {
            instance = new HttpCacheManager();
            instanceRef = new WeakReference<>(instance);
        }
        return instance;
    }

    private HttpCacheManager() {
        cachedUrls = new ConcurrentHashMap<>();
    }

    private void evictFromDiskCache(Request request){
        try {
            // This opens a second Cache on the okhttpCache directory just to reach its entries. It
            // only affects the client's cache if the client uses the same directory.
            File cacheDirectory = new File(AppContext.getApplication().getCacheDir(), "okhttpCache");
            long cacheSize = 20 * 1024 * 1024; // 20MB
            Cache cache = new Cache(cacheDirectory, cacheSize);
            try {
                // The DiskLruCache sits in Cache's private field "cache", so reflection is the
                // only way to remove one entry. Any failure here is swallowed.
                Field cacheField = Cache.class.getDeclaredField("cache");
                cacheField.setAccessible(true);
                // 获取得到disk cache  这里拿到的是DiskLruCache
                DiskLruCache diskLruCache = (DiskLruCache) cacheField.get(cache);
                // Cache.key derives the entry key from the URL, the same way OkHttp names stored
                // responses.
                String key = Cache.key(request.url());
                diskLruCache.remove(key);
            } finally {
                cache.close();
            }
        }catch (Exception e){
        }
    }

    private boolean isCached(String key) {
        return cachedUrls.containsKey(key) && cachedUrls.get(key).booleanValue();
    }

    private void markUncached(String key) {
        cachedUrls.put(key, false);
    }

    /**
     * This only flips URLs that applyCachePolicy has already seen; new URLs stay unknown until
     * they are requested.
     */
    public void markAllCached() {
        try {
            if (cachedUrls != null && cachedUrls.size() > 0) {
                Set<String> keySet = cachedUrls.keySet();
                for (String key : keySet) {
                    cachedUrls.put(key, true);
                }
            }
        } catch (Exception e) {
        }
    }

    public void invalidate(String key) {
        try {
            if (isCached(key)) {
                markUncached(key);
            }
        } catch (Exception e) {
        }
    }

    public Request applyCachePolicy(String baseUrl, Request request) {
        String requestUrl = request.url().url().toString();
        if (requestUrl.startsWith(baseUrl + "index/albums?") ||
                requestUrl.startsWith(baseUrl + "home_items?") ||
                requestUrl.startsWith(baseUrl + "albums/home_recommended") ||
                requestUrl.startsWith(baseUrl + "albums/charged") ||
                requestUrl.startsWith(baseUrl + "albums/all") ||
                requestUrl.startsWith(baseUrl + "album_categories/") ||
                requestUrl.startsWith(baseUrl + "videos/all")) {
            if (isCached(request.url().url().toString())) {
                evictFromDiskCache(request);
                // The flag stays true, so every later request for this URL also evicts and forces
                // the network until invalidate clears it.
                request = request.newBuilder().cacheControl(CacheControl.FORCE_NETWORK).build();
            } else {
                markUncached(request.url().url().toString());
            }
        }

        return request;
    }

    protected static class HttpCacheManagerHolder {
        /**
         * Holds a strong reference to the first instance, which keeps the weak instanceRef from
         * being collected while the holder class is loaded.
         */
        private static HttpCacheManager instance = HttpCacheManager.getInstance();
    }
}
