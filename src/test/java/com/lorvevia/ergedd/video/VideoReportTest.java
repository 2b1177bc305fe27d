package com.lorvevia.ergedd.video;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.view.videoreport.VideoReportView;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class VideoReportTest {

    /** J20: reporting the playing video shows the server's reasons and submits the chosen one. */
    @Test
    public void reportShowsReasonsAndSubmits() {
        VideoPlayerActivityV5 player = VideoApp.play(TestKit.startHome(), "1. 小星星");

        player.onReport();
        VideoReportView report = TestKit.first(player.getWindow().getDecorView(), VideoReportView.class);
        RecyclerView reasons = TestKit.first(report, RecyclerView.class);
        AppTestRunner.waitFor(() -> reasons.getAdapter().getItemCount() == 3);
        assertTrue(VideoApp.rows(reasons).toString(), VideoApp.rows(reasons).contains("内容不适合儿童"));
        report.onClickSubmit();
        AppTestRunner.waitFor(() -> com.lorvevia.stub.BackendServer.requests().stream().anyMatch(r -> r.startsWith("POST") && r.endsWith("/reports")));
    }
}
