package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.VipExchangeActivity;
import com.lorvevia.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * Redeem a VIP code, opened by its link: the stand-in accepts no code, so a well-formed code is sent and refused,
 * and the screen stays; a code that is not 16 characters once spaces are removed is never sent.
 */
@RunWith(AppTestRunner.class)
public class VipExchangeTest {

    private VipExchangeActivity screen;

    @Before
    public void setUp() throws Exception {
        Session.start();
        TestKit.login("13900000601");
        screen = Robolectric.buildActivity(VipExchangeActivity.class, TestKit.open("ergedd://vip/exchange")).setup().get();
    }

    private void submit(String code) {
        ((EditText) screen.findViewById(R.id.vip_exchange_et)).setText(code);
        TestKit.tap(screen.findViewById(R.id.vip_exchange_tv));
    }

    @Test
    public void refusedCodeLeavesTheUserOnTheScreen() {
        submit("ABCD EFGH IJKL MNOP");
        AppTestRunner.waitFor(() -> TestKit.seen("user/vip/exchange")
                && screen.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void codeOfWrongLengthIsNotSent() {
        int before = BackendServer.requests().size();
        submit("ABCD EFGH IJKL MNO");
        assertEquals(before, BackendServer.requests().size());
    }
}
