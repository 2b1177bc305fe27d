package com.lorvevia.ergedd.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.CommonActivity;
import com.lorvevia.ergedd.ui.phone.activity.web.WebJsInterface;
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
 * Logs sent with a feedback: the feedback page's submit starts the salvage, the zipped
 * log goes up with the stand-in's token, and its key is recorded with the feedback.
 */
@RunWith(AppTestRunner.class)
public class LogUploadTest {
    private MainNewActivity main;

    @Before
    public void setUp() {
        main = AudioApp.startHome();
    }

    @Test
    public void feedbackLogIsUploadedAndRecorded() throws Exception {
        // The home screen opens the log on a pool thread.
        AppTestRunner.waitFor(() -> new File(XLogHelper.getLogPath(AppContext.getApplication())).isDirectory());
        // The feedback page's submit hands its id to the bridge, which starts the salvage.
        CommonActivity.Launcher.launch(main, AppUrls.getFeedbackUrl());
        WebView web = TestKit.follow(main, CommonActivity.class).findViewById(R.id.webview);
        assertTrue(TestKit.page(AppUrls.getFeedbackUrl()).contains("native.salvageLogNotice(JSON.stringify({messageID: 2, data: {suggestId: suggestId}}))"));
        ((WebJsInterface) Shadows.shadowOf(web).getJavascriptInterface("native")).salvageLogNotice("{\"messageID\":2,\"data\":{\"suggestId\":\"7\"}}");
        Intent sent = Shadows.shadowOf(AppContext.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(XlogService.class, sent).create().get().onHandleIntent(sent);

        AppTestRunner.waitFor(() -> BackendServer.params("suggest/log") != null);
        String key = BackendServer.params("").get("key").get(0);
        assertTrue(key.matches("feedback/\\d{4}/\\d\\d/\\d\\d/\\d+\\.zip"));
        assertEquals(List.of("7"), BackendServer.params("suggest/log").get("suggest_id"));
        assertEquals(List.of(key), BackendServer.params("suggest/log").get("log_file"));
    }
}
