package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.event.AudioListUpdateEvent;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.TagUtil;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Random;

/**
 * 音频列表头部
 */
public class AudioListHeaderView extends RelativeLayout {
    @BindView(R.id.item_list_action)
    public View mAction;
    
    @BindView(R.id.item_list_image)
    public ImageView mHeaderImage;
    
    @BindView(R.id.item_list_bg_blur)
    public ImageView mHeaderImageBlur;
    
    @BindView(R.id.item_list_desc)
    public TextView desc;
    
    @BindView(R.id.playlist_count)
    public TextView playlistCounts;
    
    @BindView(R.id.playlist_copyright_lay)
    public View copyrightLay;
    
    @BindView(R.id.playlist_copyright_introduction)
    public TextView copyrightIntroView;
    
    @BindView(R.id.root_view)
    public View mRootView;
    @BindView(R.id.rl_audio_list_container)
    public ConstraintLayout mAudioListContainer;
    @BindView(R.id.play_all_iv)
    public ImageView playAllIv;
    @BindView(R.id.left_top_iv)
    public ImageView mLeftIv;
    @BindView(R.id.right_top_iv_right)
    public ImageView mRightIvRight;
    @BindView(R.id.right_top_iv_left)
    public ImageView mRightIvLeft;
    @BindView(R.id.left_bottom_iv)
    public ImageView mLeftBottomIv;
    /**
     * Update event posted when playback starts; render resets it to null, so the first tap after
     * each render builds a new one and later taps refresh it in place.
     */
    private AudioListUpdateEvent mAudioListUpdateEvent;
    
    public AudioListHeaderView(Context context) {
        super(context);
        init();
    }
    
    public AudioListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public AudioListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_audio_list_header, this);
        ButterKnife.bind(this);
    }

    /**
     * Tracks to play; null until setDatas is called, and while it is null a tap on the play area
     * starts nothing.
     */
    private List<AudioModel> mDatas = null;

    public void render(final AudioPlaylistModel item, AudioPathModel audioPathModel) {
        // The newer image URL is used when non-empty; otherwise the older image field is shown.
        final String url = TextUtils.isEmpty(item.getNewImageUrl()) ? item.getImage() :item.getNewImageUrl();
        // If the hosting activity is finishing, nothing is updated and the click handlers from any
        // earlier render remain.
        if (ImageDisplayer.isActivityFinished(getContext())) {
            return;
        }
        
        TagUtil.setTag(mLeftIv, mRightIvRight, mRightIvLeft, mLeftBottomIv, item.getSquare_image_url_corner());
        
        ImageDisplayer.displayImage(url, mHeaderImage);
        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2, matching the three entries of blurList, so each render may
        // pick a different background; for example, 1 selects the second drawable.
        int randInt = random.nextInt(3);
        int[] blurList = new int[]{R.drawable.audio_vip_bg_01, R.drawable.audio_vip_bg_02,R.drawable.audio_vip_bg_03};
        mHeaderImageBlur.setImageResource(blurList[randInt]);
        desc.setText(item.getDescription());
        playlistCounts.setText(String.format(getResources().getString(R.string.total_count), item.getCount()));
        
        
        // Only a flag value of 1 shows the notice; any other value hides it with INVISIBLE, which
        // keeps its space in the layout.
        if (item.getCopyright_remind() == 1) {
            copyrightLay.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_copyright);
            // setCompoundDrawables draws with the drawable's own bounds, so the 11dp square is set
            // first; without bounds the icon would not appear.
            drawable.setBounds(0, 0, Utility.dp2px(11), Utility.dp2px(11));
            copyrightIntroView.setCompoundDrawables(drawable, null, null, null);
            copyrightIntroView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CopyRightDialog dialog = new CopyRightDialog(getContext());
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            copyrightLay.setVisibility(View.INVISIBLE);
        }
        
        mAudioListUpdateEvent = null;
        // The tapped view goes through Utility.disableFor1Second before the network check, so this
        // happens on both the online and the offline path, while mAction goes through
        // disableFor2Seconds only when the job runs.
        mAction.setOnClickListener(v -> {
            Utility.disableFor1Second(v);
            Runnable job = new Runnable() {
                @Override
                public void run() {
                    Utility.disableFor2Seconds(mAction);
                    // Playback is set up only when a list has been given; the event then holds
                    // that list at position 0 with this playlist's name and id.
                    if (mDatas != null) {
                        if (mAudioListUpdateEvent == null) {
                            mAudioListUpdateEvent = new AudioListUpdateEvent(mDatas, 0, item.getName(), item.getId());
                        } else {
                            mAudioListUpdateEvent.setAudioList(mDatas);
                            mAudioListUpdateEvent.setPosition(0);
                            mAudioListUpdateEvent.setPlaylistName(item.getName());
                        }
                        // Play mode and playlist are handed to AudioPlayerService before the
                        // service is started or notified, so either branch below plays this list.
                        AudioPlayerService.setPlayMode(12);
                        AudioPlayerService.startPlaylist(mDatas, 0, item.getName(), item.getId(), item.getCount(), false, "", audioPathModel);
                        // A service that is not running is started with ACTION_PLAY; a running one
                        // is told about the change through an AudioChangeEvent2 on the EventBus
                        // instead.
                        if (!AudioPlayerService.isServiceRunning()) {
                            AudioPlayerService.sendServiceAction(getContext(), "ACTION_PLAY");
                        } else {
                            EventBus.getDefault().post(new AudioChangeEvent2(1));
                        }
                        // The update event goes out after playback is set up, and the lyrics
                        // screen opens last.
                        EventBus.getDefault().post(mAudioListUpdateEvent);
                        LrcActivity.start(getContext());
                    }
                }
            };
            // Without a network the job is not run; the dialog offers offline listening by posting
            // an OfflineEvent for audio, and cancel only closes it.
            if (Utility.isNetWorkOk(getContext())) {
                job.run();
            } else {
                new ZZOkCancelDialog.Build().setMessage("你的网络连接失败")
                        .setTitle("网络提示").setLayoutId(R.layout.dialog_content).setOkMessage("听离线").setCancelMessage("取消").setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new OfflineEvent("音频"));
                    }
                }).setCancelListener(null).build(getContext()).show();
            }
        });
    }
    
    public void setDatas(List<AudioModel> mDatas) {
        this.mDatas = mDatas;
    }
    
    /**
     * Pushes the list container down by half the status bar height plus 44dp, and grows the root
     * to 200dp plus the same amount. For example, a height of 51 gives 25 after integer division,
     * so the top margin is 25 + dp2px(44) and the root height is dp2px(200) + 25 + dp2px(44).
     */
    public void setStatusBarHeight(int statusBarHeight) {
        int marginTop = statusBarHeight / 2;
        // Inside this class LayoutParams resolves to RelativeLayout.LayoutParams, so the cast
        // holds only while the container's parent hands out that type.
        LayoutParams lp = (LayoutParams) mAudioListContainer.getLayoutParams();
        lp.topMargin = marginTop + ScreenUtils.dp2px(44.0F);
        mRootView.getLayoutParams().height = ScreenUtils.dp2px(200.0F) + marginTop + ScreenUtils.dp2px(44.0F);
    }
}
