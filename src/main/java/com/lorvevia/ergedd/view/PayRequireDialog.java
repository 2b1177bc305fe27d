/*
 * A dialog that requires payment and cannot be closed by touching outside it. The constructor
 * stores the playlist and child models, reads the pay type, album id, name and album kind from
 * whichever model type it receives, and logs a show event. Close and purchase log cancel and click
 * events under the same label. Dismiss, however it is triggered, stops the prompt sound. Show
 * pauses playing audio through an EventBus event, plays a prompt sound chosen by album kind, and
 * applies the eye-mode check.
 */
package com.lorvevia.ergedd.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AudioBookModel;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.track.ErrorReasonFormatter;
import com.lorvevia.ergedd.util.EyeModeUtil;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

public class PayRequireDialog extends Dialog {
    private IRetryListener retryListener;
    private Object playlistModel;
    private Object childModel;
    private int albumId;
    private PayType payType;
    /**
     * Album kind: 1 for an AudioPlaylistModel or an unrecognized model (the default), 2 for an
     * Album, 4 for an AudioBookModel. isVideo tests for 2.
     */
    private int albumType = 1;

    private int childId;
    private String name;
    /**
     * The tracking label "album_<id>_<truncated name>", built once in initView and reused by the
     * close and click events. It stays null when there is no playlist model.
     */
    private String event_l2;
    public boolean isFreeEnd = false;

    public interface IRetryListener {
        void gotoPurchase();
    }

    public PayRequireDialog(Context context, Object playlistModel, Object childModel, boolean isFreeEnd,
                            IRetryListener retryListener) {
        super(context, R.style.ZZDialogDimEnabled);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_pay_require);

        this.retryListener = retryListener;
        this.playlistModel = playlistModel;
        this.childModel = childModel;

        // This binds the close and open buttons from the layout set just above.
        ButterKnife.bind(this);
        this.isFreeEnd = isFreeEnd;
        initView(isFreeEnd);
    }

    private void initView(boolean isFre) {

        // With a null playlist model, every derived field keeps its default (albumType 1, albumId
        // 0, event_l2 null) and no show event is logged.
        if(playlistModel==null){
            return;
        }
        if (playlistModel instanceof AudioPlaylistModel) {
            payType = ((AudioPlaylistModel) playlistModel).getPayType();
            albumId = ((AudioPlaylistModel) playlistModel).getId();
            name = ((AudioPlaylistModel) playlistModel).getName();
            albumType = 1;
        } else if (playlistModel instanceof Album) {
            payType = ((Album) playlistModel).getPayType();
            albumId = ((Album) playlistModel).getId();
            // childId is filled only for an Album whose child is a VideoModel; otherwise it stays
            // 0.
            if (childModel instanceof VideoModel)
                childId = ((VideoModel) childModel).getId();
            name = ((Album) playlistModel).getName();
            albumType = 2;
        } else if (playlistModel instanceof AudioBookModel) {
            // Audiobooks are always given the VIP pay type instead of reading one from the model.
            payType = PayType.VIP;
            albumId = ((AudioBookModel) playlistModel).getId();
            name = ((AudioBookModel) playlistModel).getTitle();
            albumType = 4;
        }
        // For example, an album with id 12 yields "album_12_" followed by the name as
        // ErrorReasonFormatter.truncate returns it.
        event_l2 = "album_" + albumId + "_" + ErrorReasonFormatter.truncate(name);
        // 埋点： 会员付费弹框展示
        TrackSdk.onEvent("buy", "vip_dialog_show",
                null, isVideo() ? "vip.video_dialog" : "vip.audio_dialog", event_l2);
    }

    private void playRing(int ring) {
        // Any exception from the prompt sound is swallowed, so a sound failure cannot stop the
        // dialog from showing.
        try {
            AudioPlayerService.playPromptSound(ring);
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.close)
    public void close() {
        TrackSdk.onEvent("buy", "vip_dialog_cancel",
                null, isVideo() ? "vip.video_dialog" : "vip.audio_dialog", event_l2);
        dismiss();
    }

    @Override
    public void dismiss() {
        // Stopping the prompt here covers close, purchase and any other dismissal.
        AudioPlayerService.stopPromptSound();
        super.dismiss();
    }

    public boolean isVideo() {
        return albumType == 2;
    }

    @OnClick(R.id.pay_require_open)
    public void purchase() {
        // Dismissing first stops the prompt sound before the listener runs; the click event is
        // logged after the callback returns.
        dismiss();
        if (retryListener != null) {
            retryListener.gotoPurchase();
        }
        TrackSdk.onEvent("buy", "vip_dialog_click",
                null, isVideo() ? "vip.video_dialog" : "vip.audio_dialog", event_l2);
    }

    @Override
    public void show() {
        super.show();
        // The AudioChangeEvent2 is posted only when audio is playing at that moment.
        if (AudioPlayerService.isPlayingNow()) {
            EventBus.getDefault().post(new AudioChangeEvent2(2, 0, 0, 0));
        }
        // Album kind 1 plays ring 6; kinds 2 and 4 play ring 5.
        if (albumType == 1)
            playRing(6);
        else
            playRing(5);
        EyeModeUtil.getInstance().checkEyeMode(getWindow().getDecorView());

    }
}
