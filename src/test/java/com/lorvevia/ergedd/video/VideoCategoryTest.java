/*
 * Robolectric tests of the video tab's category pages. Each test starts the home activity and
 * reaches a category's VideoAlbumFragment, either by moving the VideoFragmentV3 pager or through
 * the featured page's category spot. It then waits for the adapter to fill from the stub backend,
 * checks the rows, and follows a tap to the activity it starts. The paging test switches the
 * shadow ConnectivityManager's active network off and on to make one page request fail. It relies
 * on scrollToEnd laying the RecyclerView out at a fixed size so that a scroll can reach the end of
 * the list.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoCategoryActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoCollectionFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumFragment;
import com.lorvevia.ergedd.ui.phone.fragment.VideoFragmentV3;
import com.lorvevia.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(AppTestRunner.class)
public class VideoCategoryTest {


    /**
     * Selects the tab without animation and idles once so the pager builds that page before
     * instantiateItem is asked for the fragment at that index. The cast holds only for tabs backed
     * by a VideoAlbumFragment, so index 0, the featured VideoCollectionFragment used in the next
     * test, must not be passed.
     */
    private static VideoAlbumFragment openTab(VideoFragmentV3 video, int index) {
        video.viewPager.setCurrentItem(index, false);
        TestKit.idle(1);
        return (VideoAlbumFragment) video.viewPager.getAdapter().instantiateItem(video.viewPager, index);
    }

    /** A category tab lists that category's albums; tapping the first opens its album page. */
    @Test
    public void categoryTabListsItsAlbumsAndOpensOne() {
        MainNewActivity main = TestKit.startHome();
        // Tab 1 is the first category after the featured page; the request path checked below ties
        // it to category 2, and its reply holds two albums.
        VideoAlbumFragment songs = openTab(VideoApp.videoTab(main), 1);
        AppTestRunner.waitFor(() -> songs.adapter.getRealAlbumCount() > 0);
        assertEquals(2, songs.adapter.getRealAlbumCount());
        assertTrue(TestKit.seen("album_categories/2/albums"));

        // The first cover image in the laid-out list belongs to album 101, so clicking it starts
        // that album's page, which TestKit.follow takes from main.
        VideoApp.find(songs.recyclerView, R.id.iv_image).get(0).performClick();
        VideoAlbumActivity page = TestKit.follow(main, VideoAlbumActivity.class);
        assertEquals(101, page.album.getId());
    }

    /** The featured page's category spot opens the category's screen, which lists its albums; a tap opens one. */
    @Test
    public void categorySpotOpensTheCategorysAlbums() {
        MainNewActivity main = TestKit.startHome();
        VideoFragmentV3 video = VideoApp.videoTab(main);
        VideoCollectionFragment featured = (VideoCollectionFragment) video.viewPager.getAdapter().instantiateItem(video.viewPager, 0);
        // Waits both for the featured feed request and for the "动画" label to be in the view tree,
        // because the spot exists only once the feed is bound.
        AppTestRunner.waitFor(() -> TestKit.seen("index/albums") && TestKit.withText(featured.getView(), "动画") != null);
        View spot = TestKit.withText(featured.getView(), "动画");
        while (spot.getId() != R.id.rlayout_remmend_header_frist) spot = (View) spot.getParent();
        spot.performClick();

        VideoCategoryActivity category = TestKit.follow(main, VideoCategoryActivity.class);
        VideoAlbumFragment albums = category.albumFragment;
        // The adapter may still be null while the fragment loads, so the wait checks for it before
        // counting the three albums of this category.
        AppTestRunner.waitFor(() -> albums.adapter != null && albums.adapter.getRealAlbumCount() == 3);
        assertEquals("动画", category.categoryName);
        List<String> names = new java.util.ArrayList<>();
        for (View name : VideoApp.find(albums.recyclerView, R.id.tv_item_category_list_name)) names.add(((android.widget.TextView) name).getText().toString());
        // Each name carries its 1-based list position as a prefix, so this also checks the order
        // of the rows.
        assertEquals(List.of("1. 小恐龙探险", "2. 汽车总动员", "3. 恐龙百科"), names);
        VideoApp.clickRow(albums.recyclerView, R.id.tv_item_category_list_name, "2. 汽车总动员");
        // The second row, "2. 汽车总动员", must open album 104 from the category's own activity.
        assertEquals(104, TestKit.follow(category, VideoAlbumActivity.class).album.getId());
    }

    /**
     * Paging: scrolling to the end of a tab's list asks for the next page and appends it; a page
     * that fails offline lets the next scroll ask again; an empty next offset ends the paging.
     */
    @Test
    public void albumListPagesOnScrollUntilTheEnd() {
        MainNewActivity main = TestKit.startHome();
        VideoFragmentV3 video = VideoApp.videoTab(main);
        // The last tab's requests go to category 5, and its first page holds exactly 20 albums.
        VideoAlbumFragment words = openTab(video, video.viewPager.getAdapter().getCount() - 1);
        AppTestRunner.waitFor(() -> words.adapter.getRealAlbumCount() > 0);
        assertEquals(20, words.adapter.getRealAlbumCount());
        String path = "album_categories/5/albums";
        // One request so far, for the first page only.
        assertEquals(1, TestKit.count(path));

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the next page request fails without reaching the backend, so the
        // album count stays at 20 and the request count stays at 1.
        shadowOf(network).setActiveNetworkInfo(null);
        scrollToEnd(words);
        // loading must drop back to false after the failure, because the next scroll asks again
        // only once it does.
        AppTestRunner.waitFor(() -> !words.loading);
        assertEquals(20, words.adapter.getRealAlbumCount());

        shadowOf(network).setActiveNetworkInfo(online);
        scrollToEnd(words);
        AppTestRunner.waitFor(() -> words.adapter.getRealAlbumCount() > 20);
        assertEquals(2, TestKit.count(path));
        // The second request starts at offset 20, right after the first page's 20 albums.
        assertEquals(List.of("20"), BackendServer.params(path).get("offset"));
        List<String> rows = VideoApp.rows(words.recyclerView);
        // The trailing space in "识字1 " matches only the first album and not 识字10 to 识字19, so the
        // first page is still listed ahead of the appended one.
        assertTrue(String.join("|", rows).contains("识字1 "));
        assertTrue(rows.get(rows.size() - 1).contains("识字21"));

        // The second page's reply ends the paging, so another scroll to the end must leave the
        // request count at 2.
        scrollToEnd(words);
        TestKit.idle(1);
        assertEquals(2, TestKit.count(path));
    }

    /** Lays the list out a screen shorter than a page of rows, then scrolls it up and down to its end. */
    private static void scrollToEnd(VideoAlbumFragment list) {
        // A 1080×800 exact layout gives the RecyclerView children and a scroll range. Without it,
        // scrollBy has nothing to move.
        list.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.recyclerView.layout(0, 0, 1080, 800);
        // Scrolling far up and then far down reaches the last row from any start position, which
        // is where the fragment asks for the next page.
        list.recyclerView.scrollBy(0, -100000);
        list.recyclerView.scrollBy(0, 100000);
        TestKit.idle(1);
    }
}
