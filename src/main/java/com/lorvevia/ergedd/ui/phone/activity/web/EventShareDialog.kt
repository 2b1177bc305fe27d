/*
 * Share sheet for EventActivity that reports early failures to the web page and records which
 * WeChat target was chosen. After the base share call, a missing WeChat app or a network error
 * posts a failed result at once (true for moments, false for chat). Otherwise setSharePending
 * stores the target for the later share event.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import android.app.Activity
import android.view.View
import com.lorvevia.ergedd.data.Share
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.util.share.WeChatClient
import com.lorvevia.ergedd.view.ShareBottomPop

class EventShareDialog(
    share: Share,
    targetList: List<ShareBottomPop.Target>,
    private val activity: EventActivity,
    private val hostActivity: Activity,
    shareChannel: String,
    listener: ShareBottomPop.IShareClickListener?
) : ShareBottomPop(false, hostActivity, share, targetList, shareChannel, listener) {

    override fun shareToMoment(v: View) {
        super.shareToMoment(v)
        // Runs after super.shareToMoment, so the base share attempt has already started when the
        // failure is posted.
        if (!WeChatClient.getInstance(hostActivity).isWXAppInstalled) {
            JsBridgeCallbacks.instance.postShareResult(activity.webView, false, true)
            return
        }
        if (Utility.isNetWorkError(hostActivity)) {
            JsBridgeCallbacks.instance.postShareResult(activity.webView, false, true)
            return
        }
        activity.setSharePending(true)
    }

    override fun shareToWechat(v: View) {
        super.shareToWechat(v)
        if (!WeChatClient.getInstance(hostActivity).isWXAppInstalled) {
            JsBridgeCallbacks.instance.postShareResult(activity.webView, false, false)
            return
        }
        if (Utility.isNetWorkError(hostActivity)) {
            JsBridgeCallbacks.instance.postShareResult(activity.webView, false, false)
            return
        }
        activity.setSharePending(false)
    }
}
