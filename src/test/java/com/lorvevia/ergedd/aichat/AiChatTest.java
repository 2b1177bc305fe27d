/*
 * Drives the AI chat screens end to end. Each test starts a new process through AiApp.startHome,
 * then opens a tab, a chat, a pager, a call or riddles by link or by click. What the child says is
 * fed in through AiApp.talk, which sets the speech engine's ASR text and holds the talk button
 * down. Results that come from background work are polled with AppTestRunner.waitFor before any
 * assert. Checks cover the views, the intents each screen starts, and the requests BackendServer
 * recorded (TestKit.seen, BackendServer.params).
 */
package com.lorvevia.ergedd.aichat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.AppTestRunner;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestKit;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.SearchModel;
import com.lorvevia.ergedd.data.chat.ChatMsgModel;
import com.lorvevia.ergedd.ui.phone.activity.AiChatActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatRiddleActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiChatTelActivity;
import com.lorvevia.ergedd.ui.phone.activity.AiRiddleCategoryActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainNewActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity;
import com.lorvevia.ergedd.ui.phone.activity.VipDialogActivity;
import com.lorvevia.ergedd.ui.phone.fragment.AiChatNewFragment;
import com.lorvevia.ergedd.ui.phone.fragment.BBAiFragment;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.permission.PermissionActivity;
import com.lorvevia.ergedd.view.chat.ChatUtil;
import com.lorvevia.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The AI chat from its starts, against the stand-in's key exchange, LLM stream and
 * speech engine (what the child says: the speech engine's ASR text).
 */
@RunWith(AppTestRunner.class)
public class AiChatTest {

    /** The AI tab lists the characters once the key and the quota are in; a tap opens that character's chat. */
    @Test
    public void aiTabListsTheCharactersAndOneOpensItsChat() throws Exception {
        // AiApp.startHome also clears OkHttpSSEManager's static manager, so no chat stream is left
        // over from an earlier test.
        MainNewActivity main = AiApp.startHome();
        main.findViewById(R.id.btn_baby_song_ai).performClick();
        TestKit.idle(1);
        // The tab is looked up by the tag "ai". The idle above lets the looper run the click
        // first.
        BBAiFragment tab = (BBAiFragment) main.getSupportFragmentManager().findFragmentByTag("ai");
        // The list fills in asynchronously, so asserting at once would see no rows.
        AppTestRunner.waitFor(() -> tab.adapter.getItemCount() > 0);
        assertTrue(TestKit.seen("chat/remain"));
        assertEquals(View.GONE, tab.netLay.getVisibility());
        // TestKit.row binds each row as the list would, so this checks the order of the first two
        // characters.
        assertEquals(List.of("小熊宝宝", "兔子姐姐"), List.of(AiApp.rowText(tab.mRecyclerView, 0, R.id.chatcar_name), AiApp.rowText(tab.mRecyclerView, 1, R.id.chatcar_name)));

        TestKit.row(tab.mRecyclerView, 1).performClick();
        // The row at position 1 opens cartoonId "2", passed as a string extra.
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("cartoonId"));
    }

    /**
     * The character greets; what the child says becomes the child's bubble and the LLM's answer
     * the character's, spoken, stored and recorded; asking to watch something shows the found
     * media; with the free chats used up, talking opens the VIP page.
     */
    @Test
    public void childTalksTheCharacterAnswersAndFindsVideos() throws Exception {
        // AiApp.chat returns only once the last message is no longer thinking. Here that message
        // is the greeting, so the list holds one item.
        AiChatActivity chat = AiApp.chat(AiApp.startHome(), 2);
        assertEquals(List.of("你好呀，我是兔子姐姐，按住下面的按钮和我说话吧！"), AiApp.messages(chat.adapter));
        View talk = chat.findViewById(R.id.aichat_speek_lay);

        AiApp.talk(talk, "你喜欢什么颜色");
        // The reply quotes what was said, which shows that the spoken text reached the model.
        AppTestRunner.waitFor(() -> AiApp.messages(chat.adapter).contains("你说的是“你喜欢什么颜色”，真有趣！"));
        // Index 0 is the greeting, so the child's bubble is at 1 and has the role "user".
        assertEquals("你喜欢什么颜色", AiApp.messages(chat.adapter).get(1));
        assertEquals("user", chat.adapter.getMessages().get(1).getRole());
        // The record request carries the character's reply text, not the child's.
        AppTestRunner.waitFor(() -> "你说的是“你喜欢什么颜色”，真有趣！".equals(BackendServer.params("chat/2/record").get("text").get(0)));
        assertEquals("2", BackendServer.params("chat/2/record").get("type").get(0));
        List<ChatMsgModel> stored = LocalDatabaseHelper.getHelper().getChatDao().queryForEq("role_id", 2);
        // The reply is stored last, so the child's message is second to last: for stored rows [..,
        // child, reply], that is size − 2.
        assertEquals("你喜欢什么颜色", stored.get(stored.size() - 2).getMsg());

        AiApp.talk(talk, "我想看小恐龙");
        AppTestRunner.waitFor(() -> AiApp.messages(chat.adapter).contains("给你找到了这些，快去看看吧！"));
        assertTrue(TestKit.seen("search/chat"));
        // The found media sit just before the closing line, at itemCount − 2, and carry a
        // SearchModel as their object.
        ChatMsgModel found = chat.adapter.getMessages().get(chat.adapter.getItemCount() - 2);
        assertEquals("小恐龙探险", ((SearchModel) found.getObject()).albums.get(0).getName());

        // Two talks have already happened, so the loop adds chat_remain − 2 more. For example,
        // with chat_remain 10 it runs for i = 2..9, which is 8 calls.
        for (int i = 2; i < chat.remainModel.chat_remain; i++) ChatUtil.addChatRemainCount();
        AiApp.talk(talk, "再聊一会");
        // This is checked right after talk, with no wait, because the VIP page starts instead of a
        // reply.
        Intent vip = shadowOf(chat).getNextStartedActivity();
        assertEquals(VipDialogActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("aichat", vip.getStringExtra("intent_source"));
    }

    /** The found album's card opens the album, and "more" the search for what was asked. */
    @Test
    public void aFoundCardOpensItsAlbumAndMoreOpensTheSearch() throws Exception {
        AiChatActivity chat = AiApp.chat(AiApp.startHome(), 1);
        AiApp.talk(chat.findViewById(R.id.aichat_speek_lay), "我想看小恐龙");
        AppTestRunner.waitFor(() -> AiApp.messages(chat.adapter).contains("给你找到了这些，快去看看吧！"));
        // The media card is the row second from the end, as in the test above.
        View card = TestKit.row(chat.recyclerView, chat.adapter.getItemCount() - 2);
        // The card holds its own RecyclerView of pages. The first album view of page 0 is clicked.
        RecyclerView pages = card.findViewById(R.id.aichatleft_recyclerView);
        TestKit.row(pages, 0).findViewById(R.id.viewchatmediaalbum_1_view).performClick();
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertTrue(album.getStringExtra("ALBUM").contains("小恐龙探险"));

        // The search keyword is only the subject of the request, not the whole sentence that was
        // said.
        card.findViewById(R.id.aichatleft_more).performClick();
        Intent search = shadowOf(chat).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("小恐龙", search.getStringExtra("intent_keyword"));
    }

    /** The new chat pager opens at the linked character, greets, and its panel switches to another character. */
    @Test
    public void pagerOpensAtTheLinkedCharacterAndItsPanelSwitches() throws Exception {
        MainNewActivity main = AiApp.startHome();
        Utility.parseTargetUrl(main, "ergedd://chat/new/1");
        AiChatNewActivity pager = TestKit.follow(main, AiChatNewActivity.class);
        // currentCartoon is set asynchronously once the characters load.
        AppTestRunner.waitFor(() -> pager.currentCartoon != null);
        assertEquals("小熊宝宝", pager.currentCartoon.name);
        // The pager can hold several AiChatNewFragment pages at once. The one whose
        // fragment_position matches the current item is the visible page.
        View page = pager.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AiChatNewFragment && f.getArguments().getInt("fragment_position") == pager.vpAiChatNewLoop.getCurrentItem()).findFirst().get().getView();
        AppTestRunner.waitFor(() -> TestKit.texts(page).contains("你好呀，我是小熊宝宝，按住下面的按钮和我说话吧！"));

        pager.findViewById(R.id.rl_ai_new_character_more).performClick();
        assertEquals(View.VISIBLE, pager.llselectCharacter.getVisibility());
        // Picking row 1 both switches the character and hides the panel. The idle lets that run
        // before the checks.
        TestKit.row(pager.rvSelectCharacter, 1).performClick();
        TestKit.idle(1);
        assertEquals("兔子姐姐", pager.currentCartoon.name);
        assertEquals(View.GONE, pager.llselectCharacter.getVisibility());
    }

    /**
     * The call button rings the character through RTC: token, start, an update when the app goes
     * to the background; hanging up stops the call, reads its records and speaks a goodbye, then closes.
     */
    @Test
    public void phoneCallStartsPausesInTheBackgroundAndSaysGoodbye() throws Exception {
        AiChatActivity chat = AiApp.chat(AiApp.startHome(), 1);
        chat.findViewById(R.id.aichat_tel_img).performClick();
        // The chat does not start the call screen by itself under Robolectric, so it is built from
        // the started intent.
        ActivityController<AiChatTelActivity> call = Robolectric.buildActivity(AiChatTelActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        AppTestRunner.waitFor(() -> TestKit.seen("chat/rtc/start"));
        AppTestRunner.waitFor(() -> call.get().findViewById(R.id.aichattel_tips_txt).getVisibility() == View.VISIBLE);
        assertEquals("小熊宝宝", ((TextView) call.get().findViewById(R.id.aichattel_topbar_title)).getText().toString());

        // Pausing the controller stands for going to the background, which sends the RTC update.
        call.pause();
        AppTestRunner.waitFor(() -> TestKit.seen("chat/rtc/update"));
        call.resume();
        call.get().findViewById(R.id.aichattel_stop_lay).performClick();
        // Hanging up finishes asynchronously. Only the presence of stop, records and completions
        // is asserted below, not their order.
        AppTestRunner.waitFor(() -> call.get().isFinishing());
        assertTrue(TestKit.seen("chat/rtc/stop"));
        assertTrue(TestKit.seen("chat/rtc/records"));
        assertTrue(TestKit.seen("v3/chat/completions"));
    }

    /**
     * With the microphone refused for good (the system asks no more), "去授权" on the call
     * button's permission dialog leads to the app's settings page once the silent refusal is back.
     */
    @Test
    public void callWithTheMicrophoneRefusedForGoodLeadsToTheAppSettings() throws Exception {
        MainNewActivity main = AiApp.startHome();
        // The permission is denied before the chat opens, unlike AiApp.chat, which grants it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Utility.parseTargetUrl(main, "ergedd://chat/1");
        Intent open = shadowOf(main).getNextStartedActivity();
        // The link may be started from the activity or from the application context, so both
        // shadows are tried.
        if (open == null) open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so that pause and resume can be driven around the permission
        // screen.
        ActivityController<AiChatActivity> controller = Robolectric.buildActivity(AiChatActivity.class, open).setup();
        AiChatActivity chat = controller.get();
        // Only the presence of messages is awaited here, not the end of the thinking state.
        AppTestRunner.waitFor(() -> chat.adapter != null && chat.adapter.getItemCount() > 0);

        chat.findViewById(R.id.aichat_tel_img).performClick();
        TestKit.idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // The permission screen covers the chat, so the chat is paused as it would be on a device.
        controller.pause();
        PermissionActivity system = TestKit.follow(chat, PermissionActivity.class);
        // Request code 1 with DENIED stands for the system's silent refusal, and the permission
        // screen then finishes itself.
        system.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(system.isFinishing());
        // Coming back to the chat is what starts the settings page.
        controller.resume();
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + chat.getPackageName(), settings.getDataString());
    }

    /**
     * Riddles: a category picked, the LLM asks a riddle of one of its items in 【】; a wrong
     * answer is judged so and the card turns to the answer; the judgement is recorded with the item.
     */
    @Test
    public void riddleOfThePickedCategoryIsAskedAndAWrongAnswerShowsTheAnswer() throws Exception {
        AiChatActivity chat = AiApp.chat(AiApp.startHome(), 1);
        chat.findViewById(R.id.aichat_riddle).performClick();
        AiChatRiddleActivity riddle = TestKit.follow(chat, AiChatRiddleActivity.class);
        // peek leaves the intent in place, so follow on the next line can still take it.
        AppTestRunner.waitFor(() -> shadowOf(riddle).peekNextStartedActivity() != null);
        AiRiddleCategoryActivity categories = TestKit.follow(riddle, AiRiddleCategoryActivity.class);
        TestKit.row(categories.findViewById(R.id.rv_riddle_category), 0).performClick();
        // Picking a category closes the picker and returns to the riddle.
        assertTrue(categories.isFinishing());

        TextView question = riddle.findViewById(R.id.tv_riddle_question_content);
        AppTestRunner.waitFor(() -> question.getVisibility() == View.VISIBLE);
        assertEquals("打一水果", ((TextView) riddle.findViewById(R.id.tv_riddle_question_title)).getText().toString());
        // Only the start is asserted, because the rest depends on which item was picked.
        assertTrue(question.getText().toString().startsWith("它的名字有2个字\n最后一个字是"));
        assertEquals("1", BackendServer.params("chat/riddle/items").get("category_id").get(0));

        AiApp.talk(riddle.findViewById(R.id.rl_aichat_riddle_audio), "是大象吗");
        TextView reply = riddle.findViewById(R.id.tv_aichat_riddle_ai_msg);
        AppTestRunner.waitFor(() -> reply.getText().toString().startsWith("不对哦，谜底是"));
        AppTestRunner.waitFor(() -> riddle.findViewById(R.id.rl_riddle_question_board_answer).getVisibility() == View.VISIBLE);
        AppTestRunner.waitFor(() -> reply.getText().toString().equals(BackendServer.params("chat/riddle/1/record").get("text").get(0)));
        // The item is one of two, so either id is accepted; the record must match the reply shown
        // on the card.
        assertTrue(List.of("11", "12").contains(BackendServer.params("chat/riddle/1/record").get("id").get(0)));
    }

    /** With the chat's intro seen, its promo dialog stays up on Back; only its close button shuts it. */
    @Test
    public void promoDialogStaysOnBackUntilClosed() throws Exception {
        AppPreferences.instance = null; // a new install's preferences: the promo not shown yet
        MainNewActivity main = AiApp.startHome();
        ChatUtil.setShowFunIntr();
        AiChatActivity chat = AiApp.chat(main, 1);
        // The promo is shown as a DialogFragment under the tag "MengMengDaDialog" after the chat
        // opens, so the test waits for it.
        AppTestRunner.waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag("MengMengDaDialog") != null);
        TestKit.idle(1);
        DialogFragment promo = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("MengMengDaDialog");
        // Back is sent to the dialog itself, not to the activity.
        promo.getDialog().onBackPressed();
        TestKit.idle(1);
        assertTrue(promo.getDialog() != null && promo.getDialog().isShowing());
        promo.getDialog().findViewById(R.id.iv_close).performClick();
        TestKit.idle(1);
        // After the dialog is dismissed, DialogFragment drops its dialog, so null means the promo
        // is closed.
        assertTrue(promo.getDialog() == null);
    }
}
