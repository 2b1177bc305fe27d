// Stand-in for the Douyin open SDK (com.bytedance.sdk.open, not served by any registry): base of
// requests.
package com.bytedance.sdk.open.aweme.common.model;

public class BaseReq {
    /** Class name of the app's activity that receives the answer. */
    public String callerLocalEntry;
}
