package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.ui.phone.activity.OrderDetailActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.EventActivity;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.purchase.VideoPurchaseView;
import com.lorvevia.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * A paid video album: its purchase bar shows the price, and buying asks the parental
 * question first; with the question skipped for today the order page opens, where paying stops
 * while WeChat is not installed, with no order; with WeChat it asks WeChat to pay the album's
 * order, which is queried on the way back and stays unpaid. An album with a
 * member price, or free for members, offers its prices in the price chooser first.
 */
@RunWith(AppTestRunner.class)
public class AlbumPurchaseTest {

    private FragmentActivity albumScreen;
    private VideoPurchaseView bar;

    @Before
    public void setUp() throws Exception {
        Session.start();
        TestKit.login("13900000605");
        albumScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        bar = new VideoPurchaseView(albumScreen);
        albumScreen.setContentView(bar);
        bar.render(album(8, 3, "9.9", "9.9"));
    }

    private static Album album(int id, int isVip, String price, String vipPrice) {
        Album album = new Album();
        album.setId(id);
        album.setName("儿歌精选");
        album.setIs_vip(isVip);
        album.setPrice(price);
        album.setVip_price(vipPrice);
        return album;
    }

    private void skipQuestionToday() {
        AppPreferences prefs = AppPreferences.getInstance(albumScreen);
        prefs.setDayShowUnlock(true);
        prefs.setUnlockDialogShow(TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
    }

    @Test
    public void barShowsThePriceAndBuyingAsksTheParentalQuestionFirst() {
        TextView button = bar.findViewById(R.id.purchase_btn);
        assertEquals("购买专辑 ¥9.9", button.getText().toString());
        TestKit.tap(button);
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question instanceof UnlockDialog && question.isShowing());
        assertNull(shadowOf(albumScreen).getNextStartedActivity());
    }

    @Test
    public void skippedQuestionOpensTheOrderPageWhosePayNeedsWeChat() {
        skipQuestionToday();
        TestKit.tap(bar.findViewById(R.id.purchase_btn));
        Intent next = shadowOf(albumScreen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, next).setup();
        OrderDetailActivity order = controller.get();
        assertEquals("儿歌精选", ((TextView) order.findViewById(R.id.album_name)).getText().toString());
        TestKit.tap(order.findViewById(R.id.pay_btn));
        ShadowLooper.idleMainLooper();
        assertFalse(TestKit.seen("user/buy_media"));
        // With WeChat, pay makes the album's order and asks WeChat to pay it; back on the page the order is queried and stays unpaid.
        VipPayTest.installWeChat();
        TestKit.tap(order.findViewById(R.id.pay_btn));
        VipPayTest.weChatAskedToPay();
        assertEquals(List.of("8"), BackendServer.params("user/buy_media").get("data_id"));
        controller.pause().stop().restart().start().resume();
        AppTestRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            return TestKit.seen("user/query_media/");
        });
        assertFalse(PayRecordManager.getInstance().isPaid("8", PayRecordManager.Type.VIDEO));
    }

    /**
     * Buys the album from its bar through the price chooser, which offers the member option (not
     * the other one) beside the non-member price; taps the option, checks the pay button's word and
     * taps it. Returns the screen that opens.
     */
    private Intent choose(Album album, int member, int otherMember, int option, String button) {
        bar.render(album);
        TestKit.tap(bar.findViewById(R.id.purchase_btn));
        View chooser = ((DialogFragment) albumScreen.getSupportFragmentManager().findFragmentByTag("PurchaseChooseDialog")).getDialog().getWindow().getDecorView();
        assertTrue(chooser.findViewById(member).isShown() && chooser.findViewById(R.id.normal_layout).isShown());
        assertFalse(chooser.findViewById(otherMember).isShown());
        TestKit.tap(chooser.findViewById(option));
        TextView pay = chooser.findViewById(R.id.go_pay_btn);
        assertEquals(button, pay.getText().toString());
        TestKit.tap(pay);
        ShadowLooper.idleMainLooper();
        return shadowOf(albumScreen).getNextStartedActivity();
    }

    @Test
    public void chooserOffersAndTakesEachPrice() {
        long orders = TestKit.count("user/buy_media"); // the stand-in keeps the requests of the class's other tests
        skipQuestionToday();
        // Member price 9.9, non-member 19.9: the member option asks to become a member.
        Intent vip = choose(album(11, 3, "19.9", "9.9"), R.id.vip_layout, R.id.vip_free_layout, R.id.vip_layout, "开通会员畅享全部内容");
        assertEquals(EventActivity.class.getName(), vip.getComponent().getClassName());
        Intent normal = choose(album(11, 3, "19.9", "9.9"), R.id.vip_layout, R.id.vip_free_layout, R.id.normal_layout, "立即购买 ¥19.9");
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, normal).setup().get();
        assertEquals("¥19.9", ((TextView) order.findViewById(R.id.final_price)).getText().toString());
        TestKit.tap(order.findViewById(R.id.pay_btn));
        // Free for members: that option asks to become a member; the album's price buys it.
        Intent free = choose(album(12, 1, "9.9", ""), R.id.vip_free_layout, R.id.vip_layout, R.id.vip_free_layout, "开通会员");
        assertEquals(EventActivity.class.getName(), free.getComponent().getClassName());
        Intent buy = choose(album(12, 1, "9.9", ""), R.id.vip_free_layout, R.id.vip_layout, R.id.normal_layout, "立即购买 ¥9.9");
        assertEquals(OrderDetailActivity.class.getName(), buy.getComponent().getClassName());
        ShadowLooper.idleMainLooper();
        assertEquals(orders, TestKit.count("user/buy_media"));
        assertFalse(PayRecordManager.getInstance().isPaid("11", PayRecordManager.Type.VIDEO));
        assertFalse(PayRecordManager.getInstance().isPaid("12", PayRecordManager.Type.VIDEO));
    }
}
