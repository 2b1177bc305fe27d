package com.lorvevia.ergedd.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnotra.attribution.AttributionSdk;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/** Attribution and tracking: the install attributed on the privacy agreement, a conversion reported once, the events sent in batches. */
@RunWith(AppTestRunner.class)
public class AttributionTest {

    @Test
    public void agreeAttributesTheInstallAndAReturnIsReportedOnce() {
        ActivityController<MainNewActivity> main = TestKit.startHome(true);
        // The agreement attributes the install; the stand-in's answer marks it attributed.
        AppTestRunner.waitFor(() -> TestKit.count("attribute-api.vendor.example/api/v1/attributes") == 1);
        AppTestRunner.waitFor(() -> AttributionSdk.getAttributionManger().isAttributeSuccess());
        // Back from the background, the next-day-open conversion goes out; a second return sends nothing more.
        main.pause().stop();
        main.start().resume();
        AppTestRunner.waitFor(() -> TestKit.count("v1/event_callback") == 1);
        TestKit.idle(1);
        main.pause().stop();
        main.start().resume();
        TestKit.idle(2);
        assertEquals(1, TestKit.count("v1/event_callback"));
        // Leaving the app sends the waiting events in one batch, the agreement's and the
        // conversion's among them.
        main.pause().stop().destroy();
        AppTestRunner.waitFor(() -> !BackendServer.trackBatches().isEmpty());
        String batch = BackendServer.trackBatches().get(0);
        assertTrue(batch, batch.contains("\"privacy_agreement\"") && batch.contains("\"retention\""));
    }
}
