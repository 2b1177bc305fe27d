package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.PagerAdapter;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class VideoHomeTest {


    /** J1: the video tab shows the server's categories as tabs, in its order. */
    @Test
    public void videoTabShowsTheServersCategories() {
        MainNewActivity main = TestKit.startHome();
        VideoFragmentV3 video = VideoApp.videoTab(main);
        PagerAdapter pages = video.viewPager.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) titles.add(String.valueOf(pages.getPageTitle(i)));
        assertEquals(List.of("精选", "儿歌", "动画", "识字"), titles);
        assertTrue(TestKit.seen("top/nav"));
    }
}
