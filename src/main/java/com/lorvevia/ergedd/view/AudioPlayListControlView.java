/*
 * Shows the current play queue from AudioPlayerState in a dialog pinned to the bottom of the
 * screen, and lets the user cycle the play mode or close the dialog. onCreateView styles the
 * window and binds the views. onViewCreated sets the system bars and then calls init, which builds
 * the list, registers with EventBus and reads the mode from AudioPlayerService. EventBus handlers
 * keep the list, the title and the playing item in step until onDestroyView unregisters. Scrolling
 * near the end posts RefreshEvent3 to ask for more items, and a mode change is written to
 * AppPreferences and AudioPlayerService and then announced with PlayModeChangedEvent.
 */
package com.lorvevia.ergedd.view;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.CollectionUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.AudioPlayerState;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.event.PayAudioStatusEvent;
import com.lorvevia.ergedd.event.PlayListUpdateEvent;
import com.lorvevia.ergedd.event.PlayModeChangedEvent;
import com.lorvevia.ergedd.event.AudioChangeEvent;
import com.lorvevia.ergedd.event.RefreshEvent3;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.adapter.AudioListControlAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.view.dialog.BaseDialogFragment;

import de.greenrobot.event.EventBus;

public class AudioPlayListControlView extends BaseDialogFragment {
    @BindView(R.id.rv_fragment_audio_list)
    public RecyclerView mAudioList;
    @BindView(R.id.audio_player_mode)
    public ImageView mAudioPlayerModeImage;
    @BindView(R.id.audio_mode_des_tv)
    public TextView mAudioModeDesTv;
    @BindView(R.id.list_title_tv)
    public TextView mListTitleTv;
    public LinearLayoutManager mLayoutManager;
    public AudioListControlAdapter mAudioAdapter;
    /**
     * Last position passed to setSelect. It starts at 0, so a first setSelect(0) does not scroll.
     */
    private int index;

    /**
     * One of the mode codes 12, 13 or 14. It is loaded from AudioPlayerService by refreshPlayMode
     * and changed by the mode click listener.
     */
    private int mAudioPlayMode;

    @OnClick(R.id.rlContent)
    public void close() {
        dismiss();
    }

    public interface ICallback {
        void close();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before inflation, because requestWindowFeature is only accepted before the
        // dialog's content is added.
        setDialogStyle();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_audio_playlist_control, container);
        ButterKnife.bind(this, view);
        EyeModeUtil.getInstance().checkEyeMode(view);
        return view;
    }

    private void setDialogStyle() {
        Window window = getDialog().getWindow();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not cancel the dialog. Back is handled in onKey, and outside
        // taps reach close() through rlContent.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.lrcDialogWindowAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        int width = DeviceUtils.getScreenWidth(getContext());
        int height = DeviceUtils.getScreenHeight(getContext());
        // Uses the shorter screen side as the width, so a 1920x1080 landscape screen gives a
        // 1080-pixel-wide dialog.
        attributes.width = width>height?height:width;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // init may return before registering when there is no player state, so this only
        // unregisters when registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        try {
            // Any exception from tearing down ImmersionBar is swallowed, because ImmersionBar is
            // only set up on the pre-19 branch.
            ImmersionBar.destroy(this);
        } catch (Exception e) {

        }
    }

    /**
     * Returns without building the adapter when there is no state or no audio list, which leaves
     * mAudioAdapter null and the dialog unregistered from EventBus.
     */
    private void init() {
        AudioPlayerState playerState = AudioPlayerState.getCurrent();
        if (playerState == null) {
            return;
        }
        if (playerState.getAudios() == null) {
            return;
        }

        mLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAudioList.setLayoutManager(mLayoutManager);
        // The adapter's callback closes the dialog. It also receives the playlist name and id from
        // the same state snapshot.
        mAudioAdapter = new AudioListControlAdapter(getActivity(), () -> {
            dismiss();
        }, playerState.getPlayListName(), playerState.getPlaylistId());
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        mAudioList.setItemAnimator(null);
        mAudioAdapter.setDataList(playerState.getAudios());
        // The title is built from getPlaySize and not from the list length, e.g. a play size of 20
        // ends the title in "(20)".
        mListTitleTv.setText("当前播放" + "(" + playerState.getPlaySize() + ")");
        mAudioList.setAdapter(mAudioAdapter);
        mAudioList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemCount = mAudioAdapter.getItemCount();
                if (itemCount == 0) return;
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // With 50 items, a downward scroll whose last visible position is 45 or more posts
                // the event. Every such scroll callback posts again.
                if (lastVisibleItemPosition >= mLayoutManager.getItemCount() - 5) {
                    //请求数据
                    if (dy > 0) {
                        EventBus.getDefault().post(new RefreshEvent3());
                    }
                }
            }
        });
        // Scrolls to the playing item before the first EventBus events can arrive.
        setSelect(playerState.getIndex());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        refreshPlayMode();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int playmode = AudioPlayListControlView.this.mAudioPlayMode;
                String info = null;
                // 12: list order, 13: single circle, 14: random
                switch (playmode) {
                    case 13:
                        AudioPlayListControlView.this.mAudioPlayMode = 14;
                        info = getString(R.string.mode_random_play);
                        break;
                    case 14:
                        AudioPlayListControlView.this.mAudioPlayMode = 12;
                        info = getString(R.string.mode_order_play);
                        break;
                    default:
                        AudioPlayListControlView.this.mAudioPlayMode = 13;
                        info = getString(R.string.mode_single_circle);
                        break;
                }

                if (!TextUtils.isEmpty(info)) {
                    ToastUtils.show(getContext(), info, R.layout.disagree_login_treaty_toast_layout, Toast.LENGTH_SHORT);
                }

                // The icon and text update first, then the choice is persisted and applied to the
                // service, and only then is the change broadcast.
                AudioPlayListControlView.this.setAudioModeDrawable();
                AppPreferences.getInstance(AudioPlayListControlView.this.getContext()).setAudioPlayModeOption(AudioPlayListControlView.this.mAudioPlayMode);
                AudioPlayerService.setPlayMode(AudioPlayListControlView.this.mAudioPlayMode);
                EventBus.getDefault().post(new PlayModeChangedEvent());
            }
        };
        mAudioModeDesTv.setOnClickListener(onClickListener);
        mAudioPlayerModeImage.setOnClickListener(onClickListener);
    }

    private void refreshPlayMode() {
        this.mAudioPlayMode = AudioPlayerService.getPlayMode();
        setAudioModeDrawable();
    }

    /**
     * Reloads the rows and title from the current state. Any exception, including a null adapter,
     * is swallowed.
     */
    private void updateAdapterDatas() {
        try {
            AudioPlayerState playerState = AudioPlayerState.getCurrent();
            if (playerState == null) {
                return;
            }
            if (playerState.getAudios() == null) {
                return;
            }
            mAudioAdapter.setDataList(playerState.getAudios());
            mListTitleTv.setText("当前播放" + "(" + playerState.getPlaySize() + ")");
        } catch (Exception e) {

        }
    }

    public void onEventMainThread(Message event) {
        switch (event.what) {
            // obj must be an AudioModel. It is removed from the adapter's own list by equals,
            // first match only, and then the whole list is redrawn.
            case 316:
                AudioModel audio = (AudioModel)event.obj;
                if (audio != null) {
                    if (mAudioAdapter != null && !CollectionUtils.isEmpty(mAudioAdapter.getDataList())) {
                        mAudioAdapter.getDataList().remove(audio);
                        mAudioAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 317:
                AudioPlayerState playerState = AudioPlayerState.getCurrent();
                if (playerState == null) {
                    // These returns leave the whole method, not just the switch.
                    return;
                }

                if (playerState.getAudios() == null || playerState.getAudios().size() == 0) {
                    return;
                }
                mListTitleTv.setText("当前播放" + "(" + playerState.getPlaySize() + ")");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The dialog is not cancelable, so Back is caught here to dismiss it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.onKey(dialog, keyCode, event);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog().getWindow() != null) {
            // From API 19 the dialog's own decor view hides the navigation bar in sticky immersive
            // mode. Older versions use ImmersionBar.
            if (Build.VERSION.SDK_INT >= 19) {
                getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                ImmersionBar.with(this).reset().transparentStatusBar().transparentNavigationBar().statusBarDarkFont(false).flymeOSStatusBarFontColor(R.color.white).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
            }
        }
        // Runs after binding, so the bound fields used by init are set.
        init();
    }

    public void scrollToCurrentPosition(int position) {
        if (mAudioList == null) return;
        if (mAudioAdapter == null) return;
        // Out-of-range positions are ignored, e.g. with 10 items, -1 or 10 does nothing.
        if (position < 0 || position >= mAudioAdapter.getItemCount()) {
            return;
        }
        mAudioList.scrollToPosition(position);
    }

    /**
     * Scrolls only when the position differs from the stored one, so repeated calls for the same
     * item do not move the list.
     */
    public synchronized void setSelect(int i) {
        if (i != index) {
            index = i;
            scrollToCurrentPosition(i);
        }
    }

    public void onEventMainThread(AudioChangeEvent event) {
        if (mAudioAdapter == null) {
            return;
        }
        // Passes the change to the adapter so it can mark the playing row.
        mAudioAdapter.updatePlayingInfo(event);
    }

    public void onEventMainThread(PlayListUpdateEvent event) {
        updateAdapterDatas();
    }

    public void onEventMainThread(PayAudioStatusEvent event) {
        switch (event.status) {
            // A REPEAT or SUCC payment status closes the dialog. Other statuses are ignored.
            case REPEAT:
            case SUCC:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void setAudioModeDrawable() {
        // Codes other than 12, 13 and 14 leave the icon and text unchanged.
        if (mAudioPlayerModeImage == null) {
            return;
        }
        switch (AudioPlayListControlView.this.mAudioPlayMode) {
            case 12:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_audio_dialog_order);
                mAudioModeDesTv.setText("列表循环");
                break;
            case 14:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_audio_dialog_random);
                mAudioModeDesTv.setText("随机播放");
                break;
            case 13:
                mAudioPlayerModeImage.setImageResource(R.drawable.icon_audio_dialog_single);
                mAudioModeDesTv.setText("单曲循环");
                break;
            default:
                break;
        }
    }
}
