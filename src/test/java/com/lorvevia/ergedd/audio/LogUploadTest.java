package com.lorvevia.ergedd.audio;

import android.content.Intent;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.service.XlogService;
import com.lorvevia.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Audio J29: logs sent with a feedback. The upload token comes from the stand-in; Qiniu's SDK
 * takes uploads only to its own hosts, so the upload (and the record of it) stops there.
 */
@RunWith(AppTestRunner.class)
public class LogUploadTest {
    @Before
    public void setUp() {
        AudioApp.start();
    }

    @After
    public void endProcess() {
        AudioApp.endProcess();
    }

    @Test
    public void feedbackAsksForTheLogBucketsUploadToken() {
        XlogService.start(AppContext.getApplication(), "7");
        Intent sent = Shadows.shadowOf(AppContext.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(XlogService.class, sent).create().get().onHandleIntent(sent);

        AppTestRunner.waitFor(() -> BackendServer.requests().stream().anyMatch(r -> r.equals("GET api.kidsapp.example/api/v1/upload_token")));
    }
}
