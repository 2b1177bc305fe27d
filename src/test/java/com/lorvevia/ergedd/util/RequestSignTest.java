package com.lorvevia.ergedd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.EditText;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.VipExchangeActivity;
import com.lorvevia.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/**
 * A signed request as it reaches the backend: the screen signs its parameters with
 * Utility.getSignString (MD5 of "k=v&...&key=" in key order) and sends those same parameters,
 * with a fresh rand_str each time, so the backend can check the sign against what it received.
 */
@RunWith(AppTestRunner.class)
public class RequestSignTest {

    private static Map<String, List<String>> submit(VipExchangeActivity screen, String code) {
        Map<String, List<String>> before = BackendServer.params("user/vip/exchange");
        ((EditText) screen.findViewById(R.id.vip_exchange_et)).setText(code);
        screen.findViewById(R.id.vip_exchange_tv).performClick();
        AppTestRunner.waitFor(() -> BackendServer.params("user/vip/exchange") != before
                && screen.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        return BackendServer.params("user/vip/exchange");
    }

    @Test
    public void exchangeCodeIsSentWithTheSignOfItsParameters() {
        VipExchangeActivity screen = Robolectric.buildActivity(VipExchangeActivity.class).setup().get();
        String key = ReflectionHelpers.getStaticField(Utility.class, "SIGN_KEY");

        Map<String, List<String>> sent = submit(screen, "ABCD EFGH IJKL MNOP");
        String randStr = sent.get("rand_str").get(0);
        assertEquals("ABCDEFGHIJKLMNOP", sent.get("code").get(0));
        assertEquals(16, randStr.length());
        assertEquals(MD5Util.getMd5Value("code=ABCDEFGHIJKLMNOP&rand_str=" + randStr + "&key=" + key), sent.get("sign").get(0));

        Map<String, List<String>> again = submit(screen, "ABCD EFGH IJKL MNOP");
        assertNotEquals(randStr, again.get("rand_str").get(0));
        assertNotEquals(sent.get("sign").get(0), again.get("sign").get(0));
    }
}
