package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.ui.phone.activity.OrderDetailActivity;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.purchase.VideoPurchaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * V5 and V3 a paid video album: its purchase bar shows the price, and buying asks the parental
 * question first; with the question skipped for today the order page opens, where paying stops
 * because WeChat is not installed, so no order is made and the album stays unpaid.
 */
@RunWith(AppTestRunner.class)
public class AlbumPurchaseTest {

    private Activity albumScreen;
    private VideoPurchaseView bar;

    @Before
    public void setUp() throws Exception {
        Session.start();
        TestKit.login("13900000605");
        albumScreen = Robolectric.buildActivity(Activity.class).setup().get();
        Album album = new Album();
        album.setId(8);
        album.setName("儿歌精选");
        album.setIs_vip(3);
        album.setPrice("9.9");
        album.setVip_price("9.9");
        bar = new VideoPurchaseView(albumScreen);
        bar.render(album);
    }

    @Test
    public void barShowsThePriceAndBuyingAsksTheParentalQuestionFirst() {
        TextView button = bar.findViewById(R.id.purchase_btn);
        assertEquals("购买专辑 ¥9.9", button.getText().toString());
        button.performClick();
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question instanceof UnlockDialog && question.isShowing());
        assertNull(shadowOf(albumScreen).getNextStartedActivity());
    }

    @Test
    public void skippedQuestionOpensTheOrderPageAndPayStopsWithoutWeChat() {
        AppPreferences prefs = AppPreferences.getInstance(albumScreen);
        prefs.setDayShowUnlock(true);
        prefs.setUnlockDialogShow(TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        bar.findViewById(R.id.purchase_btn).performClick();
        Intent next = shadowOf(albumScreen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        assertEquals("儿歌精选", ((TextView) order.findViewById(R.id.album_name)).getText().toString());
        order.findViewById(R.id.pay_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(TestKit.seen("user/buy_media"));
        assertFalse(PayRecordManager.getInstance().isPaid("8", PayRecordManager.Type.VIDEO));
    }
}
