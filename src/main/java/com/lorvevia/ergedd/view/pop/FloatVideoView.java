/*
 * Shows a floating icon for a video, either a static image or an SVGA animation, with a close
 * button. requestData fetches a per-video config unless that id was closed today, and
 * setFloatAdShowFlog supplies a show flag. Both feed handleData, which displays the icon only once
 * loading has finished, the flag equals 2 and the config's video_id matches the requested id. Once
 * the icon is shown, an 8-second timer calls release, which hides the view and clears the loaded
 * state. The close button also calls release and records the id as closed for today, while a click
 * on the icon hands the config uri to AdClickManager.
 */
package com.lorvevia.ergedd.view.pop;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.ConfigAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.FloatVideoConfig;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.ads.AdClickManager;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.URL;

public class FloatVideoView extends RelativeLayout {
    @BindView(R.id.float_video_iv)
    public ImageView mFloatIv;
    @BindView(R.id.float_video_svg_iv)
    public SVGAImageView mFloatSVGIv;
    @BindView(R.id.float_video_close)
    public ImageView mFloatClose;

    /**
     * Holds the config from the last successful request. It is null after a failure, a
     * closed-today id or release, and handleClick reads its uri.
     */
    private FloatVideoConfig mFloatVideoConfig;
    /**
     * Position string passed to Utility.getUriForActivity on click, built as "video_activity_"
     * plus the id; for example, id 7 gives "video_activity_7".
     */
    private String mPostionActivity;

    /**
     * True once a request has finished, with or without success, or once the id was found closed
     * today; handleData shows nothing while it is false.
     */
    private boolean mHasLoad;
    /**
     * Set by setFloatAdShowFlog. handleData acts only when it equals 2, and release resets it to
     * 0.
     */
    private int mFloatAdShowFlog;
    /**
     * Id of the current request as a string, compared with the config's video_id so that a
     * response for another id is not displayed.
     */
    private String mVideoId;
    /**
     * Auto-hide timer, started each time the icon is shown; cancelContentTimer stops it and drops
     * the reference.
     */
    private CountDownTimer mContentUpdateTimer;

    /**
     * Told true when the icon is shown, and false when handleData hides the view because the
     * config is missing or does not match.
     */
    private FloatVideoShowListener mListener;

    public FloatVideoView(Context context) {
        super(context);
        init();
    }

    public FloatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private boolean isHasClose(String position) {
        return AppPreferences.getInstance(AppContext.getApplication()).isVideoActivityClosedToday(position);
    }

    private void init() {
        // Inflating with this view as root attaches the layout's children to it, so
        // ButterKnife.bind can find the three views by id.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_float_video_view, this);
        ButterKnife.bind(FloatVideoView.this);
    }

    private void startContentTimer() {
        // Any earlier timer is cancelled first, so showing the icon again restarts the 8-second
        // count instead of running two timers.
        cancelContentTimer();
        // Runs for 8000 ms with empty 500 ms ticks; only onFinish matters, and it hides the view
        // through release.
        mContentUpdateTimer = new CountDownTimer(8000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                release();
            }
        };
        mContentUpdateTimer.start();
    }

    /**
     * If this id was closed today, no request is made, mHasLoad is set and the stored config is
     * cleared. mVideoId is left as it is.
     */
    public void requestData(int id) {
        // The id is turned into a string to match the key that onFloatCloseClicked stores through
        // addVideoActivityClose.
        if (isHasClose(id + "")) {
            mFloatVideoConfig = null;
            mHasLoad = true;
            handleData();
        } else {
            mPostionActivity = "video_activity_" + id;
            mVideoId = id + "";
            // Cleared before the call so that a handleData run from setFloatAdShowFlog during the
            // request shows nothing until the response arrives.
            mHasLoad = false;
            RetrofitAdapter.getInstance().create(ConfigAPI.class).getFloatVideoConfig(id).enqueue(new BaseApiListener<FloatVideoConfig>() {
                @Override
                public void onApiFailure(ApiErrorMessage errorMessage) {
                    // A failure still counts as loaded, so with the flag at 2 handleData hides the
                    // view and reports false.
                    mHasLoad = true;
                    mFloatVideoConfig = null;
                    handleData();
                }

                @Override
                public void onApiSuccess(FloatVideoConfig data) {
                    mHasLoad = true;
                    mFloatVideoConfig = data;
                    handleData();
                }
            });
        }
    }

    /**
     * Order against requestData does not matter: whichever call comes second triggers the display,
     * because handleData needs both the flag and a finished load.
     */
    public void setFloatAdShowFlog(int flog) {
        mFloatAdShowFlog = flog;
        handleData();
    }

    private void handleData() {
        try {
            // With any other flag value, or while loading is unfinished, the view is left as it is
            // and the listener is not called.
            if (mFloatAdShowFlog == 2) {
                if (mHasLoad) {
                    // For example, a video_id of 7 becomes "7" and matches a request for id 7; the
                    // icon and uri must also be non-empty.
                    if (mFloatVideoConfig != null && !TextUtils.isEmpty(mFloatVideoConfig.icon)
                            && !TextUtils.isEmpty(mFloatVideoConfig.uri)
                            && TextUtils.equals(mFloatVideoConfig.video_id + "", mVideoId)) {
                        // An icon URL ending in "svga" is decoded as an SVGA animation; any other
                        // icon is loaded as an image into mFloatIv.
                        if (mFloatVideoConfig.icon.endsWith("svga")) {
                            try {
                                SVGAParser svgaParser = new SVGAParser(AppContext.getApplication());
                                URL url = new URL(mFloatVideoConfig.icon);
                                // Decoding is asynchronous. The visibility changes, listener call
                                // and timer below run at once, onComplete later sets the drawable
                                // and starts the animation, and onError hides everything through
                                // release.
                                svgaParser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(@NonNull SVGAVideoEntity svgaVideoEntity) {
                                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        mFloatSVGIv.setImageDrawable(drawable);
                                        mFloatSVGIv.startAnimation();
                                        mFloatSVGIv.setVisibility(VISIBLE);
                                    }

                                    @Override
                                    public void onError() {
                                        release();
                                    }
                                });
                            } catch (Exception e) {
                                // A malformed URL or a parser exception thrown here hides the view
                                // and returns before it is shown or the timer is started.
                                release();
                                return;
                            }
                            setVisibility(VISIBLE);
                            mFloatIv.setVisibility(GONE);
                            mFloatSVGIv.setVisibility(VISIBLE);
                            mFloatClose.setVisibility(VISIBLE);
                            if (null != mListener) {
                                mListener.onShow(true);
                            }
                            startContentTimer();
                        } else {
                            setVisibility(VISIBLE);
                            mFloatIv.setVisibility(VISIBLE);
                            mFloatSVGIv.setVisibility(GONE);
                            mFloatClose.setVisibility(VISIBLE);
                            ImageDisplayer.display(getContext(), mFloatVideoConfig.icon, mFloatIv);
                            if (null != mListener) {
                                mListener.onShow(true);
                            }
                            startContentTimer();
                        }
                    } else {
                        setVisibility(GONE);
                        mListener.onShow(false);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @OnClick(R.id.float_video_close)
    public void onFloatCloseClicked() {
        // Recording the id makes later requestData calls for it skip the network request for the
        // rest of the day.
        AppPreferences.getInstance(AppContext.getApplication()).addVideoActivityClose(mVideoId);
        release();
    }

    @OnClick(R.id.float_video_iv)
    public void onFloatIvClicked() {
        Utility.disableFor2Seconds(mFloatIv);
        handleClick();
    }

    @OnClick(R.id.float_video_svg_iv)
    public void onFloatVideoSVGIvClicked() {
        Utility.disableFor2Seconds(mFloatSVGIv);
        handleClick();
    }

    private void handleClick() {
        // Does nothing without a loaded config and uri, for example after release has cleared the
        // config.
        if (mFloatVideoConfig != null && !TextUtils.isEmpty(mFloatVideoConfig.uri)) {
            UnionBean unionBean = new UnionBean();
            unionBean.setTarget(1);
            unionBean.setClick_url(mFloatVideoConfig.uri);
            // Replaces the raw uri with one built from it and mPostionActivity; the first
            // setClick_url only supplies the value that getClick_url reads back here.
            unionBean.setClick_url(Utility.getUriForActivity(unionBean.getClick_url(), mPostionActivity));
            unionBean.setAds_category(AdConstants.AdsCategory.CUSTOME.getAdType());
            AdClickManager.getInstance().dealClick(getContext(), unionBean, "");
        }
    }

    /**
     * Called by the timer, the close button and SVGA failures, and public so that the owner can
     * hide the view too.
     */
    public void release() {
        try {
            mFloatVideoConfig = null;
            setVisibility(GONE);
            mFloatAdShowFlog = 0;
            mHasLoad = false;
            cancelContentTimer();
            mFloatSVGIv.clear();
            mPostionActivity = null;
            mVideoId = null;
        } catch (Exception e) {

        }
    }

    private void cancelContentTimer() {
        if (null != mContentUpdateTimer) {
            mContentUpdateTimer.cancel();
            mContentUpdateTimer = null;
        }
    }

    public void setListener(FloatVideoShowListener listener) {
        this.mListener = listener;
    }

    /**
     * The owner implements this and registers it with setListener to learn whether the icon became
     * visible.
     */
    public interface FloatVideoShowListener {
        void onShow(boolean show);
    }
}
