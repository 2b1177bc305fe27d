package com.lorvevia.ergedd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.MediaAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.ui.phone.fragment.StudyFragment;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Home after the first start (jobs S2, S4 home link, S5). */
@RunWith(AppTestRunner.class)
public class HomeTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        StartTest.newProcess();
    }

    /** S2 for a logged-in user: the shields the backend holds are stored in the local database. */
    @Test
    public void coldStartStoresTheUsersShields() throws Exception {
        TestKit.login("13800000010");
        RetrofitAdapter.getInstance().create(MediaAPI.class).addBlockId("1", "103").execute(); // held for this user
        TestKit.launch(false).get();
        AppTestRunner.waitFor(() -> TestKit.seen("block/items"));
        AppTestRunner.waitFor(() -> LocalDatabaseHelper.getHelper().getShieldDao().queryForAll().stream()
                .anyMatch(e -> "103".equals(e.getShieldId()) && "1".equals(e.getType())));
    }

    /** S9: the start asks for the eye-rest config and copies both bundled clips, the second also when the first is there. */
    @Test
    public void startCopiesTheBundledEyeRestClips() throws Exception {
        File dir = new File(StorageUtils.getFileDirectory(RuntimeEnvironment.getApplication(), "Eye-Protection"));
        assertTrue(new File(dir, "3_a_480.mp4").createNewFile());
        TestKit.launch(false).get();
        AppTestRunner.waitFor(() -> TestKit.seen("view/remind"));
        AppTestRunner.waitFor(() -> new File(dir, "4_b_480.mp4").length() > 0);
    }

    /**
     * S4/A17: a browser's portal link to home_page/bbx/{id} opens home again on the study tab at that
     * category; S4/S5: it shows the way back to the browser, and Back on home goes back there.
     */
    @Test
    public void studyLinkOpensTheStudyTabAtItsCategory() {
        TestKit.launch(false).get();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(RouterActivity.portalUrl
                + "home_page/bbx/4?scheme_source=oppo_browser&btn_name=%E6%B5%8F%E8%A7%88%E5%99%A8&back_url=oppobrowser%3A%2F%2Fhome"));
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, link).setup().get();
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, shadowOf(router).getNextStartedActivity()).setup().get();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(2, main.currentTabIndex);
        StudyFragment study = (StudyFragment) main.getSupportFragmentManager().findFragmentByTag("study");
        AppTestRunner.waitFor(() -> study.adapter != null);
        assertEquals("短视频", study.adapter.getPageTitle(study.pager_fragment_video_container.getCurrentItem()));
        assertTrue(TestKit.withText(main.getWindow().getDecorView(), "返回浏览器").isShown());
        main.onBackPressed();
        assertEquals("oppobrowser://home", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());
    }

    /** S5: each tab shows its page (the AI tab too, when it is on); Back twice within 2 s leaves. */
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
