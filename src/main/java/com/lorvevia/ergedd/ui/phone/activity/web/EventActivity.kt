/*
 * Hosts a web page whose JavaScript bridge can ask the app to log in, pay for a membership, share
 * to WeChat, show dialogs, or open ads, stores and mini programs. A payment request from the page
 * first stores the product fields. It then passes through checkVipAndPay, which checks login, any
 * existing auto-renewal, whether the payment app is installed and fresh user info, and ends in a
 * WeChat or Alipay order created through PayAPI and handed to the payment SDK. Payment is
 * confirmed by querying the order detail once a second. Auto-renewal orders persist their pending
 * flag, order id and product id in AppPreferences, so onResume can resume polling after the user
 * returns from the payment app. Outcomes reach the page through JsBridgeCallbacks and reach the
 * calling activity through the payResult extra.
 */
package com.lorvevia.ergedd.ui.phone.activity.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.AppContext
import com.lorvevia.ergedd.AppPreferences
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.api.PayAPI
import com.lorvevia.ergedd.api.RetrofitUserAdapter
import com.lorvevia.ergedd.data.ActivityInfo
import com.lorvevia.ergedd.data.AliOrderInfo
import com.lorvevia.ergedd.data.OrderDetail
import com.lorvevia.ergedd.data.Share
import com.lorvevia.ergedd.data.Tokens
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.data.WXOrderInfo
import com.lorvevia.ergedd.data.ads.AdConstants
import com.lorvevia.ergedd.data.ads.UnionBean
import com.lorvevia.ergedd.data.web.EventShareData
import com.lorvevia.ergedd.event.AudioOrVideoOpenVipSuccessEvent
import com.lorvevia.ergedd.event.ShareCancelEvent
import com.lorvevia.ergedd.event.ShareSuccessEvent
import com.lorvevia.ergedd.event.UserLoginEvent
import com.lorvevia.ergedd.pay.PayManager
import com.lorvevia.ergedd.service.AudioPlayerService
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity
import com.lorvevia.ergedd.ui.phone.activity.PaySuccessActivity
import com.lorvevia.ergedd.util.DeviceUtils
import com.lorvevia.ergedd.util.LoginUtil
import com.lorvevia.ergedd.util.ToastUtil
import com.lorvevia.ergedd.util.ToastUtils
import com.lorvevia.ergedd.util.Utility
import com.lorvevia.ergedd.util.share.WeChatClient
import com.lorvevia.ergedd.view.PayFailureDialog
import com.lorvevia.ergedd.view.ShareBottomPop
import com.lorvevia.ergedd.view.UnlockDialog
import com.lorvevia.ergedd.view.ZZOkCancelDialog
import com.lorvevia.ergedd.view.ads.AdClickManager
import com.lorvevia.ergedd.view.dialog.TaoBaoStoreDialog
import com.lorvevia.ergedd.view.vlog.listener.BaseWebJavaScript
import com.lorvevia.ergedd.view.vlog.listener.BaseWebListener
import de.greenrobot.event.EventBus
import org.json.JSONObject
import java.net.URLEncoder
import java.util.TreeMap

class EventActivity : BaseWebActivity() {

    /**
     * Mode values compared with payMode to choose the WeChat or the Alipay path.
     */
    private val wxPayKey = "wxpay"
    private val alipayKey = "alipay"

    /**
     * Set from the page's price content. Any value other than wxPayKey, including an empty one,
     * ends in Alipay order creation, and any value other than alipayKey lets onResume poll an open
     * order itself.
     */
    private var payMode = "wxpay"

    /**
     * True once the page has sent price content. It lets onUserLoggedIn resume the payment that
     * triggered the login, and it selects the VIP login event code.
     */
    private var vipPriceLoaded = false
    /**
     * Returned to the caller by finishWithResult. It becomes true when the user is already a VIP
     * at login or when an order is confirmed paid.
     */
    private var payResult = false
    private var productType = 1
    private var payScene = -1
    private var durationMonths = 1
    private var loggedIn = false
    /**
     * "1" selects the auto-renewal contract flow in startPay and startAliPayment. For a user
     * already on a contract, it also triggers the no-need-to-renew dialog.
     */
    private var contractFlag = "0"
    /**
     * Mirrored into AppPreferences.isContractPayStatus. It is true only between launching a
     * contract payment and its confirmed success or final failure.
     */
    private var orderPending = false
    private var payActivity: ActivityInfo.PayAct? = null
    private val wxPayType = "wxpay"
    private var productId: String? = ""
    private var productName: String? = ""
    private var productDesc: String? = ""
    /**
     * Amount sent to createOrder; it keeps its previous value when the page's price is blank or
     * not an integer.
     */
    private var amountFen = 0
    /**
     * Order currently being paid. It is cleared on success or when polling gives up, and a
     * non-blank value makes onResume poll non-Alipay orders.
     */
    private var orderId = ""
    private var payFailureDialog: PayFailureDialog? = null
    /**
     * Time of the last accepted startLogin call, used for its one-second debounce.
     */
    private var lastClickTime: Long = 0
    private var fromSource: String? = ""
    private var pageStartTime = 0L
    /**
     * Number of delayed re-queries made for the current order; reset to 0 on success or when
     * polling gives up.
     */
    private var retryCount = 0
    private val shareChannel = "web"
    /**
     * Set by EventShareDialog: true for a moments share, false for a chat share. It is forwarded
     * to the page with the share result.
     */
    private var sharePending = false
    /**
     * True while an order is being polled; callPayment ignores new requests until it is cleared.
     */
    private var orderInProgress = false

    /**
     * Copies the page's price content into the order fields. The WeChat order is signed and sent
     * with all of these, while the Alipay order uses only productId.
     */
    private fun applyPriceContent(content: ActivityInfo.PriceContent) {
        productId = content.productid
        productName = content.productname
        productDesc = ""
        payMode = content.payMode ?: ""
        // Parse errors are only logged. Price "1800" gives amountFen 1800, but "18.00" throws
        // NumberFormatException and the earlier amount stays.
        content.price?.takeIf { it.isNotBlank() }?.let {
            try {
                amountFen = it.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        content.dur?.takeIf { it.isNotBlank() }?.let {
            try {
                durationMonths = it.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        contractFlag = content.is_contract
        payActivity = content.activity
        // Re-reads dur and is_contract from the same content, so the values match what the lines
        // above set.
        applyDuration(content)
    }

    /**
     * The bridge receives null when the listener is not an EventWebListener.
     */
    override fun createJsBridge(context: Context, listener: BaseWebListener): BaseWebJavaScript {
        return EventWebJavaScript(this, listener as? EventWebListener)
    }

    override fun createListener(): BaseWebListener {
        return object : EventWebListener {
            override fun login(jsonObj: String) {
                super.login(jsonObj)
                // A user already reported as logged in gets no dialog; otherwise login opens with
                // the non-VIP event code.
                if (Utility.getUserStatus()) return
                startLogin(false)
            }

            override fun callPayment(vipPriceContent: ActivityInfo.PriceContent) {
                // Drops the request while an earlier order is still being polled, so the page
                // cannot stack a second order on it.
                if (orderInProgress) return
                applyPriceContent(vipPriceContent)
                vipPriceLoaded = true
                // checkVipAndPay shows dialogs and toasts, so it is run through runOnUiThread.
                runOnUiThread {
                    checkVipAndPay()
                }
            }

            override fun openMathPopup() {
                runOnUiThread {
                    // The page receives false only when the correct answer is entered; skipping
                    // and the callback passed in this call both post true.
                    UnlockDialog(mActivity, "21", "输入答案进入", null, {
                        JsBridgeCallbacks.instance.postMathResult(webView, true)
                    }, object : UnlockDialog.OnSkipListener {
                        override fun onSkip() {
                            JsBridgeCallbacks.instance.postMathResult(webView, true)
                        }

                        override fun onDialogShow() {
                        }
                    }).setOnCorrectListener { JsBridgeCallbacks.instance.postMathResult(webView, false) }
                }
            }

            override fun initUserInfoAndHardware() {
                JsBridgeCallbacks.instance.postRefreshUserData(webView)
            }

            override fun reportEvent(jsonStr: String) {
                try {
                    JSONObject(jsonStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onBack() {
                runOnUiThread {
                    backResult()
                }
            }

            override fun makePhoneCall(phoneNum: String) {
                runOnUiThread {
                    Utility.callServer(this@EventActivity, phoneNum)
                }
            }

            override fun confirmAppJump(pkgName: String?, storeName: String?) {
                runOnUiThread {
                    // Once the isStoreDialogShow preference is true, the dialog is skipped and the
                    // page is told the jump is confirmed.
                    if (!AppPreferences.getInstance(mActivity).isStoreDialogShow) {
                        val storeDialog = TaoBaoStoreDialog(mActivity, object : TaoBaoStoreDialog.OnButtonClickListener {
                            override fun onAgree() {
                                JsBridgeCallbacks.instance.postConfirmResult(webView, true)
                            }

                            override fun onDisagree() {
                                JsBridgeCallbacks.instance.postConfirmResult(webView, false)
                            }
                        })
                        storeDialog.setStoreDialogTitle(storeName)
                        storeDialog.show()
                    } else {
                        JsBridgeCallbacks.instance.postConfirmResult(webView, true)
                    }
                }
            }

            override fun goToPage(targetType: Int?, clickUrl: String?) {
                // targetType must not be null, since the !! below throws before anything is
                // posted; an empty click URL turns the click into a no-op.
                var unionBean = UnionBean()
                unionBean.target = targetType!!
                unionBean.click_url = clickUrl
                unionBean.ads_category = AdConstants.AdsCategory.CUSTOME.getAdType()
                runOnUiThread {
                    if (TextUtils.isEmpty(unionBean.click_url)) return@runOnUiThread
                    AdClickManager.getInstance().dealClick(mActivity, unionBean, "webview")
                }
            }

            override fun shareToWechat(data: EventShareData?) {
                runOnUiThread {
                    showShareDialog(data)
                }
            }

            override fun openMiniProgram(miniId: String?, path: String?) {
                runOnUiThread {
                    WeChatClient.openMiniProgram(mActivity, miniId, path)
                }
            }
        }
    }

    /**
     * Success path of startLogin. It records the user and notifies the page twice: success, then
     * completion true. If the page had already asked to pay, it runs checkVipAndPay again so
     * payment continues without a second request.
     */
    fun onUserLoggedIn(user: User) {
        loggedIn = true
        saveUserState(user, false)
        JsBridgeCallbacks.instance.postLoginSuccess(webView)
        JsBridgeCallbacks.instance.postLoginComplete(webView, true)
        if (vipPriceLoaded) {
            checkVipAndPay()
        }
    }

    /**
     * Marks payResult when the user is a VIP and broadcasts the user through EventBus so other
     * screens refresh.
     */
    fun saveUserState(user: User, refresh: Boolean) {
        if ("1" == user.is_vip) {
            payResult = true
        }
        // 通知界面更新vip信息
        EventBus.getDefault().post(UserLoginEvent(user))
        // The extra video VIP event is posted only when the activity has a non-blank source.
        if (!source.isNullOrBlank()) {
            EventBus.getDefault().post(AudioOrVideoOpenVipSuccessEvent(user, AudioOrVideoOpenVipSuccessEvent.Type.VIDEO))
        }
        pauseWebViewLater()
    }

    private fun startLogin(showVip: Boolean) {
        // Calls within 1000 ms of the last accepted one are dropped, so a double tap opens one
        // login dialog.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        // The from extra wins when present. Otherwise the code is "14" when the initial URL
        // differs from launchUrl (a case-sensitive check), else "2" for a payment-triggered login
        // and "1" for a plain one. Example: no from extra, same URL and showVip true give "2".
        var event = ""
        if (!TextUtils.isEmpty(fromSource)) {
            event = fromSource!!
        } else if (!getInitialUrl().equals(launchUrl, false)) {
            event = "14"
        } else {
            event = if (showVip) "2"
            else "1"
        }

        runOnUiThread {
            // A success that carries a null user is ignored; a failed login tells the page that
            // login completed with false.
            LoginDialogActivity.startLogin(this@EventActivity, { _, user -> if (user != null) onUserLoggedIn(user) }, { _, _ -> JsBridgeCallbacks.instance.postLoginComplete(webView, false) }, null, null, event, true)
        }
    }

    override fun parseIntent() {
        super.parseIntent()
        // When non-empty, this overrides the login event code chosen in startLogin.
        fromSource = intent.getStringExtra("from")
    }

    /**
     * Gate before any order is created, checked in this order: logged in (otherwise log in and
     * return here through onUserLoggedIn), not already auto-renewing when buying auto-renewal, the
     * chosen payment app installed, then a fresh user fetch. Each failing check returns without
     * creating an order.
     */
    fun checkVipAndPay() {
        if (!Utility.getUserStatus()) {
            startLogin(vipPriceLoaded)
            return
        }
        val user = User.getCurrent()
        // Example: a VIP with is_contract "1" buying a product with contractFlag "1" gets the
        // notice dialog; its OK button calls handleBackEntry.
        if ("1" == user.is_vip && "1" == user.is_contract && "1" == contractFlag) {
            ZZOkCancelDialog.Build()
                .setMessage("已开通自动续费，无需重复开通")
                    .setTitle("温馨提示")
                    .setLayoutId(R.layout.dialog_content)
                    .setOkMessage("好的").setOkListener({ handleBackEntry() }).setCancelListener(null)
                    .hideCancel().build(mActivity).show()
            return
        }
        // Only the selected mode's app is checked; an empty payMode skips both checks.
        if (wxPayKey == payMode && !WeChatClient.getInstance(this).isWXAppInstalled) {
            ToastUtils.showShort(R.string.weixin_not_installed_can_not_weixin_pay)
            return
        }
        if (alipayKey == payMode && !DeviceUtils.checkPackage("com.eg.android.AlipayGphone")) {
            ToastUtils.showShort(R.string.no_install_alipay)
            return
        }
        // User info is fetched again so the WeChat order carries a current uid; a failed fetch
        // shows the retry dialog.
        LoginUtil.requestUserInfo(this, object : LoginUtil.LoginResult {
            override fun onFailed(msg: ApiErrorMessage) {
                showPayFailureDialog()
            }

            override fun onSuccess(user: User) {
                // Both order-creation callbacks hide this progress again.
                showProgress()
                if (wxPayKey == payMode) {
                    createWxOrder(user.getUid())
                } else {
                    // 跳转支付宝下单
                    createAliOrder()
                }
            }
        })
    }

    /**
     * Retry button of PayFailureDialog: it restarts the whole payment check, then closes the
     * dialog.
     */
    private fun dismissPayFailure(activity: EventActivity) {
        activity.checkVipAndPay()
        payFailureDialog?.dismiss()
    }

    private fun createAliOrder() {
        val tokens: Tokens = User.getTokens()
        val nonce: String = Utility.getRandomParam()
        // back_url embeds the URL-encoded launchUrl and goes both into the signed parameters and
        // into the request.
        val backUrl = "songapp://splash?scheme_source=ali&scheme=songapp%3A%2F%2Fevent%3Fis_calc%3Dtrue%26url%3D" + URLEncoder.encode(launchUrl)
        // TreeMap keeps the signed keys sorted. The same product_id, rand_str and back_url values
        // are passed to createAliPayOrder, so any change must be made in both places.
        val params = TreeMap<String, Any?>()
        params["product_id"] = productId.toString()
        params["rand_str"] = nonce
        params["back_url"] = backUrl
        val sign = Utility.getSignString(this, params)
        RetrofitUserAdapter.getInstance().create(PayAPI::class.java)
            .createAliPayOrder(tokens.token_type + " " + tokens.access_token, sign, nonce, productId, backUrl, "")
            .enqueue(object : BaseApiListener<AliOrderInfo?>() {
                override fun onApiSuccess(aliOrderInfo: AliOrderInfo?) {
                    hideProgress()
                    // A null body only shows a toast; no payment or polling starts.
                    if (aliOrderInfo == null) {
                        ToastUtils.show(this@EventActivity, "创建订单失败！", Toast.LENGTH_LONG)
                        return
                    }
                    startAliPayment(aliOrderInfo)
                }

                override fun onApiFailure(failure: ApiErrorMessage?) {
                    hideProgress()
                    if (failure != null && !TextUtils.isEmpty(failure.message)) {
                        ToastUtil.showMessage(AppContext.getApplication(), failure.message)
                    }
                }
            })
    }

    /**
     * Signs and sends the WeChat order. Each value in the signed map is also passed positionally
     * to createOrder, so the two lists must change together.
     */
    private fun createWxOrder(uid: String?) {
        val nonce = Utility.getRandomParam()
        val params = TreeMap<String, Any?>()
        params["uid"] = uid
        params["productid"] = productId.toString()
        // The "会员" prefix appears in both the signed map and the request; for example, productName
        // "Gold" becomes "会员Gold" in each.
        params["productname"] = "会员" + productName
        params["productdesc"] = productDesc.toString()
        params["amount"] = amountFen
        params["dur"] = durationMonths
        params["pay_type"] = wxPayType
        params["is_contract"] = contractFlag
        params["rand_str"] = nonce
        params["l1"] = ""
        val sign = Utility.getSignString(this, params)
        RetrofitUserAdapter.getInstance().create(PayAPI::class.java)
            .createOrder(uid, productId, "会员$productName", productDesc, amountFen, durationMonths, wxPayType, contractFlag, nonce, "", sign)
            .enqueue(object : BaseApiListener<WXOrderInfo?>() {
                override fun onApiSuccess(wxOrderInfo: WXOrderInfo?) {
                    hideProgress()
                    if (wxOrderInfo == null) {
                        ToastUtils.show(this@EventActivity, "创建订单失败！", Toast.LENGTH_LONG)
                        return
                    }
                    startPay(wxOrderInfo)
                }

                override fun onApiFailure(failure: ApiErrorMessage) {
                    hideProgress()
                    if (TextUtils.isEmpty(failure.message)) return
                    ToastUtil.showMessage(AppContext.getApplication(), failure.message)
                }
            })
    }

    // 查询订单状态
    private fun queryOrderDetail(orderId: String) {
        // Status "1" completes the payment. Any other status, a null body or a failed request
        // schedules another try through delayedOrderCheck.
        val user = User.getCurrent()
        // Without a current user, the persisted pending state is cleared and polling stops;
        // orderInProgress is left as it was.
        if (user == null) {
            hideProgress()
            AppPreferences.getInstance(mActivity).isContractPayStatus = false
            AppPreferences.getInstance(mActivity).setOrderIdStatus("")
            return
        }
        val uid = user.getUid()
        orderInProgress = true
        try {
            RetrofitUserAdapter.getInstance().create(PayAPI::class.java).orderDetail(uid, orderId).enqueue(object : BaseApiListener<OrderDetail?>() {
                override fun onApiSuccess(orderDetail: OrderDetail?) {
                    if (orderDetail == null) {
                        delayedOrderCheck(orderId)
                        return
                    }
                    if ("1" == orderDetail.status) {
                        hideProgress()
                        onPaySuccess(orderDetail)
                    } else {
                        delayedOrderCheck(orderId)
                    }
                }

                override fun onApiFailure(failure: ApiErrorMessage) {
                    delayedOrderCheck(orderId)
                }
            })
        } catch (e: Exception) {
            // Only an exception thrown while building or enqueuing the call lands here. It ends
            // polling and lets callPayment accept requests again.
            e.printStackTrace()
            hideProgress()
            orderInProgress = false
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        pageStartTime = System.currentTimeMillis()
        closeView.setOnClickListener { backResult() }
        val isNav = intent.getStringExtra("show_nav")
        // show_nav "1" shows the top panel, any other non-empty value hides it, and an absent
        // extra leaves the layout as it is.
        if (!TextUtils.isEmpty(isNav)) {
            // 是否显示导航栏
            topPanel.visibility = if ("1" == isNav) View.VISIBLE else View.GONE
        }
        // When launchUrl matches the game host, audio playback stops and the page goes full screen
        // with a transparent status bar and a hidden navigation bar. Other pages get a white
        // status bar.
        if (launchUrl?.contains("game.songapp.example") == true) {
            // 是游戏
            AudioPlayerService.stopOrPauseService(this)
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.transparent).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).autoDarkModeEnable(true).fullScreen(true).flymeOSStatusBarFontColor(R.color.black).init()
        } else {
            ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).autoDarkModeEnable(true).flymeOSStatusBarFontColor(R.color.black).init()
        }
    }

    /**
     * Returns payResult to the starting activity under the key "payResult" with RESULT_OK, then
     * closes.
     */
    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("payResult", payResult)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun delayedOrderCheck(orderId: String) {
        // Waits one second before the next check; Handler() binds to the calling thread's Looper.
        Handler().postDelayed({ checkOrderResult(orderId) }, 1000L)
    }

    // 轮询订单状态，最多5次
    private fun checkOrderResult(orderId: String) {
        // The first query from refreshOrderStatus is not counted, so an unpaid order is queried 6
        // times. retryCount rises from 0 to 5 over five retries, and the check after the sixth
        // failed query gives up, roughly six seconds plus network time later.
        if (retryCount < 5) {
            queryOrderDetail(orderId)
            retryCount++
        } else {
            // Giving up clears every piece of pending state, in memory and in AppPreferences, and
            // tells the page the payment failed, so onResume will not poll this order again.
            hideProgress()
            orderPending = false
            orderInProgress = false
            JsBridgeCallbacks.instance.postPaymentSuccess(webView, false)
            AppPreferences.getInstance(mActivity).isContractPayStatus = orderPending
            AppPreferences.getInstance(mActivity).setOrderIdStatus("")
            this.orderId = ""
            ToastUtil.showMessage(mActivity, "订单支付失败，请重新支付或联系客服！")
            // Only the ACTIVITY_VIP_FREE_SOURCE source also gets the retry dialog.
            if (!TextUtils.isEmpty(source) && "ACTIVITY_VIP_FREE_SOURCE" == source) {
                // 显示支付失败弹窗
                showPayFailureDialog()
            }
            retryCount = 0
        }
    }

    /**
     * Parse errors in dur are logged and the old value stays; is_contract is copied as is.
     */
    private fun applyDuration(content: ActivityInfo.PriceContent) {
        if (!TextUtils.isEmpty(content.dur)) {
            try {
                durationMonths = content.dur.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        contractFlag = content.is_contract
    }

    private fun refreshOrderStatus() {
        // 刷新订单状态
        showProgress()
        // Overwrites productId with the value saved by the contract paths of startPay and
        // startAliPayment, then queries the in-memory orderId.
        productId = AppPreferences.getInstance(mActivity).getGoodsIdStatus()
        queryOrderDetail(orderId)
    }

    /**
     * Called by EventShareDialog once a share is allowed to go ahead; the value travels with the
     * next share result.
     */
    fun setSharePending(pending: Boolean) {
        sharePending = pending
    }

    /**
     * Copies the page's share data into a Share (null data leaves its fields null) and shows the
     * share sheet.
     */
    private fun showShareDialog(data: EventShareData?) {
        var share = Share()
        share.title = data?.title
        share.content = data?.des
        share.imageUrl = data?.icon
        share.momentTitle = data?.momentTitle
        share.momentIcon = data?.momentIcon
        share.momentUrl = data?.momentUrl
        share.url = data?.url
        share.miniProgramPath = data?.path
        val shareModes = arrayListOf<ShareBottomPop.Target>()
        shareModes.add(ShareBottomPop.Target.WECHAT)
        // For type 1, only the WeChat target is offered and the dialog is put into mini program
        // mode by setToMiniProgram below.
        if (data?.type != 1) {
            shareModes.add(ShareBottomPop.Target.MOMNET)
        }
        val shareDialog = EventShareDialog(share, shareModes, this, mActivity, shareChannel, ShareBottomPop.IShareClickListener { })
        shareDialog.setOnCancelListener(ShareBottomPop.OnCancelListener { })
        shareDialog.setOnOutSideListener { }
        shareDialog.setToMiniProgram(data?.type == 1)
        shareDialog.show()
    }

    private fun showPayFailureDialog() {
        // Keeps a single visible failure dialog; a new one is created only after the old one has
        // closed.
        if (payFailureDialog?.isShowing == true) return
        payFailureDialog = PayFailureDialog(this) { dismissPayFailure(this) }
        payFailureDialog?.show()
    }

    override fun goBack() {
        // The back event is handled before the base class navigates back.
        reportBackEvent()
        super.goBack()
    }

    private fun startAliPayment(aliOrderInfo: AliOrderInfo) {
        // Auto-renewal order: the contract query from the server is required. The Alipay result
        // itself is ignored, and confirmation comes from onResume, which sees the persisted
        // pending flag and polls the order.
        if ("1" == contractFlag) {
            if (TextUtils.isEmpty(aliOrderInfo.contract_query)) {
                ToastUtils.showShort("创建订单失败！")
                return
            }
            orderId = aliOrderInfo.order_id
            PayManager.getInstance().startAlipay(aliOrderInfo.contract_query, this, true, EmptyPayCallback())
            orderPending = true
            AppPreferences.getInstance(mActivity).isContractPayStatus = orderPending
            AppPreferences.getInstance(mActivity).setOrderIdStatus(orderId)
            // Order id and product id are saved so the polling in onResume still works if this
            // activity instance is replaced.
            if (!productId.isNullOrEmpty()) AppPreferences.getInstance(mActivity).setGoodsIdStatus(productId)
        } else {
            orderId = aliOrderInfo.order_id
            // One-time order: a success callback starts polling, while a failure only hides the
            // progress.
            PayManager.getInstance().startAlipay(aliOrderInfo.purchase_query, this, false, object : PayManager.PayListener {
                override fun onSuccess() {
                    refreshOrderStatus()
                }

                override fun onFailure() {
                    hideProgress()
                }
            })
        }
    }

    /**
     * Completes a confirmed order. It clears in-memory and persisted pending state, tells the
     * page, and unblocks callPayment before leaving or opening the success screen.
     */
    private fun onPaySuccess(orderDetail: OrderDetail?) {
        orderId = ""
        orderPending = false
        AppPreferences.getInstance(mActivity).isContractPayStatus = orderPending
        AppPreferences.getInstance(mActivity).setOrderIdStatus("")
        JsBridgeCallbacks.instance.postPaymentSuccess(webView, true)
        payResult = true
        retryCount = 0
        orderInProgress = false
        pauseWebViewLater()
        // The lottery VIP entry returns straight to its caller with payResult true. Every other
        // source opens PaySuccessActivity with the order detail and the activity info from the
        // price content.
        if (!source.isNullOrBlank() && "抽奖vip入口" == source) {
            finishWithResult()
        } else {
            PaySuccessActivity.start(mActivity, orderDetail, source, 2, payActivity)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * EventBus delivers share outcomes here on the main thread; the page gets them with the
     * chat-or-moments flag kept in sharePending.
     */
    fun onEventMainThread(event: ShareSuccessEvent) {
        JsBridgeCallbacks.instance.postShareResult(webView, true, sharePending)
    }

    fun onEventMainThread(event: ShareCancelEvent) {
        JsBridgeCallbacks.instance.postShareResult(webView, false, sharePending)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A persisted contract payment is polled, using the saved order id when none is in memory.
        // Otherwise an open non-Alipay order is polled here, because the one-time WeChat path has
        // no completion callback in this class. One-time Alipay orders are polled from their
        // PayListener instead.
        orderPending = AppPreferences.getInstance(mActivity).isContractPayStatus
        if (orderPending) {
            if (orderId.isBlank()) {
                orderId = AppPreferences.getInstance(mActivity).getOrderIdStatus()
            }
            refreshOrderStatus()
        } else if (!orderId.isBlank() && alipayKey != payMode) {
            // 不是支付宝支付 要主动查询订单
            refreshOrderStatus()
        }
    }

    override fun isUserAgentOverride(): Boolean {
        return false
    }

    private fun startPay(wxOrderInfo: WXOrderInfo) {
        // Auto-renewal order: the entrust string is required and is handed to WeChat on its own.
        // Pending state is persisted the same way as in the Alipay contract path, so onResume can
        // confirm it.
        if ("1" == contractFlag) {
            val sign = wxOrderInfo.entrust
            if (TextUtils.isEmpty(sign)) {
                ToastUtils.showShort("创建订单失败！")
                return
            }
            orderId = wxOrderInfo.orderid
            WeChatClient.getInstance(this).pay(sign)
            orderPending = true
            AppPreferences.getInstance(mActivity).isContractPayStatus = orderPending
            AppPreferences.getInstance(mActivity).setOrderIdStatus(orderId)
            if (!productId.isNullOrEmpty()) AppPreferences.getInstance(mActivity).setGoodsIdStatus(productId)
        } else {
            // One-time order: each server field goes to WeChat unchanged, and only orderId is
            // kept, in memory, for onResume to poll.
            val app_id = wxOrderInfo.appid
            val partnerId = wxOrderInfo.partnerid
            val prepayId = wxOrderInfo.prepayid
            val nonceStr = wxOrderInfo.noncestr
            val packageValue = wxOrderInfo.packagevalue
            val timeStamp = wxOrderInfo.timestamp
            val sign = wxOrderInfo.sign
            orderId = wxOrderInfo.orderid
            WeChatClient.getInstance(this).pay(app_id, partnerId, prepayId, nonceStr, packageValue, timeStamp, sign)
        }
    }

    private fun reportBackEvent() {
        val url = launchUrl
        if (url != null && url.contains("game.songapp.example/ddcoin/")) {
            val objectJson = JSONObject()
            objectJson.putOpt("l1", "td")
            objectJson.putOpt("l2", "page.back_ddcoin")
            objectJson.putOpt("l3", "2")
        }
    }

    /**
     * Closes with a result only for the VIP ad-close and HD-video sources; for any other source,
     * the OK button just dismisses the dialog.
     */
    private fun handleBackEntry() {
        if ("VIP广告关闭入口" == source || "视频高清入口" == source) {
            finishWithResult()
        }
    }

    companion object {
        /**
         * Starts this page with the URL in the LAUNCH_URL extra.
         */
        fun launch(context: Context, url: String?) {
            val intent = Intent(context, EventActivity::class.java)
            intent.putExtra("LAUNCH_URL", url)
            context.startActivity(intent)
        }
    }
}
