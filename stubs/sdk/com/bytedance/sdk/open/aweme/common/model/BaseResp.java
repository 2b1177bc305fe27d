// Stand-in for the Douyin open SDK (com.bytedance.sdk.open, not served by any registry): base of
// responses.
package com.bytedance.sdk.open.aweme.common.model;

public class BaseResp {
}
