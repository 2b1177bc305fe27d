/*
 * Reports a successful share start back to the hosting CommonActivity. After the base
 * ShareBottomPop handles a WeChat or moments tap, it sends a started-share callback with the
 * stored callbackId, but only if WeChat is installed and the network check passes.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import android.app.Activity
import android.view.View
import com.lorvevia.ergedd.data.Share
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.util.share.WeChatClient
import com.lorvevia.ergedd.view.ShareBottomPop

class WeChatShareDialog(
    private val shareData: Share,
    private val targets: List<ShareBottomPop.Target>,
    private val host: CommonActivity,
    private val callbackId: Int?,
    private val hostActivity: Activity,
    sourceTag: String,
    listener: ShareBottomPop.IShareClickListener,
) : ShareBottomPop(false, hostActivity, shareData, targets, sourceTag, listener) {

    override fun shareToMoment(view: View) {
        super.shareToMoment(view)
        // If either check fails, no callback is sent here; the page hears back only through the
        // cancel or outside-click callbacks.
        if (!WeChatClient.getInstance(hostActivity).isWXAppInstalled) {
            return
        }
        if (Utility.isNetWorkError(hostActivity)) {
            return
        }
        host.sendShareCallback(callbackId, true, false, false)
    }

    override fun shareToWechat(view: View) {
        // Same checks and callback as shareToMoment, so the page cannot tell which target was
        // used.
        super.shareToWechat(view)
        if (!WeChatClient.getInstance(hostActivity).isWXAppInstalled) {
            return
        }
        if (Utility.isNetWorkError(hostActivity)) {
            return
        }
        host.sendShareCallback(callbackId, true, false, false)
    }
}
