package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.VlogWebActivity;
import com.lorvevia.ergedd.view.vlog.listener.VlogWebListener;
import com.lorvevia.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The vlog page: VlogWebActivity loads the stand-in's page, and the page's initialize call on
 * the "native" bridge is answered with the logged-in user, but without the session, because the
 * page is not on the vlog site. The page's realNameAuthenticate opens the phone binding
 * dialog; the SMS code the stand-in sends binds the phone, and the page hears it authenticated.
 */
@RunWith(AppTestRunner.class)
public class VlogWebTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    private final String url = HostSetting.url("https://vendor.example/vlog/");

    /**
     * With shown true the activity is fully set up (created, started, resumed, visible); with
     * false it is only created, which already inflates the WebView and loads the url.
     */
    private VlogWebActivity open(boolean shown) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VlogWebActivity.start(caller, url);
        // Built from the intent the caller was asked to start, so the url extra reaches the
        // activity exactly as VlogWebActivity.start packs it.
        ActivityController<VlogWebActivity> vlog = Robolectric.buildActivity(VlogWebActivity.class, shadowOf(caller).getNextStartedActivity());
        return shown ? vlog.setup().get() : vlog.create().get();
    }

    @Test
    public void initializeIsAnsweredWithTheUserButNoSession() throws Exception {
        User user = TestKit.login("13900000607");
        VlogWebActivity vlog = open(false);
        WebView web = vlog.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String call = "{\"messageID\":1,\"data\":{}}";
        assertTrue(page.contains("native.initialize(JSON.stringify({messageID: 1, data: {}}))"));
        ((VlogWebListener) shadowOf(web).getJavascriptInterface("native")).initialize(call);
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        // isLogined true with the user's id, next to an empty sid, is what shows that the user was
        // passed but not the session.
        assertTrue(answer, answer.startsWith("javascript:window.JSBridge.webkitCallback(") && answer.contains("\"isLogined\":true")
                && answer.contains("\"userID\":\"" + user.getUid() + "\"") && answer.contains("\"sid\":\"\""));
    }

    /** Opened offline, the page shows the network error; online again, a tap on it loads the page, which shows. */
    @Test
    public void offlineStartRetriedOnlineShowsThePage() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored; a null active network makes the
        // device look offline.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        VlogWebActivity vlog = open(true);
        WebView web = vlog.findViewById(R.id.webview);
        assertEquals(View.GONE, web.getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        TestKit.tap(vlog.findViewById(R.id.img_network_error_default));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called by hand;
        // that callback is what makes the WebView visible again.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void phoneBoundFromThePageAuthenticates() throws Exception {
        // The user starts with mobile_bind "0"; the last assertion expects "1" after the binding.
        TestKit.login("13900000609").setMobile_bind("0");
        WebView web = open(true).findViewById(R.id.webview);
        ((VlogWebListener) shadowOf(web).getJavascriptInterface("native")).realNameAuthenticate("{\"messageID\":4,\"data\":{}}");
        ShadowLooper.idleMainLooper();
        // The bind dialog is a DialogFragment, found by its tag and read through its view.
        View dialog = ((DialogFragment) ((VlogWebActivity) web.getContext()).getSupportFragmentManager()
                .findFragmentByTag("VlogBindPhoneDialog")).getView();
        ((EditText) dialog.findViewById(R.id.phone_number_et)).setText("13900000610");
        ShadowLooper.idleMainLooper();
        TestKit.withText(dialog, "获取验证码").performClick();
        AppTestRunner.waitFor(() -> BackendServer.issuedCode("13900000610") != null);
        ((EditText) dialog.findViewById(R.id.bind_phone_code_edit)).setText(BackendServer.issuedCode("13900000610"));
        ShadowLooper.idleMainLooper();
        TestKit.withText(dialog, "确定").performClick();
        // messageID 4 matches the realNameAuthenticate call, so this is that call's answer and not
        // some other callback.
        AppTestRunner.waitFor(() -> {
            String js = shadowOf(web).getLastEvaluatedJavascript();
            return js != null && js.contains("\"messageID\":4") && js.contains("\"isAuthenticated\":true");
        });
        assertEquals("1", User.getCurrent().getMobile_bind());
    }
}
