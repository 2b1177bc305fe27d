// Stand-in for the Douyin open SDK (com.bytedance.sdk.open, not served by any registry): the title
// of a share with its markers.
package com.bytedance.sdk.open.aweme.base;

import com.bytedance.sdk.open.aweme.base.openentity.MentionTitleMarker;

import java.util.ArrayList;
import java.util.List;

public class TitleObject {
    public String title;
    public List<MentionTitleMarker> markers = new ArrayList<>();

    public void addMarker(MentionTitleMarker marker) {
        markers.add(marker);
    }
}
