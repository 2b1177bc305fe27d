package com.lorvevia.ergedd.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.AiChatWatchListActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatWatchVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.VipDialogActivity;
import com.lorvevia.ergedd.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A7/A8 "watch with AI" from the category link: the category's videos, a video opening the
 * partner player at its play info, a VIP album's video asking a non-member to join; the AI entry stays hidden without the chat key (see
 * ChatKeyTest), so the player never asks for the character.
 */
@RunWith(AppTestRunner.class)
public class WatchWithAiTest {

    @Test
    public void categoryListsItsVideosAndOneOpensThePartnerPlayer() throws Exception {
        MainNewActivity main = AiApp.startHome();
        Utility.parseTargetUrl(main, "ergedd://chat/partner/items/103?intent_cate_name=小恐龙探险");
        AiChatWatchListActivity list = TestKit.follow(main, AiChatWatchListActivity.class);
        androidx.recyclerview.widget.RecyclerView videos = list.findViewById(R.id.recyclerView);
        AppTestRunner.waitFor(() -> videos.getAdapter().getItemCount() > 0);
        assertTrue(TestKit.seen("chat/partner/items"));
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals("恐龙蛋的秘密", AiApp.rowText(videos, 1, R.id.aichatwatch_video_txt));

        TestKit.row(videos, 1).performClick();
        AiChatWatchVideoActivity player = TestKit.follow(list, AiChatWatchVideoActivity.class);
        TextView title = player.findViewById(R.id.aiwatchvideo_video_title);
        AppTestRunner.waitFor(() -> "恐龙蛋的秘密".equals(title.getText().toString()));
        assertTrue(TestKit.seen("chat/partner/play_info"));
        AppTestRunner.waitFor(() -> TestKit.seen("chat/token"));
        TestKit.idle(1);
        assertFalse(TestKit.seen("chat/cartoon/"));
        assertTrue(player.findViewById(R.id.aichatwatch_goto_ai_lay).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aVideoOfAVipAlbumAsksANonMemberToJoin() throws Exception {
        MainNewActivity main = AiApp.startHome();
        Utility.parseTargetUrl(main, "ergedd://chat/partner/items/105?intent_cate_name=恐龙百科");
        AiChatWatchListActivity list = TestKit.follow(main, AiChatWatchListActivity.class);
        androidx.recyclerview.widget.RecyclerView videos = list.findViewById(R.id.recyclerView);
        AppTestRunner.waitFor(() -> videos.getAdapter().getItemCount() > 0);
        TestKit.row(videos, 0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VipDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("aichat_watch_list", next.getStringExtra("intent_source"));
    }
}
