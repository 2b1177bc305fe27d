package com.lorvevia.ergedd.ui.phone.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.event.IndexEvent;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.CopyRightDialog;
import com.lorvevia.ergedd.view.lrc.LrcRow;
import com.lorvevia.ergedd.view.new_lrc.LrcViewNew;
import com.lorvevia.ergedd.view.style.LrcStyle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AudioDiscFragment extends UIBaseFragment {

    public ImageView albumImage;
    /**
     * Stays 0 until setupDiscSize runs. resizePicBg compares the free space against it.
     */
    public int discSize = 0;
    public TextView copyrightView;
    public LinearLayout discContainer;
    public ConstraintLayout albumLayout;
    public LinearLayout picBgSpaceLayout;
    public AppCompatImageView discImage;
    public LrcViewNew lrcView;
    public LinearLayout albumTitleLayout;
    public TextView albumNameView;
    /**
     * Private copy of the lyrics, kept so that rows set before the view exists can be shown by
     * onActivityCreated. clearLrc empties it.
     */
    public List<LrcRow> lrcRows = new ArrayList<>();
    public FrameLayout picBgLayout;
    public View discLayout;
    /**
     * Last model given to setAudioModel. onCreateView hands it to refreshUi, so a model set before
     * the view is shown once the views exist.
     */
    public AudioModel audioModel;
    /**
     * Kept even when the views are missing, so that the call at the end of refreshUi can apply it
     * later.
     */
    public LrcStyle lrcStyle;
    public ImageView arrowImage;

    public AudioDiscFragment() {
    }

    // Shrinks the picture frame when the space above the lyrics is smaller than the disc
    private void resizePicBg() {
        // Example: with the space 900 px tall and the lyrics 400 px, this gives 500; if discSize
        // is 669, the frame becomes 500x500. A larger space never grows the frame back here. The
        // frame is set only when its size changes: setting it asks for another layout pass.
        int width = picBgSpaceLayout.getHeight() - lrcView.getHeight();

        // The cast holds because setupDiscSize gives this frame LinearLayout.LayoutParams before
        // this listener is added.
        if (width < discSize && picBgLayout.getLayoutParams().width != width) {
            LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) picBgLayout.getLayoutParams();
            rlp.width = width;
            rlp.height = width;
            picBgLayout.setLayoutParams(rlp);
        }
    }

    /**
     * If a playlist activity is already in the back stack, the host activity is finished so the
     * user goes back to that one instead of stacking a new copy. If the stack check throws, the
     * page is opened anyway.
     */
    private void openPlaylistPage(AudioModel model, View v) {
        try {
            if (com.blankj.utilcode.util.ActivityUtils.isActivityExistsInStack(AudioPlayListActivity.class)) {
                getActivity().finish();
            } else {
                startPlaylistActivity(model);
            }
        } catch (Exception e) {
            startPlaylistActivity(model);
        }
    }

    public static AudioDiscFragment newInstance() {
        return new AudioDiscFragment();
    }

    /**
     * Empties the kept rows too, so a later onActivityCreated does not bring back the old lyrics.
     */
    public void clearLrc() {
        if (lrcView != null) {
            lrcView.reset();
        }
        lrcRows.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Needs model.getPlaylists() to be non-null. refreshUi only installs the click path that leads
     * here after it checks for that. The id travels as a string extra under "playlistId", along
     * with the path model read from AudioPlayerService.
     */
    public final void startPlaylistActivity(AudioModel model) {
        Intent intent = new Intent(getContext(), AudioPlayListActivity.class);
        intent.putExtra("playlistId", String.valueOf(model.getPlaylists().getId()));
        AudioPlayListActivity.startWithPath(getContext(), intent, AudioPlayerService.getAudioPathModel());
    }

    // The disc takes 62% of the smaller of the two screen dimensions
    public final void setupDiscSize() {
        // Example: a 1080 x 2340 screen gives min 1080, and 1080 * 0.62 = 669.6, which the int
        // cast cuts to 669.
        discSize = ScreenUtils.getScreenWidth();
        if (discSize > ScreenUtils.getScreenHeight()) {
            discSize = ScreenUtils.getScreenHeight();
        }
        discSize = (int) (discSize * 0.62);
        // Fresh LayoutParams replace whatever the layout file gave the frame.
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(discSize, discSize);
        picBgLayout.setLayoutParams(rlp);

        // Heights are only known after layout, so resizePicBg runs from this listener on each
        // global layout pass rather than right away.
        picBgSpaceLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> resizePicBg());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applies lyrics that arrived through setLrcRows before lrcView existed.
        if (!lrcRows.isEmpty()) {
            lrcView.setLrc(lrcRows);
        }

        discContainer.setOnClickListener(v -> {
            EventBus.getDefault().post(new IndexEvent(2));
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_disc, container, false);
        discContainer = view.findViewById(R.id.disc_container);
        lrcView = view.findViewById(R.id.lrcview);
        lrcView.setTextSizeAndPadding(15, 10, true);
        discImage = view.findViewById(R.id.iv_audio_disc);
        albumNameView = view.findViewById(R.id.album_name_tv);
        albumTitleLayout = view.findViewById(R.id.album_title_ly);
        albumImage = view.findViewById(R.id.ivAlbum);
        picBgLayout = view.findViewById(R.id.lyPicBg);
        discLayout = view.findViewById(R.id.audiodisc_lay);
        copyrightView = view.findViewById(R.id.audiodisc_copyright_introduction);
        picBgSpaceLayout = view.findViewById(R.id.lyPicBgSpace);
        albumLayout = view.findViewById(R.id.clAlbum);
        arrowImage = view.findViewById(R.id.ivArrow);

        // All views must be found first. refreshUi does nothing while audioModel is still null.
        refreshUi(audioModel);
        setupDiscSize();
        return view;
    }

    /**
     * Before onCreateView, refreshUi returns early. The stored model is shown once onCreateView
     * calls refreshUi.
     */
    public void setAudioModel(AudioModel model) {
        audioModel = model;
        refreshUi(model);
    }

    /**
     * The rows are copied, so later changes to the caller's list do not alter the kept copy.
     * Without a view, onActivityCreated applies them later.
     */
    public void setLrcRows(List<LrcRow> lrcRows) {
        this.lrcRows.clear();
        this.lrcRows.addAll(lrcRows);

        if (lrcView != null) {
            lrcView.setLrc(lrcRows);
        }
    }

    /**
     * Does nothing before the view exists. The time is passed to the lyrics view as an int.
     */
    public void seekLrc(long currentTime) {
        if (lrcView != null)
            lrcView.seekTo((int) currentTime, false, false);
    }

    /**
     * The style is stored before the checks, so a style set early is applied by refreshUi. A null
     * style leaves the current backgrounds in place.
     */
    public void setLrcStyle(LrcStyle style) {
        lrcStyle = style;
        if (albumLayout == null) {
            return;
        }

        if (style == null) {
            return;
        }

        albumLayout.setBackgroundResource(style.getResViewBg16());
        arrowImage.setImageResource(style.getResViewBgArrow());
    }

    public final void refreshUi(AudioModel model) {
        if (discImage == null || model == null || albumNameView == null) {
            return;
        }

        // An empty image URL shows the bundled default disc. Otherwise the picture is loaded with
        // a corner radius of 24.
        String url = model.getImage();
        if (TextUtils.isEmpty(model.getImage())) {
            discImage.setImageResource(R.drawable.icon_lrc_default);
        } else {
            if (discImage == null) {
                return;
            }
            ImageDisplayer.loadRoundImage(url, discImage, 24.0F);
        }

        if (model.getPlaylists() == null) {
            return;
        }

        albumTitleLayout.setVisibility(View.VISIBLE);
        if (model.getPlaylists().getCopyright_remind() == 1) {
            discLayout.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_copyright);
            drawable.setBounds(0, 0, Utility.dp2px(14), Utility.dp2px(14));
            copyrightView.setCompoundDrawables(drawable, null, null, null);
            copyrightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CopyRightDialog dialog = new CopyRightDialog(getContext());
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            discLayout.setVisibility(View.INVISIBLE);
        }

        // Uses the new image URL when it is non-empty, otherwise falls back to the playlist image.
        String albumImageUrl = !TextUtils.isEmpty(model.getPlaylists().getNewImageUrl()) ? model.getPlaylists().getNewImageUrl() : model.getPlaylists().getImage();
        ImageDisplayer.displayImage(albumImageUrl, albumImage, R.drawable.default_audeo_image_square);

        albumNameView.setText(model.getPlaylists().getName());
        // A marquee only scrolls on a single-line TextView that is selected, which is why these
        // settings go together.
        albumNameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        albumNameView.setSingleLine(true);
        albumNameView.setSelected(true);
        albumNameView.setFocusable(true);
        albumNameView.setFocusableInTouchMode(true);
        // The listener holds this model, so the playlist that opens is the one shown when
        // refreshUi last ran with a playlist.
        albumTitleLayout.setOnClickListener(v -> openPlaylistPage(model, v));

        // Applies the kept style now that albumLayout and arrowImage exist.
        setLrcStyle(lrcStyle);
    }
}
