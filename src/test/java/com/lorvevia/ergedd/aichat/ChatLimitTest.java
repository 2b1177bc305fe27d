package com.lorvevia.ergedd.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.api.ChatApi;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.chat.ChatRemainModel;
import com.lorvevia.ergedd.view.chat.ChatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The AI limits for a user without VIP: the quota from chat/remain against the counters on the
 * phone (chats and riddles by count, the call by milliseconds against seconds); a fresh quota
 * clears the chat and call counters, not the riddle one.
 */
@RunWith(AppTestRunner.class)
public class ChatLimitTest {

    @Test
    public void quotaOfTheServerAgainstTheCountersOnThePhone() throws Exception {
        ChatRemainModel remain = RetrofitAdapter.getInstance().create(ChatApi.class).getChatRemain().execute().body().getData();
        assertEquals(10, remain.chat_remain);
        ChatUtil.cleanChatRemain();
        ChatUtil.clearChatRiddleRemain();
        for (int i = 0; i < 9; i++) ChatUtil.addChatRemainCount();
        for (int i = 0; i < 2; i++) ChatUtil.addChatRiddleRemainCount();
        ChatUtil.addCallRemainTime(remain.call_remain * 1000L - 1);
        assertTrue(ChatUtil.isCanChat(remain));
        assertTrue(ChatUtil.isCanRiddle(remain));
        assertTrue(ChatUtil.isCanCall(remain));

        ChatUtil.addChatRemainCount();
        ChatUtil.addChatRiddleRemainCount();
        ChatUtil.addCallRemainTime(1);
        assertFalse(ChatUtil.isCanChat(remain));
        assertFalse(ChatUtil.isCanRiddle(remain));
        assertFalse(ChatUtil.isCanCall(remain));

        ChatUtil.cleanChatRemain();
        assertTrue(ChatUtil.isCanChat(remain));
        assertTrue(ChatUtil.isCanCall(remain));
        assertFalse(ChatUtil.isCanRiddle(remain));
        remain.chat_remain = 0;
        assertFalse(ChatUtil.isCanChat(remain));
        assertFalse(ChatUtil.isCanChat(null));
    }
}
