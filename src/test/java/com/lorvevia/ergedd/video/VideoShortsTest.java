package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.fragment.TikTokFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class VideoShortsTest {

    /** J4: with a short-video target set, the 105 tab is a swipe feed of the explore results, album by album. */
    @Test
    public void shortVideoTabShowsTheExploreFeed() {
        // Nothing in the app writes the short-video target: it stands for the server setting that would.
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.userPrefs.edit().putString(prefs.tiktokTargetData, "儿歌").commit();
        prefs.markTiktokIsShow();
        VideoFragmentV3 video = VideoApp.videoTab(TestKit.startHome());
        assertEquals("短视频", String.valueOf(video.viewPager.getAdapter().getPageTitle(3)));
        video.viewPager.setCurrentItem(3, false);
        TestKit.idle(1);
        TikTokFragment shorts = (TikTokFragment) video.viewPager.getAdapter().instantiateItem(video.viewPager, 3);
        AppTestRunner.waitFor(() -> shorts.adapter != null && shorts.adapter.getItemCount() == 10);
        assertTrue(TestKit.seen("explore/rc"));
        assertTrue(VideoApp.rows(shorts.recyclerView).get(0).contains("经典儿歌"));
    }
}
