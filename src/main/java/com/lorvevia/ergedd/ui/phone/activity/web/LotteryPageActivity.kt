/*
 * Hosts a lottery web page in a WebView and answers the calls the page makes through the
 * JavaScript bridge. LotteryWebJavaScript reports those calls to the listener built in
 * createListener. The listener then calls back into activity methods, which reply through
 * JsBridgeCallbacks using the page's messageId. A pay request keeps its messageId in
 * pendingPayMessage until onActivityResult sees PAY_REQUEST_CODE. The page reloads each time the
 * activity resumes after a pause.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.TextView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.track.bean.PayTrackInfo
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.view.UnlockDialog
import com.lorvevia.ergedd.view.vlog.listener.BaseWebJavaScript
import com.lorvevia.ergedd.view.vlog.listener.BaseWebListener
import com.lorvevia.ergedd.view.vlog.listener.LotteryWebJavaScript
import org.json.JSONObject

/**
 * description ： 通过 H5 实现的抽奖界面
 */
class LotteryPageActivity : BaseWebActivity() {
    /**
     * Set in onPause and cleared in onResume, so the page reloads whenever the activity returns to
     * the foreground, for example after the pay or login screen closes.
     */
    private var reloadOnResume = false
    /**
     * Read from the launch URL's user_type query parameter. It stays null if the parameter is
     * absent or parsing throws, and submitToWeb then leaves it out.
     */
    private var userType: String? = null
    /**
     * The messageId of the pay request in flight. It is answered only when the pay screen reports
     * success.
     */
    private var pendingPayMessage: String? = null

    override fun createJsBridge(context: Context, listener: BaseWebListener): BaseWebJavaScript = LotteryWebJavaScript(context, listener)

    override fun onPostInit() {
        super.onPostInit()

    }

    override fun parseIntent() {
        // Runs after super so that launchUrl is already filled. For example, "...?user_type=2"
        // gives userType "2".
        super.parseIntent()
        launchUrl?.let {
            try {
                val uri = Uri.parse(it)
                userType = uri?.getQueryParameter("user_type")
            } catch (ignored: java.lang.Exception) {
            }
        }

    }

    private val mLotteryMessage: TextView by lazy { findViewById<TextView>(R.id.lottery_message) }
    private val webType = "web"

    override fun initToolbar() {
        super.initToolbar()
        // The close button goes to backResult, not goBack, so it does not ask the page first.
        closeView?.setOnClickListener { backResult() }
        mLotteryMessage.setOnClickListener {
            // Ask the page to show the award record
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl("javascript:that.reqDataAwardRecord()")
            } else {
                webView.evaluateJavascript("javascript:that.reqDataAwardRecord()") { }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_lottery_web

    override fun goBack() {
        // Back navigation is passed to the page through the bridge rather than finishing the
        // activity here.
        JsBridgeCallbacks.instance.postGoBack(webView)
    }

    override fun createListener(): BaseWebListener {
        return object : LotteryWebListener {

            override fun initialize() {
                super.initialize()
            }

            override fun initialize(messageId: String, jsonObj: String) {
                super.initialize(messageId, jsonObj)
                // Answers the page's initialize message with the user data built in submitToWeb.
                submitToWeb(messageId)
            }

            override fun login() {
                super.login()
            }

            override fun login(jsonObj: String) {
                super.login(jsonObj)
                // JSONObject throws JSONException on malformed input. Only messageId is used
                // afterwards.
                val jsonObject = JSONObject(jsonObj);
                val messageId = jsonObject.optString("messageId")
                val obj = jsonObject.optJSONObject("data")
                // A user who is already logged in gets no reply here. Otherwise the page is
                // answered only after login succeeds.
                if (Utility.getUserStatus()) return
                requestLogin(messageId)
            }


            override fun onBack() {
                goBack()
            }

            /**
             * Stores messageId before opening the pay screen so that onActivityResult can reply. A
             * second request made before the result comes back overwrites the first.
             */
            private fun startPayFlow(activity: LotteryPageActivity, messageId: String) {
                activity.pendingPayMessage = messageId
                Utility.goToPay(activity, PayTrackInfo(), "抽奖vip入口", 0, "", PAY_REQUEST_CODE, "", 0, false, false, false, false)
            }

            private fun copyToClipboard(activity: LotteryPageActivity, text: String?) {
                // Callers wrap this in runOnUiThread before it touches the clipboard and shows a
                // toast.
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Label", text)
                clipboard.setPrimaryClip(clip)
                ToastUtils.showLong("操作成功")
            }

            private fun setLotteryText(activity: LotteryPageActivity, url: String?) {
                // The text sent by the page becomes the toolbar title.
                activity.titleView.text = url
            }

            private fun setLotteryVisibility(activity: LotteryPageActivity, showButton: Boolean) {
                activity.mLotteryMessage.visibility = if(showButton) View.VISIBLE else View.GONE
            }

            override fun onCopyRequested(text: String?) {
                runOnUiThread {
                    copyToClipboard(this@LotteryPageActivity, text)
                }
            }

            override fun onDrawRequested(path: String, method: String) {
                if (path == "script") {
                    if (method == "draw1") {
                    }
                }
            }

            override fun onPayRequested(messageId: String, jsonObj: String) {
                // View updates from bridge callbacks are posted to a view's queue so they run on
                // the main thread.
                webView.post { startPayFlow(this@LotteryPageActivity, messageId) }
            }

            override fun onMessageReceived(messageId: String, jsonObj: String) {
                showUnlockDialog(messageId)
            }

            override fun onTextUpdate(text: String?) {
                titleView.post { setLotteryText(this@LotteryPageActivity, text) }
            }

            override fun onButtonStateChanged(buttonId: String, showButton:Boolean) {
                // Only the lottery_message id is handled; any other id is ignored.
                if(buttonId == "lottery_message") {
                    mLotteryMessage.post {
                        setLotteryVisibility(this@LotteryPageActivity, showButton)
                    }
                }
            }

            override fun onBackResult() {
                backResult()
            }


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A reply is sent only for PAY_REQUEST_CODE with RESULT_OK, a non-null intent and
        // payResult set to true. The pending id is kept when the result is cancelled or the intent
        // is null.
        if (requestCode == PAY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            intent ?: return
            if (intent.getBooleanExtra("payResult", false)) {
                pendingPayMessage?.let { JsBridgeCallbacks.instance.postMessage(webView, it) }
            }
            pendingPayMessage = null
        }
    }

    override fun onPause() {
        super.onPause()
        reloadOnResume = true
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            webView?.reload()
            reloadOnResume = false
        }
    }

    fun requestLogin(messageId: String) {
        runOnUiThread {
            // Only the success callback does anything: it sends the page the now logged-in user's
            // data.
            LoginDialogActivity.startLogin(this, { _, _ -> submitToWeb(messageId) }, null, { }, null, null, true)
        }
    }


    /**
     * Always includes user_type when it is known. When a user is current, it adds uid and, if
     * tokens exist, sid built as "<token_type> <access_token>", for example "Bearer abc". A
     * logged-out user with no user_type gets an empty object.
     */
    fun submitToWeb(messageId: String) {
        val webView = this.webView
        val data = JSONObject()
        userType?.let { data.put("user_type", it)  }
        val user = User.getCurrent()
        user?.let {
            val token = User.getTokens()
            token?.let {
                data.put("sid", "${it.token_type} ${it.access_token}")
            }
            data.put("uid", it.uid)
        }
        JsBridgeCallbacks.instance.postMessage(webView, messageId, data)
    }


    fun showUnlockDialog(messageId: String) {
        runOnUiThread {
            // Both confirming and skipping the dialog send the same data-less reply to messageId,
            // so the page goes on either way.
            UnlockDialog(this, "43", "输入答案进入", null, {
                JsBridgeCallbacks.instance.postMessage(webView, messageId)
            }, object : UnlockDialog.OnSkipListener {
                override fun onSkip() {
                    JsBridgeCallbacks.instance.postMessage(webView, messageId)
                }

                override fun onDialogShow() {
                }
            })
        }
    }

    companion object {
        private const val PAY_REQUEST_CODE = 4096

        @JvmStatic
        fun start(context: Context, url: String, source: String, requestCode: Int) {
            val starter = Intent(context, LotteryPageActivity::class.java)
            starter.putExtra("LAUNCH_URL", url)
            starter.putExtra("source", source)
            // -1 means a plain start. Any other code casts context to Activity, which throws if
            // the context is not an Activity.
            if (requestCode != -1) {
                (context as Activity).startActivityForResult(starter, requestCode)
            } else {
                context.startActivity(starter)
            }
        }
    }
}
