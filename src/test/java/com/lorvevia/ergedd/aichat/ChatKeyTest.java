/*
 * Refuses the LLM key when the chat/token answer has been altered, checked across three screens.
 * The test widens the client of the app's thread Retrofit with an interceptor that changes the
 * first character of key_raw in chat/token answers only. It then writes that Retrofit into
 * RetrofitAdapter's static threadRetrofit field, so every later getThreadInstance call in the app
 * goes through it. In turn it opens the AI tab, the chat link and the new chat link, and waits on
 * each for its network error view. Last, it counts the requests the server saw: one exchange per
 * screen, and no quota or character request.
 */
package com.lorvevia.ergedd.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.ui.phone.activity.AiChatActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.fragment.BBAiFragment;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.chat.ChatConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

/**
 * The chat key exchange refused: an answer of POST chat/token changed on its way (one character
 * of key_raw) fails the app's HMAC check, so the app keeps no LLM key, and the AI tab, the chat
 * and the new chat pager show the network error without asking the quota or a
 * character. (The exchange that succeeds: every other AI test.)
 */
@RunWith(AppTestRunner.class)
public class ChatKeyTest {

    @Test
    public void aTamperedKeyAnswerGivesNoKeyAndTheScreensShowTheNetworkError() throws Exception {
        MainNewActivity main = AiApp.startHome();
        Retrofit exchange = RetrofitAdapter.getThreadInstance();
        // Starting from the existing client's builder keeps its settings and interceptors, and the
        // new one is added after them, so only the answer body differs.
        OkHttpClient tampering = ((OkHttpClient) exchange.callFactory()).newBuilder().addInterceptor(chain -> {
            Response answer = chain.proceed(chain.request());
            // Every other path passes through untouched, so home and other loads still work.
            if (!chain.request().url().encodedPath().endsWith("chat/token")) return answer;
            // string() reads the body to its end, which is why a fresh body is built for the
            // returned response.
            String body = answer.body().string();
            // 11 is the length of "key_raw":" with its quotes, so at is the first character of the
            // value. For {"key_raw":"Axy"}, at is 11, the 'A'.
            int at = body.indexOf("\"key_raw\":\"") + 11;
            // Swapping A and B, and writing A for any other character, always changes the
            // character, whatever it was.
            String changed = body.substring(0, at) + (body.charAt(at) == 'A' ? 'B' : 'A') + body.substring(at + 1);
            return answer.newBuilder().body(ResponseBody.create(answer.body().contentType(), changed)).build();
        }).build();
        // newBuilder keeps the base URL and converters of the existing instance and swaps only the
        // client.
        ReflectionHelpers.setStaticField(RetrofitAdapter.class, "threadRetrofit", exchange.newBuilder().client(tampering).build());

        main.findViewById(R.id.btn_baby_song_ai).performClick();
        TestKit.idle(1);
        // The tab is found by its fragment tag, so it must already be added after the click and
        // one idle.
        BBAiFragment tab = (BBAiFragment) main.getSupportFragmentManager().findFragmentByTag("ai");
        // Both the layout and its image must be visible; waiting on only one could pass before the
        // error is fully shown.
        AppTestRunner.waitFor(() -> tab.netLay.getVisibility() == View.VISIBLE && tab.networkErrorImgView.getVisibility() == View.VISIBLE);
        assertTrue(TestKit.seen("chat/token"));
        assertNull(ChatConfigManager.getThreadInstance().getKey());
        assertEquals(View.GONE, tab.loadingView.getVisibility());
        // No row is loaded without a key.
        assertEquals(0, tab.mRecyclerView.getAdapter().getItemCount());

        Utility.parseTargetUrl(main, "ergedd://chat/1");
        AiChatActivity chat = TestKit.follow(main, AiChatActivity.class);
        AppTestRunner.waitFor(() -> chat.findViewById(R.id.img_network_error_default).getVisibility() == View.VISIBLE);

        Utility.parseTargetUrl(main, "ergedd://chat/new/1");
        AiChatNewActivity pager = TestKit.follow(main, AiChatNewActivity.class);
        AppTestRunner.waitFor(() -> pager.findViewById(R.id.img_network_error_default).getVisibility() == View.VISIBLE);
        // No key is kept after the first refusal, so the tab, the chat and the pager each ask for
        // it again: 3 requests.
        assertEquals(3, TestKit.count("chat/token"));
        assertFalse(TestKit.seen("chat/remain"));
        assertFalse(TestKit.seen("chat/cartoon/"));
    }
}
