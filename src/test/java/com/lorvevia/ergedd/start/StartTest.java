package com.lorvevia.ergedd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.view.dialog.VipTipsDialog;
import com.lorvevia.stub.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The start chain: launcher -> EntryActivity -> MainNewActivity. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static MainNewActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainNewActivity.class, next).setup().get();
    }

    /** Each test is a new start of the app: logged out, Glide's view-target flag clear. */
    @After
    public void endProcess() throws ReflectiveOperationException {
        newProcess();
        AppPreferences.instance = null; // the next first start reads the preferences (the consent) again
    }

    static void newProcess() throws ReflectiveOperationException {
        TestKit.newProcess();
        // The start's one-time work and the database helper are once per process.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.lorvevia.ergedd.util.SdkInitManagerUtil.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.lorvevia.ergedd.data.LocalDatabaseHelper.class, "_instance", null);
        // so is the list of open screens (a link's finished RouterActivity would stay in it, and an exit would wait for it forever)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.lorvevia.ergedd.util.AppManager.class, "activityStack", null);
        TestKit.endProcess();
    }

    @Test
    public void firstStartAgreeStoresConsentAndShowsHome() throws Exception {
        MainNewActivity main = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        TestKit.tap(privacy.findViewById(R.id.btn_confirm));
        assertTrue(AppPreferences.getInstance(main).isPrivacyStatus());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        AppTestRunner.waitFor(() -> TestKit.seen("app_configs") && TestKit.seen("ip/check/overseas"));
        assertEquals(View.GONE, main.findViewById(R.id.splash_container).getVisibility());
        // The background sync's answers are stored (the stand-in's values, not the defaults)
        AppTestRunner.waitFor(() -> AppPreferences.getInstance(main).getBackAppShowHomeDuration() == 60f);
        AppTestRunner.waitFor(() -> "110000".equals(AppPreferences.getInstance(main).getLocationCityCode()));
        // the video tab's song page holds the stand-in's two albums of its category ...
        VideoFragmentV3 video = (VideoFragmentV3) main.getSupportFragmentManager().findFragmentByTag("video");
        video.viewPager.setCurrentItem(1, false);
        VideoAlbumFragment songs = (VideoAlbumFragment) video.viewPager.getAdapter().instantiateItem(video.viewPager, 1);
        AppTestRunner.waitFor(() -> songs.adapter != null && songs.adapter.getRealAlbumCount() == 2);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        screenshot(main, "home.png");
        // ... and shows them, laid out within the page's visible height
        for (String album : new String[]{"经典儿歌", "数字儿歌"}) {
            View shown = TestKit.withText(songs.getView(), album);
            assertTrue(album, shown != null && shown.isShown() && shown.getHeight() > 0 && shown.getLocalVisibleRect(new android.graphics.Rect()));
        }
        main.findViewById(R.id.btn_phone_main_audio).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.currentTabIndex);
    }

    /** A finger's tap on each document's name in the first start's consent text opens it on the web screen, its page titled. */
    @Test
    public void consentNamesOpenTheirDocuments() throws Exception {
        MainNewActivity main = launch();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        String[][] documents = {{"《用户服务协议及使用条款》", AppUrls.getServiceUrl(), "用户协议"}, {"《隐私政策与儿童隐私保护》", AppUrls.getPrivacyUrl(), "隐私政策"}};
        for (String[] document : documents) {
            TestKit.tapWords(text, document[0]);
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(document[1], web.getStringExtra("LAUNCH_URL"));
            assertTrue(TestKit.page(document[1]).contains("<title>" + document[2] + "</title>"));
            TestKit.idle(2); // a tapped name takes taps again after 2 s
        }
    }

    @Test
    public void disagreeEndsTheProcess() {
        MainNewActivity main = launch();
        assertEquals(0, exitStatus(() -> TestKit.tap(ShadowDialog.getLatestDialog().findViewById(R.id.close_btn))));
        assertFalse(AppPreferences.getInstance(main).isPrivacyStatus());
        assertTrue(main.isFinishing());
    }

    /** A first start from a link: the link is reported with the device's OAID once the user agrees; a later start's link too. */
    @Test
    public void firstStartFromALinkReportsTheLink() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://splash?scheme=" + Uri.encode("ergedd://album/101")));
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, link).setup().get();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, shadowOf(router).getNextStartedActivity()).setup().get();
        Robolectric.buildActivity(MainNewActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppTestRunner.waitFor(() -> TestKit.seen("deeplink/client/report"));
        assertEquals(List.of("ergedd://album/101"), BackendServer.params("deeplink/client/report").get("origin"));
        assertFalse(DeviceUtils.getOaid().isEmpty());
        assertEquals(List.of(DeviceUtils.getOaid()), BackendServer.params("deeplink/client/report").get("oaid"));
        // a later cold start from another link (the OAID known by then) reports that link too
        newProcess();
        link = new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://splash?scheme=" + Uri.encode("ergedd://album/102")));
        router = Robolectric.buildActivity(RouterActivity.class, link).setup().get();
        entry = Robolectric.buildActivity(EntryActivity.class, shadowOf(router).getNextStartedActivity()).setup().get();
        Robolectric.buildActivity(MainNewActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        AppTestRunner.waitFor(() -> TestKit.count("deeplink/client/report") == 2);
        assertEquals(List.of("ergedd://album/102"), BackendServer.params("deeplink/client/report").get("origin"));
    }

    /** The VIP tips over the first home: its close control closes it, its "open VIP" row opens the VIP page with the tip as source. */
    @Test
    public void vipTipsCloseAndOpenTheVipPage() throws Exception {
        MainNewActivity main = TestKit.launch(false).get();
        AppTestRunner.waitFor(() -> vipTips(main) != null);
        View panel = vipTips(main).getDialog().findViewById(R.id.fl_small);
        for (String text : new String[]{"开通会员畅享全部内容", "开通会员", "取消"}) {
            assertTrue(text, TestKit.withText(panel, text).isShown());
        }
        TestKit.tap(panel.findViewById(R.id.iv_close));
        assertNull(vipTips(main));
        AppPreferences.getInstance(main).setVipDialogShow(false); // shown again on the next age-level answer
        main.showVipTips();
        TestKit.idle(1);
        TestKit.tap(vipTips(main).getDialog().findViewById(R.id.rl_open_vip_s));
        assertNull(vipTips(main));
        Intent vip = shadowOf(main).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), vip.getComponent().getClassName());
        assertTrue(vip.getStringExtra("LAUNCH_URL").contains("&source=home_dialog&"));
    }

    private static VipTipsDialog vipTips(MainNewActivity main) {
        return (VipTipsDialog) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VipTipsDialog).findFirst().orElse(null);
    }

    /** The status the action ends the process with (-1: it did not end it). */
    static int exitStatus(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
            ShadowLooper.idleMainLooper(); // lets ButterKnife's click debouncing re-enable clicks
        }
        return status[0];
    }

    @Test
    public void deepLinkOpensTheAlbum() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPrivacyStatus(true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://album/1001"));
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, link).setup().get();
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(VideoAlbumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("albumId"));
    }


    static void screenshot(MainNewActivity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        int w = 1080, h = 1920;
        for (int pass = 0; pass < 3; pass++) { // lists lay out their rows over a few passes
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
            ShadowLooper.idleMainLooper();
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
