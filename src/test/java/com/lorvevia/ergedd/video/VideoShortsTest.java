/*
 * One test follows a launch link through the app's start chain. RouterActivity receives the link,
 * EntryActivity is built from the intent it started, and MainNewActivity is built from
 * EntryActivity's next intent. The test checks that the keyword is stored in preferences, that the
 * video tab's pager is on 短视频, that explore/rc carried the keyword and that the feed holds four
 * items. It then gives the current short a surface so it plays, and taps the audio tab to check
 * that playback stops.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.activity.EntryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.ui.phone.fragment.TikTokFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;
import com.lorvevia.library.player.VideoViewProxy;
import com.lorvevia.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(AppTestRunner.class)
public class VideoShortsTest {

    /**
     * A launch link with short-video keywords stores them and opens home on the short-video
     * tab (layout 105), a swipe feed of the explore results for those keywords, album by album.
     * The shown short plays; leaving the video tab for the audio tab pauses it.
     */
    @Test
    public void keywordLinkOpensTheShortVideoFeed() {
        TestKit.launch(false);
        // The link is the router's portal prefix followed by home_page/video, with keywords=恐龙.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(RouterActivity.portalUrl + "home_page/video?keywords=恐龙"));
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, link).setup().get();
        // Each screen is built from the intent the previous one started, in the same order the
        // system would start them.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, shadowOf(router).getNextStartedActivity()).setup().get();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        TestKit.idle(2);
        VideoFragmentV3 video = VideoApp.videoTab(main);
        // The pager has no adapter until the tab is ready, so it is polled for.
        AppTestRunner.waitFor(() -> video.viewPager.getAdapter() != null);
        assertEquals("恐龙", AppPreferences.getInstance(main).getTiktokTargetData());
        int shown = video.viewPager.getCurrentItem();
        assertEquals("短视频", String.valueOf(video.viewPager.getAdapter().getPageTitle(shown)));
        // For a fragment pager, instantiateItem at the current position gives back the fragment
        // already held there.
        TikTokFragment shorts = (TikTokFragment) video.viewPager.getAdapter().instantiateItem(video.viewPager, shown);
        AppTestRunner.waitFor(() -> shorts.adapter != null && shorts.adapter.getItemCount() == 4);
        assertEquals(List.of("恐龙"), BackendServer.params("explore/rc").get("keywords"));
        assertTrue(VideoApp.rows(shorts.recyclerView).get(0).contains("小恐龙探险"));

        // Every media source reports a 60 000 ms duration and no preparation delay, so the shadow
        // player can prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        VideoViewProxy played = shorts.currentPlayer;
        // Supplies a 1080×1920 surface, as drawing would; the short is expected to play only after
        // this.
        played.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        // Each poll lets the main looper run one step before asking whether the player is playing.
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return played.isPlaying();
        });
        TestKit.tap(main.findViewById(R.id.btn_phone_main_audio));
        // Checked right after the tap: leaving the video tab pauses the same player.
        assertFalse(played.isPlaying());
    }
}
