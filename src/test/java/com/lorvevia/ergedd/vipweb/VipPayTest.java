package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Tokens;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.LoginDialogActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.EventWebJavaScript;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.PayFailureDialog;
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Buy VIP: the app's "pay_vip" link opens the VIP price page, whose pay call on the bridge
 * (monthly auto-renew by Alipay) makes an order at the stand-in and opens the Alipay app to sign;
 * back in the page the order is polled and, never paid, the page hears the payment failed and the
 * user stays without VIP. The same contract paid by WeChat opens the order's contract page in
 * WeChat and ends unpaid the same way. Paying asks a logged-out user to log in first and tells a VIP
 * who already renews automatically so, without an order; a login whose refresh token has expired
 * is logged out and shown the pay failure; a price paid by WeChat stops before any order when
 * WeChat is not installed.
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
        long before = queries(); // the stand-in keeps the requests of the class's other tests
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        ActivityController<EventActivity> controller = open();
        EventActivity page = controller.get();
        WebView web = page.findViewById(R.id.webview);
        String url = page.getIntent().getStringExtra("LAUNCH_URL");
        String html = TestKit.page(url);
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
        assertEquals(6, queries() - before);
        assertNotEquals("1", User.getCurrent().getIs_vip());
    }

    /** WeChat's certificate, which the WeChat SDK checks before it talks to the installed app. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** WeChat's SDK provider here: the web pages WeChat was asked to open. */
    public static class WeChat extends ContentProvider {
        static final List<String> opened = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] args, String o) {
            if (uri.getPath().equals("/openWebview")) opened.add(Uri.decode(args[1])); // app id, url
            return null;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** WeChat installed: its certificate, its SDK provider and its pay screen (named in its meta-data, which the SDK reads). */
    static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Robolectric.setupContentProvider(WeChat.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** Waits for the pay request that the app sends WeChat's pay screen, and checks that it names the app id that the app registers. */
    static void weChatAskedToPay() {
        AppTestRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith(".OrderHandlerUI")
                    && WeChatClient.WX_APP_ID.equals(next.getStringExtra("_wxapi_payreq_appid"));
        });
    }

    /** A plain (not renewing) VIP product paid by WeChat: WeChat is asked to pay the order; back in the page the order is polled and ends unpaid. */
    @Test
    public void wechatPlainOrderAsksWeChatToPayAndEndsUnpaid() throws Exception {
        TestKit.login("13900000616");
        long before = queries();
        installWeChat();
        ActivityController<EventActivity> controller = open();
        WebView web = controller.get().findViewById(R.id.webview);
        ((EventWebJavaScript) shadowOf(web).getJavascriptInterface("native")).callPayment(
                "{\"productid\":\"vip_year\",\"productname\":\"年卡\",\"price\":\"19800\",\"dur\":\"12\",\"is_contract\":\"0\",\"payMode\":\"wxpay\"}");
        weChatAskedToPay();
        assertEquals(List.of("0"), BackendServer.params("user/wallet/payment").get("is_contract"));
        backInThePageEndsUnpaid(controller, before);
    }

    @Test
    public void wechatContractOrderOpensItsContractInWeChatAndEndsUnpaid() throws Exception {
        TestKit.login("13900000615");
        long before = queries();
        installWeChat();
        ActivityController<EventActivity> controller = open();
        WebView web = controller.get().findViewById(R.id.webview);
        ((EventWebJavaScript) shadowOf(web).getJavascriptInterface("native")).callPayment(
                "{\"productid\":\"vip_month\",\"productname\":\"连续包月\",\"price\":\"2500\",\"dur\":\"1\",\"is_contract\":\"1\",\"payMode\":\"wxpay\"}");
        AppTestRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return WeChat.opened.stream().anyMatch(a -> a.startsWith("https://api.mch.weixin.qq.com/papay/entrustweb?contract_code="));
        });
        assertEquals(List.of("1"), BackendServer.params("user/wallet/payment").get("is_contract"));
        backInThePageEndsUnpaid(controller, before);
    }

    /** Back in the page the order is polled and the page is told it failed; the user is not VIP. */
    private static void backInThePageEndsUnpaid(ActivityController<EventActivity> controller, long before) {
        WebView web = controller.get().findViewById(R.id.webview);
        controller.pause().resume();
        AppTestRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            String js = shadowOf(web).getLastEvaluatedJavascript();
            return js != null && js.contains("onPaymentSuccess({\"enum\":\"failed\"})");
        });
        assertTrue(queries() > before);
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

    /** A login whose refresh token has expired: paying logs out and shows the pay failure, with no order. */
    @Test
    public void payWithAnExpiredLoginShowsThePayFailure() throws Exception {
        TestKit.login("13900000617");
        long now = System.currentTimeMillis() / 1000;
        Tokens expired = new Tokens();
        expired.token_type = "Bearer";
        expired.access_token = jwt(now - 172800, now - 86400);
        expired.refresh_token = jwt(now - 172800, now - 86400);
        User.setTokens(expired);
        long orders = TestKit.count("user/order/buy");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        EventActivity page = open().get();
        ((EventWebJavaScript) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("native")).callPayment(
                "{\"productid\":\"vip_month\",\"price\":\"2500\",\"dur\":\"1\",\"is_contract\":\"1\",\"payMode\":\"alipay\"}");
        ShadowLooper.idleMainLooper();
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure instanceof PayFailureDialog && failure.isShowing());
        assertFalse(Utility.getUserStatus());
        assertEquals(orders, TestKit.count("user/order/buy"));
    }

    /** A token in the JWT form the stand-in issues, valid from nbf to exp (seconds). */
    private static String jwt(long nbf, long exp) {
        Base64.Encoder b64 = Base64.getEncoder();
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"nbf\":" + nbf + ",\"exp\":" + exp + "}").getBytes(StandardCharsets.UTF_8)) + ".x";
    }

    @Test
    public void wechatPriceMakesNoOrderWithoutWeChat() throws Exception {
        TestKit.login("13900000613");
        long orders = TestKit.count("user/wallet/payment");
        WebView web = open().get().findViewById(R.id.webview);
        ((EventWebJavaScript) shadowOf(web).getJavascriptInterface("native")).callPayment(
                "{\"productid\":\"vip_month\",\"productname\":\"连续包月\",\"price\":\"2500\",\"dur\":\"1\",\"is_contract\":\"1\",\"payMode\":\"wxpay\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(orders, TestKit.count("user/wallet/payment"));
    }
}
