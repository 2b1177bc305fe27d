// Stand-in for AndroidVideoCache (com.danikula.videocache, not served by any registry): keeps at
// most maxCount cached files, deleting the least recently used ones (files still downloading
// excepted).
package com.danikula.videocache.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TotalCountLruDiskUsage implements DiskUsage {
    private final int maxCount;

    public TotalCountLruDiskUsage(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public synchronized void touch(File file) {
        file.setLastModified(System.currentTimeMillis());
        File[] files = file.getParentFile() == null ? null : file.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        List<File> cached = new ArrayList<>();
        for (File f : files) {
            if (f.isFile() && !f.getName().endsWith(".download")) {
                cached.add(f);
            }
        }
        Collections.sort(cached, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (int i = maxCount; i < cached.size(); i++) {
            cached.get(i).delete();
        }
    }
}
