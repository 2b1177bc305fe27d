/*
 * Shows a brand banner header. render sizes the header from the screen width and the banner's
 * aspect ratio, loads the banner, the badge and a tiled background, fills the intro text and
 * colours, and wires the play button. A click goes through checkAlbum, which may fetch the album's
 * videos first, and then through playAlbumClick, which records the source path and starts album
 * playback. The album reaches the click handler only through render's lambda, so the button does
 * nothing until render has run.
 */
package com.lorvevia.ergedd.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.log.api.source.SourceController;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BrandHeaderView extends RelativeLayout {
    @BindView(R.id.header_image)
    public ImageView headerImage;

    @BindView(R.id.zone_desc)
    public TextView desc;

    @BindView(R.id.zone_icon)
    public ImageView badge;

    @BindView(R.id.zone_header)
    public RelativeLayout headerContainer;

    @BindView(R.id.btn_play)
    public View btnPlay;

    /**
     * Every constructor ends in init, so the layout is inflated and bound whether the view is made
     * in code or from XML.
     */
    public BrandHeaderView(Context context) {
        super(context);
        init();
    }

    public BrandHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * On a network error this only shows a toast, and a null album does nothing. Playback itself
     * goes through playAlbumClick, which checks the network again.
     */
    private void checkAlbum(final Album album) {
        if (Utility.isNetWorkError(AppContext.getApplication())) {
            ToastUtils.showShort(AppContext.getApplication().getString(R.string.check_network));
            return;
        }
        if (album != null) {
            // Only when defaultArea is "30" are videos 0 to 20 of the album loaded first.
            // Playback then starts only if at least one video came back; a null or empty list is
            // ignored. Any other value starts playback directly.
            if (AppUrls.defaultArea.equals("30")) {
                PlayerListHelper.getInstance().loadVideoDatas(0, 20, album.getId(), new PlayerListHelper.VideoCallbackWithMessage() {
                    @Override
                    public void callback(List<VideoModel> data) {
                        if (null != data && data.size() > 0) {
                            playAlbumClick(album);
                        }
                    }

                    @Override
                    public void onMessage(String resp) {
                        try {
                            if (resp.equals("sensitive") && getContext() != null) {
                                new CopyRightDialog(getContext()).show();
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

    /**
     * Inflates view_brand_header with this view as parent, then binds; binding has to follow
     * inflation because the required-view lookups throw when an id is not yet in the tree.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_brand_header, this);
        ButterKnife.bind(this);

    }

    public void setAnimatedStarId(String starId) {
        mAnimatedStarId = starId;
    }

    private String mAnimatedStarId;

    /**
     * Without a working network it posts an OfflineEvent and stops. Otherwise the source path is
     * reset to the two entries shown before the album starts.
     */
    private void playAlbumClick(Album album) {
        if (!Utility.isNetWorkOk(AppContext.getApplication())) {
            EventBus.getDefault().post(new OfflineEvent("视频"));
            return;
        }
        if (album != null) {
            SourceController.getInstance().clearSourcePath()
                    .addSourcePath("anim")
                    .addSourcePath("brand.top.album.click")
                    .setSourceSize(2);
        }
        VideoPlayLauncher.startAlbum(getContext(), album);

    }

    /**
     * Returns at once if the hosting activity is finishing or, on API 17 and up where isDestroyed
     * exists, destroyed; other contexts skip both checks.
     */
    public void render(final Album album, BrandStyle brandStyle, int headerPaddingTop) {
        Context context = headerImage.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
        }
        // Screen width times the banner's height-to-width ratio, plus the top padding; e.g. width
        // 1080, a 750 by 300 banner and padding 60 give 1080 / 750 * 300 = 432, so 492. The int
        // cast drops fractions.
        final int viewHeight = (int) (1.0f * ScreenUtils.getWidth(context)
                / brandStyle.getBanner_image_width() * brandStyle.getBanner_image_height())
                + headerPaddingTop;
        // Existing params are changed in place; new MATCH_PARENT params are made only when none
        // are attached.
        if (headerContainer.getLayoutParams() != null) {
            headerContainer.getLayoutParams().height = viewHeight;
        } else {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
            headerContainer.setLayoutParams(lp);
        }
        headerContainer.setPadding(0, headerPaddingTop, 0, 0);

        ImageDisplayer.displayImage(brandStyle.getBanner_image_url(), headerImage);
        ImageDisplayer.displayImage(brandStyle.getBrand_image_url(), badge);

        // A true result skips the background load, the intro text, both colours and the click
        // listener, so the button then stays inert.
        if (ImageDisplayer.isActivityFinished(getContext())) {
            return;
        }

        // The background image is scaled to the header height and tiled horizontally
        RequestOptions options = new RequestOptions().format(DecodeFormat.PREFER_RGB_565);

        // RGB_565 takes two bytes per pixel and no alpha, half the memory of ARGB_8888.
        ImageDisplayer.displayImage(getContext(),
                brandStyle.getBanner_bg_image_url(), true, options,
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        if (resource == null) {
                            return;
                        }

                        // Only the height changes, to the viewHeight captured from this render
                        // call; e.g. a 40 by 100 bitmap with viewHeight 492 becomes 40 by 492.
                        Bitmap bitmap = Bitmap.createScaledBitmap(
                                resource, resource.getWidth(),
                                viewHeight, true);

                        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                        headerContainer.setBackground(bd);
                    }
                });

        // Lines are joined with no trailing newline: ["a", "b"] gives "a\nb". A null array leaves
        // the previous text; an empty one sets "".
        if (brandStyle.getIntro_text() != null) {
            String text = "";
            for (int i = 0; i < brandStyle.getIntro_text().length; i++) {
                text += brandStyle.getIntro_text()[i] + (i == brandStyle.getIntro_text().length - 1 ? "" : "\n");
            }
            desc.setText(text);
        }

        desc.setTextColor(Utility.parseColor(brandStyle.getIntro_color()));

        setBackgroundColor(Utility.parseColor(brandStyle.getBg_color()));
        // Each render replaces the listener, so a click plays the album from the latest call; the
        // button is disabled for a second to block repeated taps.
        btnPlay.setOnClickListener(v -> {
            Utility.disableFor1Second(v);
            checkAlbum(album);
        });
    }
}
