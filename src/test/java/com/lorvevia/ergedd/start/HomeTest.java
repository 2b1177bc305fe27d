package com.lorvevia.ergedd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import com.google.gson.JsonObject;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.service.GeTuiIntentService;
import org.robolectric.android.controller.ActivityController;
import java.nio.charset.StandardCharsets;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.ui.phone.player.teatimer.TeaTimerManager;
import org.robolectric.annotation.Config;

import androidx.fragment.app.Fragment;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.MediaAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.PravicySettingActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.ui.phone.fragment.StudyFragment;
import com.lorvevia.ergedd.util.SdkInitManagerUtil;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Home after the first start. */
@RunWith(AppTestRunner.class)
public class HomeTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        StartTest.newProcess();
    }

    /** The background sync for a logged-in user: the shields the backend holds are stored in the local database. */
    @Test
    public void coldStartStoresTheUsersShields() throws Exception {
        TestKit.login("13800000010");
        RetrofitAdapter.getInstance().create(MediaAPI.class).addBlockId("1", "103").execute(); // held for this user
        TestKit.launch(false).get();
        AppTestRunner.waitFor(() -> TestKit.seen("block/items"));
        AppTestRunner.waitFor(() -> LocalDatabaseHelper.getHelper().getShieldDao().queryForAll().stream()
                .anyMatch(e -> "103".equals(e.getShieldId()) && "1".equals(e.getType())));
    }

    /** The start asks for the eye-rest config and copies both bundled clips, the second also when the first is there. */
    @Test
    public void startCopiesTheBundledEyeRestClips() throws Exception {
        File dir = new File(StorageUtils.getFileDirectory(RuntimeEnvironment.getApplication(), "Eye-Protection"));
        assertTrue(new File(dir, "3_a_480.mp4").createNewFile());
        TestKit.launch(false).get();
        AppTestRunner.waitFor(() -> TestKit.seen("view/remind"));
        AppTestRunner.waitFor(() -> new File(dir, "4_b_480.mp4").length() > 0);
    }

    /** The start's eye-rest config is in force: after 5 minutes of watching without a pause, the next episode opens with its clip. */
    @Test
    @Config(instrumentedPackages = "com.lorvevia.ergedd.ui.phone.player.ElapsedTimer") // the watch time on Robolectric's clock
    public void eyeRestClipOpensTheEpisodeAfterItsGap() {
        TestKit.launch(false);
        AppTestRunner.waitFor(() -> TeaTimerManager.getInstance().isEnabled());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://album/103"));
        VideoAlbumActivity album = TestKit.follow(Robolectric.buildActivity(RouterActivity.class, link).setup().get(), VideoAlbumActivity.class);
        AppTestRunner.waitFor(() -> album.currentFragment instanceof VideoAlbumNormalFragment
                && ((VideoAlbumNormalFragment) album.currentFragment).adapter.getVideoCount() == 2);
        RecyclerView episodes = ((VideoAlbumNormalFragment) album.currentFragment).recyclerView;
        TestKit.texts(episodes);
        View row = TestKit.withText(episodes, "1. 小恐龙出发了");
        while (row.getParent() != episodes) row = (View) row.getParent();
        row.performClick();
        VideoPlayerActivityV5 player = TestKit.follow(album, VideoPlayerActivityV5.class);
        TestKit.playShown(player);
        TestKit.idle(6 * 60); // watched straight through, with no pause, past the gap in the 10-minute first episode
        assertEquals(0, TeaTimerManager.getInstance().getTotalTimer());
        TestKit.idle(4 * 60 + 2);
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return TestKit.seen("videos/1007/sources");
        });
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return TeaTimerManager.getInstance().getTotalTimer() == 1;
        });
    }

    /**
     * A browser's portal link to home_page/bbx/{id} starts the app (consent given before) on the study tab at that
     * category; it shows the way back to the browser, and Back on home goes back there.
     */
    @Test
    public void studyLinkOpensTheStudyTabAtItsCategory() {
        MainNewActivity main = openStudyLink("btn_name=%E6%B5%8F%E8%A7%88%E5%99%A8&back_url=oppobrowser%3A%2F%2Fhome");
        assertEquals(2, main.currentTabIndex);
        StudyFragment study = (StudyFragment) main.getSupportFragmentManager().findFragmentByTag("study");
        AppTestRunner.waitFor(() -> study.adapter != null);
        assertEquals("短视频", study.adapter.getPageTitle(study.pager_fragment_video_container.getCurrentItem()));
        assertTrue(TestKit.withText(main.getWindow().getDecorView(), "返回浏览器").isShown());
        main.onBackPressed();
        assertEquals("oppobrowser://home", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());
    }

    /** The portal link's back button shows on each screen opened after home; Back there returns to the browser and drops it. */
    @Test
    public void linkBackButtonFollowsEachScreenUntilBackReturns() {
        MainNewActivity main = openStudyLink("btn_name=%E6%B5%8F%E8%A7%88%E5%99%A8&back_url=oppobrowser%3A%2F%2Fhome");
        View button = TestKit.withText(main.getWindow().getDecorView(), "返回浏览器");
        PravicySettingActivity settings = Robolectric.buildActivity(PravicySettingActivity.class).setup().get();
        assertEquals(settings.findViewById(android.R.id.content), button.getParent());
        assertTrue(button.isShown());
        settings.onBackPressed();
        assertEquals("oppobrowser://home", shadowOf(settings).getNextStartedActivity().getDataString());
        assertNull(button.getParent());
    }

    /** A portal link's back_url that carries its own query takes Back on home to that whole address. */
    @Test
    public void linkBackUrlKeepsItsOwnQuery() {
        MainNewActivity main = openStudyLink("back_url=oppobrowser%3A%2F%2Fhome%3Ffrom%3Dlink%26tab%3D2");
        main.onBackPressed();
        assertEquals("oppobrowser://home?from=link&tab=2", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** A browser's portal link to home_page/bbx/4 with the given back parameters, opened with consent given before. */
    private static MainNewActivity openStudyLink(String backParams) {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPrivacyStatus(true);
        SdkInitManagerUtil.getInstance().afterPrivacyInit(AppContext.getApplication()); // as the app's start does with consent given
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(RouterActivity.portalUrl
                + "home_page/bbx/4?scheme_source=oppo_browser&" + backParams));
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, link).setup().get();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, shadowOf(router).getNextStartedActivity()).setup().get();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return main;
    }

    /** With home up, a portal link to home_page/bbx/{id} opens the study tab at that category, and a push opens its album. */
    @Test
    public void linkAndPushWhileHomeIsUpOpenTheirPages() {
        ActivityController<MainNewActivity> home = TestKit.launch(false);
        assertEquals(0, home.get().currentTabIndex);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(RouterActivity.portalUrl
                + "home_page/bbx/5"));
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, link).setup().get();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, shadowOf(router).getNextStartedActivity()).setup().get();
        MainNewActivity main = toHome(home, shadowOf(entry).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, main.currentTabIndex);
        StudyFragment study = (StudyFragment) main.getSupportFragmentManager().findFragmentByTag("study");
        AppTestRunner.waitFor(() -> study.adapter != null);
        assertEquals("识字", study.adapter.getPageTitle(study.pager_fragment_video_container.getCurrentItem()));
        JsonObject payload = new JsonObject();
        payload.addProperty("type", 1);
        payload.addProperty("action", "ergedd://album/105");
        new GeTuiIntentService().onReceiveMessageData(AppContext.getApplication(), new GTTransmitMessage(payload.toString().getBytes(StandardCharsets.UTF_8)));
        Intent push = shadowOf(AppContext.getApplication()).getNextStartedActivity();
        entry = Robolectric.buildActivity(EntryActivity.class, push).setup().get();
        toHome(home, shadowOf(entry).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("105", TestKit.follow(main, VideoAlbumActivity.class).getIntent().getStringExtra("albumId"));
    }

    /**
     * Home's intent started as the system does for home's launch mode (manifest): a single-task or
     * single-top home that is up gets it in onNewIntent; a standard one is ended (CLEAR_TOP) and a new one started.
     */
    private static MainNewActivity toHome(ActivityController<MainNewActivity> home, Intent intent) {
        assertEquals(MainNewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityInfo info;
        try {
            info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            home.newIntent(intent);
            return home.get();
        }
        MainNewActivity fresh = Robolectric.buildActivity(MainNewActivity.class, intent).setup().get();
        home.pause().stop().destroy();
        return fresh;
    }

    /** Each tab shows its page (the AI tab too, when it is on); Back twice within 2 s leaves. */
    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        MainNewActivity main = TestKit.launch(false).get();
        assertTrue(Utility.isShowAiTab());
        int[][] tabs = {{R.id.btn_phone_main_study, 2}, {R.id.btn_baby_song_ai, 3}, {R.id.btn_phone_main_profile, 4}, {R.id.btn_phone_main_video, 0}};
        String[] tags = {"study", "ai", "mine", "video"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i][0]).performClick();
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(tabs[i][1], main.currentTabIndex);
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(tags[i], shown != null && shown.isVisible());
        }
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(0, StartTest.exitStatus(main::onBackPressed));
        assertTrue(main.isFinishing());
    }
}
