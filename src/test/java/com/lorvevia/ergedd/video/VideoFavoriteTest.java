/*
 * Tests of the favourites and purchased-albums pages, both opened through
 * VideoPocketMoreActivity.Companion.launch with a page code. One test stars an album on its page,
 * finds it in the favourites list and follows its row back to the album. The other logs in a user
 * and checks that the purchased list is still empty after the backend's reply.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoPocketMoreActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class VideoFavoriteTest {

    /** A starred album is listed among the favourite albums, and tapping it opens its page. */
    @Test
    public void starredAlbumIsListedAndOpens() {
        MainNewActivity main = TestKit.startHome();
        VideoAlbumActivity page = VideoApp.openAlbum(main, 1, 1);
        // The star view exists only once the page's fragment is built, so both are awaited before
        // the click.
        AppTestRunner.waitFor(() -> page.currentFragment != null && ((VideoAlbumNormalFragment) page.currentFragment).favoriteImage != null);
        ((VideoAlbumNormalFragment) page.currentFragment).favoriteImage.performClick();
        // Idling lets the star click's work finish before the favourites page is opened.
        TestKit.idle(1);

        VideoPocketMoreActivity.Companion.launch(main, 35, true);
        VideoPocketMoreActivity favourites = TestKit.follow(main, VideoPocketMoreActivity.class);
        RecyclerView list = favourites.findViewById(R.id.video_pocket_more_rv);
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The row labelled "数字儿歌" is the starred album, and it must open as album 102.
        VideoApp.clickRow(list, R.id.pocket_video_tv, "数字儿歌");
        assertEquals(102, TestKit.follow(favourites, VideoAlbumActivity.class).album.getId());
    }

    /** The purchased-albums page asks the backend for the user's albums; an unpaid user has none. */
    @Test
    public void unpaidUserHasNoPurchasedAlbums() throws Exception {
        MainNewActivity main = TestKit.startHome();
        TestKit.login("13800000015");
        VideoPocketMoreActivity.Companion.launch(main, 37, true);
        VideoPocketMoreActivity bought = TestKit.follow(main, VideoPocketMoreActivity.class);
        // Waiting for the request and then idling once more lets the reply be bound before the
        // count is read. Reading the count right after the request would see 0 even if albums were
        // coming.
        AppTestRunner.waitFor(() -> TestKit.seen("user/my_media"));
        TestKit.idle(1);
        RecyclerView list = bought.findViewById(R.id.video_pocket_more_rv);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
