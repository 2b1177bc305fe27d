// Stand-in for AndroidVideoCache (com.danikula.videocache, not served by any registry): where and
// how the server caches.
package com.danikula.videocache;

import com.danikula.videocache.file.DiskUsage;
import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.File;

class Config {
    final File cacheRoot;
    final Md5FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
    /** Null: no limit. */
    DiskUsage diskUsage;

    Config(File cacheRoot) {
        this.cacheRoot = cacheRoot;
    }

    File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }
}
