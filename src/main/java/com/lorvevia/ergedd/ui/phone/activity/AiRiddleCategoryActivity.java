/*
 * Shows a horizontal list of riddle categories that arrive through the launching intent, and
 * reports the chosen one over EventBus. onCreate reads the extras, which builds the list when
 * categories are present. If a cartoon model was passed, it then starts an AiChatManager that
 * speaks a prompt and listens through chatListener. Tapping a category sets categorySelected,
 * posts a RiddleCategoryEvent and finishes. The isFirst flag decides whether leaving without a
 * choice closes only this screen or also the activities below it in the task.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.chat.ChatCartoonsModel;
import com.lorvevia.ergedd.data.chat.ChatRiddleCategories;
import com.lorvevia.ergedd.event.RiddleCategoryEvent;
import com.lorvevia.ergedd.manager.ai.AiChatManager;
import com.lorvevia.ergedd.manager.interfaces.AudioDataListener;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AiRiddleCategoryAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener;
import com.lorvevia.ergedd.util.AppUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AiRiddleCategoryActivity extends UIBaseActivity {

    @BindView(R.id.rv_riddle_category)
    RecyclerView rvRiddleCategory;
    private ArrayList<ChatRiddleCategories> riddleCategories;
    /**
     * True when this screen opens as the first step of the flow; leaving it without a pick then
     * ends the whole affinity stack instead of just this activity.
     */
    private boolean isFirst;
    private AiChatManager chatManager;
    private ChatCartoonsModel cartoonsModel;
    /**
     * Set by an item click before finish() runs, so finish() knows a choice was made and does not
     * close the activities below.
     */
    private boolean categorySelected;

    /**
     * Does nothing if the context is an already finished activity; model, categories and flag
     * travel as extras under the keys that readIntentExtras looks up.
     */
    public static void start(Context context, boolean isFirst, ArrayList<ChatRiddleCategories> categories, ChatCartoonsModel model) {
        if (AppUtils.isActivityFinished(context)) {
            return;
        }
        Intent intent = new Intent(context, AiRiddleCategoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_model", model);
        bundle.putSerializable("riddle_category", categories);
        bundle.putBoolean("isFirst", isFirst);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the closing animation; example: isFirst true and leaving without a tap leaves
        // categorySelected false, so finishAffinity() also closes the activities below this one.
        overridePendingTransition(0, 0);
        if (!categorySelected && isFirst) {
            finishAffinity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aichat_riddle_category);
        ButterKnife.bind(this);
        ImmersionBar.with(this).reset().autoDarkModeEnable(true).statusBarDarkFont(false).init();
        // Must run before startChatPrompt, because it fills cartoonsModel, which that method
        // checks.
        readIntentExtras();
        startChatPrompt();
    }

    private void startChatPrompt() {
        // Without a cartoon model, for example when the extras were missing, no voice prompt is
        // started at all.
        if (cartoonsModel == null) {
            return;
        }
        // An existing manager is reused rather than replaced.
        if (chatManager == null) {
            chatManager = new AiChatManager();
        }
        chatManager.attachActivity(this);
        chatManager.setCartoon(cartoonsModel);
        // chatListener is handed in here as the receiver of audio data from the recognizer.
        chatManager.initAsrOnlyWithListeners(false, null, null, chatListener);
        chatManager.speak("小朋友，来选一选猜谜语的类别吧");
    }

    @Override
    public void onDestroy() {
        if (chatManager != null) {
            // Released before super.onDestroy so the manager stops while the activity is still
            // valid.
            chatManager.release();
        }
        super.onDestroy();
    }

    private AiRiddleCategoryAdapter categoryAdapter;

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRiddleCategory.setLayoutManager(linearLayoutManager);
        categoryAdapter = new AiRiddleCategoryAdapter(mActivity);
        categoryAdapter.setDataList(riddleCategories);
        categoryAdapter.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Set first, because the finish() call below reads it to skip finishAffinity().
                categorySelected = true;
                ChatRiddleCategories item = categoryAdapter.getDataList().get(position);
                RiddleCategoryEvent event = new RiddleCategoryEvent();
                // The category id travels in the event's count field and its name in text.
                event.count = item.id;
                event.text = item.name;
                EventBus.getDefault().post(event);
                finish();
            }
        });
        rvRiddleCategory.setAdapter(categoryAdapter);
        // Start far into the list so it can be scrolled in both directions
        linearLayoutManager.scrollToPositionWithOffset(1073741824, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chatManager != null) {
            // Only speech output stops when the screen leaves the foreground; the manager itself
            // lives until onDestroy.
            chatManager.pauseTts();
        }
    }

    @OnClick(R.id.iv_riddle_category_back)
    public void onRiddleCategoryBackClick(View view) {
        if (isFirst) {
            // With isFirst, the back button closes the stack directly, not through the
            // categorySelected check in finish().
            finishAffinity();
        } else {
            finish();
        }
    }

    private AudioDataListener chatListener = new AudioDataListener() {

        @Override
        public void onAudioData(int type, byte[] data, int length) {
            String dataStr = new String(data);
        }
    };

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // With no extras the screen closes at once; onCreate still goes on, but
            // startChatPrompt returns early because cartoonsModel stays null.
            finish();
            return;
        }

        if (extras.get("isFirst") != null) {
            // The cast unboxes the stored Boolean; isFirst stays false when the key is absent.
            isFirst = (boolean) extras.get("isFirst");
        }

        if (extras.getSerializable("riddle_category") != null) {
            riddleCategories = (ArrayList<ChatRiddleCategories>) extras.getSerializable("riddle_category");
            // The list is built only when categories were passed; otherwise the RecyclerView has
            // no adapter.
            setupRecyclerView();
        }

        if (extras.getSerializable("intent_model") != null) {
            cartoonsModel = (ChatCartoonsModel) extras.getSerializable("intent_model");
        }
    }
}
