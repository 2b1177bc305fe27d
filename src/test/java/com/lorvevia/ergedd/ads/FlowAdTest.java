package com.lorvevia.ergedd.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.ads.EmotionView;
import com.lorvevia.ergedd.view.ads.FlowAdView;
import com.lorvevia.stub.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ads over the player: the in-feed ad, the stand-in's own ad for the slot for the
 * time it carries, its click opening the ad's page behind the parents' question; the
 * video-back ad on leaving; the promo video.
 */
@RunWith(AppTestRunner.class)
public class FlowAdTest {

    /** The next test's process starts logged out (the VIP test logs a user in). */
    @After
    public void endProcess() throws ReflectiveOperationException {
        TestKit.newProcess();
    }

    /** Plays the second episode of album 101, opened by its link, and returns the player. */
    private static VideoPlayerActivityV5 play() {
        TestKit.startHome(true);
        return playFromHome();
    }

    private static VideoPlayerActivityV5 playFromHome() {
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://album/101"))).setup().get();
        VideoAlbumActivity album = TestKit.follow(router, VideoAlbumActivity.class);
        AppTestRunner.waitFor(() -> album.currentFragment instanceof VideoAlbumNormalFragment
                && ((VideoAlbumNormalFragment) album.currentFragment).adapter.getVideoCount() == 3);
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) album.currentFragment;
        episodes.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        episodes.recyclerView.layout(0, 0, 1080, 1920);
        episodes.recyclerView.getChildAt(1).performClick();
        TestKit.idle(1);
        return TestKit.follow(album, VideoPlayerActivityV5.class);
    }

    @Test
    public void playerShowsTheOwnAdAndItsClickOpensThePage() {
        VideoPlayerActivityV5 player = play();
        // The slot's ad.
        View slot = player.findViewById(R.id.player_flow_ad);
        AppTestRunner.waitFor(() -> slot instanceof ViewGroup && ((ViewGroup) slot).getChildCount() > 0);
        assertTrue(TestKit.count("ads/get/1/v4") > 0);
        FlowAdView ad = (FlowAdView) ((ViewGroup) slot).getChildAt(0);
        assertEquals("宝宝学儿歌", ad.mAdTitle.getText().toString());

        // The policy asks the parents' question before the ad's page opens.
        TestKit.tap(ad.findViewById(R.id.ad_enter_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UnlockDialog && dialog.isShowing());
        int product = factor(dialog, R.id.unlock_question_first) * factor(dialog, R.id.unlock_question_second);
        dialog.findViewById(idOfDigit(product / 10)).performClick();
        dialog.findViewById(idOfDigit(product % 10)).performClick();
        TestKit.idle(1);
        assertEquals("https://www.kidsapp.example/promo/songs", page(player));
    }

    /** A VIP (paid as the test sets) gets no in-feed ad, and none is asked for; the no-ad tip shows its picture instead. */
    @Test
    public void aVipGetsNoInFeedAd() throws Exception {
        TestKit.login("13800000031");
        TestKit.startHome(true);
        User.getCurrent().setIs_vip("1");
        VideoPlayerActivityV5 player = playFromHome();
        ViewGroup slot = player.findViewById(R.id.player_flow_ad);
        TestKit.idle(3);
        assertTrue(ADUtil.isVip());
        assertEquals(0, slot.getChildCount());
        assertFalse(TestKit.seen("ads/get/1/"));
        assertTrue(player.findViewById(R.id.player_no_ad_tips).isShown());
        ImageView tip = player.findViewById(R.id.vip_fly_iv);
        AppTestRunner.waitFor(() -> tip.getDrawable() != null && tip.getDrawable().getIntrinsicWidth() > 0);
    }

    /** The web page that the ad's click opened. */
    private static String page(VideoPlayerActivityV5 player) {
        Intent page = shadowOf(player).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("LAUNCH_URL");
    }

    /** Leaving the player shows the video-back ad; its detail opens its page, and the player closes when its 5 s are up. */
    @Test
    public void leavingShowsTheBackAdUntilItsTimeIsUp() {
        VideoPlayerActivityV5 player = play();
        player.onBackPressed();
        EmotionView ad = player.findViewById(R.id.player_emotion);
        AppTestRunner.waitFor(() -> ad.getVisibility() == View.VISIBLE);
        assertEquals("101", BackendServer.params("ads/get/5/v4").get("aid").get(0));
        assertEquals("1002", BackendServer.params("ads/get/5/v4").get("vid").get(0));
        assertFalse(player.isFinishing());
        TestKit.tap(ad.mDetailBtn);
        assertEquals("https://www.kidsapp.example/promo/stories", page(player));
        TestKit.idle(6);
        assertTrue(player.isFinishing());
    }

    /** Closing the back ad reports it to the server by its stuff id and leaves the player. */
    @Test
    public void closingTheBackAdReportsItAndLeaves() {
        VideoPlayerActivityV5 player = play();
        player.onBackPressed();
        EmotionView ad = player.findViewById(R.id.player_emotion);
        AppTestRunner.waitFor(() -> ad.getVisibility() == View.VISIBLE);
        TestKit.tap(ad.mEmotionCloseBtn);
        assertTrue(player.isFinishing());
        AppTestRunner.waitFor(() -> BackendServer.params("ads/close") != null);
        assertEquals("501", BackendServer.params("ads/close").get("sid").get(0));
    }

    /** Once enough was watched, the promo plays before the next video, once; the server keeps that it was shown. */
    @Test
    public void promoPlaysOnceBeforeTheVideo() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPublicityCanPlay(true);
        long sources = TestKit.count("videos/1002/sources");
        VideoPlayerActivityV5 player = play();
        View promo = player.findViewById(R.id.player_publicize);
        AppTestRunner.waitFor(() -> promo.getVisibility() == View.VISIBLE);
        AppTestRunner.waitFor(() -> "1".equals(BackendServer.params("data").getOrDefault("value", java.util.List.of("")).get(0)));
        assertEquals("watch_video_x_minutes", BackendServer.params("data").get("key").get(0));
        assertEquals(sources, TestKit.count("videos/1002/sources"));

        TestKit.tap(promo.findViewById(R.id.publicize_open_vip));
        assertEquals(EventActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        TestKit.tap(promo.findViewById(R.id.publicize_close));
        assertEquals(View.GONE, promo.getVisibility());
        AppTestRunner.waitFor(() -> TestKit.count("videos/1002/sources") > sources);
    }

    @Test
    public void theAdLeavesAfterTheShowTimeItCarries() {
        ViewGroup slot = play().findViewById(R.id.player_flow_ad);
        AppTestRunner.waitFor(() -> slot.getChildCount() > 0);
        // Shown within the second before it is seen here; the ad's extra config gives it 8 s.
        TestKit.idle(5);
        assertEquals(1, slot.getChildCount());
        TestKit.idle(3);
        assertEquals(0, slot.getChildCount());
    }

    /** An episode picked from the list while the ad shows gets its own ad for the full 8 s. */
    @Test
    public void theNextEpisodesAdStaysItsOwnShowTime() {
        VideoPlayerActivityV5 player = play();
        ViewGroup slot = player.findViewById(R.id.player_flow_ad);
        AppTestRunner.waitFor(() -> slot.getChildCount() > 0);
        View first = slot.getChildAt(0);
        TestKit.idle(4);
        TestKit.tap(player.findViewById(R.id.player_list_button));
        RecyclerView list = player.findViewById(R.id.player_video_list);
        TestKit.tap(list.getChildAt(2));
        AppTestRunner.waitFor(() -> slot.getChildCount() > 0 && slot.getChildAt(0) != first);
        // Past the first ad's 8 s, within the second one's.
        TestKit.idle(5);
        assertEquals(1, slot.getChildCount());
        TestKit.idle(4);
        assertEquals(0, slot.getChildCount());
    }

    private static int factor(Dialog dialog, int id) {
        String shown = ((TextView) dialog.findViewById(id)).getText().toString();
        for (int n = 1; n <= 9; n++) if (StringUtils.num2Uppercase(n).equals(shown)) return n;
        throw new AssertionError("no factor " + shown);
    }

    private static int idOfDigit(int digit) {
        return new int[]{R.id.ivNum0, R.id.ivNum1, R.id.ivNum2, R.id.ivNum3, R.id.ivNum4,
                R.id.ivNum5, R.id.ivNum6, R.id.ivNum7, R.id.ivNum8, R.id.ivNum9}[digit];
    }
}
