/*
 * Defines the callbacks that EventWebJavaScript forwards page requests to, on top of
 * BaseWebListener. Parameters are nullable where they come from parsed JSON fields; callPayment
 * gets a non-null object because its caller drops null parses.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import com.lorvevia.ergedd.data.ActivityInfo
import com.lorvevia.ergedd.data.web.EventShareData
import com.lorvevia.ergedd.view.vlog.listener.BaseWebListener

interface EventWebListener : BaseWebListener {
    // JS调起微信小程序
    fun openMiniProgram(originalId: String?, path: String?)

    // JS图片、链接分享逻辑
    fun shareToWechat(shareData: EventShareData?)

    // JS调起页面（URL跳转）
    fun goToPage(targetType: Int?, clickUrl: String?)

    // JS调起是否进入小程序或APP提示弹窗
    fun confirmAppJump(targetPath: String?, targetPrompt: String?)

    // JS调起数学弹窗
    fun openMathPopup()

    // JS调起支付弹窗
    fun callPayment(priceContent: ActivityInfo.PriceContent)

    // JS事件曝光上报
    fun reportEvent(clickUrl: String)

    // 提供信息调JS填充
    fun initUserInfoAndHardware()

    // JS调起拨号弹窗
    fun makePhoneCall(phoneNum: String)
}
