/*
 * Walks the partner-watching flow through real screens against the stub backend. The first test
 * goes from the chat's watch button through the recommendation page and a category list to the
 * player. The second opens a category by link and expects a VIP video to start the join dialog
 * instead of the player. The third opens the player by link and hands its video a surface. It then
 * drives the AI's question, the child's spoken answer and the AI's own question at the breakpoint.
 */
package com.lorvevia.ergedd.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.AiChatActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatWatchActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatWatchListActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatWatchVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.VipDialogActivity;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.library.player.VideoViewProxy;
import com.lorvevia.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.List;

/**
 * "Watch with AI": the chat's watch button lists the recommended categories and their
 * videos, a category all its videos, a video opens the partner player; a VIP album's video asks a
 * non-member to join. In the partner player the AI, asked in, pauses the video and asks about it
 * from its subtitles and prompt; the child's answer is answered and the video goes on, until the
 * AI asks by itself at the breakpoint of its other prompt.
 */
@RunWith(AppTestRunner.class)
public class WatchWithAiTest {

    @Test
    public void watchButtonListsTheRecommendationsAndACategoryOpensItsVideos() throws Exception {
        AiChatActivity chat = AiApp.chat(AiApp.startHome(), 1);
        chat.findViewById(R.id.aichat_watch).performClick();
        AiChatWatchActivity watch = TestKit.follow(chat, AiChatWatchActivity.class);
        RecyclerView recommended = watch.findViewById(R.id.aichatwatch_recyclerView);
        // The recommendation list fills after its request returns, so rows are read only once the
        // adapter has items.
        AppTestRunner.waitFor(() -> recommended.getAdapter().getItemCount() > 0);
        // Row 1 holds a category title and row 2 a video under it, each read from its own text
        // view.
        assertEquals("小恐龙探险", AiApp.rowText(recommended, 1, R.id.aichatwatch_item_title_txt));
        assertEquals("小恐龙出发了", AiApp.rowText(recommended, 2, R.id.aichatwatch_video_txt));
        assertEquals(View.VISIBLE, watch.findViewById(R.id.aichatwatch_top_item_lay).getVisibility());

        TestKit.row(recommended, 1).findViewById(R.id.aichatwatch_item_title_menu).performClick();
        AiChatWatchListActivity list = TestKit.follow(watch, AiChatWatchListActivity.class);
        RecyclerView videos = list.findViewById(R.id.recyclerView);
        AppTestRunner.waitFor(() -> videos.getAdapter().getItemCount() > 0);
        // The tapped category must reach the server as the category_id of the items request.
        assertEquals("103", BackendServer.params("chat/partner/items").get("category_id").get(0));
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals("恐龙蛋的秘密", AiApp.rowText(videos, 1, R.id.aichatwatch_video_txt));

        TestKit.row(videos, 1).performClick();
        AiChatWatchVideoActivity player = TestKit.follow(list, AiChatWatchVideoActivity.class);
        TextView title = player.findViewById(R.id.aiwatchvideo_video_title);
        AppTestRunner.waitFor(() -> "恐龙蛋的秘密".equals(title.getText().toString()));
    }

    @Test
    public void aVideoOfAVipAlbumAsksANonMemberToJoin() throws Exception {
        MainNewActivity main = AiApp.startHome();
        // The category is opened by its link through the app's router instead of through the
        // recommendation page.
        Utility.parseTargetUrl(main, "ergedd://chat/partner/items/105?intent_cate_name=恐龙百科");
        AiChatWatchListActivity list = TestKit.follow(main, AiChatWatchListActivity.class);
        RecyclerView videos = list.findViewById(R.id.recyclerView);
        AppTestRunner.waitFor(() -> videos.getAdapter().getItemCount() > 0);
        TestKit.row(videos, 0).performClick();
        // A non-member's tap must not open the player: the next started activity is the VIP
        // dialog, tagged with the list as its source.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VipDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("aichat_watch_list", next.getStringExtra("intent_source"));
    }

    @Test
    public void partnerAsksWhenCalledResumesAfterTheAnswerAndAsksAtTheBreakpoint() throws Exception {
        MainNewActivity main = AiApp.startHome();
        // Made by the system when the process starts, from okdownload's manifest entry.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.lorvevia.ergeddlite.com.liulishuo.okdownload");
        // The answer is spoken into the microphone, so recording permission is granted before the
        // player starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Utility.parseTargetUrl(main, "ergedd://chat/partner/1007?cartoon_id=1");
        AiChatWatchVideoActivity player = TestKit.follow(main, AiChatWatchVideoActivity.class);
        VideoViewProxy video = TestKit.first(player.getWindow().getDecorView(), VideoViewProxy.class);
        // No real surface is created in the test, so the video view's listener is told directly
        // that a 1920×1080 one is available.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        View askAi = player.findViewById(R.id.aichatwatch_goto_ai_lay);
        // Polls, with TestKit.idle running between checks, until the ask-AI button shows.
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return askAi.getVisibility() == View.VISIBLE;
        });
        // The subtitles of video 1007 must have been fetched, since the AI's question is built
        // from them.
        assertTrue(TestKit.seen("media/srt/1007.srt"));

        player.findViewById(R.id.aichatwatch_goto_ai).performClick();
        TextView said = player.findViewById(R.id.aiwatchvideo_ai_msg);
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return "我们看到了“恐龙蛋的秘密”。问问小朋友：恐龙蛋的秘密里发生了什么？".equals(said.getText().toString());
        });
        // Asking pauses the video.
        assertFalse(video.isPlaying());

        // The child's answer goes in through the speak button; once it is answered, the video
        // plays again.
        AiApp.talk(player.findViewById(R.id.aiwatchvideo_ai_speak), "恐龙蛋裂开了");
        AppTestRunner.waitFor(() -> {
            TestKit.idle(1);
            return video.isPlaying();
        });
        assertEquals("你说的是“恐龙蛋裂开了”，真有趣！我们继续看吧！", said.getText().toString());
        // The reply is recorded under partner 1, from the link's cartoon_id, with the video id
        // from the link's path, a type and the reply text.
        Map<String, List<String>> record = BackendServer.params("chat/partner/1/record");
        assertEquals(List.of("1007", "2", "你说的是“恐龙蛋裂开了”，真有趣！我们继续看吧！"),
                List.of(record.get("id").get(0), record.get("type").get(0), record.get("text").get(0)));

        // At the prompt of its breakpoint (a quarter of the 620 s video) the AI asks by itself.
        AppTestRunner.waitFor(() -> {
            TestKit.idle(5);
            return said.getText().toString().endsWith("问问小朋友：恐龙蛋的秘密里谁出场了？");
        });
        assertFalse(video.isPlaying());
        // A quarter of 620 s is 155 000 ms; the check allows the stop to land up to 500 ms before
        // that point.
        assertTrue(video.getCurrentPosition() >= 154_500);
    }
}
