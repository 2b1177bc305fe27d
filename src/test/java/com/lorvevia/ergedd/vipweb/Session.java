package com.lorvevia.ergedd.vipweb;

import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.pay.PayController;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.util.PadVipTimeUtil;

import org.robolectric.util.ReflectionHelpers;

/** A logged-out start for each test, with no purchase in progress. */
final class Session {
    private Session() {
    }

    static void start() throws ReflectiveOperationException {
        TestKit.newProcess();
        // A new process has no purchase in progress (these singletons outlive a test here).
        PayController.instance = null;
        PayController.instanceRef = null;
        PayRecordManager.getInstance().clearAll();
        ReflectionHelpers.setStaticField(PadVipTimeUtil.class, "instance", null); // nor a free-time count
    }
}
