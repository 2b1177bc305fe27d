// Stand-in for the Douyin open SDK (com.bytedance.sdk.open, not served by any registry): a mention
// (topic) placed in the share title at character start.
package com.bytedance.sdk.open.aweme.base.openentity;

public class MentionTitleMarker {
    public String openId;
    public int start;
}
