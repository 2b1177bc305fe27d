/*
 * Robolectric tests of the player's report panel. Each test starts home, plays "1. 小星星", opens the
 * report view and waits for the three reasons to load before acting. The first test checks that a
 * known reason is listed and that submitting records a POST to a reports path. The second goes
 * through the free-text reason: submitting with nothing written shows one toast, and submitting
 * after writing and confirming sends the text as the custom parameter.
 */
package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.view.videoreport.VideoReportView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(AppTestRunner.class)
public class VideoReportTest {

    /** Reporting the playing video shows the server's reasons and submits the chosen one. */
    @Test
    public void reportShowsReasonsAndSubmits() {
        // The returned player activity's window is where the report view is searched for below.
        VideoPlayerActivityV5 player = VideoApp.play(TestKit.startHome(), "1. 小星星");

        player.onReport();
        VideoReportView report = TestKit.first(player.getWindow().getDecorView(), VideoReportView.class);
        RecyclerView reasons = TestKit.first(report, RecyclerView.class);
        // The reasons arrive asynchronously, so the test polls until the adapter holds exactly
        // three rows; checking any earlier would see an empty list.
        AppTestRunner.waitFor(() -> reasons.getAdapter().getItemCount() == 3);
        // The drawn rows are passed as the message, so a failure shows every reason actually
        // listed.
        assertTrue(VideoApp.rows(reasons).toString(), VideoApp.rows(reasons).contains("内容不适合儿童"));
        report.onClickSubmit();
        // Any recorded request counts if it starts with POST and ends with /reports; its body is
        // not checked.
        AppTestRunner.waitFor(() -> com.lorvevia.stub.BackendServer.requests().stream().anyMatch(r -> r.startsWith("POST") && r.endsWith("/reports")));
    }

    /**
     * 其他 opens the input row and leaves 提交 within reach: tapped before a reason is written
     * it asks for one; written and confirmed, the reason is sent.
     */
    @Test
    public void otherReasonIsWrittenAndSubmitted() {
        VideoPlayerActivityV5 player = VideoApp.play(TestKit.startHome(), "1. 小星星");
        player.onReport();
        VideoReportView report = TestKit.first(player.getWindow().getDecorView(), VideoReportView.class);
        RecyclerView reasons = TestKit.first(report, RecyclerView.class);
        AppTestRunner.waitFor(() -> reasons.getAdapter().getItemCount() == 3);
        TestKit.texts(player.getWindow().getDecorView());
        TestKit.tap(TestKit.withText(reasons, "其他"));
        EditText input = TestKit.first(report, EditText.class);
        assertTrue(input.isShown());
        // The count is taken before the tap, so the check below sees exactly one new toast
        // whatever toasts came earlier in the run.
        int toasts = ShadowToast.shownToastCount();
        TestKit.tap(TestKit.withText(report, "提交"));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        input.setText("片尾声音太大");
        // 确定 confirms the typed text before 提交 is tapped again.
        TestKit.tap(TestKit.withText(report, "确定"));
        TestKit.tap(TestKit.withText(report, "提交"));
        // params("reports") stays null until the request arrives, so it is checked before its
        // custom value is read.
        AppTestRunner.waitFor(() -> com.lorvevia.stub.BackendServer.params("reports") != null
                && List.of("片尾声音太大").equals(com.lorvevia.stub.BackendServer.params("reports").get("custom")));
    }
}
