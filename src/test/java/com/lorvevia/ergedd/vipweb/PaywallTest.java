package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.view.purchase.PurchaseView;
import com.lorvevia.ergedd.video.VideoApp;
import com.lorvevia.library.player.VideoViewProxy;
import com.lorvevia.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The player paywall: a VIP-only episode in the player shows it instead of the video, asking
 * for VIP, and "open" brings the VIP price page as the VIP-video entrance; with no free time left
 * (no time stages from the server) it says the free time is used up and opens the page as the
 * time-limit entrance; a spent stage of the pad free time stops the video under it.
 */
@RunWith(AppTestRunner.class)
public class PaywallTest {

    private Activity player;

    @Before
    public void setUp() throws Exception {
        Session.start();
        player = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String openFrom(boolean vipVideo, String shown) {
        PurchaseView paywall = new PurchaseView(player, null);
        Album album = new Album();
        album.setId(3);
        paywall.render(album, 31, vipVideo);
        assertEquals(shown, ((TextView) paywall.findViewById(R.id.tv_purchase_text)).getText().toString());
        paywall.findViewById(R.id.purchase_open).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("LAUNCH_URL");
    }

    /** From the app's start: in the player a VIP-only episode shows the paywall, not the video. */
    @Test
    public void vipOnlyEpisodeInThePlayerOpensThePricePageAsVipEntrance() throws Exception {
        TestKit.startHome();
        VideoAlbumActivity page = Robolectric.buildActivity(VideoAlbumActivity.class, TestKit.open("ergedd://album/105")).setup().get();
        VideoAlbumNormalFragment episodes = VideoApp.paidEpisodes(page, 2);
        TestKit.texts(page.getWindow().getDecorView());
        TestKit.tap(TestKit.withText(episodes.recyclerView, "1. 恐龙吃什么"));
        VideoPlayerActivityV5 player = TestKit.follow(page, VideoPlayerActivityV5.class);
        AppTestRunner.waitFor(() -> TestKit.seen("videos/1009/sources"));
        View paywall = player.findViewById(R.id.player_purchase);
        assertEquals(View.GONE, paywall.getVisibility());

        TestKit.tap(player.findViewById(R.id.player_list_button));
        TestKit.texts(player.getWindow().getDecorView());
        TestKit.tap(TestKit.withText(player.findViewById(R.id.player_video_list), "2. 恐龙怎么睡觉"));
        assertTrue(TestKit.texts(paywall).contains("开通会员畅享会员专属内容"));
        TestKit.idle(2);
        assertFalse(TestKit.seen("videos/1010/sources"));

        TestKit.tap(player.findViewById(R.id.purchase_open));
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("LAUNCH_URL").contains("&source=videoplayer_vip&"));
        assertFalse(ADUtil.isVip());
    }

    /**
     * With the pad free time on (the app config's android_pad_free_ctl, stored at the start): the
     * player counts down the first stage (15 minutes of the stand-in's); once spent, the video
     * stops under the paywall, the time played reaches the server, and 继续观看 plays on.
     */
    @Test
    @Config(instrumentedPackages = "com.lorvevia.ergedd.util.PlayTimeManager") // its clock: Robolectric's
    public void spentFreeTimeStopsTheVideoUntilContinued() {
        AppPreferences prefs = AppPreferences.getInstance(TestKit.startHome());
        AppTestRunner.waitFor(() -> prefs.userPrefs.contains(prefs.padVipFreeCtl)); // the start's config, "0" in the stand-in
        prefs.setPadVipFree(true);
        VideoAlbumActivity page = Robolectric.buildActivity(VideoAlbumActivity.class, TestKit.open("ergedd://album/101")).setup().get();
        AppTestRunner.waitFor(() -> page.currentFragment instanceof VideoAlbumNormalFragment
                && ((VideoAlbumNormalFragment) page.currentFragment).adapter.getVideoCount() == 3);
        RecyclerView episodes = ((VideoAlbumNormalFragment) page.currentFragment).recyclerView;
        TestKit.texts(episodes);
        TestKit.tap(TestKit.withText(episodes, "1. 小星星"));
        VideoPlayerActivityV5 player = TestKit.follow(page, VideoPlayerActivityV5.class);
        VideoViewProxy video = TestKit.playShown(player);
        TestKit.idle(5);
        assertTrue(player.findViewById(R.id.player_pad_vip_tips).isShown());
        // The day's whole free time (the stand-in's last stage) counts down.
        assertEquals("今日还可观看30分钟", ((TextView) player.findViewById(R.id.padviptips_txt)).getText().toString());
        assertTrue(((TextView) player.findViewById(R.id.padviptips_time)).getText().toString().startsWith("29:5"));

        TestKit.idle(15 * 60);
        View paywall = player.findViewById(R.id.player_purchase);
        AppTestRunner.waitFor(() -> { // the seconds counted while the video played
            TestKit.idle(1);
            return paywall.isShown();
        });
        assertFalse(video.isPlaying());
        long stopped = video.getCurrentPosition();
        assertEquals("今日限免已用15分钟", ((TextView) paywall.findViewById(R.id.tv_purchase_text)).getText().toString());
        AppTestRunner.waitFor(() -> BackendServer.params("pad/duration/record") != null);
        assertEquals("900", BackendServer.params("pad/duration/record").get("duration").get(0));

        TestKit.tap(paywall.findViewById(R.id.tv_continue_watch));
        assertEquals(View.GONE, paywall.getVisibility());
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return video.isPlaying();
        });
        assertTrue(video.getCurrentPosition() >= stopped); // on from where the paywall stopped it
    }

    @Test
    public void usedUpFreeTimeOpensThePricePageAsTimeLimitEntrance() {
        String url = openFrom(false, "限免权限已用完");
        assertTrue(url, url.contains("&source=videoplayer_15min&"));
    }
}
