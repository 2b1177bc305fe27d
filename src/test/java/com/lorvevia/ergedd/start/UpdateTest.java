/*
 * Checks the update offer made at start for the installed app's channel, which is written straight
 * into ChannelUtil's preferences before launch. The count of version/detect requests at the
 * backend tells when a second check has been answered. ShadowDialog's list of shown dialogs tells
 * whether an UpgradeDialog was offered.
 */
package com.lorvevia.ergedd.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.UpgradeUtility;
import com.lorvevia.ergedd.view.UpgradeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The update offer at start, from the release the backend holds for the app's channel. */
@RunWith(AppTestRunner.class)
public class UpdateTest {

    @After
    public void endProcess() throws ReflectiveOperationException {
        StartTest.newProcess();
    }

    /** The channel the installed app was published on (kept as ChannelUtil keeps it). */
    private static void installedFrom(String channel) {
        Application app = RuntimeEnvironment.getApplication();
        // The held channel is cleared first, then the new one is written to the channel_util
        // preferences under the key channel (mode 0 is private).
        ChannelUtil.clearChannel(app);
        app.getSharedPreferences("channel_util", 0).edit().putString("channel", channel).apply();
    }

    private static Dialog offer() {
        // Returns the first UpgradeDialog among the dialogs shown so far, or null when none has
        // been shown.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).findFirst().orElse(null);
    }

    private static long detects() {
        // Returns how many version/detect requests the backend has received; the test waits for
        // this number to rise.
        return TestKit.count("version/detect");
    }

    /** A newer release is offered once home is up and "update" opens the market; the newest version gets no offer. */
    @Test
    public void newerReleaseIsOfferedAndOpensTheMarket() {
        installedFrom("huawei");
        MainNewActivity main = TestKit.launch(false).get();
        AppTestRunner.waitFor(() -> offer() != null);
        Dialog offer = offer();
        ParentsCentreTest.withTextClick(offer.getWindow().getDecorView(), "立即更新");
        assertFalse(offer.isShowing());
        Intent market = shadowOf(main).getNextStartedActivity();
        while (market != null && market.getData() == null) market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.lorvevia.ergeddlite", market.getDataString());

        installedFrom("official");
        // The count is taken before the new check, so the wait below ends only when this check's
        // request has arrived.
        long before = detects();
        UpgradeUtility.requestIsUpdateAPP(main);
        AppTestRunner.waitFor(() -> detects() > before);
        // Idles so the answer to that request is handled before the offers are counted.
        TestKit.idle(1);
        // The shown-dialogs list still holds the earlier huawei offer, so a count of one means the
        // official-channel check added no new offer.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).count());
    }
}
