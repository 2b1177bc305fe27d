/*
 * Shows a full-screen, non-cancelable dialog in one of two layouts, chosen by the TYPE argument,
 * and reports the user's choice through ICallback. onCreateView inflates the layout, styles the
 * window and binds the views. onViewCreated then reads the arguments to set the tip text and the
 * visibilities. Each button notifies the callback, if one is set, and then dismisses.
 */
package com.lorvevia.ergedd.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.view.dialog.BaseDialogFragment;

public class ShieldAlbumDialog extends BaseDialogFragment {

    private View view;

    public static String ALBUM = "album";
    public static String TYPE = "type"; // 1 显示 2 确认提示
    public static String AUDIO_ID = "audio_id";
    public static String ALBUM_ID = "album_id";
    public static String ENTER_TYPE = "enter_type"; // 视频=1,音频=2
    public static int VIDEO_TYPE = 1;
    public static int AUDIO_TYPE = 2;

    /**
     * init overwrites this with the TYPE argument, which is 0 when the key is absent, and 0
     * matches neither layout branch.
     */
    private int type = 1;

    /**
     * Set through setiCallback and may stay null, in which case the buttons only dismiss.
     */
    private ICallback iCallback;

    @BindView(R.id.confirm_btn)
    public LinearLayout mConfirmBtn;
    @BindView(R.id.shield_cancel)
    public LinearLayout mShieldCancel;
    @BindView(R.id.shield_tips)
    public TextView mShieldTips;
    @BindView(R.id.shield_view)
    public LinearLayout mShieldView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_shield_add, container);
        // 设置Dialog显示样式
        setDialogStyle();
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on stop as well as in dismiss(), so AudioPlayerService.stopPromptSound() is called whether a
        // button closes the dialog or the host stops.
        AudioPlayerService.stopPromptSound();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        try {
            Bundle args = getArguments();
            // Any exception in this block, including one from getArguments() returning null, is
            // caught below and leaves the views as inflated.
            type = args.getInt(TYPE);
            // ENTER_TYPE defaults to 1, so a dialog without it shows the video title; any value
            // other than VIDEO_TYPE selects the audio title.
            int enterType = args.getInt(ENTER_TYPE, 1);
            String audioId = args.getString(AUDIO_ID, "");
            String albumId = args.getString(ALBUM_ID, "");
            if (enterType == VIDEO_TYPE) {
                mShieldTips.setText(getResources().getString(R.string.album_shield_add_title));
            } else {
                mShieldTips.setText(getResources().getString(R.string.audio_shield_add_title));
            }
            // Type 1 shows the cancel row and the shield options and hides confirm; type 2 shows
            // only confirm and, for the video entry, also plays prompt sound id 3.
            if (type == 1) {
                mShieldCancel.setVisibility(View.VISIBLE);
                mConfirmBtn.setVisibility(View.GONE);
                mShieldView.setVisibility(View.VISIBLE);
            } else if (type == 2) {
                mShieldCancel.setVisibility(View.GONE);
                mConfirmBtn.setVisibility(View.VISIBLE);
                mShieldView.setVisibility(View.GONE);
                if (enterType == VIDEO_TYPE) {
                    playRing(3);
                }
            }
        } catch (Throwable t) {

        }
    }

    private void playRing(int id) {
        try {
            // Exceptions from playPromptSound are caught here, so the dialog still shows if
            // playback fails.
            AudioPlayerService.playPromptSound(id);
        } catch (Exception ex) {

        }
    }

    /**
     * 设置Dialog的一些基本显示属性<br>
     */
    private void setDialogStyle() {
        // Runs from onCreateView, before the fragment sets the inflated view as the dialog's
        // content, because requestWindowFeature must come before any content is added.
        Window dialogWindow = getDialog().getWindow();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With setCancelable(false), neither back presses nor outside taps close the dialog, which
        // leaves the buttons as the user's way to close it.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // FLAG_NOT_FOCUSABLE keeps key input off this window, while touches still reach the
        // full-screen layout and its buttons.
        int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        dialogWindow.setFlags(flag, flag);
        dialogWindow.setAttributes(lp);
    }


    @Override
    public boolean backEnable() {
        return false;
    }

    public void setiCallback(ICallback iCallback) {
        this.iCallback = iCallback;
    }

    @OnClick(R.id.shield_cancel)
    public void close() {
        // Every handler calls its callback before dismissing, so the callback runs while the
        // dialog is still showing: close calls cancel, confirm calls exit, shieldAlbum calls sure
        // and shieldVideo calls addVideo.
        if (iCallback != null) {
            iCallback.cancel();
        }
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    public void confirm() {
        if (iCallback != null) {
            iCallback.exit();
        }
        dismiss();
    }

    @OnClick(R.id.shield_add_album)
    public void shieldAlbum() {
        if (iCallback != null) {
            iCallback.sure();
        }
        dismiss();
    }

    @OnClick(R.id.shield_add_video)
    public void shieldVideo() {
        if (iCallback != null) {
            iCallback.addVideo();
        }
        dismiss();
    }


    /**
     * Every button ends here, so stopPromptSound() runs before each close.
     */
    @Override
    public void dismiss() {
        AudioPlayerService.stopPromptSound();
        super.dismiss();
    }

    /**
     * Hosts implement this to learn which button closed the dialog; each method is called just
     * before the dialog dismisses.
     */
    public interface ICallback {
        void cancel();

        void sure();

        void addVideo();

        void exit();
    }
}
