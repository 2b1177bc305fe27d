package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.event.AddWishListEvent;
import com.lorvevia.ergedd.view.commerce.CommodityView;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * V9 the wish list of the goods in a video: the goods detail is fetched and then its wish state;
 * tapping the cart adds the goods to the wish list, which the screens hear as AddWishListEvent.
 */
@RunWith(AppTestRunner.class)
public class CommodityTest {

    public int added;

    public void onEvent(AddWishListEvent event) {
        added++;
    }

    @Test
    public void goodsOfTheVideoGoOnTheWishList() throws Exception {
        Session.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        CommodityView goods = new CommodityView(player);
        EventBus.getDefault().register(this);
        try {
            goods.requestWishList("21");
            AppTestRunner.waitFor(() -> TestKit.seen("wish/state"));
            AppTestRunner.waitFor(() -> {
                goods.findViewById(R.id.shop_car_view).performClick();
                return added == 1;
            });
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(TestKit.seen("wish/detail") && TestKit.seen("wish/add"));
        assertEquals(1, added);
    }
}
