/*
 * Header view for a video album list that also takes part in payment: it registers on the default
 * EventBus in init, turns PayController result callbacks into PayStatusEvent posts, and reacts to
 * PaySuccessEvent and PayFailEvent on the main thread. render lays the content out below the
 * status bar, sizes and fills a random background, and shows the album cover, tags and
 * description. Registration happens at construction and unregistration only at detach, so an
 * instance that is never detached stays registered.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.event.PayStatusEvent;
import com.lorvevia.ergedd.event.PayFailEvent;
import com.lorvevia.ergedd.event.PaySuccessEvent;
import com.lorvevia.ergedd.pay.PayController;
import com.lorvevia.ergedd.pay.PayManager;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.TagUtil;

import de.greenrobot.event.EventBus;

import java.util.Random;

public class AlbumListHeaderView extends RelativeLayout implements PayController.PayResultCallback {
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
    @BindView(R.id.item_album_header)
    public RelativeLayout mItemAlbumHeader;
    @BindView(R.id.clContent)
    public ConstraintLayout clContent;
    private Album mAlbum;
    /**
     * Taken from clContent once in init and reused by every render call.
     */
    private RelativeLayout.LayoutParams mParams;
    /**
     * Stays PAY until render receives a non-null album.
     */
    private PayType payType = PayType.PAY;
    private Context mContext;
    public AlbumListHeaderView(Context context) {
        super(context);
        init(context);
    }

    public AlbumListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.item_album_list_header, this);
        ButterKnife.bind(this);
        // Pairs with the unregister call in onDetachedFromWindow; from here on EventBus delivers
        // the onEventMainThread handlers to this view.
        EventBus.getDefault().register(this);
        mParams = (RelativeLayout.LayoutParams) clContent.getLayoutParams();
    }

    /**
     * fail, success and repeat answer PayController.PayResultCallback by posting the matching
     * status so other listeners can react.
     */
    @Override
    public void fail() {
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.FAIL));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets the controller for this context, stops event delivery, then resets the shared
        // PayManager singleton.
        PayController.getInstance(mContext).resetState();
        EventBus.getDefault().unregister(this);
        PayManager.getInstance().reset();
    }

    /**
     * Handled only when the controller has no context or its context is this view's, so another
     * screen's payment is ignored. If a payment is pending, it is marked as retrying and the
     * purchase status is queried again.
     */
    public void onEventMainThread(PaySuccessEvent event) {
        if (PayController.getContext() != null && PayController.getContext() != mContext) {
            return;
        }
        Log.d("pay---->","onPaysucc2");
        if (PayController.getInstance(mContext).isPayPending()) {
            PayController.getInstance(mContext).setPayRetrying(true);
            PayManager.getInstance().queryPurchaseStatus(true);
        }
    }


    /**
     * statusBarHeight is in pixels and is added after the dp conversion; a null album still gets
     * margins, background size and background image, but no cover, tags or description.
     */
    public void render(Album album, int statusBarHeight) {
        this.mAlbum = album;
        // The content is pushed down by the status bar height plus a fixed 56 passed through SizeUtils.dp2px.
        mParams.topMargin = SizeUtils.dp2px(56.0F) + statusBarHeight;
        clContent.setLayoutParams(mParams);
        //根据状态栏高度改变视图布局
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(170f+116f) + statusBarHeight);
        // The background is dp2px(286) plus the status bar tall, so its bottom stays 230 dp below
        // the content's top margin of 56 dp plus the same status bar height.
        mHeaderImageBlur.setLayoutParams(layoutParams);

        // Reads through mAlbum, which was just set to album, so payType keeps its earlier value
        // when album is null.
        if (album != null) {
            payType = mAlbum.getPayType();
        }

        // 页面已结束时不加载图片
        if (ImageDisplayer.isActivityFinished(getContext())) {
            // Returning here skips the background as well, unlike the null-album return below,
            // which comes after it.
            return;
        }
        Random random = new Random();
        int index = random.nextInt(3);
        int[] bgList = new int[]{R.drawable.video_vip_bg_01,
                R.drawable.video_vip_bg_02, R.drawable.video_vip_bg_03};
        mHeaderImageBlur.setImageResource(bgList[index]);
        if (album == null) {
            return;
        }
        ImageDisplayer.displayImage(album.getNewImageVerUrl(), mHeaderImage);

        TagUtil.setTag(mLeftIv, mRightIvRight, mRightIvLeft, mLeftBottomIv, album.getImage_ver_corner());
        desc.setText(album.getDescription());
    }

    @Override
    public void repeat() {
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.REPEAT));

    }

    public void start() {
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.START));
    }

    @Override
    public void success() {
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.SUCC));
    }

    /**
     * Uses the same context filter as the success handler; for a pending payment it marks a retry
     * and clears the R flag before branching on the event value.
     */
    public void onEventMainThread(PayFailEvent event) {
        if (PayController.getContext() != null && PayController.getContext() != mContext) {
            return;
        }
        Log.d("pay---->","onPayFail2");
        if (PayController.getInstance(mContext).isPayPending()) {
            PayController.getInstance(mContext).setPayRetrying(true);
            PayController.getInstance(mContext).setPayFlagR(false);
            // Value 2 clears the pending state and reports FAIL without onPollFailed. A null
            // event or any other value goes on to onPollFailed.
            if (event != null && event.getValue() == 2) {
                PayController.getInstance(mContext).setPayPending(false);
                EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.FAIL));
                return;
            }
            // Leaves the pending flag set and hands the failure to the controller's polling path.
            PayController.getInstance(mContext).onPollFailed();
        }
    }
}
