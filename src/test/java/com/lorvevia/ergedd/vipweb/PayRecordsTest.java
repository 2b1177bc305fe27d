/*
 * Both tests exercise the PayRecordManager singleton. The first logs in, calls fetchRecords with a
 * callback that sets a flag the test polls, then checks that user/my_media was requested and that
 * an id is unpaid. The second sets records directly through setOrderResults and runs a table of
 * isPaid checks by id and type. The record helper builds each OrderResult from a data type and an
 * id, with status "1".
 */
package com.lorvevia.ergedd.vipweb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.data.OrderResult;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.pay.PayRecordManager.Type;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase records: after login the records come from user/my_media (none at the stand-in),
 * so nothing is paid; isPaid matches an id only among the records of its own type, as a string.
 */
@RunWith(AppTestRunner.class)
public class PayRecordsTest {

    @Before
    public void setUp() throws Exception {
        // Session.start also runs clearAll on the manager, so records set by one test are gone
        // before the next.
        Session.start();
    }

    @Test
    public void recordsAfterLoginComeFromTheServerAndPayForNothing() throws Exception {
        TestKit.login("13900000602");
        // A one-element array, because the lambda can only change captured state through a mutable
        // holder.
        boolean[] ready = {false};
        PayRecordManager.getInstance().fetchRecords(() -> ready[0] = true);
        AppTestRunner.waitFor(() -> ready[0]);
        assertTrue(TestKit.seen("user/my_media"));
        assertFalse(PayRecordManager.getInstance().isPaid("1", Type.VIDEO));
    }

    @Test
    public void isPaidMatchesOnlyTheRecordsOfItsType() {
        List<OrderResult> records = new ArrayList<>();
        records.add(record("albums", "12"));
        records.add(record("playlists", "7"));
        records.add(record("books", "9"));
        PayRecordManager.getInstance().setOrderResults(records);
        PayRecordManager paid = PayRecordManager.getInstance();
        // Per these assertions, an albums record counts for Type.VIDEO and a playlists record for
        // Type.AUDIO.
        assertTrue(paid.isPaid("12", Type.VIDEO));
        assertTrue(paid.isPaid("7", Type.AUDIO));
        assertFalse(paid.isPaid("12", Type.AUDIO));
        // Ids compare as strings, so a leading zero does not match.
        assertFalse(paid.isPaid("012", Type.VIDEO));
        // A books record matches neither type checked here.
        assertFalse(paid.isPaid("9", Type.VIDEO));
    }

    private static OrderResult record(String type, String id) {
        OrderResult result = new OrderResult();
        result.setData_type(type);
        result.setData_id(id);
        result.setStatus("1");
        return result;
    }
}
