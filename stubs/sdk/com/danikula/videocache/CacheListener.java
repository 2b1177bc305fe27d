// Stand-in for AndroidVideoCache (com.danikula.videocache, not served by any registry): progress of
// caching a URL, 100 when the whole file is stored.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
