package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.fragment.VideoCollectionFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(AppTestRunner.class)
public class VideoFeaturedTest {

    /** J3: the featured tab shows the home feed's albums and videos. */
    @Test
    public void featuredTabShowsTheHomeFeed() {
        VideoFragmentV3 video = VideoApp.videoTab(TestKit.startHome());
        VideoCollectionFragment featured = (VideoCollectionFragment) video.viewPager.getAdapter().instantiateItem(video.viewPager, 0);
        AppTestRunner.waitFor(() -> TestKit.seen("recommend/home-choices"));
        RecyclerView feed = TestKit.first(featured.getView(), RecyclerView.class);
        AppTestRunner.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        List<String> shown = VideoApp.rows(feed);
        assertTrue(shown.toString(), String.join("|", shown).contains("小星星"));
    }
}
