package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class VideoCategoryTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        TestKit.endProcess();
    }


    private static VideoAlbumFragment openTab(VideoFragmentV3 video, int index) {
        video.viewPager.setCurrentItem(index, false);
        TestKit.idle(1);
        return (VideoAlbumFragment) video.viewPager.getAdapter().instantiateItem(video.viewPager, index);
    }

    /** J2: a category tab lists that category's albums; tapping the first opens its album page. */
    @Test
    public void categoryTabListsItsAlbumsAndOpensOne() {
        MainNewActivity main = TestKit.startHome();
        VideoAlbumFragment songs = openTab(VideoApp.videoTab(main), 1);
        AppTestRunner.waitFor(() -> songs.adapter.getRealAlbumCount() > 0);
        assertEquals(2, songs.adapter.getRealAlbumCount());
        assertTrue(TestKit.seen("album_categories/2/albums"));

        VideoApp.find(songs.recyclerView, R.id.iv_image).get(0).performClick();
        VideoAlbumActivity page = TestKit.follow(main, VideoAlbumActivity.class);
        assertEquals(101, page.album.getId());
    }
}
