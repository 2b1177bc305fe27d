/*
 * Shows a back ad over video playback. requestVideoBackAd asks UnionAdManager for ads and picks
 * one entry, and initCoustomBackAd routes that entry by its source type. A video ad becomes a
 * VideoModel that is handed to the ICallbackListener to play. A picture ad is shown in this view
 * with a countdown that calls onNext when it runs out. The host hears about most outcomes through
 * the listener, usually onNext when nothing can be shown. The ad field, the timer and the sound
 * pool are shared state: setVisibility(GONE) and detaching stop the timer, and detaching also
 * drops the ad and releases the sounds.
 */
package com.lorvevia.ergedd.view.ads;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ads.UnionAdManager;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitTestAdapter;
import com.lorvevia.ergedd.api.SwooleAPI;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.ads.AdConstants;
import com.lorvevia.ergedd.data.ads.UnionBean;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.emotion_favourite)
    public CheckBox mEmotionFavBtn;
    @BindView(R.id.emotion_close)
    public ImageView mEmotionCloseBtn;
    @BindView(R.id.video_ad_container)
    public RelativeLayout mVideoAdContainer;

    @BindView(R.id.img_ad_container)
    public RelativeLayout mImgAdContainer;
    @BindView(R.id.jump)
    public TextView mJump;
    @BindView(R.id.ad_img)
    public ImageView mAdImg;
    @BindView(R.id.detail)
    public LinearLayout mDetailBtn;
    @BindView(R.id.ad_logo)
    public TextView mAdLogo;

    private ICallbackListener callbackListener;
    /**
     * Countdown length in ms for picture ads. Each tick divides the remaining ms by 1000, so a
     * tick at 5080 ms left shows 5 and a tick at 980 ms left changes nothing.
     */
    private final long duration = 5100L;
    private CountDownTimer mTimer;
    /**
     * True from the start of requestVideoBackAd until either ad callback runs; hosts read it
     * through isRequesting().
     */
    private boolean isRequesting;
    private boolean isInitMusic;
    private SoundPool soundPool;
    /**
     * Key 1 holds the favourite ring and key 2 the close ring, each mapped to the sound id that
     * SoundPool.load returned; playRing looks sounds up by these keys.
     */
    private Map<Integer, Integer> soundmap = new HashMap<Integer, Integer>();
    private VideoModel videoModel;
    /**
     * The ad on screen. onClick and onCheckedChanged do nothing while it is null, which is the
     * case before a request succeeds and after detaching.
     */
    private UnionBean ad;
    /**
     * Stuff id of the last ad passed to initCoustomBackAd. requestClose reports it and skips the
     * call while it is still empty.
     */
    private String mSid = "";
    private String reportId = "";

    public EmotionView(Context context) {
        super(context);
        init();
    }

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and then binds the annotated fields; the listener calls
     * below need those fields, so bind must come first. The favourite checkbox gets two listeners:
     * the click plays a sound and the checked change stores the flag.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_emotion, this);
        ButterKnife.bind(this);
        mEmotionFavBtn.setOnClickListener(this);
        mEmotionFavBtn.setOnCheckedChangeListener(this);
        mEmotionCloseBtn.setOnClickListener(this);
        mJump.setOnClickListener(this);
        mDetailBtn.setOnClickListener(this);
    }

    /**
     * Runs once per attach because of the isInitMusic guard, which onDestory clears. One stream
     * only, so a new ring cuts off the one still playing.
     */
    private void initMusic() {
        if (!isInitMusic) {
            isInitMusic = true;
            soundmap = new HashMap<Integer, Integer>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder poolBuilder = new SoundPool.Builder();
                poolBuilder.setMaxStreams(1);
                AudioAttributes.Builder attriBuilder = new AudioAttributes.Builder();
                attriBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                poolBuilder.setAudioAttributes(attriBuilder.build());
                soundPool = poolBuilder.build();
            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
            // SoundPool loads in the background, so a ring played right after this may be silent.
            soundmap.put(1, soundPool.load(getContext(), R.raw.favourite_ring, 1));
            soundmap.put(2, soundPool.load(getContext(), R.raw.close_ring, 1));
        }
    }

    /**
     * Clears everything tied to the current ad and frees the sound pool, so a later
     * initCoustomBackAd rebuilds the sounds through initMusic; any exception is swallowed, so
     * detaching cannot fail here.
     */
    private void onDestory() {
        try {
            ad = null;
            isInitMusic = false;
            if (soundPool != null) {
                soundmap.clear();
                soundmap = null;
            }
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
            videoModel = null;
            cancelTimer();
        } catch (Exception e) {

        }
    }

    /**
     * pos is a soundmap key, 1 or 2. Before initMusic or after onDestory the pool or the map is
     * null, the exception is swallowed and nothing plays.
     */
    private void playRing(int pos) {
        try {
            soundPool.play(soundmap.get(pos), 1, 1, 0, 0, 1);
        } catch (Exception e) {

        }
    }

    public void setFavClickable(boolean isable) {
        if (mEmotionFavBtn != null) {
            mEmotionFavBtn.setClickable(isable);
        }
    }

    public void shwoEmotionCloseBtn(boolean isVisible) {
        mEmotionCloseBtn.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setCallbackListener(ICallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public void showFav(boolean isVisible) {
        mEmotionFavBtn.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the close report for mSid and ignores the reply either way; nothing waits for it.
     */
    private void requestClose() {
        if (!TextUtils.isEmpty(mSid)) {
            RetrofitTestAdapter.getInstance().create(SwooleAPI.class).adClose(mSid)
                    .enqueue(new BaseApiListener<String>() {
                        @Override
                        public void onApiSuccess(String data) {

                        }

                        @Override
                        public void onApiFailure(ApiErrorMessage error) {

                        }
                    });
        }
    }

    /**
     * clickClose follows the close or skip button, and onImgAdShow follows showing a picture ad.
     * onNext(null) covers a failed request, an empty list or an ad with no source url; onNext(ad)
     * covers an unknown source type and a finished countdown.
     */
    public interface ICallbackListener {

        void clickClose();

        void onImgAdShow(UnionBean ad);

        /**
         * @param videoModel 返回请求到的视频model
         */
        void onPlayBackVideo(VideoModel videoModel);

        void onNext(UnionBean ad);
    }

    /**
     * Every result path first clears isRequesting and cancels any running countdown, so a new
     * result replaces the previous ad's timer.
     */
    public void requestVideoBackAd(String adPlace, String ampId) {
        isRequesting = true;
        UnionAdManager.getInstance().loadUnionAds(AdConstants.AdType.VIDEO_BACK_AD, null, adPlace, ampId, new UnionAdManager.UnionAdCallback() {
            @Override
            public void onFailure(int errorCode, String message) {
                isRequesting = false;
                cancelTimer();
                setVisibility(GONE);
                if (callbackListener != null) {
                    callbackListener.onNext(null);
                }
            }

            @Override
            public void onSuccess(List<UnionBean> ads) {
                isRequesting = false;
                cancelTimer();
                // A null or empty list is handled the same way as a failure.
                if (ads == null || ads.size() <= 0) {
                    setVisibility(GONE);
                    if (callbackListener != null) {
                        callbackListener.onNext(null);
                    }
                    return;
                }
                // Only the first non-null custom or third-party entry is taken, and later entries
                // are ignored. The field is reset first, so with no match it stays null.
                EmotionView.this.ad = null;
                for (UnionBean ad : ads) {
                    if (ad != null && ad.getAds_category() == AdConstants.AdsCategory.CUSTOME.getAdType()) {
                        EmotionView.this.ad = ad;
                        break;
                    } else if (ad != null && ad.getAds_category() == AdConstants.AdsCategory.THIRD.getAdType()) {
                        EmotionView.this.ad = ad;
                        break;
                    }
                }
                if (EmotionView.this.ad != null) {
                    // Id of the form customer_<stuff id>_<category>; for example, stuff id "42"
                    // with category 3 gives customer_42_3.
                    reportId = "customer_" + EmotionView.this.ad.getStuff_id() + "_" + EmotionView.this.ad.getAds_category();
                }
                // Only custom ads are set up here. When no entry matched, the callback ends
                // without hiding the view or notifying the listener.
                if (EmotionView.this.ad != null && ad.getAds_category() == AdConstants.AdsCategory.CUSTOME.getAdType()) {
                    initCoustomBackAd(EmotionView.this.ad);
                } else if (EmotionView.this.ad != null && ad.getAds_category() == AdConstants.AdsCategory.THIRD.getAdType()) {
                }
            }
        });
    }


    /**
     * Public, so a host can call it with an ad it already holds. It reads from the argument, while
     * clicks and the countdown read the ad field.
     */
    public void initCoustomBackAd(UnionBean ad) {
        if (ad != null) {
            // mSid is set before the url check, so even an ad skipped here becomes the one a later
            // close report names.
            mSid = ad.getStuff_id();
            if (TextUtils.isEmpty(ad.getSource_url())) {
                if (callbackListener != null) {
                    callbackListener.onNext(null);
                }
                return;
            }
            String sid = ad.getStuff_id();
            int adsCategory = ad.getAds_category();
            // The detail button appears only when there is a click url to open.
            if (TextUtils.isEmpty(ad.getClick_url())) {
                mDetailBtn.setVisibility(GONE);
            } else {
                mDetailBtn.setVisibility(VISIBLE);
            }
            // A video ad does not change this view's visibility here; the host plays the returned
            // model.
            if (ad.getSource_type() == AdConstants.AdDisplay.VIDEO.getAdType()) {
                mVideoAdContainer.setVisibility(VISIBLE);
                mImgAdContainer.setVisibility(GONE);
                videoModel = new VideoModel();
                videoModel.setName(ad.getAds_title());
                videoModel.setResource(ad.getSource_url());
                videoModel.setMedia_type(2);
                videoModel.setOpen(true);
                videoModel.setIsOwner(ad.getServing_type());
                videoModel.setBackAd(true);
                videoModel.setExtra_config(ad.getExtra_config());
                // The stuff id must be a decimal integer string, or parseInt throws
                // NumberFormatException.
                videoModel.setId(Integer.parseInt(ad.getStuff_id()));
                // Checking the box here fires onCheckedChanged, which locks the button and, when
                // the ad field is set, writes the flag true.
                mEmotionFavBtn.setChecked(AppPreferences.getInstance(AppContext.getApplication()).setFlag(ad.getStuff_id()));
                mAdLogo.setVisibility(ad.getShow_tag() == 1 ? VISIBLE : GONE);
                showFav(videoModel.isOwnerAd());
                Log.i("emotionview", "情感化视频url: " + videoModel.getResource());
                if (callbackListener != null) {
                    callbackListener.onPlayBackVideo(videoModel);
                }
            } else if (ad.getSource_type() == AdConstants.AdDisplay.PICTURE.getAdType()) {
                // A picture ad is shown in place: the view is made visible, the image is stretched
                // to fill, the listener is told, and the countdown starts, ending in onNext(ad).
                setVisibility(VISIBLE);
                mAdLogo.setVisibility(VISIBLE);
                mVideoAdContainer.setVisibility(GONE);
                mImgAdContainer.setVisibility(VISIBLE);
                mAdLogo.setVisibility(ad.getShow_tag() == 1 ? VISIBLE : GONE);
                ImageDisplayer.displayImage(ad.getSource_url(), 0, 0, "", "", mAdImg, ImageView.ScaleType.FIT_XY, false, -1);
                if (callbackListener != null) {
                    callbackListener.onImgAdShow(ad);
                }
                startTimer(duration);
            } else {
                setVisibility(GONE);
                if (callbackListener != null) {
                    callbackListener.onNext(ad);
                }
            }
            // Reached for every non-null ad with a source url, including unknown types.
            initMusic();
        } else {
            setVisibility(GONE);
            if (callbackListener != null) {
                callbackListener.onNext(null);
            }
        }
    }

    /**
     * Also nulls the field, so repeated calls, including the one from onFinish, do nothing more.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void startTimer(long duration) {
        mTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down. A tick with under 1000 ms left gives 0 and
                // leaves the text as it was.
                long time = millisUntilFinished / 1000;
                if (time > 0) {
                    if (mJump != null) {
                        mJump.setText(String.format(getResources().getString(R.string.jump_close), time));
                    }
                }
            }

            @Override
            public void onFinish() {
                // Clears the finished timer before handing off, so a later setVisibility(GONE) has
                // nothing to cancel.
                cancelTimer();
                if (callbackListener != null) {
                    callbackListener.onNext(ad);
                }
            }
        };
        mTimer.start();
    }

    /**
     * Hiding the view by any path also stops the countdown, so onFinish cannot call onNext for an
     * ad that is no longer on screen.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE) {
            cancelTimer();
        }
    }

    /**
     * 是否正在请求
     */
    public boolean isRequesting() {
        return isRequesting;
    }

    /**
     * When isAudio is true, the video container reappears only if the current ad is a video ad;
     * when false, the container is hidden whatever the ad.
     */
    public void audioAdType(boolean isAudio) {

        if (isAudio) {
            if (ad != null) {
                if (ad.getSource_type() == AdConstants.AdDisplay.VIDEO.getAdType()) {
                    mVideoAdContainer.setVisibility(VISIBLE);
                }
            }
        } else {
            mVideoAdContainer.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks count only while both a listener and an ad are set.
        if (callbackListener != null && ad != null) {
            // Close plays ring 2, stops the countdown, tells the host and then reports the close
            // to the server; the skip text does the same without the sound or the report.
            if (v == mEmotionCloseBtn) {
                playRing(2);
                cancelTimer();
                callbackListener.clickClose();
                requestClose();
            } else if (v == mEmotionFavBtn) {
                playRing(1);
            } else if (v == mJump) {
                cancelTimer();
                callbackListener.clickClose();
            } else if (v == mDetailBtn) {
                // The detail button hands the ad to AdClickManager with the source tag emotion.
                AdClickManager.getInstance().dealClick(getContext(), ad, "emotion");
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching is the only caller of onDestory in this view.
        onDestory();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (ad != null) {
            // Once checked, the button stops taking clicks, so the user cannot uncheck it; an
            // unchecked state set from code makes it clickable again.
            if (isChecked) {
                setFavClickable(false);
                AppPreferences.getInstance(AppContext.getApplication()).setFlagTrue(ad.getStuff_id()); //返回广告播放点赞
            } else {
                setFavClickable(true);
            }
        }
    }
}
