/*
 * Shows a product icon and an animated cart over a video. The product for a video id is requested
 * through CommodityRequest, and mCommerceCallback stores the returned detail and calls
 * showCarView. Display needs both mFloatVideoShowFlog equal to 2 and a loaded detail (isInitData);
 * setFloatAdShowFlog and the network reply may come in either order, and each one retries
 * showCarView. A product not yet added gets its icon loaded and a repeating pulse, and tapping the
 * cart plays a sound, marks it added, calls addWishList and plays the fly-into-cart animation. An
 * added product shows the cart's last SVGA frame, and tapping then goes to gotoMyWantGoodsPage.
 * The host must forward onPause, onResume and onDestroy.
 */
package com.lorvevia.ergedd.view.commerce;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.YoYo;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.commodity.WishDeleteData;
import com.lorvevia.ergedd.data.commodity.WishListDetail;
import com.lorvevia.ergedd.data.commodity.WishListModel;
import com.lorvevia.ergedd.event.AddWishListEvent;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import de.greenrobot.event.EventBus;

import java.io.FileDescriptor;
import java.io.IOException;

public class CommodityView extends FrameLayout implements View.OnClickListener {
    private final Context context;
    private final ImageView shopView;
    private final SVGAImageView shopCarView;
    private final ImageView animShopView;
    /**
     * Guards onClick against a second add. Set to true there and cleared by startAddedAnim,
     * showRemoveState, startPulseAnim and reset.
     */
    private boolean isInAnimated;
    /**
     * True once the icon drawable is loaded, so showCarView only restarts the pulse instead of
     * loading the icon again.
     */
    private boolean isInitImageSource = false;
    /**
     * Set when a WishListDetail arrives and cleared by reset; onResume and setFloatAdShowFlog
     * redisplay only when it is true.
     */
    private boolean isInitData = false;
    private ShopViewAnim shopViewAnim;
    private ZoomOutDownAnim zoomOutDownAnim;
    /**
     * Square target size for the icon load: 150dp converted to pixels.
     */
    private final int iconSize;
    private WishListDetail mWishListDetail;
    private final MediaPlayer mMediaPlayer;
    private YoYo.YoYoString shopViewYY;
    private YoYo.YoYoString handViewYY;
    private YoYo.YoYoString animShopViewYY;
    private final SVGAParser svgaParser;
    /**
     * showCarView displays only when this equals 2; release sets it back to 0.
     */
    private int mFloatVideoShowFlog;
    private OnMusicPlayListener mMusicPlayListener;
    private String mVideoId;
    private CommodityRequest commodityRequest;
    /**
     * Kept so stopPulseAnim can cancel the posted start if it has not run yet.
     */
    private Runnable pulseStartRunnable;

    public CommodityView(@NonNull Context context) {
        this(context, null);
    }

    public CommodityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommodityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.commodity_view_layout, this);
        this.context = context;
        shopView = findViewById(R.id.shop_view);
        shopCarView = findViewById(R.id.shop_car_view);
        animShopView = findViewById(R.id.anim_shop_view);
        iconSize = ScreenUtils.dp2px(150);
        mMediaPlayer = new MediaPlayer();
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        // Keeps the shorter screen side, which the tablet bottom margins below are divided from.
        width = width > height ? height : width;
        boolean isTablet = DeviceUtils.isTablet(AppContext.getApplication());

        final ConstraintLayout.LayoutParams shopViewLayoutParams = (ConstraintLayout.LayoutParams) shopView.getLayoutParams();
        ConstraintLayout.LayoutParams svgaImageViewShopCarViewLayoutParams = (ConstraintLayout.LayoutParams) shopCarView.getLayoutParams();
        final ConstraintLayout.LayoutParams animShopViewLayoutParams = (ConstraintLayout.LayoutParams) animShopView.getLayoutParams();

        int sWidth = ScreenUtils.getScreenWidth();
        int sHeight = ScreenUtils.getScreenHeight();

        // Orders the sides long over short so the ratio is at least 1 in either orientation.
        if (sWidth < sHeight) {
            int max = Math.max(sWidth, sHeight);
            int min = Math.min(sWidth, sHeight);
            sWidth = max;
            sHeight = min;
        }
        float ratio = sWidth / (float) sHeight;
        // Only tablets get new margins; phones keep the layout's. Example: 2048x1536 gives ratio
        // 1.33, below 1.4, so the shop and cart margins are 1536/6 = 256 px and the animated
        // copy's is 1536/4.5 = 341 px. At 2560x1600 the ratio is 1.6, so the first two margins
        // become 1600/9 = 177 px.
        if (isTablet) {
            if (ratio < 1.4) {
                shopViewLayoutParams.bottomMargin = width / 6;
                svgaImageViewShopCarViewLayoutParams.bottomMargin = width / 6;

                animShopViewLayoutParams.bottomMargin = ((int) (width / 4.5));
            } else {
                shopViewLayoutParams.bottomMargin = width / 9;
                svgaImageViewShopCarViewLayoutParams.bottomMargin = width / 9;
                animShopViewLayoutParams.bottomMargin = ((int) (width / 4.5));
            }
        }
        shopView.setOnClickListener(this);
        shopCarView.setOnClickListener(this);
        // Hidden until both the display flag and the product data allow showCarView to show it.
        setVisibility(GONE);
        // Registers this view's callback on the shared manager; onDestroy clears it again.
        CommodityManager.getInstance().setCallback(mCommerceCallback);
        svgaParser = new SVGAParser(AppContext.getApplication());

    }

    private ShopViewAnim getShopViewAnim() {
        if (shopViewAnim == null) {
            shopViewAnim = new ShopViewAnim();
        }
        return shopViewAnim;
    }

    private ZoomOutDownAnim getZoomOutDownAnim() {
        if (zoomOutDownAnim == null) {
            zoomOutDownAnim = new ZoomOutDownAnim();
        }
        return zoomOutDownAnim;
    }

    /**
     * 进入我的心愿单
     */
    private void gotoMyWantGoodsPage() {
        // Music start is reported before the dialog; every dialog exit path below reports
        // onMusicEnd.
        if (mMusicPlayListener != null) {
            mMusicPlayListener.onMusicStart();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);


        // The confirm button and the skip path both end the music and open WebActivity on the
        // wish-list URL formatted with the device id.
        UnlockDialog unlockDialog = new UnlockDialog(context, "56", "输入答案进入", null, R.raw.take_goods_v5_pravicy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMusicPlayListener != null) {
                    mMusicPlayListener.onMusicEnd();
                }
                WebActivity.start(context, context.getString(R.string.wish_good_address, AppUrls.getWishlistUrl(), DeviceUtils.getDeviceId(AppContext.getApplication())), false, false, true, "1");
            }
        }, new UnlockDialog.OnSkipListener() {
            @Override
            public void onSkip() {
                if (mMusicPlayListener != null) {
                    mMusicPlayListener.onMusicEnd();
                }
                WebActivity.start(context, context.getString(R.string.wish_good_address, AppUrls.getWishlistUrl(), DeviceUtils.getDeviceId(AppContext.getApplication())), false, false, true, "1");

            }

            @Override
            public void onDialogShow() {

            }
        });
        unlockDialog.setOnCancelListener(() -> {
            if (mMusicPlayListener != null) {
                mMusicPlayListener.onMusicEnd();
            }
        });
        unlockDialog.setOnCorrectListener(() -> {
            if (mMusicPlayListener != null) {
                mMusicPlayListener.onMusicEnd();
            }
        });


    }

    private void playMusic() {
        // Returns the player to idle so a new data source can be set on every tap.
        mMediaPlayer.reset();
        try {
            AssetFileDescriptor hit_animal = getContext().getAssets().openFd("add_shop_cart.mp3");
            FileDescriptor descriptor = hit_animal.getFileDescriptor();
            mMediaPlayer.setDataSource(descriptor, hit_animal.getStartOffset(), hit_animal.getLength());
            // MediaPlayer lets the caller close the descriptor once setDataSource has returned.
            hit_animal.close();
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    if (mMusicPlayListener != null) {
                        mMusicPlayListener.onMusicStart();
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener, so
                    // onMusicEnd still fires after an error.
                    return false;
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (mMusicPlayListener != null) {
                        mMusicPlayListener.onMusicEnd();
                    }
                }
            });

        } catch (IOException e) {
        }

    }

    /**
     * Receives every result for this view. A WishListDetail is stored and shown, a WishListModel
     * from adding posts AddWishListEvent, and a WishDeleteData is ignored. Anything else, null
     * included, hides the view, and so does any failure, including a failed add.
     */
    public CommodityManager.HttpCallback mCommerceCallback = new CommodityManager.HttpCallback() {
        @Override
        public void onSuccess(Object data) {
            if (data != null && data instanceof WishListDetail) {
                mWishListDetail = (WishListDetail) data;
                isInitData = true;
                showCarView(mWishListDetail);
            } else if (data != null && data instanceof WishListModel) {
                EventBus.getDefault().post(new AddWishListEvent());
            } else if (!(data instanceof WishDeleteData)) {
                setVisibility(GONE);
            }
        }

        @Override
        public void onFailure() {
            setVisibility(GONE);
        }
    };

    /**
     * Loads the icon once into both the static and the animated image. When it is ready, the pulse
     * starts and the cart SVGA is decoded and parked on frame 1 without playing.
     */
    private void showAddedState() {
        if (mWishListDetail == null) {
            return;
        }
        RequestOptions options = new RequestOptions().error(R.drawable.default_audeo_image_square).override(iconSize, iconSize);
        ImageDisplayer.displayImage(context, mWishListDetail.icon, false, options, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                shopView.setImageDrawable(drawable);
                animShopView.setImageDrawable(drawable);
                isInitImageSource = true;

                startPulseAnim();

                svgaParser.decodeFromAssets("add_shop_car.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        shopCarView.setClearsAfterStop(false);
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        shopCarView.setImageDrawable(drawable);
                        shopCarView.stepToFrame(1, false);
                    }

                    @Override
                    public void onError() {
                        Log.i("TAG", "onError: ");
                    }
                });
            }
        });
    }

    /**
     * Shows nothing unless the flag is 2 and data has loaded. Otherwise it returns without
     * touching visibility, so it never hides a view that is already visible.
     */
    private void showCarView(WishListDetail wishListDetail) {
        try {
            if (mFloatVideoShowFlog != 2) {
                return;
            }
            if (!isInitData) {
                return;
            }
            setVisibility(VISIBLE);
            // An empty icon URL hides the whole view even though data has loaded.
            if (wishListDetail != null && !TextUtils.isEmpty(wishListDetail.icon)) {
                shopCarView.setVisibility(VISIBLE);
                if (!wishListDetail.isAdded) {
                    if (!isInitImageSource) {
                        showAddedState();
                    } else {
                        startPulseAnim();
                    }
                } else {
                    showRemoveState();
                }
            } else {
                setVisibility(GONE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Added state: both icon images are hidden and the cart is stepped to its last frame (frame
     * count minus 1), the end pose of the add animation.
     */
    private void showRemoveState() {
        shopView.setVisibility(INVISIBLE);
        animShopView.setVisibility(INVISIBLE);
        svgaParser.decodeFromAssets("add_shop_car.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                shopCarView.setClearsAfterStop(false);
                SVGADrawable drawable = new SVGADrawable(videoItem);
                drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                shopCarView.setImageDrawable(drawable);
                shopCarView.stepToFrame(drawable.getVideoItem().getFrames() - 1, false);
            }

            @Override
            public void onError() {
                Log.i("TAG", "onError: ");
            }
        });
        isInAnimated = false;
    }

    /**
     * The static icon is swapped for its copy, which runs an 800 ms zoom-out-down. Meanwhile the
     * cart SVGA plays from the start, and because it does not clear after stopping it stays on the
     * same end frame that showRemoveState shows.
     */
    private void startAddedAnim() {
        stopShakeAnim();
        shopView.setVisibility(INVISIBLE);
        animShopView.setVisibility(VISIBLE);
        animShopViewYY = YoYo.with(getZoomOutDownAnim()).duration(800).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).playOn(animShopView);
        svgaParser.decodeFromAssets("add_shop_car.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                shopCarView.setClearsAfterStop(false);
                SVGADrawable drawable = new SVGADrawable(videoItem);
                drawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
                shopCarView.setImageDrawable(drawable);
                shopCarView.startAnimation();
            }

            @Override
            public void onError() {
                Log.i("TAG", "onError: ");
            }
        });
        isInAnimated = false;
    }

    private void stopAnim(YoYo.YoYoString yoYoString) {
        // Null covers animations that were never started.
        if (yoYoString != null && yoYoString.isRunning()) {
            yoYoString.stop();
        }
    }

    @Override
    public void onClick(View view) {

        final int vId = view.getId();
        // Taps on the icon itself do nothing; only the cart reacts.
        if (vId == R.id.shop_view) {
        } else if (vId == R.id.shop_car_view) {
            // Guards run in this order: an add in progress, data not yet loaded, then no network,
            // which shows a toast.
            if (isInAnimated) {
                return;
            }
            if (mWishListDetail == null) {
                return;
            }
            if (!Utility.isNetWorkOk(getContext())) {
                ToastUtils.show(getContext(), R.string.check_network, Toast.LENGTH_SHORT);
                return;
            }
            if (mWishListDetail.isAdded) {
                gotoMyWantGoodsPage();
            } else {
                isInAnimated = true;
                playMusic();
                if (commodityRequest != null) {
                    // isAdded is set locally before the server answers, so a second tap opens the
                    // wish list even if the add later fails. A failure then hides the view through
                    // onFailure.
                    mWishListDetail.isAdded = true;
                    commodityRequest.addWishList(mCommerceCallback);
                }
                // The repeating pulse is stopped first so it does not keep running on the icon
                // that startAddedAnim hides.
                stopPulseAnim();
                // animShop 出现并播放
                startAddedAnim();
            }
        }
    }

    /**
     * Clearing the manager's callback drops the shared instance's reference to this view. The
     * media player is released, so the view is not meant to be reused afterwards.
     */
    public void onDestroy() {
        CommodityManager.getInstance().setCallback(null);
        stopPulseAnim();
        stopShakeAnim();
        mMediaPlayer.release();
        release();
    }

    public void onPause() {
        stopPulseAnim();
        stopShakeAnim();
        shopCarView.stopAnimation();
    }

    /**
     * With a video present, the product and its added state are fetched again for mVideoId;
     * otherwise already loaded data is only redisplayed.
     */
    public void onResume(boolean isHaveVideo) {
        if (isHaveVideo) {
            requestWishList(mVideoId);
        } else if (isInitData) {
            showCarView(mWishListDetail);
        }
    }

    /**
     * Keeps the loaded data, so a later setFloatAdShowFlog(2) can show the view again without a
     * request.
     */
    public void release() {
        setVisibility(GONE);
        mFloatVideoShowFlog = 0;
    }

    public void requestWishList(String releatedId) {
        reset();
        // An empty id only hides the view; the previous mVideoId and commodityRequest are left as
        // they were.
        if (!TextUtils.isEmpty(releatedId)) {
            this.mVideoId = releatedId;
            commodityRequest = new CommodityRequest(mVideoId);
            commodityRequest.wishListDetail(mCommerceCallback);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Drops the loaded data and images and stops every animation, so the next detail starts from a
     * fresh icon load.
     */
    public void reset() {
        try {
            isInitImageSource = false;
            isInitData = false;
            shopView.setImageDrawable(null);
            animShopView.setImageDrawable(null);
            shopCarView.stopAnimation(true);
            stopPulseAnim();
            stopShakeAnim();
            shopCarView.setVisibility(INVISIBLE);
            setVisibility(GONE);
            isInAnimated = false;
            shopCarView.setCallback(null);
        } catch (Exception e) {
        }
    }

    /**
     * Only 2 lets the view appear. Other values do not hide a visible view; release does that.
     */
    public void setFloatAdShowFlog(int flog) {
        mFloatVideoShowFlog = flog;
        if (isInitData) {
            showCarView(mWishListDetail);
        }
    }

    public void setMusicPlayListener(OnMusicPlayListener listener) {
        mMusicPlayListener = listener;
    }

    /**
     * Makes the whole view visible and restarts the pulse from scratch. The start is posted to the
     * view's message queue instead of running right away.
     */
    public void startPulseAnim() {
        setVisibility(VISIBLE);
        stopPulseAnim();
        shopView.setVisibility(VISIBLE);
        animShopView.setVisibility(INVISIBLE);
        pulseStartRunnable = new Runnable() {
            @Override
            public void run() {
                // shop_view 阻尼动画播放
                shopViewYY = YoYo.with(getShopViewAnim()).duration(600).repeat(-1).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).playOn(shopView);
                // The same bounce runs on the cart. A repeat of -1 keeps it going until
                // stopPulseAnim stops it.
                handViewYY = YoYo.with(getShopViewAnim()).duration(600).repeat(-1).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).playOn(shopCarView);

            }
        };
        animShopView.post(pulseStartRunnable);
        isInAnimated = false;
    }

    public void stopPulseAnim() {
        animShopView.removeCallbacks(pulseStartRunnable);
        stopAnim(shopViewYY);
        stopAnim(handViewYY);
    }

    /**
     * Stops only the fly-into-cart animation started by startAddedAnim.
     */
    public void stopShakeAnim() {
        stopAnim(animShopViewYY);
    }

}
