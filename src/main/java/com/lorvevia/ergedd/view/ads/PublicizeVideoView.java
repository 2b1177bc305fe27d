/*
 * A RelativeLayout that shows a promotional video's close and VIP buttons and decides, from stored
 * preferences, whether that video may play. Construction reads the close-button flag, the video
 * URL and the minute threshold from AppPreferences, and wires both buttons to the listener.
 * setVideoPlayData is called with the current video id; it counts calls and sets the can-play
 * preference once the count reaches the threshold. canPlayPublicizeVideo and getVideoModel read
 * that state. Making the view visible logs a show event, sets the play-state preference and posts
 * a counter to the server, and that preference then makes canPlayPublicizeVideo return false.
 */
package com.lorvevia.ergedd.view.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.SettingApi;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.chat.SettingModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.util.ADUtil;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.track.TrackSdk;

import java.util.HashMap;

public class PublicizeVideoView extends RelativeLayout {
    public static final String L2_RETURN = "return";//返回
    public static final String L2_END = "end";//播放完毕
    public static final String L2_CLOSE = "close";//关闭广告
    public static final String L2_CHANGE = "change";//切换视频
    public static final String L2_TOBACK = "toback";//app置入后台
    private String TAG = "PublicizeVideoView";
    /**
     * May be null; both button clicks check it before calling.
     */
    private PublicizeListener mListener;

    public void setListener(PublicizeListener mListener) {
        this.mListener = mListener;
    }

    public PublicizeListener getListener() {
        return mListener;
    }

    private String publicityVideoUrl;
    private long publicityPlayMinutes;

    public PublicizeVideoView(Context context) {
        this(context, null);
    }

    public PublicizeVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicizeVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_publicizeview, this);
            ImageView closeIv = findViewById(R.id.publicize_close);
            ImageView openVipIv = findViewById(R.id.publicize_open_vip);

            boolean isHasCloseBtn = AppPreferences.getInstance(getContext()).isPublicityHasCloseBtn();
            publicityVideoUrl = AppPreferences.getInstance(getContext()).getPublicityVideoUrl();
            publicityPlayMinutes = StringUtils.str2long(AppPreferences.getInstance(getContext()).getPublicityPlayMinutes());
            if (isHasCloseBtn) {
                closeIv.setVisibility(VISIBLE);
            } else {
                closeIv.setVisibility(GONE);
            }

            closeIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.publicizeClose();
                    }
                }
            });

            openVipIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.publicizeOpenVip();
                    }
                }
            });
            reqPlayState();

        } catch (Throwable throwable) {

        }

    }

    private String currentVideoId;
    /**
     * Starts at 1, but is set to 0 on each id change, so the first video tracked begins one call
     * ahead.
     */
    private long currentPlayTime = 1;

    public void setVideoPlayData(String id) {
        // An id is adopted here only when none is tracked yet, so the first call counts as the
        // same video and increments.
        if (TextUtils.isEmpty(currentVideoId) && !TextUtils.isEmpty(id)) {
            currentVideoId = id;
        }
        // The check runs before this call's increment. With 2 minutes the threshold is 120, so the
        // flag is set on the call after the count reaches 120; a threshold of 0 sets it on the
        // first call.
        if (currentPlayTime >= (publicityPlayMinutes * 60)) {
            //符合上传的条件
            AppPreferences.getInstance(AppContext.getApplication()).setPublicityCanPlay(true);
        }
        if (TextUtils.equals(currentVideoId, id)) {
            currentPlayTime++;
        } else {
            // A different id, null or empty included, restarts the count at 0 and does not
            // increment on this call.
            currentPlayTime = 0;
            currentVideoId = id;
        }
    }

    public void reqPlayState() {
    }

    public boolean canPlayPublicizeVideo() {
        boolean canPlay = true;
        // Any one of these four conditions is enough to return false; otherwise the result stays
        // true.
        if (Utility.getUserStatus() && ADUtil.isVip()) {
            canPlay = false;
        } else if (TextUtils.isEmpty(publicityVideoUrl)) {
            canPlay = false;
        } else if (AppPreferences.getInstance(AppContext.getApplication()).isPublicityPlayState()) {
            canPlay = false;
        } else if (!AppPreferences.getInstance(AppContext.getApplication()).isPublicityCanPlay()) {
            canPlay = false;
        }
        return canPlay;
    }

    public VideoModel getVideoModel() {
        // Returns null when no URL was stored at construction.
        if (!TextUtils.isEmpty(publicityVideoUrl)) {
            VideoModel videoModel = new VideoModel();
            videoModel.setResource(publicityVideoUrl);
            videoModel.setMedia_type(3);
            videoModel.setName("");
            return videoModel;
        }
        return null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only VISIBLE triggers this, and each such call logs, sets the play state and posts
        // again, even if the view was already visible.
        if (VISIBLE == visibility) {
            TrackSdk.onEvent("ad", "ad_show", "ddlite", "", "", StringUtils.encode(publicityVideoUrl), "");
            Throwable throwable = new Throwable();
            // While this preference stays true, canPlayPublicizeVideo returns false.
            AppPreferences.getInstance(AppContext.getApplication()).setPublicityPlayState(true);
            submitShow();
        }
    }

    public void submitShow() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key", "watch_video_x_minutes");
        params.put("value", 1);
        // Both callbacks are empty, so success and failure are both ignored and nothing retries.
        RetrofitAdapter.getInstance().create(SettingApi.class).saveDataConfig(params)
                .enqueue(new BaseApiListener<SettingModel>() {
            @Override
            public void onApiSuccess(SettingModel data) {

            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    public void trackCloseEvent(String reason, long playTime) {
        // playTime is divided by 1000 with integer division before it is sent as text, so 4500 is
        // sent as "4".
        TrackSdk.onEvent("ad", "ad_close", "ddlite", reason, "", StringUtils.encode(publicityVideoUrl), playTime / 1000 + "");
    }


    public interface PublicizeListener {
        void publicizeClose();

        void publicizeOpenVip();
    }
}
