/*
 * Robolectric tests call the JavaScript interface that a WebActivity registers under "native"
 * directly from Java, with no page script, and check the intents or view changes each call brings.
 * The first test builds the WebActivity from the intent that my account starts for a result. The
 * second opens the welfare page through a deep link and sets its title from a background thread.
 * It then starts a purchase and feeds an OK pay response to WXPayEntryActivity. Finally it waits
 * for the web screen to open the order's pay status.
 */
package com.lorvevia.ergedd.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.os.Looper;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.api.WelfareAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.LogoutActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.MyAccountActivity;
import com.lorvevia.ergedd.ui.phone.activity.WelfarePayStatusActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.CommonActivity;
import com.lorvevia.ergedd.ui.phone.protocol.WebListener;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;

/**
 * Web pages that call the app through the "native" bridge, and WeChat's pay result for a
 * purchase a page started.
 */
@RunWith(AppTestRunner.class)
public class WebBridgeTest {

    @Before
    public void setUp() throws Exception {
        TestKit.newProcess();
    }

    /**
     * Reads the object registered under "native" from the shadow WebView and casts it to
     * WebListener; under another name it would be null.
     */
    private static WebListener bridge(WebActivity web) {
        return (WebListener) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("native");
    }

    /** The address page from my account: the dialer (not for an empty number), help, account deletion. */
    @Test
    public void addressPageCallsTheApp() throws Exception {
        TestKit.login("13900000721");
        MyAccountActivity account = MyAccountTest.open();
        account.findViewById(R.id.account_address_layout).performClick();
        ShadowActivity.IntentForResult request = shadowOf(account).getNextStartedActivityForResult();
        // Robolectric only records the started intent, so the web activity is built by hand from
        // that captured intent.
        assertEquals(101, request.requestCode);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, request.intent).setup().get();
        // Clears the intents started while the activity was built, so the checks below see only
        // those the bridge calls start.
        shadowOf(web).clearNextStartedActivities();

        bridge(web).toCall("");
        assertNull(shadowOf(web).getNextStartedActivity());
        bridge(web).toCall("400-820-8820");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is passed after "tel:" as given, dashes included.
        assertEquals("tel:400-820-8820", dial.getDataString());

        bridge(web).openHelp();
        Intent help = shadowOf(web).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(AppUrls.getFeedbackUrl(), help.getStringExtra("LAUNCH_URL"));

        bridge(web).logout();
        // Logout is started for a result with request code 3, and the same start also shows up as
        // the next started activity.
        assertEquals(3, shadowOf(web).getNextStartedActivityForResult().requestCode);
        assertEquals(LogoutActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    /** The welfare page sets its title; a welfare order paid through WeChat: on WeChat's OK the page opens the order's pay status for the refreshed user. */
    @Test
    public void wechatPaidOrderOpensItsPayStatus() throws Exception {
        User user = TestKit.login("13900000722");
        MainNewActivity main = TestKit.parentsCentre();
        // The order is created before the page opens so its id can be matched in the pay status
        // intent at the end.
        String order = RetrofitIntegralAdapter.getInstance().create(WelfareAPI.class)
                .createOrder(user.getUid(), "g1", 1).execute().body().getData().getOrderid();
        Utility.parseTargetUrl(main, "ergedd://web?url=" + URLEncoder.encode(Utility.formatWelfareUrl(""), "UTF-8"));
        WebActivity web = TestKit.follow(main, WebActivity.class);
        TextView title = web.findViewById(R.id.title);
        // A one-element array lets the anonymous watcher record which thread delivered the text
        // change.
        Thread[] setOn = {null};
        title.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(android.text.Editable s) { setOn[0] = Thread.currentThread(); }
        });
        Thread page = new Thread(() -> bridge(web).setTitle("亲子福利")); // the bridge runs on the WebView's own thread
        page.start();
        // join makes sure the bridge call has returned before the idle runs whatever it posted to
        // the main looper.
        page.join();
        TestKit.idle(1);
        assertEquals("亲子福利", title.getText().toString());
        assertSame(Looper.getMainLooper().getThread(), setOn[0]); // set from another thread, the view throws before its watchers hear of it
        // The JSON names the order created above; only its orderid is checked later.
        bridge(web).toPay("{\"orderid\":\"" + order + "\",\"goods_id\":\"g1\",\"appid\":\"wx\",\"prepayid\":\"p1\"}");

        // WXPayEntryActivity is built directly and handed an ERR_OK PayResp, as WeChat would
        // deliver a successful payment.
        WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        callback.onResp(resp);
        // peekNextStartedActivity does not consume the intent, so the check can repeat until the
        // head intent targets WelfarePayStatusActivity.
        AppTestRunner.waitFor(() -> {
            Intent next = shadowOf(web).peekNextStartedActivity();
            return next != null && WelfarePayStatusActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent status = shadowOf(web).getNextStartedActivity();
        assertEquals(order, status.getStringExtra("PARAM_ORDERID"));
        // The pay status intent carries the logged-in user's uid along with the order id.
        assertEquals(user.getUid(), status.getStringExtra("PARAM_UID"));
    }
}
