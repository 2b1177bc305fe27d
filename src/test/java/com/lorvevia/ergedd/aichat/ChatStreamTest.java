/*
 * Drives OkHttpSSEManager's streaming callbacks with a streamed chat request and records what they
 * report. Each test builds a request holding one user message and one offered tool named
 * search_video, then gets a key from ChatConfigManager's exchange. It then calls getSSEData and
 * blocks until the listener has recorded "finish". The listener writes into three instance fields:
 * the event types in arrival order, the concatenated text, and the last tool list. JUnit makes a
 * new instance for each test, so these fields start empty in every test. The assertions then read
 * the order of events and what accumulated.
 */
package com.lorvevia.ergedd.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.data.chat.ChatMMLFuncModel;
import com.lorvevia.ergedd.data.chat.ChatMMLFuncSchemeModel;
import com.lorvevia.ergedd.data.chat.ChatMsgRequest;
import com.lorvevia.ergedd.data.chat.ChatRequest;
import com.lorvevia.ergedd.data.chat.llm.ChatLLMResToolModel;
import com.lorvevia.ergedd.util.AESUtil;
import com.lorvevia.ergedd.util.OkHttpSSEManager;
import com.lorvevia.ergedd.view.chat.ChatConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The LLM stream parser (OkHttpSSEManager) against the stand-in's v3/chat/completions, with the
 * key that the app's key exchange (ChatConfigManager, POST chat/token) got: text deltas arrive in
 * order and end with finish; a request to watch something comes back as one call of the offered
 * tool, with the tool list and no text; a key the exchange did not give, and an unreachable
 * host, end in fail, then finish.
 */
@RunWith(AppTestRunner.class)
public class ChatStreamTest {

    /**
     * Event types in the order the callbacks ran, with "fail" and "finish" standing for those two
     * callbacks.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Text deltas joined in arrival order, so a reordering would show as a wrong string.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * Stays null unless a success callback carries a tool list; a later list replaces an earlier
     * one.
     */
    private List<ChatLLMResToolModel> tools;

    /**
     * A success callback may carry content, a tool list, both or neither, so each is checked for
     * null on its own.
     */
    private final OkHttpSSEManager.OnSSEListener listener = new OkHttpSSEManager.OnSSEListener() {
        @Override
        public void callBackSuccess(String type, String content, List<ChatLLMResToolModel> toolList) {
            events.add(type);
            if (content != null) text.append(content);
            if (toolList != null) tools = toolList;
        }

        @Override
        public void callBackFail() {
            events.add("fail");
        }

        @Override
        public void callBackFinish() {
            events.add("finish");
        }
    };

    /**
     * The tool is offered in every request, even the plain greeting, so the text test also shows
     * that an offered tool is not called when nothing asks for it.
     */
    private static ChatRequest request(String said) {
        ChatMsgRequest message = new ChatMsgRequest();
        message.role = "user";
        message.content = said;
        ChatRequest request = new ChatRequest();
        request.stream = true;
        request.messages = Collections.singletonList(message);
        ChatMMLFuncModel tool = new ChatMMLFuncModel();
        tool.type = "function";
        tool.function = new ChatMMLFuncSchemeModel();
        tool.function.name = "search_video";
        tool.function.description = "搜索视频";
        request.tools = Collections.singletonList(tool);
        return request;
    }

    /**
     * The default path uses a key freshly exchanged for this call.
     */
    private void stream(String said) {
        stream(said, exchangedKey());
    }

    /**
     * The key is a parameter so tests can pass an altered key or one exchanged against another
     * host.
     */
    private void stream(String said, String key) {
        OkHttpSSEManager.getInstance().getSSEData(request(said), key, listener);
        // Ending on "finish" is the one condition waited for, since both the success and the
        // failure paths end with it.
        AppTestRunner.waitFor(() -> events.contains("finish"));
    }

    /** The LLM key as the chat screens get it. */
    private static String exchangedKey() {
        // A one-element array lets the lambda hand the payload back to this method.
        AESUtil.PayLoadModel[] got = new AESUtil.PayLoadModel[1];
        ChatConfigManager.getThreadInstance().requestConfig(payload -> got[0] = payload);
        // requestConfig reports through its callback, so the method waits until the payload has
        // arrived before reading its key.
        AppTestRunner.waitFor(() -> got[0] != null);
        return got[0].key;
    }

    @Test
    public void textDeltasArriveInOrderThenFinish() {
        stream("你好");
        assertEquals("你说的是“你好”，真有趣！", text.toString());
        assertEquals("finish", events.get(events.size() - 1));
        assertNull(tools);
    }

    @Test
    public void askingForAVideoGivesOneToolCall() {
        stream("我想看小恐龙");
        // Exactly a function event then finish: no text delta arrives before or after the tool
        // call.
        assertEquals(List.of(OkHttpSSEManager.LLMResType.TYPE_FUNCTION, "finish"), events);
        assertEquals(1, tools.size());
        assertEquals("search_video", tools.get(0).function.name);
        assertEquals("{\"content\":\"小恐龙\"}", tools.get(0).function.arguments);
        assertEquals("", text.toString());
    }

    @Test
    public void aKeyTheExchangeDidNotGiveFailsThenFinishes() {
        // Appending a character gives a key that differs from every key the exchange returned.
        stream("你好", exchangedKey() + "x");
        assertEquals(List.of("fail", "finish"), events);
    }

    @Test
    public void unreachableHostFailsThenFinishes() {
        String server = System.getProperty(HostSetting.PROPERTY);
        // Port 1 on the loopback address has nothing listening, so the connection is refused.
        System.setProperty(HostSetting.PROPERTY, "http://127.0.0.1:1");
        // The key is exchanged after the switch, so the exchange itself runs while the property
        // points at the unreachable address.
        String key = exchangedKey();
        try {
            stream("你好", key);
        } finally {
            // The finally block restores the property even if stream throws, so later tests use
            // the real host again.
            System.setProperty(HostSetting.PROPERTY, server);
        }
        assertEquals(List.of("fail", "finish"), events);
    }
}
