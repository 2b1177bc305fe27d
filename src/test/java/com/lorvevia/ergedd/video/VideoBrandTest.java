/*
 * Follows brand and partner pages and checks both what each page shows and which backend paths it
 * requested, through TestKit.seen. Most tests start at home, pass a link built on
 * Utility.getRouterHead() to Utility.parseTargetUrl, and follow the chain of started activities
 * with TestKit.follow. An album link of type brand passes through VideoAlbumActivity before
 * BrandActivity opens. The tests that play an album end when the player requests the sources of
 * video 1008.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.AnimStarActivity;
import com.lorvevia.ergedd.ui.phone.activity.BrandActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.NewFriendActivityV2;
import com.lorvevia.ergedd.ui.phone.activity.NewFriendActivityV3;
import com.lorvevia.ergedd.ui.phone.activity.NewFriendBrandActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.aofei.AoFeiGoodsAlbumActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AnimatedStarAdapter;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(AppTestRunner.class)
public class VideoBrandTest {

    /** An album link of type brand opens the brand page with its intro and albums; an album there plays. */
    @Test
    public void brandLinkShowsTheBrandsAlbumsAndPlaysOne() {
        MainNewActivity main = TestKit.startHome();
        Utility.parseTargetUrl(main, Utility.getRouterHead() + "album/103?type=brand");
        // The album link first opens VideoAlbumActivity, which in turn starts BrandActivity for
        // this album, so both steps are followed in order from main.
        VideoAlbumActivity album = TestKit.follow(main, VideoAlbumActivity.class);
        BrandActivity brand = TestKit.follow(album, BrandActivity.class);
        AppTestRunner.waitFor(() -> brand.adapter.getItemCount() > 1);
        assertTrue(TestKit.seen("albums/103"));
        assertEquals("动画工坊出品\n小恐龙和它的朋友们", brand.headerView.desc.getText().toString());
        RecyclerView list = brand.recyclerView;
        List<String> shown = TestKit.texts(list);
        assertTrue(shown.toString(), shown.contains("小恐龙探险") && shown.contains("汽车总动员"));

        // Each title is climbed up to its enclosing VideoItem, and that whole item is clicked
        // rather than the title view. Only the item titled 汽车总动员 is clicked.
        for (View title : VideoApp.find(list, R.id.item_tv_play_list_title)) {
            View item = title;
            while (!(item instanceof VideoItem)) item = (View) item.getParent();
            if ("汽车总动员".contentEquals(((TextView) title).getText())) item.performClick();
        }
        // Lets pending main-thread work run so the player start is recorded before it is followed.
        TestKit.idle(1);
        TestKit.follow(brand, VideoPlayerActivityV5.class);
        AppTestRunner.waitFor(() -> TestKit.seen("videos/1008/sources"));
    }

    /** A partner-brand link shows the brand's description, albums and past brands; an album there plays. */
    @Test
    public void partnerBrandPageListsItsAlbumsAndPlaysOne() {
        MainNewActivity main = TestKit.startHome();
        Utility.parseTargetUrl(main, Utility.getRouterHead() + "home_brands/103");
        NewFriendActivityV2 partner = TestKit.follow(main, NewFriendActivityV2.class);
        RecyclerView list = partner.findViewById(R.id.newfriendv2_recyclerView);
        // The test waits until all six rows are present. VideoApp.rows binds each row and folds in
        // the texts of nested lists, so the description and both album names can be found in one
        // joined string.
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() == 6);
        String shown = String.join(" ", VideoApp.rows(list));
        assertTrue(shown, shown.contains("动画工坊出品\n小恐龙和它的朋友们") && shown.contains("小恐龙探险") && shown.contains("汽车总动员"));
        assertTrue(TestKit.seen("home_brands/103") && TestKit.seen("history_home_brands"));

        // Row 3 must be 汽车总动员 before it is clicked, so the sources request awaited later belongs
        // to that album.
        View second = TestKit.row(list, 3);
        assertEquals("汽车总动员", ((TextView) second.findViewById(R.id.albumTitle)).getText().toString());
        second.performClick();
        TestKit.idle(1);
        TestKit.follow(partner, VideoPlayerActivityV5.class);
        AppTestRunner.waitFor(() -> TestKit.seen("videos/1008/sources"));
    }

    /**
     * The partner-brand hall lists the brands; a brand opens its page with its title and
     * albums, and an album there opens its album page.
     */
    @Test
    public void partnerHallOpensABrandAndItsAlbums() {
        MainNewActivity main = TestKit.startHome();
        Utility.parseTargetUrl(main, Utility.getRouterHead() + "cooper/brands");
        NewFriendActivityV3 hall = TestKit.follow(main, NewFriendActivityV3.class);
        AppTestRunner.waitFor(() -> hall.adapter.getFriendCount() > 0);
        assertTrue(TestKit.seen("cooper/recommend") && TestKit.seen("cooper/brands"));
        // The hall shows two rows, and the brand to open is row 1.
        assertEquals(2, hall.adapter.getItemCount());
        View brandRow = TestKit.row(hall.mRecyclerView, 1);
        assertEquals("小恐龙探险", ((TextView) brandRow.findViewById(R.id.newfriendv3_item_txt)).getText().toString());

        brandRow.performClick();
        NewFriendBrandActivity brand = TestKit.follow(hall, NewFriendBrandActivity.class);
        AppTestRunner.waitFor(() -> brand.adapter.getBrandCount() > 0);
        assertEquals("小恐龙探险", brand.titleView.getText().toString());
        // Rows 1 and 2 of the brand page hold its two albums, so tapping row 2 must open album
        // 104.
        assertEquals(List.of("小恐龙探险", "汽车总动员"), List.of(
                ((TextView) TestKit.row(brand.mRecyclerView, 1).findViewById(R.id.newFriendBrand_item_albumTitle)).getText().toString(),
                ((TextView) TestKit.row(brand.mRecyclerView, 2).findViewById(R.id.newFriendBrand_item_albumTitle)).getText().toString()));

        TestKit.row(brand.mRecyclerView, 2).performClick();
        VideoAlbumActivity album = TestKit.follow(brand, VideoAlbumActivity.class);
        assertEquals(104, album.album.getId());
    }

    /** The video tab shows the partner icon that the partner setting turns on; a tap opens the partner's goods; its close hides it. */
    @Test
    public void partnerIconOnTheVideoTabOpensThePartnersGoods() {
        MainNewActivity main = TestKit.startHome();
        // The icon depends on the partner setting, so the test waits for that request and lets the
        // main thread settle before tapping.
        AppTestRunner.waitFor(() -> TestKit.seen("partner/setting"));
        TestKit.idle(1);
        View icon = main.findViewById(R.id.go_ao_fei_iv);
        TestKit.tap(icon);
        TestKit.follow(main, AoFeiGoodsAlbumActivity.class);

        View close = main.findViewById(R.id.close_ao_fei_iv);
        TestKit.tap(close);
        // isShown is false when a view or any of its ancestors is not visible, so one check covers
        // both the icon and its close button.
        assertFalse(icon.isShown() || close.isShown());
    }

    /** A brand tapped in the cartoon-star list opens its album and is tagged as visited when the list opens again. */
    @Test
    public void visitedBrandShowsItsTagWhenTheListOpensAgain() {
        MainNewActivity main = TestKit.startHome();
        Utility.parseTargetUrl(main, Utility.getRouterHead() + "brand_area");
        AnimStarActivity stars = TestKit.follow(main, AnimStarActivity.class);
        RecyclerView list = stars.findViewById(R.id.recycler_view);
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() > 1);
        // Reading the texts lays the list out, as in VideoApp.find, so the view holder at position
        // 1 exists before it is tapped.
        TestKit.texts(list);
        TestKit.tap(list.findViewHolderForAdapterPosition(1).itemView);
        VideoAlbumActivity album = TestKit.follow(stars, VideoAlbumActivity.class);

        Utility.parseTargetUrl(main, Utility.getRouterHead() + "brand_area");
        AnimStarActivity again = TestKit.follow(main, AnimStarActivity.class);
        RecyclerView reopened = again.findViewById(R.id.recycler_view);
        AppTestRunner.waitFor(() -> reopened.getAdapter().getItemCount() > 1);
        TestKit.texts(reopened);
        AnimatedStarAdapter.AnimatedStarViewHolder visited = (AnimatedStarAdapter.AnimatedStarViewHolder) reopened.findViewHolderForAdapterPosition(1);
        // The reopened list's item at position 1 must carry the id of the album that was opened,
        // tying the tag to that visit.
        assertEquals(String.valueOf(album.album.getId()), visited.item.getAlbum_id());
        Rect tag = new Rect();
        // isShown alone can hold for a view of zero size, so its visible rectangle on screen must
        // also be non-empty. The unvisited item at position 0 must show no tag.
        assertTrue(visited.historyTag.isShown() && visited.historyTag.getGlobalVisibleRect(tag) && !tag.isEmpty());
        assertFalse(((AnimatedStarAdapter.AnimatedStarViewHolder) reopened.findViewHolderForAdapterPosition(0)).historyTag.isShown());
    }
}
