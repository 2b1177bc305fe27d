// Stand-in for the Douyin open SDK (com.bytedance.sdk.open, not served by any registry): a share
// request.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;

public class Share {
    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        /** Open Douyin's publish page rather than its editor. */
        public boolean shareToPublish;
        /** The request carries shareParam (title and markers). */
        public boolean newShare;
        public ShareParam shareParam;
    }
}
