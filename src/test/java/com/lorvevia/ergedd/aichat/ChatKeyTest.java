package com.lorvevia.ergedd.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.activity.AiChatActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.fragment.BBAiFragment;
import com.lorvevia.ergedd.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A1/A2/A4: the AI tab, the chat screen and the new chat pager first fetch the chat key (POST chat/token). The key comes
 * back encrypted with a key the code hides, which nothing here decodes, so the stand-in issues
 * none: the screens then show the network error and ask neither the quota nor a character.
 */
@RunWith(AppTestRunner.class)
public class ChatKeyTest {

    @Test
    public void withoutTheChatKeyTheTabAndTheChatShowTheNetworkError() throws Exception {
        MainNewActivity main = AiApp.startHome();
        main.findViewById(R.id.btn_baby_song_ai).performClick();
        TestKit.idle(1);
        BBAiFragment tab = (BBAiFragment) main.getSupportFragmentManager().findFragmentByTag("ai");
        AppTestRunner.waitFor(() -> tab.netLay.getVisibility() == View.VISIBLE);
        assertTrue(TestKit.seen("chat/token"));
        assertEquals(View.GONE, tab.loadingView.getVisibility());
        assertEquals(0, tab.mRecyclerView.getAdapter().getItemCount());

        Utility.parseTargetUrl(main, "ergedd://chat/1");
        AiChatActivity chat = TestKit.follow(main, AiChatActivity.class);
        AppTestRunner.waitFor(() -> chat.findViewById(R.id.net_error_ly).getVisibility() == View.VISIBLE);

        Utility.parseTargetUrl(main, "ergedd://chat/new/1");
        AiChatNewActivity pager = TestKit.follow(main, AiChatNewActivity.class);
        AppTestRunner.waitFor(() -> pager.findViewById(R.id.net_error_ly).getVisibility() == View.VISIBLE);
        assertEquals(3, TestKit.count("chat/token"));
        assertFalse(TestKit.seen("chat/remain"));
        assertFalse(TestKit.seen("chat/cartoon/"));
    }
}
