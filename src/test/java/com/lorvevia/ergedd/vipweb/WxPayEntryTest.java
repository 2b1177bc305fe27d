/*
 * Registers the test instance on the default EventBus so that onEvent collects each PayFailEvent's
 * value. It then drives a new WXPayEntryActivity for each error code and finally compares the
 * collected values, in order.
 */
package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.event.PayFailEvent;
import com.lorvevia.ergedd.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's pay callback: a cancelled and a failed payment reach the purchase screens as
 * PayFailEvent 2 and 1, and the callback screen closes.
 */
@RunWith(AppTestRunner.class)
public class WxPayEntryTest {

    /**
     * Values from the PayFailEvents received, in arrival order; the final check expects exactly
     * [2, 1], so an extra event from anywhere else fails it.
     */
    public final List<Integer> failures = new ArrayList<>();

    /**
     * EventBus finds this handler by its public onEvent name once the instance is registered.
     */
    public void onEvent(PayFailEvent event) {
        failures.add(event.getValue());
    }

    @Before
    public void setUp() throws Exception {
        Session.start();
    }

    @Test
    public void cancelAndFailureReachTheScreensApart() {
        EventBus.getDefault().register(this);
        try {
            // Cancel comes first, so the expected list [2, 1] pairs cancel with 2 and the
            // communication error with 1; reordering this array reorders that list.
            for (int code : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM}) {
                // A new callback activity for each code, since the previous one is expected to be
                // finishing.
                WXPayEntryActivity callback = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
                PayResp resp = new PayResp();
                resp.errCode = code;
                callback.onResp(resp);
                assertTrue(callback.isFinishing());
            }
        } finally {
            // Unregistering in finally keeps the shared default bus free of this instance even
            // when an assertion in the loop fails.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(List.of(2, 1), failures);
    }
}
