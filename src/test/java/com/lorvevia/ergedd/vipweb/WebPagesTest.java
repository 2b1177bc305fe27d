package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.CommonActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.WebJsInterface;
import com.lorvevia.ergedd.ui.phone.protocol.WebListener;
import com.lorvevia.ergedd.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/**
 * The welfare centre in WebActivity: it loads the welfare site's page (the stand-in serves it),
 * whose initWeb call on the "native" bridge is answered with the app version, and once the page has
 * started on the site it gets the session data. Help in CommonActivity: the page's initialize
 * call on the bridge is answered with the device data; a page off the trusted site gets no bridge.
 */
@RunWith(AppTestRunner.class)
public class WebPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @Test
    public void welfareCentreAnswersTheBridgeCallOfItsPage() throws Exception {
        User user = TestKit.login("13900000611");
        String url = Utility.formatWelfareUrl("");
        WebActivity.start(app, url);
        Intent intent = shadowOf(app).getNextStartedActivity();
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).create().get();
        WebView web = screen.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(TestKit.page(url).contains("native.initWeb();"));
        WebListener bridge = (WebListener) shadowOf(web).getJavascriptInterface("native");
        bridge.initWeb();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:nativeData2H5('1.1.8')", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("", bridge.clientToH5());
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertTrue(bridge.clientToH5().contains("\"uid\":\"" + user.getUid() + "\""));
    }

    private static WebView openCommon(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonActivity.Launcher.launch(caller, url);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(CommonActivity.class, intent).create().get().findViewById(R.id.webview);
    }

    @Test
    public void helpPageInitializeIsAnsweredWithTheDeviceData() throws Exception {
        WebView web = openCommon(AppUrls.getHelpUrl());
        assertEquals(AppUrls.getHelpUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(TestKit.page(AppUrls.getHelpUrl()).contains("native.orpheusInitialize(JSON.stringify({messageID: 0, data: {}}))"));
        ((WebJsInterface) shadowOf(web).getJavascriptInterface("native")).orpheusInitialize("{\"messageID\":0,\"data\":{}}");
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("JSBridgeCallback.callback(") && answer.contains("\"osVersion\":\"android "));

        assertNull(shadowOf(openCommon(HostSetting.url(AppUrls.getHelpUrl()))).getJavascriptInterface("native"));
    }

    /** On the help page, Back after a link to the feedback page goes back to help, and a second Back leaves. */
    @Test
    public void backGoesThroughThePagesHistoryFirst() {
        WebView web = openCommon(AppUrls.getHelpUrl());
        CommonActivity help = (CommonActivity) web.getContext();
        shadowOf(web).getWebViewClient().onPageStarted(web, AppUrls.getHelpUrl(), null);
        shadowOf(web).pushEntryToHistory(AppUrls.getHelpUrl());
        shadowOf(web).pushEntryToHistory(AppUrls.getFeedbackUrl());
        help.onBackPressed();
        assertFalse(help.isFinishing());
        assertEquals(AppUrls.getHelpUrl(), web.getUrl());
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
