package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.service.XlogService;
import com.lorvevia.ergedd.util.xlog.XLogHelper;
import com.lorvevia.stub.BackendServer;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Audio J29: logs sent with a feedback: the zipped log goes up with the stand-in's token, and its
 * key is recorded with the feedback.
 */
@RunWith(AppTestRunner.class)
public class LogUploadTest {
    @Before
    public void setUp() {
        AudioApp.startHome();
    }

    @Test
    public void feedbackLogIsUploadedAndRecorded() {
        // The home screen opens the log on a pool thread.
        AppTestRunner.waitFor(() -> new File(XLogHelper.getLogPath(AppContext.getApplication())).isDirectory());
        XlogService.start(AppContext.getApplication(), "7");
        Intent sent = Shadows.shadowOf(AppContext.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(XlogService.class, sent).create().get().onHandleIntent(sent);

        AppTestRunner.waitFor(() -> BackendServer.params("suggest/log") != null);
        String key = BackendServer.params("").get("key").get(0);
        assertTrue(key.matches("feedback/\\d{4}/\\d\\d/\\d\\d/\\d+\\.zip"));
        assertEquals(List.of("7"), BackendServer.params("suggest/log").get("suggest_id"));
        assertEquals(List.of(key), BackendServer.params("suggest/log").get("log_file"));
    }
}
