package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.EventWebJavaScript;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * V1 buy VIP: the app's "pay_vip" link opens the VIP price page, whose pay call on the bridge
 * (monthly auto-renew by Alipay) makes an order at the stand-in and opens the Alipay app to sign;
 * back in the page the order is polled and, never paid, the page hears the payment failed and the
 * user stays without VIP. Paying asks a logged-out user to log in first and tells a VIP who
 * already renews automatically so, without an order; a price paid by WeChat stops before any order
 * because WeChat is not installed.
 */
@RunWith(AppTestRunner.class)
public class VipPayTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    private ActivityController<EventActivity> open() {
        Intent next = TestKit.open("ergedd://pay_vip");
        assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EventActivity.class, next).setup();
    }

    private static long queries() {
        return BackendServer.requests().stream().filter(r -> r.endsWith("user/wallet/query")).count();
    }

    @Test
    public void alipayContractOrderIsPolledAndEndsUnpaid() throws Exception {
        TestKit.login("13900000612");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        ActivityController<EventActivity> controller = open();
        EventActivity page = controller.get();
        WebView web = page.findViewById(R.id.webview);
        String url = page.getIntent().getStringExtra("LAUNCH_URL");
        String html;
        try (InputStream in = new URL(HostSetting.url(url)).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html.contains("is_contract: \"1\"") && html.contains("native.callPayment(JSON.stringify(price))"));
        ((EventWebJavaScript) shadowOf(web).getJavascriptInterface("native")).callPayment(
                "{\"productid\":\"vip_month\",\"productname\":\"连续包月\",\"price\":\"2500\",\"dur\":\"1\",\"is_contract\":\"1\",\"payMode\":\"alipay\"}");
        AppTestRunner.waitFor(() -> {
            Intent sign = shadowOf(page).peekNextStartedActivity();
            return sign != null && sign.getDataString().startsWith("alipays://platformapi/startapp?order_id=");
        });
        assertTrue(TestKit.seen("user/order/buy"));

        controller.pause().resume();
        AppTestRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            String js = shadowOf(web).getLastEvaluatedJavascript();
            return js != null && js.contains("onPaymentSuccess({\"enum\":\"failed\"})");
        });
        assertEquals(6, queries());
        assertNotEquals("1", User.getCurrent().getIs_vip());
    }

    @Test
    public void payAsksToLogInFirstAndSkipsAnActiveAutoRenewal() throws Exception {
        EventActivity page = open().get();
        EventWebJavaScript bridge = (EventWebJavaScript) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("native");
        String price = "{\"productid\":\"vip_month\",\"price\":\"2500\",\"dur\":\"1\",\"is_contract\":\"1\",\"payMode\":\"alipay\"}";
        bridge.callPayment(price);
        assertEquals(LoginDialogActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        User renewing = TestKit.login("13900000614");
        renewing.setIs_vip("1");
        renewing.setIs_contract("1");
        bridge.callPayment(price);
        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(told instanceof ZZOkCancelDialog && told.isShowing());
        ShadowLooper.idleMainLooper();
        assertFalse(TestKit.seen("user/order/buy"));
    }

    @Test
    public void wechatPriceMakesNoOrderWithoutWeChat() throws Exception {
        TestKit.login("13900000613");
        WebView web = open().get().findViewById(R.id.webview);
        ((EventWebJavaScript) shadowOf(web).getJavascriptInterface("native")).callPayment(
                "{\"productid\":\"vip_month\",\"productname\":\"连续包月\",\"price\":\"2500\",\"dur\":\"1\",\"is_contract\":\"1\",\"payMode\":\"wxpay\"}");
        ShadowLooper.idleMainLooper();
        assertFalse(TestKit.seen("user/wallet/payment"));
    }
}
