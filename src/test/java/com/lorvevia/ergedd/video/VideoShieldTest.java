/*
 * One test: a logged-in user bans "3. 小兔子乖乖" from the player through the shield dialog and waits
 * for the block/resume request. The test then reopens the album and expects its list to hold two
 * videos.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.DialogFragment;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.view.ShieldAlbumDialog;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class VideoShieldTest {

    /** Banning the playing episode tells the backend, and the album page no longer lists it. */
    @Test
    public void bannedEpisodeLeavesTheAlbumList() throws Exception {
        MainNewActivity main = TestKit.startHome();
        // The ban is made while logged in as this number, before the video is played.
        TestKit.login("13800000022");
        VideoPlayerActivityV5 player = VideoApp.play(main, "3. 小兔子乖乖");

        player.onShield();
        TestKit.idle(1);
        // The dialog fragment is looked up by its simple class name, which serves as its tag.
        DialogFragment dialog = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag(ShieldAlbumDialog.class.getSimpleName());
        dialog.getDialog().findViewById(R.id.shield_add_video).performClick();
        AppTestRunner.waitFor(() -> TestKit.seen("block/resume"));

        // The album is opened again after the ban, so its list is loaded fresh.
        VideoAlbumActivity again = VideoApp.openAlbum(main, 1, 0);
        VideoAlbumNormalFragment left = (VideoAlbumNormalFragment) again.currentFragment;
        AppTestRunner.waitFor(() -> left.adapter.getVideoCount() > 0);
        // The first nonzero count is awaited, then exactly two videos must remain.
        assertEquals(2, left.adapter.getVideoCount());
    }
}
