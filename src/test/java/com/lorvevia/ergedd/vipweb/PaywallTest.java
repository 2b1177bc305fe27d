package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.view.purchase.PurchaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * V4 the player paywall: a VIP-only video asks for VIP and "open" brings the VIP price page as the
 * VIP-video entrance; with no free time left (no time stages from the server) it says the free
 * time is used up and opens the page as the time-limit entrance.
 */
@RunWith(AppTestRunner.class)
public class PaywallTest {

    private Activity player;

    @Before
    public void setUp() throws Exception {
        Session.start();
        player = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String openFrom(boolean vipVideo, String shown) {
        PurchaseView paywall = new PurchaseView(player, null);
        Album album = new Album();
        album.setId(3);
        paywall.render(album, 31, vipVideo);
        assertEquals(shown, ((TextView) paywall.findViewById(R.id.tv_purchase_text)).getText().toString());
        paywall.findViewById(R.id.purchase_open).performClick();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("LAUNCH_URL");
    }

    @Test
    public void vipOnlyVideoOpensThePricePageAsVipEntrance() {
        String url = openFrom(true, "开通会员畅享会员专属内容");
        assertTrue(url, url.contains("/vip/pay.html?") && url.contains("&source=videoplayer_vip&"));
    }

    @Test
    public void usedUpFreeTimeOpensThePricePageAsTimeLimitEntrance() {
        String url = openFrom(false, "限免权限已用完");
        assertTrue(url, url.contains("&source=videoplayer_15min&"));
    }
}
