/*
 * Plays the one episode of album 104 from the album page and checks the wish-list flow. The test
 * waits for the player's wish/state request and a visible cart, then registers itself on the
 * default EventBus so that onEvent counts AddWishListEvent posts in added. It then taps the cart
 * and waits for one event. The registration is undone in finally, after which the goods_id sent to
 * wish/add is read from BackendServer and the wish/detail request is checked.
 */
package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.event.AddWishListEvent;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.fragment.VideoAlbumNormalFragment;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.stub.BackendServer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * The wish list of the goods in a video: the player fetches the goods of the episode and then
 * their wish state and shows the cart; tapping the cart adds the goods to the wish list, which the
 * screens hear as AddWishListEvent.
 */
@RunWith(AppTestRunner.class)
public class CommodityTest {

    /**
     * The count that onEvent raises; greenrobot EventBus finds handlers by the onEvent name on
     * public methods, which is why both are public.
     */
    public int added;

    public void onEvent(AddWishListEvent event) {
        added++;
    }

    @Test
    public void goodsOfTheVideoGoOnTheWishList() throws Exception {
        Session.start();
        // Gives every media source a duration of 1000 ms and no preparation delay, so the player
        // can prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        TestKit.startHome();
        VideoAlbumActivity page = Robolectric.buildActivity(VideoAlbumActivity.class, TestKit.open("ergedd://album/104")).setup().get();
        AppTestRunner.waitFor(() -> page.currentFragment instanceof VideoAlbumNormalFragment
                && ((VideoAlbumNormalFragment) page.currentFragment).adapter.getVideoCount() == 1);
        TestKit.texts(page.getWindow().getDecorView());
        TestKit.tap(TestKit.withText(page.getWindow().getDecorView(), "1. 红色小汽车"));
        VideoPlayerActivityV5 player = TestKit.follow(page, VideoPlayerActivityV5.class);
        View cart = player.findViewById(R.id.shop_car_view);
        AppTestRunner.waitFor(() -> TestKit.seen("wish/state") && cart.isShown());
        // Registered only once the cart shows, so nothing posted during setup is counted and added
        // must reach exactly 1 from the tap alone.
        EventBus.getDefault().register(this);
        try {
            TestKit.tap(cart);
            // The wait ends at the first event; a second event posted later would not be caught by
            // this check.
            AppTestRunner.waitFor(() -> added == 1);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("1008", BackendServer.params("wish/add").get("goods_id").get(0));
        assertTrue(TestKit.seen("wish/detail"));
    }
}
