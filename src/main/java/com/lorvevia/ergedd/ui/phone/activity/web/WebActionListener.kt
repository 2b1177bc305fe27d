/*
 * Receives the actions WebJsInterface forwards from page JavaScript; reply gets a Gson-serialized
 * WebCallbackBean string that is meant to go back to the page.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import com.lorvevia.ergedd.view.vlog.listener.BaseWebListener

interface WebActionListener : BaseWebListener {
    fun share(messageID: Int?, title: String?, content: String?, imageURL: String?, linkURL: String?)
    fun openUrl(type: Int?, url: String?)
    fun exit()
    fun showToast(text: String)
    fun reply(json: String)
    fun onFeedbackRequested()
    fun onHelpRequested()
    fun onRepairPlay()
    fun onWechatServiceRequested()
    fun onSalvageNotice(suggestId: String?)
}
