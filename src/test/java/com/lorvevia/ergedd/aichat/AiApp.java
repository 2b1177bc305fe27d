package com.lorvevia.ergedd.aichat;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bytedance.speech.speechengine.SpeechEngine;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.ui.phone.activity.AiChatActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AiChatAdapter;
import com.lorvevia.ergedd.util.OkHttpSSEManager;
import com.lorvevia.ergedd.util.Utility;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** What the AI chat and karaoke tests share beyond TestKit: a new process with home up, the chat and its talk button, pages and rows, the microphone. */
public final class AiApp {
    private AiApp() {
    }

    /** A new process, then home from the launcher. As in a new process, no chat stream is running. */
    public static MainNewActivity startHome() throws ReflectiveOperationException {
        TestKit.newProcess();
        ReflectionHelpers.setStaticField(OkHttpSSEManager.class, "manager", null);
        return TestKit.startHome();
    }

    /**
     * The chat with the character, opened by its app link, once it has opened the talk (greeted,
     * or answered the history kept from an earlier chat); the microphone may be used.
     */
    public static AiChatActivity chat(android.app.Activity from, int cartoonId) {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        Utility.parseTargetUrl(from, "ergedd://chat/" + cartoonId);
        AiChatActivity chat = TestKit.follow(from, AiChatActivity.class);
        AppTestRunner.waitFor(() -> chat.adapter != null && chat.adapter.getItemCount() > 0
                && !chat.adapter.getMessages().get(chat.adapter.getItemCount() - 1).isThinking());
        return chat;
    }

    /** Holds the talk button while the child says the text (what the speech engine hears), then lets go. */
    static void talk(View button, String said) {
        System.setProperty(SpeechEngine.ASR_TEXT_PROPERTY, said);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        TestKit.idle(1);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The texts of the chat's messages, in order. */
    static List<String> messages(AiChatAdapter adapter) {
        List<String> texts = new ArrayList<>();
        for (ChatMsgModel message : adapter.getMessages()) texts.add(message.getMsg());
        return texts;
    }

    /** The page of the pager at the index, made current. */
    @SuppressWarnings("unchecked")
    static <T> T page(androidx.viewpager.widget.ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        TestKit.idle(1);
        return (T) pager.getAdapter().instantiateItem(pager, index);
    }

    /** The text of the text view (by id) in the row at the position, bound as the list binds it. */
    static String rowText(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        return String.valueOf(((TextView) TestKit.row(list, position).findViewById(id)).getText());
    }

    /** The microphone (Robolectric's AudioRecord) gives 10 ms of silence a read, as a device would. */
    static void microphone() {
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return size;
            }
        });
    }
}
