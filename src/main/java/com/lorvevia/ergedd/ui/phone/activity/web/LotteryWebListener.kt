/*
 * Callbacks that the lottery page's bridge makes on top of BaseWebListener. The messageId tells
 * the activity which page request its reply answers.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import com.lorvevia.ergedd.view.vlog.listener.BaseWebListener

interface LotteryWebListener : BaseWebListener {
    fun onMessageReceived(messageId: String, jsonObj: String)
    fun onPayRequested(messageId: String, jsonObj: String)
    fun onCopyRequested(text: String?)
    fun onDrawRequested(path: String, method: String)
    fun onTextUpdate(text: String?)
    fun onButtonStateChanged(buttonId: String, showButton: Boolean)
    fun onBackResult()
}
