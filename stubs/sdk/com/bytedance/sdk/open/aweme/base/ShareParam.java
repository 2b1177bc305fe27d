// Stand-in for the Douyin open SDK (com.bytedance.sdk.open, not served by any registry): extra
// share parameters.
package com.bytedance.sdk.open.aweme.base;

public class ShareParam {
    public TitleObject titleObject;
}
