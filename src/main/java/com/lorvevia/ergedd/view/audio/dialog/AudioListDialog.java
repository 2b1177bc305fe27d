/*
 * Shows the current play queue in a bottom sheet dialog and keeps it in step with the audio player
 * through EventBus. When the view is created, the dialog registers for events and fills the list
 * from AudioPlayerState. It also shows the player mode, which a tap on the mode row cycles
 * through. Item taps arrive as Message 315 and are debounced through mHandler; handleMessage then
 * runs playAudio, which starts playback and posts an AudioListUpdateEvent that this dialog also
 * receives, so it can mark the playing row. Message 316 removes an item and pushes the shortened
 * queue to AudioPlayerService.
 */
package com.lorvevia.ergedd.view.audio.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.PlayListUpdateEvent;
import com.lorvevia.ergedd.event.PlayModeChangedEvent;
import com.lorvevia.ergedd.event.PlayPositionEvent;
import com.lorvevia.ergedd.event.RefreshEvent3;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.adapter.AudioMediaListAdapter;
import com.lorvevia.ergedd.util.AudioPlayUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.view.dialog.BaseDialogFragment;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * mHandler is built with this fragment as its callback, so delayed messages come back to
 * handleMessage on the looper of the thread that created the fragment.
 */
public class AudioListDialog extends BaseDialogFragment implements Handler.Callback {
    private Handler mHandler = new Handler(this);
    private TextView listTitle;
    private ConstraintLayout playModelContent;
    private ImageView playModelIcon;
    private TextView playModelTitle;
    private RecyclerView recyclerView;
    private AudioMediaListAdapter adapter;
    private View clContent;
    /**
     * -1 means no pending click; playAudio sets it back to -1 after each playback it starts.
     */
    private int audioItemClickPosition = -1;

    /**
     * Last index given to setSelect; a repeat of the same index is skipped.
     */
    private int index;
    private AudioListUpdateEvent mAudioListUpdateEvent = null;

    /**
     * Called from initView and again on each PlayListUpdateEvent. A null or empty queue shows a
     * toast and dismisses the dialog instead of showing an empty list.
     */
    private void initAdapterDatas() {
        AudioPlayerState state = AudioPlayerState.getCurrent();
        if (state != null && state.getAudios() != null && state.getAudios().size() != 0) {
            List<AudioModel> list = state.getAudios();
            // The count in the title comes from getPlaySize, not from the size of the list shown.
            listTitle.setText("当前播放(" + state.getPlaySize() + ")");
            initPlayModel();
            adapter.replaceAll(list);
            setSelect(state.getIndex());
        } else {
            ToastUtils.showShort("当前播放列表为空。");
            dismiss();
        }
    }

    /**
     * Refreshes only the title, under the same guard; an empty queue leaves the old title in
     * place.
     */
    private void initAudioTitle() {
        AudioPlayerState state = AudioPlayerState.getCurrent();
        if (state != null && state.getAudios() != null && state.getAudios().size() != 0) {
            listTitle.setText("当前播放(" + state.getPlaySize() + ")");
        }
    }

    /**
     * Only modes 12, 13 and 14 change the icon and text; any other mode leaves the views as they
     * were.
     */
    private void initPlayModel() {
        switch (AudioPlayerService.getPlayMode()) {
            case 12:
                playModelIcon.setImageResource(R.drawable.icon_audio_dialog_order);
                playModelTitle.setText("列表循环");
                break;
            case 13:
                playModelIcon.setImageResource(R.drawable.icon_audio_dialog_single);
                playModelTitle.setText("单曲循环");
                break;
            case 14:
                playModelIcon.setImageResource(R.drawable.icon_audio_dialog_random);
                playModelTitle.setText("随机播放");
                break;
        }
    }

    private final Runnable playAudio = () -> {
        List<AudioModel> list = adapter.getDatas();
        // A position of -1 passes the size check, which is why it is tested separately below.
        if (list == null || list.size() == 0 || !(audioItemClickPosition < list.size())) {
            return;
        }
        if(audioItemClickPosition == -1){
            return;
        }
        // These defaults are used when there is no current player state.
        String playListName = "";
        int playListId = 0;
        AudioPlayerState state = AudioPlayerState.getCurrent();
        if(state!=null){
            playListName = state.getPlayListName();
            playListId = state.getPlaylistId();
        }

        //播放前，需重置下播放进度
        AudioPlayerService.resetResumePosition();

        // The event is built on each click from the current data, position, name and id.
        mAudioListUpdateEvent = new AudioListUpdateEvent(adapter.getDatas(), audioItemClickPosition, playListName, playListId);
        AudioPathModel audioPlayPage = new AudioPathModel();
        // The event is posted after popPlay. Because this dialog is registered, its own
        // AudioListUpdateEvent handler sees the same list and position and marks that row as
        // playing.
        AudioPlayUtil.popPlay(getActivity(), adapter.getDatas(), audioItemClickPosition,audioPlayPage);
        EventBus.getDefault().post(mAudioListUpdateEvent);
        // Reset so that running again without a new handleMessage call plays nothing.
        audioItemClickPosition = -1;
    };

    /**
     * The adapter must be set before initAdapterDatas runs, because that method fills the adapter
     * and scrolls the list.
     */
    private void initView(View contentView) {
        clContent = contentView.findViewById(R.id.clContent);
        listTitle = contentView.findViewById(R.id.audio_media_list_title);
        playModelContent = contentView.findViewById(R.id.audio_media_play_model_content);
        playModelIcon = contentView.findViewById(R.id.audio_media_play_model_icon);
        playModelTitle = contentView.findViewById(R.id.audio_media_play_model_title);
        recyclerView = contentView.findViewById(R.id.audio_media_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AudioMediaListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter.getItemCount() == 0) {
                    return;
                }
                // near the end of the list while scrolling down: ask for more items
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // For example, with 30 items and position 25 the last one visible, 25 >= 25, so
                // RefreshEvent3 is posted on each downward scroll step from there on. Scrolling up
                // (dy <= 0) never posts.
                if (lastPosition >= layoutManager.getItemCount() - 5 && dy > 0) {
                    EventBus.getDefault().post(new RefreshEvent3());
                }
            }
        });
        // A tap on the outer content area closes the dialog.
        clContent.setOnClickListener(v -> dismiss());
        playModelContent.setOnClickListener(v -> modelClick());
        initAdapterDatas();
    }

    /**
     * Cycles the mode 12 → 13 → 14 → 12. An unknown mode leaves modelTip empty, so there is no
     * toast and no change, and initPlayModel then redraws the current mode.
     */
    private void modelClick() {
        String modelTip = "";
        switch (AudioPlayerService.getPlayMode()) {
            case 12:
                AudioPlayerService.setPlayMode(13);
                modelTip = getString(R.string.mode_single_circle);
                break;
            case 13:
                AudioPlayerService.setPlayMode(14);
                modelTip = getString(R.string.mode_random_play);
                break;
            case 14:
                AudioPlayerService.setPlayMode(12);
                modelTip = getString(R.string.mode_order_play);
                break;
        }

        if (!TextUtils.isEmpty(modelTip)) {
            ToastUtils.show(getContext(), modelTip, R.layout.disagree_login_treaty_toast_layout, Toast.LENGTH_SHORT);
        }
        initPlayModel();
    }

    /**
     * Called from onCreateView. It makes the window full width and anchors it to the bottom.
     */
    private void setDialogStyle() {
        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.CacheClearDialogAnimStyle);
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 61.6% of ScreenUtils.getScreenHeight(). For example, 2000 gives 1232 px.
        attributes.height = (int) (ScreenUtils.getScreenHeight() * 0.616);
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }

    public void scrollToCurrentPosition(int position) {
        // Returns early before initView has run, and for any position outside the adapter's range.
        if (recyclerView == null || adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        recyclerView.scrollToPosition(position);
    }

    /**
     * Synchronized, with an early return, so repeated or concurrent calls with the same index
     * scroll only once.
     */
    public synchronized void setSelect(int indexP) {
        if (indexP == index) {
            return;
        }
        index = indexP;
        scrollToCurrentPosition(indexP);
    }

    /**
     * When event.first is 1 or 6, rows show as paused; when it is 2 or 7, they show as playing.
     * Any other value sets paused to whether the service is running with active audio.
     */
    private void updateChange(AudioChangeEvent2 event) {
        boolean paused;
        boolean preparing = AudioPlayerService.isServiceRunning() && AudioPlayerService.isAudioActive();
        switch (event.first) {
            case 1:
            case 6:
                paused = true;
                break;
            case 2:
            case 7:
                paused = false;
                break;
            default:
                paused = preparing;
                break;
        }
        // Only rows currently attached to the RecyclerView are updated here.
        int count = recyclerView.getChildCount();
        for(int i=0; i<count; i++){
            View view = recyclerView.getChildAt(i);
            AudioMediaListAdapter.AudioMediaViewHolder holder = (AudioMediaListAdapter.AudioMediaViewHolder) recyclerView.findContainingViewHolder(view);
            int position = recyclerView.getChildLayoutPosition(view);
            adapter.updatePlayAnim(holder,position,paused);
        }
    }

    /**
     * Handlers use the onEventMainThread naming of this EventBus, so events are delivered on the
     * main thread. The adapter check covers events that arrive before initView.
     */
    public void onEventMainThread(AudioChangeEvent event) {
        if (adapter == null) {
            return;
        }
        adapter.onPlayInfoChanged(event);
    }

    public void onEventMainThread(AudioChangeEvent2 event) {
        if (adapter == null) {
            return;
        }
        adapter.onAudioPlayEvent(event);
        updateChange(event);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setDialogStyle();
        return inflater.inflate(R.layout.media_audio_list_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.setPlayingIndex(-1);
        }
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    public void onEventMainThread(AudioListUpdateEvent event) {
        // The old playing row is redrawn first. If the event's list equals the shown list, the new
        // index is set and that row is redrawn; otherwise the playing index is cleared to -1.
        adapter.notifyItemChanged(adapter.getPlayingIndex());
        if (event.audioList.equals(adapter.getDatas())) {
            adapter.setPlayingIndex(event.index);
            adapter.notifyItemChanged(adapter.getPlayingIndex());
        } else {
            adapter.setPlayingIndex(-1);
        }
    }

    public void onEventMainThread(PlayModeChangedEvent event) {
        initPlayModel();
    }

    public void onEventMainThread(PlayListUpdateEvent event) {
        try {
            initAdapterDatas();
        } catch (Exception ignore) {
        }
    }

    /**
     * Message codes: 317 refreshes the title, 315 schedules a debounced item click, 316 removes
     * the audio in obj, and 318 closes the dialog.
     */
    public void onEventMainThread(Message message) {
        switch (message.what) {
            case 317:
                initAudioTitle();
                break;
            case 315:
                // delay item clicks so only the last one within 500 ms starts playback
                mHandler.removeMessages(315);
                mHandler.sendMessageDelayed(message, 500);
                break;
            case 316:
                AudioModel audio = (AudioModel) message.obj;
                if (audio == null || adapter == null || CollectionUtils.isEmpty(adapter.getDatas())) {
                    return;
                }

                adapter.removeData(audio);
                // Every remaining row is rebound after the removal, since their positions may have
                // shifted.
                adapter.notifyItemRangeChanged(0,adapter.getItemCount());

                AudioModel currentAudio = AudioPlayerService.getCurrentAudio();

                // If the removed audio was the current one, arg1 is used when it is still in
                // range, otherwise 0; for example, arg1 3 with 3 items left gives 0. If not, the
                // position is the current audio's index in the new list, which is -1 when it is
                // not found.
                int position = 0;
                if (currentAudio != null) {
                    position = adapter.getDatas().indexOf(currentAudio);

                    if (audio == currentAudio) {
                        position = message.arg1 < adapter.getItemCount() ? message.arg1 : 0;
                    }
                }
                AudioPlayerService.updatePlayQueue(adapter.getDatas(), position, null);
                // A new position is posted only when the current audio was removed and items
                // remain.
                if (audio == currentAudio && adapter.getDatas().size() > 0) {
                    EventBus.getDefault().post(new PlayPositionEvent(position));
                }
                break;
            case 318:
                dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (adapter != null) {
            // Clears the adapter's pending-update flag whenever the dialog is dismissed.
            adapter.setPendingUpdate(false);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Messages that arrive while the fragment is detached or being removed are dropped, but
        // still reported as handled.
        if (isDetached() || isRemoving()) {
            return true;
        }
        switch (msg.what) {
            case 315:
                mHandler.removeMessages(315);
                audioItemClickPosition = msg.arg1;
                playAudio.run();
                break;
        }
        return true;
    }
}
