/*
 * Acts as the JavaScript bridge that a WebView page calls into. Each forwarding method passes the
 * page's request to the ExchangeResult callback, so the host screen handles calls, payments,
 * login, navigation, sharing, styling and ad or shop jumps. Most methods do nothing when the
 * callback is null. A few check or reshape their input first: empty phone numbers and URLs are
 * rejected, and JSON strings for sharing, mini program codes and shop apps are split into separate
 * arguments. Parse failures are swallowed without notice.
 */
package com.lorvevia.ergedd.ui.phone.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.GsonUtils;
import com.lorvevia.ergedd.data.WebEventBean;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.util.ToastUtil;
import com.lorvevia.ergedd.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WebListener {
    private final Context mContext;
    public ExchangeResult mResult;
    private String pv = "web";
    public String mFrom;
    /**
     * mContext is used only for the invalid-number toast. result may be null, which turns each
     * forwarding method into a no-op.
     */
    public WebListener(Context mContext, String pv, String from, ExchangeResult result) {
        this.mContext = mContext;
        this.pv = pv;
        this.mResult = result;
        mFrom = from;
    }

    /**
     * Implemented by the host screen. WebView calls JavaScript interface methods on its own bridge
     * thread rather than the UI thread, so implementations may need to switch threads before
     * touching views.
     */
    public interface ExchangeResult {
        String onClientToH5();

        void onSuccess();

        void onFinish();

        void toCall(String number);

        void onPay(String payJson);

        void initWeb();

        void setTitle(String title);

        void onShowClose(boolean show);


        void onLogin();

        void login();

        void onLogout();

        void goBack();

        void openNativePage(int page);

        void onShowRecord(boolean show);

        void onRenew();

        void onVip();

        void onShare(String url, String iconurl, String title, String des);

        void onOpen();

        void onOpenThirdSite(String url);

        void onDialogShow();

        void showMathTopic(String topicName);

        void bannerClick(int from, String page_url, int type);

        void onShowStyle(String navbarColor, String color, String naviStyle);

        void adJumpWithType(String ad_data);

        void openShopApp(int vc, UnionBean bean);

        void openMiniProgramQrcode(String original_id, String path);
    }

    /**
     * With no callback this returns an empty string rather than null, so the page always gets a
     * string back.
     */
    @JavascriptInterface
    public String clientToH5() {
        if (mResult != null) {
            return mResult.onClientToH5();
        }
        return "";
    }

    @JavascriptInterface
    public void toCall(String phoneNumber) {
        // TextUtils.isEmpty also covers null, so null or empty numbers show a toast and stop
        // before reaching the callback.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showMessage(mContext, "电话号码不正确");
            return;
        }

        if (mResult != null) {
            mResult.toCall(phoneNumber);
        }
    }

    @JavascriptInterface
    public void toPay(String payJson) {
        if (mResult != null) {
            mResult.onPay(payJson);
        }
    }

    @JavascriptInterface
    public void exchangeSuccess() {
        if (mResult != null) {
            mResult.onSuccess();
        }
    }

    @JavascriptInterface
    public void initWeb() {
        if (mResult != null) {
            mResult.initWeb();
        }
    }

    @JavascriptInterface
    public void setTitle(String title) {
        if (mResult != null) {
            mResult.setTitle(title);
        }
    }

    @JavascriptInterface
    public void toShowClose(boolean show) {
        if (mResult != null) {
            mResult.onShowClose(show);
        }
    }

    @JavascriptInterface
    public void storeLogin() {
        if (mResult != null) {
            mResult.onLogin();
        }
    }

    @JavascriptInterface
    public void login() {
        if (mResult != null) {
            mResult.login();
        }
    }

    @JavascriptInterface
    public void logout() {
        if (mResult != null) {
            mResult.onLogout();
        }
    }

    @JavascriptInterface
    public void goBack() {
        if (mResult != null) {
            mResult.goBack();
        }
    }

    @JavascriptInterface
    public void openNativePage(int native_code){
        if (mResult != null) {
            mResult.openNativePage(native_code);
        }
    }

    /**
     * Feedback completion is reported through onFinish, not onSuccess.
     */
    @JavascriptInterface
    public void feedBackSuccess(){
        if (mResult != null) {
            mResult.onFinish();
        }
    }

    @JavascriptInterface
    public void toShowRecord(boolean show) {
        if (mResult != null) {
            mResult.onShowRecord(show);
        }
    }

    @JavascriptInterface
    public void toRenew() {
        if (mResult != null) {
            mResult.onRenew();
        }
    }

    @JavascriptInterface
    public void openHelp() {
        // Reuses the openNativePage callback with the fixed code 3.
        if (mResult != null) {
            mResult.openNativePage(3);
        }
    }

    @JavascriptInterface
    public void openVip() {
        if (mResult != null) {
            mResult.onVip();
        }
    }

    @JavascriptInterface
    public void adJumpWithType(String ad_data) {
        if (mResult != null) {
            mResult.adJumpWithType(ad_data);
        }
    }

    @JavascriptInterface
    public void toToast(String message, boolean isShort) {
        // The toast is shown directly, so this works even without a callback.
        if (isShort) {
            ToastUtils.showShort(message);
        } else {
            ToastUtils.showLong(message);
        }
    }

    @JavascriptInterface
    public void openWxShare(String json) {
        try {
            // getString throws when url, imgUrl, des or title is missing, and the share is then
            // silently dropped. Note that onShare takes title before des, unlike the order they
            // are read here.
            JSONObject jsonObject = new JSONObject(json);
            String url = jsonObject.getString("url");
            String icon = jsonObject.getString("imgUrl");
            String des = jsonObject.getString("des");
            String title = jsonObject.getString("title");
            if (mResult != null) {
                mResult.onShare(url, icon, title, des);
            }

        } catch (JSONException e) {
        }

    }

    @JavascriptInterface
    public void openMiniProgramQrcode(String uri) {
        if (mResult != null) {
            try {
                // optString returns an empty string for missing keys, so only malformed JSON stops
                // the call.
                JSONObject jsonObject = new JSONObject(uri);
                String original_id = jsonObject.optString("original_id");
                String path = jsonObject.optString("path");
                mResult.openMiniProgramQrcode(original_id, path);
            } catch (JSONException e) {
            }
        }
    }

    @JavascriptInterface
    public void toOpen() {
        if (mResult != null) {
            mResult.onOpen();
        }
    }

    @JavascriptInterface
    public void openThirdSite(String url) {
        // Null or empty URLs are ignored.
        if (!TextUtils.isEmpty(url)) {
            if (mResult != null) {
                mResult.onOpenThirdSite(url);
            }
        }
    }

    @JavascriptInterface
    public void webPopTaoBaoAlert() {
        if (mResult != null) {
            mResult.onDialogShow();
        }
    }

    @JavascriptInterface
    public void webPopCaclute(String topic) {
        if (mResult != null) {
            mResult.showMathTopic(topic);
        }
    }

    @JavascriptInterface
    public void changeNavbarShow(String navbarColor, String color, String naviStyle) {
        if (mResult != null) {
            mResult.onShowStyle(navbarColor, color, naviStyle);
        }
    }

    @JavascriptInterface
    public void bannerClick(int from, String page_url, int type) {
        if (mResult != null) {
            mResult.bannerClick(from, page_url, type);
        }
    }

    @JavascriptInterface
    public void warehouseReport(String data) {
        WebEventBean webEventBean = GsonUtils.fromJson(data, WebEventBean.class);
    }

    @JavascriptInterface
    public void reportWarehouse(String data) {
    }

    @JavascriptInterface
    public void reportWarehouseAll(String pv, String data) {
    }

    @JavascriptInterface
    public void openShopApp(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The bean carries the parsed type as target, the url as click url and the CUSTOME ad
            // category, and is always passed with 0 as the first argument.
            UnionBean bean = new UnionBean();
            // type must hold an integer string, otherwise parseInt throws and nothing is opened.
            bean.setTarget(Integer.parseInt(jsonObject.optString("type")));
            bean.setClick_url(jsonObject.optString("url"));
            bean.setAds_category(AdConstants.AdsCategory.CUSTOME.getAdType());
            if (mResult != null)
                mResult.openShopApp(0, bean);

        } catch (JSONException | NumberFormatException e) {
        }
    }
}
