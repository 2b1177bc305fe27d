package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.PayAPI;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.VipFreePaySuccessActivity;
import com.lorvevia.ergedd.ui.phone.activity.VipRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * VIP order records, opened from the free-pay success page's link: an order the user started on the price page (never paid at the stand-in)
 * is listed; a logged-out user sees the empty view without a request.
 */
@RunWith(AppTestRunner.class)
public class VipRecordTest {

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    /** The free-pay success page's link, then its records button. */
    private VipRecordActivity open() {
        Activity success = Robolectric.buildActivity(VipFreePaySuccessActivity.class, TestKit.open("ergedd://vip/free_pay_success")).setup().get();
        TestKit.tap(success.findViewById(R.id.vip_record_btn));
        return TestKit.follow(success, VipRecordActivity.class);
    }

    @Test
    public void startedOrderIsListed() throws Exception {
        User user = TestKit.login("13900000606");
        RetrofitUserAdapter.getInstance().create(PayAPI.class).createOrder(user.getUid(), "vip_month", "会员连续包月", "",
                2500, 1, "wxpay", "0", "r", "", "s").execute();
        VipRecordActivity records = open();
        RecyclerView list = records.findViewById(R.id.vip_record_recyclerview);
        AppTestRunner.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, records.findViewById(R.id.vip_record_noContent).getVisibility());
    }

    @Test
    public void loggedOutSeesTheEmptyView() {
        VipRecordActivity records = open();
        assertEquals(View.VISIBLE, records.findViewById(R.id.vip_record_noContent).getVisibility());
    }
}
