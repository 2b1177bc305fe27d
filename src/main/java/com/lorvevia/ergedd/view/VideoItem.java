package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.BrandStyle;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayLauncher;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.PlayerListHelper;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceController;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VideoItem extends RelativeLayout {


    public VideoItem(Context context) {
        super(context);
        init();
    }

    public VideoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @BindView(R.id.vide_recommend)
    public TextView mRecommend;
    @BindView(R.id.item_tv_play_list_title)
    public TextView mVideoName;
    @BindView(R.id.item_iv_play_list_image)
    public RoundedImageView mVideoImg;
    @BindView(R.id.bg)
    public View bg;

    /**
     * Every constructor inflates the card layout into this view and binds the fields, so they are
     * set before render.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_brand_video_item, this);
        ButterKnife.bind(this);
    }

    public void render(final Album album, String source, int position) {
        // INVISIBLE rather than GONE keeps the card's space in the layout when there is nothing to
        // show.
        if (album == null || album.getFitstBrandStyle() == null) {
            setVisibility(View.INVISIBLE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }

        // The title falls back to the name when it is empty.
        if (TextUtils.isEmpty(album.getTitle())) {
            mVideoName.setText(album.getName());
        } else {
            mVideoName.setText(album.getTitle());
        }
        mVideoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageDisplayer.displayImage(album.getNewImageUrl(),
                mVideoImg);


        BrandStyle brandStyle = album.getFitstBrandStyle();
        mVideoName.setTextColor(Utility.parseColor(brandStyle.getAlbum_title_color()));
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.bg_blue_round);
        // Copying from the constant state and mutating gives this card its own drawable, so the
        // tint does not reach other users of bg_blue_round. With no constant state, the original
        // drawable is wrapped instead.
        Drawable wrapDrawable = DrawableCompat.wrap(d.getConstantState() == null ? d : d.getConstantState().newDrawable()).mutate();
        wrapDrawable.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The brand style's border color becomes the tint of the card background.
        DrawableCompat.setTint(wrapDrawable, Utility.parseColor(brandStyle.getAlbum_border_color()));
        bg.setBackgroundDrawable(wrapDrawable);

        // Each render replaces the listener, so taps use the latest album, source and position.
        setOnClickListener((view) -> {
            Utility.disableFor1Second(view);
            checkAlbum(album, source, position);
        });
    }

    private void checkAlbum(Album album, String source, int position) {
        if (Utility.isNetWorkError(AppContext.getApplication())) {
            ToastUtils.showShort(AppContext.getApplication().getString(R.string.check_network));
            return;
        }
        if (album != null) {
            if (AppUrls.defaultArea.equals("30")) {
                // Playback waits for this fetch; a null or empty list ends the tap silently.
                PlayerListHelper.getInstance().loadVideoDatas(0, 20, album.getId(),
                        new PlayerListHelper.VideoCallbackWithMessage() {
                            @Override
                            public void callback(List<VideoModel> videoModels) {
                                if (videoModels != null && videoModels.size() > 0) {
                                    playAlbumClick(album);
                                }
                            }

                            @Override
                            public void onMessage(String message) {
                                // A null message throws on equals and the catch drops it, as it
                                // drops any failure while showing the dialog.
                                try {
                                    if (message.equals("sensitive")) {
                                        if (getContext() != null) {
                                            new CopyRightDialog(getContext()).show();
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
            } else {
                playAlbumClick(album);
            }
        }
    }

    private void playAlbumClick(Album album) {
        // The network is checked again because the fetch callback may arrive later. When offline,
        // an OfflineEvent for "视频" goes to EventBus.getDefault().post and nothing is launched.
        if (!Utility.isNetWorkOk(AppContext.getApplication())) {
            EventBus.getDefault().post(new OfflineEvent("视频"));
            return;
        }
        if (album != null) {
            // The source path is rebuilt from scratch on each launch, so entries from earlier
            // screens do not carry over.
            SourceController.getInstance()
                    .clearSourcePath()
                    .addSourcePath("anim")
                    .addSourcePath("brand.list.album.click")
                    .setSourceSize(2);
        }
        VideoPlayLauncher.startAlbum(getContext(), album);
    }
}
