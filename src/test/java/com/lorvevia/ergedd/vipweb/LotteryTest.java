package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.LotteryPageActivity;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.vlog.listener.LotteryWebJavaScript;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;

/**
 * The lottery: an app link "lottery?url=" opens LotteryPageActivity on that page of the app's
 * site (the stand-in serves it), and the page's buy-VIP call on the bridge opens the VIP price page
 * for a result; a page off the site (the stand-in's own address, look-alike hosts) gets no bridge.
 */
@RunWith(AppTestRunner.class)
public class LotteryTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    /**
     * Returns a controller that has only been created, so each test decides how far to drive the
     * lifecycle.
     */
    private static ActivityController<LotteryPageActivity> open(Activity home, String page) throws Exception {
        // The target page is URL-encoded because it travels as the url query parameter of the app
        // link.
        Utility.parseTargetUrl(home, "ergedd://lottery?url=" + URLEncoder.encode(page, "UTF-8"));
        // parseTargetUrl must launch for a result here; a plain start would leave nothing to read,
        // and the test would fail on this line.
        Intent next = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LotteryPageActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LotteryPageActivity.class, next).create();
    }

    @Test
    public void lotteryLinkOpensThePageWhoseBuyVipCallOpensThePricePage() throws Exception {
        String page = "https://songs.example/app-h5/lottery.html";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<LotteryPageActivity> controller = open(home, page);
        LotteryPageActivity lottery = controller.get();
        WebView web = lottery.findViewById(R.id.webview);
        // The WebView loads the decoded link parameter unchanged.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        controller.start().resume().visible();
        // TestKit.page fetches the served page, so the test confirms the page really makes this
        // bridge call before simulating it.
        assertTrue(TestKit.page(page).contains("native.buyVip(JSON.stringify({messageId: 'buy_vip', data: {}}))"));
        ((LotteryWebJavaScript) shadowOf(web).getJavascriptInterface("native")).buyVip("{\"messageId\":\"buy_vip\",\"data\":{}}");
        // Runs the work posted to the main thread, so the launch made by the bridge call is
        // recorded before it is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pay = shadowOf(lottery).getNextStartedActivityForResult();
        assertEquals(EventActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("抽奖vip入口", pay.intent.getStringExtra("from"));
        // The request code is pinned to a fixed value, so the page's result handling must keep
        // using the same code.
        assertEquals(4096, pay.requestCode);

        // There are three off-site cases: the backend's own address built by HostSetting.url, a
        // host with an extra leading letter, and the site's name under another top-level domain.
        for (String offSite : new String[]{HostSetting.url(page), "https://xsongs.example/lottery.html", "https://songs.example.net/lottery.html"}) {
            WebView web2 = open(home, offSite).get().findViewById(R.id.webview);
            // The URL doubles as the assertion message, so a failure names the case that broke.
            assertNull(offSite, shadowOf(web2).getJavascriptInterface("native"));
        }
    }

    @Test
    public void pageReloadsOnReturnNotWhenLeft() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<LotteryPageActivity> controller = open(home, "https://songs.example/app-h5/lottery.html");
        WebView web = controller.get().findViewById(R.id.webview);
        // Pausing and stopping without coming back must not reload the page.
        controller.start().resume().pause().stop();
        assertEquals(0, shadowOf(web).getReloadInvocations());
        // A restart counts as returning to the page, and only this path reloads, exactly once.
        controller.restart().start().resume();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
