/*
 * Header view for an audio album list: it inflates its layout, binds child views, and render fills
 * the cover image, a randomly chosen background, corner tags and the description. It also keeps
 * three purchase flags that other code reads and writes through getters and setters, while the
 * view itself only clears them. Detaching from the window resets the flags, dismisses any failure
 * dialog and resets the PayManager singleton.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.pay.PayManager;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.TagUtil;

import java.util.Random;

public class AlbumAudioListHeaderView extends RelativeLayout {
    @BindView(R.id.item_list_desc)
    public TextView desc;
    @BindView(R.id.item_list_image)
    public ImageView mHeaderImage;
    @BindView(R.id.item_list_bg_blur)
    public ImageView mHeaderImageBlur;
    @BindView(R.id.left_bottom_iv)
    public ImageView mLeftBottomIv;
    @BindView(R.id.left_top_iv)
    public ImageView mLeftIv;
    @BindView(R.id.right_top_iv_right)
    public ImageView mRightIvRight;
    @BindView(R.id.right_top_iv_left)
    public ImageView mRightIvLeft;
    @BindView(R.id.root_view)
    public View mRootView;
    @BindView(R.id.rl_audio_list_container)
    public RelativeLayout mAudioListContainer;
    private boolean isPurchase;
    private boolean isBeginPay;
    private boolean isBackFromWX;
    private AudioPlaylistModel mAlbum;
    private Context mContext;
    private PayFailureDialog payFailureDialog;

    public AlbumAudioListHeaderView(Context context) {
        super(context);
        init(context);
    }

    public AlbumAudioListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumAudioListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors funnel here; inflating with this view as root must come before
     * ButterKnife.bind, since binding looks up the inflated children.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.item_audio_album_list_header, this);
        ButterKnife.bind(this);
    }

    public boolean isBackFromWX() {
        return isBackFromWX;
    }

    public boolean isBeginPay() {
        return isBeginPay;
    }

    public boolean isPurchase() {
        return isPurchase;
    }

    /**
     * Clears per-page payment state so a later header does not inherit it; the PayManager reset is
     * global and affects any other user of that singleton.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isPurchase = false;
        isBackFromWX = false;
        isBeginPay = false;
        if (payFailureDialog != null) {
            payFailureDialog.dismiss();
            payFailureDialog = null;
        }
        PayManager.getInstance().reset();
    }

    /**
     * Prefers getNewImageUrl and falls back to getImage only when the new URL is null or empty;
     * album must not be null, because it is dereferenced at once.
     */
    public void render(AudioPlaylistModel album) {
        this.mAlbum = album;
        String url = "";
        if (!TextUtils.isEmpty(album.getNewImageUrl())) {
            url = album.getNewImageUrl();
        } else {
            url = album.getImage();
        }

        // 页面已结束时不加载图片
        if (ImageDisplayer.isActivityFinished(getContext())) {
            // mAlbum is already stored, but the image, background, tags and description are all
            // skipped, so a finished page keeps whatever was shown before.
            return;
        }
        ImageDisplayer.displayImage(url, mHeaderImage);
        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2, one index for each of the three entries of bgList, so the
        // background can change on every render.
        int index = random.nextInt(3);
        int[] bgList = new int[]{R.drawable.audio_vip_bg_01,
                R.drawable.audio_vip_bg_02, R.drawable.audio_vip_bg_03};
        mHeaderImageBlur.setImageResource(bgList[index]);
        TagUtil.setTag(mLeftIv, mRightIvRight, mRightIvLeft, mLeftBottomIv, album.getSquare_image_url_corner());
        desc.setText(album.getDescription());
    }

    public void setBackFromWX(boolean backFromWX) {
        isBackFromWX = backFromWX;
    }

    public void setBeginPay(boolean beginPay) {
        isBeginPay = beginPay;
    }

    public void setPurchase(boolean purchase) {
        isPurchase = purchase;
    }

    /**
     * 根据状态栏的改变来设置ui.
     * @param statusBarHeight 状态栏高度
     */
    public void setStatusBarHeight(int statusBarHeight) {
        // The cast assumes the container sits in a RelativeLayout; with a 24 px status bar the top
        // margin becomes dp2px(50) + 24.
        MarginLayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) mAudioListContainer.getLayoutParams();
        marginLayoutParams.topMargin = ScreenUtils.dp2px(50f) + statusBarHeight;
        mAudioListContainer.setLayoutParams(marginLayoutParams);
    }
}
