/*
 * Walks the video album flow from the home screen with the VideoApp helpers. Each test opens an
 * album by video-tab index and grid position, waits for its episode list, then taps a row by its
 * shown name. Tab 1 at position 0 opens album 101 with three episodes; tab 2 at position 2 opens a
 * paid album through its purchase fragment. Started activities are read from the Robolectric
 * shadow, so a null intent means the tap started nothing.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.view.PayRequireDialog;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class VideoAlbumTest {


    /** An album page lists its episodes; tapping one starts the player on that episode of the list. */
    @Test
    public void albumPageListsEpisodesAndPlaysTheTappedOne() {
        MainNewActivity main = TestKit.startHome();
        VideoAlbumActivity page = VideoApp.openAlbum(main, 1, 0);
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) page.currentFragment;
        // The list loads asynchronously, so the test polls until the adapter holds all three
        // episodes before asserting or tapping.
        AppTestRunner.waitFor(() -> episodes.adapter.getVideoCount() == 3);
        assertTrue(TestKit.seen("albums/101/videos"));

        VideoApp.clickRow(episodes.recyclerView, R.id.tv_item_video_name, "2. 两只老虎");
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayerActivityV5.class.getName(), play.getComponent().getClassName());
        // The player receives the whole episode list plus a position into it, so the tapped row is
        // found by indexing the list. The second row, 2. 两只老虎, must be video 1002.
        ArrayList<VideoModel> list = (ArrayList<VideoModel>) play.getSerializableExtra("video_list");
        assertEquals(1002, list.get(play.getIntExtra("position", -1)).getId());
    }

    /** The episode played from the album page takes its last-watched mark (上次观看), the page staying open under the player, and when it is opened again. */
    @Test
    public void playedEpisodeTakesTheLastWatchedMark() {
        MainNewActivity main = TestKit.startHome();
        // Playing 1. 小星星 first and closing that player puts a different episode in the history, so
        // the mark seen later must come from the second play.
        VideoApp.play(main, "1. 小星星").finish();
        VideoAlbumActivity page = VideoApp.openAlbum(main, 1, 0);
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) page.currentFragment;
        AppTestRunner.waitFor(() -> episodes.adapter.getVideoCount() == 3);
        VideoApp.clickRow(episodes.recyclerView, R.id.tv_item_video_name, "3. 小兔子乖乖");
        TestKit.follow(page, VideoPlayerActivityV5.class).finish();
        assertFalse(page.isFinishing());
        VideoAlbumNormalFragment reopened = (VideoAlbumNormalFragment) VideoApp.openAlbum(main, 1, 0).currentFragment;
        AppTestRunner.waitFor(() -> reopened.adapter.getVideoCount() == 3);
        assertEquals("3. 小兔子乖乖", VideoApp.marked(reopened.recyclerView));
    }

    /** In a VIP album an unpaid user can play the trial episode, the others ask to pay and don't play. */
    @Test
    public void vipAlbumStaysLockedForAnUnpaidUser() {
        MainNewActivity main = TestKit.startHome();
        VideoAlbumActivity page = VideoApp.openAlbum(main, 2, 2);
        // Tab 2, grid position 2, is the paid album. It opens on a purchase fragment, and
        // paidEpisodes turns it to its episode page holding two episodes.
        VideoAlbumNormalFragment episodes = VideoApp.paidEpisodes(page, 2);

        VideoApp.clickRow(episodes.recyclerView, R.id.tv_item_video_name, "2. 恐龙怎么睡觉");
        // No next intent means the locked episode never reached the player. The pay dialog is the
        // latest dialog shown instead.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayRequireDialog);

        VideoApp.clickRow(episodes.recyclerView, R.id.tv_item_video_name, "1. 恐龙吃什么");
        assertEquals(VideoPlayerActivityV5.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Offline: tapping an episode that isn't downloaded doesn't play; the hint says playing needs a network. */
    @Test
    public void offlineEpisodeTapSaysANetworkIsNeeded() {
        MainNewActivity main = TestKit.startHome();
        VideoAlbumActivity page = VideoApp.openAlbum(main, 1, 0);
        VideoAlbumNormalFragment episodes = (VideoAlbumNormalFragment) page.currentFragment;
        AppTestRunner.waitFor(() -> episodes.adapter.getVideoCount() == 3);
        // Clearing the active network info makes the app see no connection. The toast count is
        // taken first, so only a toast raised by this tap can end the wait.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int toasts = ShadowToast.shownToastCount();
        VideoApp.clickRow(episodes.recyclerView, R.id.tv_item_video_name, "2. 两只老虎");
        assertNull(shadowOf(page).getNextStartedActivity());
        AppTestRunner.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The hint's text is read from the views of the latest toast.
        assertEquals(List.of("当前无网络，播放需要连接网络"), TestKit.texts(ShadowToast.getLatestToast().getView()));
    }
}
