/*
 * Tests of the featured page, the video tab's first pager page. Both take its
 * VideoCollectionFragment from the pager, find its first RecyclerView and read its row texts
 * through VideoApp.rows. The second test drives the home activity's lifecycle itself: it stops
 * home, opens album 101 through a deep link into RouterActivity, plays an episode, finishes both
 * activities, and restarts home. The feed must then list the watched album.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.RouterActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.ui.phone.fragment.VideoCollectionFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(AppTestRunner.class)
public class VideoFeaturedTest {

    /** The featured tab shows the home feed's albums and videos. */
    @Test
    public void featuredTabShowsTheHomeFeed() {
        VideoFragmentV3 video = VideoApp.videoTab(TestKit.startHome());
        VideoCollectionFragment featured = (VideoCollectionFragment) video.viewPager.getAdapter().instantiateItem(video.viewPager, 0);
        // The feed's rows come from this request, so it is awaited before the list is looked up.
        AppTestRunner.waitFor(() -> TestKit.seen("recommend/home-choices"));
        RecyclerView feed = TestKit.first(featured.getView(), RecyclerView.class);
        AppTestRunner.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        List<String> shown = VideoApp.rows(feed);
        assertTrue(shown.toString(), String.join("|", shown).contains("小星星"));
    }

    /** Back from the player, the featured page lists the watched album in its history row. */
    @Test
    public void featuredPageListsTheWatchedAlbumOnReturn() {
        // startHome(false) returns the controller rather than the activity, so the test can pause,
        // stop and restart home itself.
        ActivityController<MainNewActivity> home = TestKit.startHome(false);
        VideoFragmentV3 video = VideoApp.videoTab(home.get());
        VideoCollectionFragment featured = (VideoCollectionFragment) video.viewPager.getAdapter().instantiateItem(video.viewPager, 0);
        RecyclerView feed = TestKit.first(featured.getView(), RecyclerView.class);
        AppTestRunner.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        // The album must be absent at first, so that its later appearance can only come from the
        // watch.
        assertFalse(String.join("|", VideoApp.rows(feed)).contains("经典儿歌"));

        home.pause().stop();
        // RouterActivity resolves the album link and starts the album page, which follow takes
        // from it.
        VideoAlbumActivity album = TestKit.follow(Robolectric.buildActivity(RouterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ergedd://album/101"))).setup().get(), VideoAlbumActivity.class);
        AppTestRunner.waitFor(() -> album.currentFragment instanceof VideoAlbumNormalFragment
                && ((VideoAlbumNormalFragment) album.currentFragment).adapter.getVideoCount() == 3);
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) album.currentFragment;
        TestKit.texts(episodes.recyclerView);
        // The first row is episode 1, and clicking it starts the player.
        episodes.recyclerView.getChildAt(0).performClick();
        TestKit.idle(1);
        TestKit.follow(album, VideoPlayerActivityV5.class).finish();
        album.finish();
        home.restart().resume();
        // Idling inside the wait keeps posted work running between checks while the feed updates
        // after the resume.
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return String.join("|", VideoApp.rows(feed)).contains("经典儿歌");
        });
    }
}
