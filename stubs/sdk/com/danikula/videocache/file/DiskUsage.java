// Stand-in for AndroidVideoCache (com.danikula.videocache, not served by any registry): the policy
// that trims the cache directory when a file is used.
package com.danikula.videocache.file;

import java.io.File;

public interface DiskUsage {
    void touch(File file);
}
