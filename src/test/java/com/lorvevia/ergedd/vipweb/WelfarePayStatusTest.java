package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.api.WelfareAPI;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.WelfarePayStatusActivity;
import com.lorvevia.ergedd.wxapi.WXPayEntryActivity;
import com.lorvevia.stub.BackendServer;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Welfare goods pay status: the order of a welfare purchase never completes at the stand-in, so
 * after the first query and five more every 3 s the screen shows the failure with "pay again" and
 * the service contact. Paying again asks WeChat to pay a new order, which is then polled, and it stays unpaid.
 */
@RunWith(AppTestRunner.class)
public class WelfarePayStatusTest {

    @Test
    public void unpaidOrderEndsInFailureAfterFivePolls() throws Exception {
        Session.start();
        User user = TestKit.login("13900000608");
        String orderId = RetrofitIntegralAdapter.getInstance().create(WelfareAPI.class)
                .createOrder(user.getUid(), "g1", 1).execute().body().getData().getOrderid();
        Activity welfare = Robolectric.buildActivity(Activity.class).setup().get();
        WelfarePayStatusActivity.start(welfare, orderId, user.getUid(), false, "g1");
        WelfarePayStatusActivity status = Robolectric.buildActivity(WelfarePayStatusActivity.class,
                shadowOf(welfare).getNextStartedActivity()).setup().get();
        TextView text = status.findViewById(R.id.welfare_pay_status_text);
        AppTestRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return "开通失败".contentEquals(text.getText());
        });
        assertEquals(6, TestKit.count("goods/order/status"));
        assertEquals(View.VISIBLE, status.findViewById(R.id.welfare_server_layout).getVisibility());

        // Paying again makes a new order and asks WeChat to pay it; WeChat's answer has the order polled again, still unpaid.
        VipPayTest.installWeChat();
        TestKit.tap(status.findViewById(R.id.welfare_pay_my_vip));
        VipPayTest.weChatAskedToPay();
        assertEquals(2, TestKit.count("goods/order/create"));
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(new PayResp());
        AppTestRunner.waitFor(() -> {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            return TestKit.count("goods/order/status") > 6 && "开通失败".contentEquals(text.getText());
        });
        assertNotEquals(List.of(orderId), BackendServer.params("goods/order/status").get("order_id"));
        assertNotEquals("1", User.getCurrent().getIs_vip());
    }
}
