/*
 * Shows a purchase prompt over video playback and drives the in-app purchase flow from it. render
 * stores the album, the video id and whether the video is VIP-only. renderText then picks the
 * message and buttons from the free-time state in PadVipTimeUtil, and initPrice decides whether
 * the prompt is shown, playing a sound when it is. Tapping the purchase button hands off to
 * PayController with this view as the result callback; start lays an opaque shade over the
 * grandparent view, and success, fail and repeat remove it and broadcast a PayStatusEvent. The
 * view registers on the EventBus when built, unregisters on detach, and ignores payment events
 * while PayController holds a different context.
 */
package com.lorvevia.ergedd.view.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.AudioOrVideoOpenVipSuccessEvent;
import com.lorvevia.ergedd.event.ContinueWatchEvent;
import com.lorvevia.ergedd.event.PayFailEvent;
import com.lorvevia.ergedd.event.PaySuccessEvent;
import com.lorvevia.ergedd.event.PayStatusEvent;
import com.lorvevia.ergedd.event.RefreshPurchaseEvent;
import com.lorvevia.ergedd.pay.PayController;
import com.lorvevia.ergedd.pay.PayManager;
import com.lorvevia.ergedd.track.TrackState;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.PadVipTimeUtil;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

public class PurchaseView extends FrameLayout implements View.OnClickListener, PayController.PayResultCallback {

    @BindView(R.id.purchase_parent_layout)
    public RelativeLayout parentLayout;
    @BindView(R.id.vip_style_layout)
    public LinearLayout vipStyleLayout;
    @BindView(R.id.purchase_open)
    public LinearLayout purchaseOpenBtn;

    @BindView(R.id.fl_purchase_back)
    public View mFlPurchaseBack;

    @BindView(R.id.tv_purchase_text)
    public TextView mTvPurchaseText;

    @BindView(R.id.tv_continue_watch)
    public TextView mTvContinueWatch;

    @BindView(R.id.tv_download_ergedd)
    public TextView mTvDownloadErgedd;

    @BindView(R.id.iv_label)
    public ImageView mIvLabel;

    /**
     * Set by render or setmAlbum; when null, render draws nothing and getAlbumTrackMsg returns an
     * empty string.
     */
    private Album mAlbum;
    private Context mContext;
    private String mVideoId;
    /**
     * Chooses the tracking source label ("videoplayer_vip" or "videoplayer_15min") and whether
     * renderText shows the VIP-only message instead of the free-time states.
     */
    private boolean isVipVideo;

    public PurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PurchaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Adds a full-size opaque view to the grandparent, tagged "shadeTip" so hasTipShade can spot
     * it, and given the id R.id.tag_ignore so removeTipShade can find it. The hasTipShade check
     * keeps repeated start calls from stacking shades. Nothing happens when the view has no
     * grandparent.
     */
    private void addTipShade() {
        try {
            if (getParent() != null && getParent().getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) getParent().getParent();
                if (hasTipShade()) {
                    return;
                }
                View mMaskView = new View(getContext());
                mMaskView.setId(R.id.tag_ignore);
                mMaskView.setTag(R.id.tag_ignore, "shadeTip");
                mMaskView.setBackgroundColor(Color.parseColor("#FF2E3033"));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mMaskView.setLayoutParams(params);
                viewGroup.addView(mMaskView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scans only the grandparent's direct children, comparing each one's R.id.tag_ignore tag with
     * "shadeTip".
     */
    private boolean hasTipShade() {
        try {
            if (getParent() != null && getParent().getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) getParent().getParent();
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View mask = viewGroup.getChildAt(i);
                    String tag = (String) mask.getTag(R.id.tag_ignore);
                    if (!TextUtils.isEmpty(tag) && "shadeTip".equals(tag)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Sample id returned by SoundPool.load; stopRing stops it when it is non-negative.
     */
    private int soundId;
    private SoundPool soundPool = null;

    /**
     * Both constructors end here. Inflating into this must come before ButterKnife.bind, because
     * binding looks up child views by id and fails when one is absent. The EventBus registration
     * here is matched by the unregister in onDetachedFromWindow.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_view_purchase_content, this);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        setBackgroundResource(R.drawable.bg_video_purchase_round);

        mFlPurchaseBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context is finished and tracked; with any other context the
                // back button does nothing.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                    TrackSdk.onEvent("buy", "vip_page_cancel", null,
                            isVipVideo ? "videoplayer_vip" : "videoplayer_15min",
                            getAlbumTrackMsg());
                }
            }
        });


        // Swallow clicks so they do not reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });

        mTvContinueWatch.setOnClickListener(v -> {
            // Moves the free-time allowance to its next stage before hiding. Hiding through the
            // overridden setVisibility also stops any ringing sound.
            PadVipTimeUtil.getInstance().setNextTimeStage();
            setVisibility(GONE);
            EventBus.getDefault().post(new ContinueWatchEvent());
        });

        mTvDownloadErgedd.setOnClickListener(v -> {
            try {
                if (mContext instanceof Activity) {
                    // If the package is installed, its launch intent is started; otherwise the
                    // store details URL goes through Utility.parseTargetUrl. The click is tracked
                    // whether or not the context is an Activity, and any Throwable is swallowed.
                    if (isInstallErgedd(mContext)) {
                        PackageManager packageManager = mContext.getPackageManager();
                        Intent intent = packageManager.getLaunchIntentForPackage("com.lorvevia.ergedd");
                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    } else {
                        String url = "market://details?id=com.lorvevia.ergedd";
                        Utility.parseTargetUrl((Activity) mContext, url);
                    }

                }
                TrackSdk.onEvent("ad", "ad_click", "ergedd");
            } catch (Throwable e) {
            }
        });
    }

    /**
     * True when the calling thread's looper is the main looper; render uses this to decide whether
     * to draw at once or post the work.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }


    /**
     * Tears down any previous pool first, so only one SoundPool exists at a time. Loading is
     * asynchronous, so playback starts in the load-complete callback, at full left and right
     * volume, with no loop and at normal rate.
     */
    private void playRing() {
        stopRing();
        try {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(soundId, 1, 1, 0, 0, 1);
                }
            });
            soundId = soundPool.load(getContext(), R.raw.pay_vip_video, 1);
        } catch (Exception e) {
        }
    }

    /**
     * findViewById searches the whole grandparent subtree and removes the first view with id
     * R.id.tag_ignore, which is the shade when addTipShade has added one.
     */
    private void removeTipShade() {
        try {
            if (getParent() != null && getParent().getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) getParent().getParent();
                View mask = viewGroup.findViewById(R.id.tag_ignore);
                if (mask != null) {
                    viewGroup.removeView(mask);
                }
            }
        } catch (Exception e) {
        }
    }

    private void setVipStyle() {
        vipStyleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Three outcomes. When Utility.getUserStatus() is true and the current user is VIP, the prompt
     * is hidden (tracked as "3"). Otherwise a VIP-only video or a free-time allowance that cannot
     * play shows it (tracked as "4") and plays the sound. Anything else hides it (tracked as "3").
     */
    public void initPrice() {
        setVipStyle();

        if (Utility.getUserStatus() && User.getCurrent().isVip()) {// VIP用户 关闭界面
            setVisibility(GONE);
            TrackSdk.onEvent("debug", "video_limit_purchase", "3");
        } else if (isVipVideo || !PadVipTimeUtil.getInstance().canPlay()) {
            // Calling setVisibility only when the view is not already visible keeps the override
            // from logging another page-show event on every refresh.
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            TrackSdk.onEvent("debug", "video_limit_purchase", "4");
            playRing();
        } else {
            setVisibility(GONE);
            TrackSdk.onEvent("debug", "video_limit_purchase", "3");
        }
    }

    /**
     * Every visibility change passes through here, so GONE always releases the sound and VISIBLE
     * logs a page-show event; INVISIBLE does neither.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == GONE) {
            stopRing();
        } else if (visibility == VISIBLE) {
            TrackSdk.onEvent("buy", "vip_page_show", null,
                    isVipVideo ? "videoplayer_vip" : "videoplayer_15min",
                    getAlbumTrackMsg());
        }
    }


    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Builds "album_<id>_<name>", with the name shortened by TrackState.truncate; for an album
     * with id 42 the result starts "album_42_". Returns "" when no album is set.
     */
    public String getAlbumTrackMsg() {
        StringBuilder builder = new StringBuilder();
        if (mAlbum == null) return "";
        builder.append("album_")
                .append(mAlbum.getId())
                .append("_")
                .append(TrackState.INSTANCE.truncate(mAlbum.getName()));
        return builder.toString();
    }

    public Album getmAlbum() {
        return mAlbum;
    }

    public void setmAlbum(Album mAlbum) {
        this.mAlbum = mAlbum;
    }

    /**
     * Resets the shared PayController and PayManager instances and unregisters from the EventBus,
     * so a detached view no longer receives payment events.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PayController.getInstance(mContext).resetState();
        EventBus.getDefault().unregister(this);
        PayManager.getInstance().reset();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * maps to false.
     */
    public boolean isInstallErgedd(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.lorvevia.ergedd", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return false;
    }

    /**
     * Wired by the view binding through a debouncing listener. Tracks the click, bundles the
     * source label and album message into a PayTrackInfo, and starts payment with this view as the
     * PayResultCallback.
     */
    @OnClick(R.id.purchase_open)
    public void purchase() {
        String entrance = isVipVideo ? "videoplayer_vip" : "videoplayer_15min";
        TrackSdk.onEvent("buy", "vip_page_click", null,
                isVipVideo ? "videoplayer_vip" : "videoplayer_15min",
                getAlbumTrackMsg());

        PayTrackInfo payTrackInfo = new PayTrackInfo();
        payTrackInfo.setSource(isVipVideo ? "videoplayer_vip" : "videoplayer_15min");
        payTrackInfo.setAlbumInfo(getAlbumTrackMsg());
        PayController.getInstance(mContext).startPayWithVipc47(mAlbum, false, false, PurchaseView.this,
                entrance, "6", true, payTrackInfo);
    }

    /**
     * Fields are stored before the null check, so a null album still updates isVipVideo and the
     * video id but leaves the text and visibility untouched. Off the main thread the drawing is
     * posted to the view's queue, because Android views may only be changed on the UI thread.
     */
    public void render(Album album, int videoId, boolean isVipVideo) {
        this.isVipVideo = isVipVideo;
        this.mAlbum = album;
        this.mVideoId = String.valueOf(videoId);
        if (mAlbum == null)
            return;

        if (isMainThread()) {
            if (mAlbum == null)
                return;
            renderText();
            initPrice();
        } else {
            post(() -> {
                renderText();
                initPrice();
            });
        }
    }

    /**
     * The order of checks matters. A user who cannot play at all, or whose play time and next time
     * are both over, gets the exhausted message, the download button and an optional label image.
     * Play time being over alone hides the label. Otherwise the watched minutes are shown with a
     * continue button.
     */
    public void renderText() {
        if (isVipVideo) {
            mTvPurchaseText.setText("开通会员畅享会员专属内容");
            mTvContinueWatch.setVisibility(GONE);
            mTvDownloadErgedd.setVisibility(GONE);
            mIvLabel.setVisibility(GONE);
        } else {
            // In milliseconds; the text below divides by 1000 and then by 60 to show whole
            // minutes.
            long videoWatchTime = PadVipTimeUtil.getInstance().getCurrentMaxTime();
            if (PadVipTimeUtil.getInstance().canNotPlayUser()) {
                mTvDownloadErgedd.setVisibility(VISIBLE);
                mTvPurchaseText.setText("限免权限已用完");
                mTvContinueWatch.setVisibility(GONE);
                if (PadVipTimeUtil.getInstance().isNotLimitBuy()) {
                    mIvLabel.setVisibility(View.VISIBLE);
                    ImageDisplayer.displayImage(PadVipTimeUtil.getInstance().getLimitPic(), mIvLabel, false);
                }
            } else if (PadVipTimeUtil.getInstance().isPlayTimeOver() &&
                    PadVipTimeUtil.getInstance().isNextTimeOver()) {
                mTvDownloadErgedd.setVisibility(VISIBLE);
                mTvPurchaseText.setText("限免权限已用完");
                mTvContinueWatch.setVisibility(GONE);
                if (PadVipTimeUtil.getInstance().isNotLimitBuy()) {
                    mIvLabel.setVisibility(View.VISIBLE);
                    ImageDisplayer.displayImage(PadVipTimeUtil.getInstance().getLimitPic(), mIvLabel, false);
                }
            } else if (PadVipTimeUtil.getInstance().isPlayTimeOver()) {
                mTvPurchaseText.setText("今日限免时间已用完");
                mTvContinueWatch.setVisibility(GONE);
                mTvDownloadErgedd.setVisibility(VISIBLE);
                mIvLabel.setVisibility(View.GONE);
            } else {
                // Highlight the minutes between the fixed prefix and the unit suffix
                SpannableString ss = new SpannableString("今日限免已用" + videoWatchTime / 1000 / 60 + "分钟");
                // The prefix is six characters and the suffix two, so the span runs from 6 to
                // length minus 2. For 300000 ms the value is 5, the text has nine characters, and
                // the span covers index 6 alone, the digit, sized at 28dp.
                ss.setSpan(new AbsoluteSizeSpan(28, true), 6, ss.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#92DC22")), 6, ss.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvPurchaseText.setText(ss);
                mTvContinueWatch.setVisibility(VISIBLE);
                mTvDownloadErgedd.setVisibility(GONE);
                mIvLabel.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adds the shade and broadcasts START; success, fail and repeat each remove the shade and
     * broadcast their own status.
     */
    public void start() {
        addTipShade();
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.START));
    }

    @Override
    public void success() {
        removeTipShade();
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.SUCC));
    }

    @Override
    public void fail() {
        removeTipShade();
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.FAIL));
    }

    @Override
    public void repeat() {
        removeTipShade();
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.REPEAT));
    }

    /**
     * Only releases the sound; EventBus cleanup happens in onDetachedFromWindow.
     */
    public void onDestroy() {
        stopRing();
    }

    /**
     * Does nothing when no pool exists, so repeated calls are harmless. The field is nulled after
     * release so that playRing builds a new pool.
     */
    private void stopRing() {
        if (soundPool != null) {
            if (soundId >= 0) {
                soundPool.stop(soundId);
            }
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
    }

    /**
     * Ignored when PayController holds a context other than this view's, so only the screen that
     * started payment reacts. If a payment is pending, it is marked as retrying and PayManager is
     * asked to query the purchase status.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        if (PayController.getContext() != null &&
                PayController.getContext() != mContext) {
            return;
        }

        removeTipShade();

        Log.d("pay---->", "onPaySucc1");
        if (PayController.getInstance(mContext).isPayPending()) {
            PayController.getInstance(mContext).setPayRetrying(true);
            PayManager.getInstance().queryPurchaseStatus(true);
        }
    }

    /**
     * Re-runs the visibility decision; any exception from initPrice is swallowed.
     */
    public void onEventMainThread(RefreshPurchaseEvent event) {
        try {
            initPrice();
        } catch (Exception e) {
        }
    }

    /**
     * Only VIDEO events count, and a null user is treated as non-VIP. For a VIP user initPrice
     * runs first. A VIP-only video then gets OPEN_VIP_SUCC, while a free-time video posts
     * RefreshPurchaseEvent, which this view also receives and answers by calling initPrice again.
     */
    public void onEventMainThread(AudioOrVideoOpenVipSuccessEvent event) {
        if (PayController.getContext() != null &&
                PayController.getContext() != mContext) {
            return;
        }

        if (event.getType() == AudioOrVideoOpenVipSuccessEvent.Type.VIDEO) {
            User u = event.getUser();
            boolean isVip = "1".equals(u != null ? u.getIs_vip() : "0");
            if (isVip) {
                initPrice();
                if(isVipVideo){
                    EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.OPEN_VIP_SUCC));
                }else{
                    EventBus.getDefault().post(new RefreshPurchaseEvent(u));
                }

            }
        }
    }


    /**
     * 支付失败回调
     *
     * @param event
     */
    public void onEventMainThread(PayFailEvent event) {
        // Uses the same context check as the success handler. When a payment is pending, it is
        // marked as retrying and setPayFlagR(false) is applied before the value check below.
        if (PayController.getContext() != null &&
                PayController.getContext() != mContext) {
            return;
        }

        removeTipShade();
        Log.d("pay---->", "onPayFail1");
        if (PayController.getInstance(mContext).isPayPending()) {
            PayController.getInstance(mContext).setPayRetrying(true);
            PayController.getInstance(mContext).setPayFlagR(false);
            // Value 2 ends the pending state and reports FAIL directly without handleFailure. Any
            // other value, or a null event, goes through onPollFailed.
            if (event != null && event.getValue() == 2) {
                PayController.getInstance(mContext).setPayPending(false);
                EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.FAIL));
                return;
            }
            PayController.getInstance(mContext).onPollFailed();
        }
    }
}
