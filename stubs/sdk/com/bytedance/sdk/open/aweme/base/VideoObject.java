// Stand-in for the Douyin open SDK (com.bytedance.sdk.open, not served by any registry): the videos
// of a share, as content URI strings.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class VideoObject {
    public ArrayList<String> mVideoPaths;
}
