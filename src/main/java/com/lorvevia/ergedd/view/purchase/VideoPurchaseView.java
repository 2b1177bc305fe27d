/*
 * Shows a purchase button for a video album and keeps its label, clickability and visibility in
 * step with the album's pay type and the user's paid and VIP state. render stores the album, then
 * initPrice picks the label and visibility, and bindEvent wires the click that starts payment
 * through PayController with this view as the result callback. Payment outcomes are rebroadcast on
 * the default EventBus as PayStatusEvent. A PriceRefreshEvent, or a video VIP success event, makes
 * the view rerun initPrice on the stored album. Visibility changes are mirrored onto an optional
 * line view given through setLineView.
 */
package com.lorvevia.ergedd.view.purchase;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumExtraInfo;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.AudioOrVideoOpenVipSuccessEvent;
import com.lorvevia.ergedd.event.PayStatusEvent;
import com.lorvevia.ergedd.event.PriceRefreshEvent;
import com.lorvevia.ergedd.pay.PayController;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.util.Utility;

import de.greenrobot.event.EventBus;

public class VideoPurchaseView extends RelativeLayout implements PayController.PayResultCallback {

    @BindView(R.id.purchase_btn)
    public TextView mPurchaseBtn;

    /**
     * Pay type of the album last passed to initPrice; null until then.
     */
    private PayType payType = null;

    /**
     * Optional view whose visibility the setVisibility override keeps equal to this view's; null
     * means nothing is mirrored.
     */
    private View mLineView;
    /**
     * Album from the last non-null render call. Event handlers and reattach reuse it, and
     * initPrice returns at once while it is still null.
     */
    private Album playlistModel;
    private Context mContext;

    public VideoPurchaseView(Context context) {
        super(context);
        init(context);
    }

    public VideoPurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPurchaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The lambda uses the parameter, not the field, so each click pays for the album given to the
     * render call that bound it; a later render rebinds with the new album.
     */
    private void bindEvent(final Album playlistModel) {
        mPurchaseBtn.setOnClickListener(view -> {
            if (playlistModel == null) {
                return;
            }
            PayTrackInfo payTrackInfo = new PayTrackInfo();
            payTrackInfo.setSource("vip.video_listbar");
            payTrackInfo.setContent("album_" + playlistModel.getId() + "_" + playlistModel.getName());
            // The same source tag goes into the tracking info and the pay call. This view is
            // passed as the PayResultCallback, so the outcome comes back through success, fail or
            // repeat.
            PayController.getInstance(getContext()).startPayWithTitle(playlistModel, true, this, "vip.video_listbar", "5",payTrackInfo);
        });
        // The background is reset on every render, not only once in init.
        mPurchaseBtn.setBackgroundResource(getPurchaseBackDrawable());
    }

    private int getPurchaseBackDrawable() {
        // Every page uses the same button background.
        SourceManager.getInstance().getReport().getPage();
        return R.drawable.purchase_btn_shape;
    }


    /**
     * The isRegistered guard keeps a second register call from failing. Registration happens here
     * and again in onAttachedToWindow, while onDetachedFromWindow unregisters, so a view detached
     * and attached again still gets price or VIP events.
     */
    private void init(Context context) {
        this.mContext = context;
        // Inflates into this layout, so the inflated views become children of this view.
        // ButterKnife.bind must follow inflation, since it looks up purchase_btn among them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_purchase, this);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Since init has already registered, the first attach skips this block. It only runs after
        // onDetachedFromWindow has unregistered, and then reruns initPrice so that a price or VIP
        // change missed while detached is shown.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            initPrice(playlistModel);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering lets the bus drop its reference to this view while it is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Null albums are ignored, leaving the last rendered album and its label in place. Otherwise
     * the album becomes the one later events refresh, the label and visibility are computed, and
     * then the click handler is bound.
     */
    public void render(Album playlistModel) {
        if (playlistModel == null) {
            return;
        }
        this.playlistModel = playlistModel;
        initPrice(playlistModel);
        bindEvent(playlistModel);
    }

    public void setLineView(View lineView) {
        this.mLineView = lineView;
    }

    /**
     * Sets label, clickability and visibility from the album's pay type: GONE when the album
     * counts as bought, VISIBLE otherwise. A non-empty gift text from getShowStr replaces the
     * default label in the PAY and PAY_VIPF cases, but VIP ignores it. getPayType must return
     * non-null, since a switch on a null enum throws NullPointerException.
     */
    public void initPrice(Album playlistModel) {
        if (playlistModel == null) {
            return;
        }

        payType = playlistModel.getPayType();
        String showStr = getShowStr(playlistModel);

        switch (payType) {
            case PAY:
                // PayRecordManager is asked about a purchase only when Utility.getUserStatus() is
                // true; otherwise the button always offers purchase.
                if (Utility.getUserStatus()) {
                    if (PayRecordManager.getInstance().isPaid(String.valueOf(playlistModel.getId()), PayRecordManager.Type.VIDEO)) {
                        mPurchaseBtn.setText(getResources().getString(R.string.already_pay));
                        mPurchaseBtn.setClickable(false);
                        setVisibility(GONE);
                    } else {
                        // isNoCheap picks the price-only label; otherwise the label is formatted
                        // with both the price and the VIP price.
                        if (playlistModel.isNoCheap()) {
                            mPurchaseBtn.setText(TextUtils.isEmpty(showStr) ? String.format(getResources().getString(R.string.album_purchase), playlistModel.getPrice()) : showStr);
                            mPurchaseBtn.setClickable(true);
                            setVisibility(VISIBLE);
                        } else {
                            mPurchaseBtn.setText(TextUtils.isEmpty(showStr) ? String.format(getResources().getString(R.string.audio_album_purchase_btn), playlistModel.getPrice(), playlistModel.getVip_price()) : showStr);
                            mPurchaseBtn.setClickable(true);
                            setVisibility(VISIBLE);
                        }
                    }
                } else {
                    // Same labels as the branch above, without the paid-record check.
                    if (playlistModel.isNoCheap()) {
                        mPurchaseBtn.setText(TextUtils.isEmpty(showStr) ? String.format(getResources().getString(R.string.album_purchase), playlistModel.getPrice()) : showStr);
                        mPurchaseBtn.setClickable(true);
                        setVisibility(VISIBLE);
                    } else {
                        mPurchaseBtn.setText(TextUtils.isEmpty(showStr) ? String.format(getResources().getString(R.string.audio_album_purchase_btn), playlistModel.getPrice(), playlistModel.getVip_price()) : showStr);
                        mPurchaseBtn.setClickable(true);
                        setVisibility(VISIBLE);
                    }
                }
                break;
            case PAY_VIPF:
                if (Utility.getUserStatus()) {
                    // For PAY_VIPF a VIP user counts as having paid, so the button is hidden just
                    // as for a recorded purchase.
                    if (PayRecordManager.getInstance().isPaid(String.valueOf(playlistModel.getId()), PayRecordManager.Type.VIDEO) || User.getCurrent().isVip()) {
                        mPurchaseBtn.setText(getResources().getString(R.string.already_pay));
                        mPurchaseBtn.setClickable(false);
                        setVisibility(GONE);
                    } else {
                        mPurchaseBtn.setText(TextUtils.isEmpty(showStr) ? String.format(getResources().getString(R.string.album_purchase_vip_free_btn), playlistModel.getPrice()) : showStr);
                        mPurchaseBtn.setClickable(true);
                        setVisibility(VISIBLE);
                    }
                } else {
                    mPurchaseBtn.setText(TextUtils.isEmpty(showStr) ? String.format(getResources().getString(R.string.album_purchase_vip_free_btn), playlistModel.getPrice()) : showStr);
                    mPurchaseBtn.setClickable(true);
                    setVisibility(VISIBLE);
                }
                break;
            case VIP:
                // Here the paid record is checked without the user status test. A hit hides the
                // view without changing the button text or clickability.
                if (PayRecordManager.getInstance().isPaid(String.valueOf(playlistModel.getId()), PayRecordManager.Type.VIDEO)) {
                    setVisibility(GONE);
                } else {
                    // The VIP label is shown unless the user status and the current user's VIP
                    // flag are both true.
                    if (Utility.getUserStatus() && User.getCurrent().isVip()) {
                        mPurchaseBtn.setText(getResources().getString(R.string.already_audio_open_vip));
                        mPurchaseBtn.setClickable(false);
                        setVisibility(GONE);
                    } else {
                        mPurchaseBtn.setText(getResources().getString(R.string.video_purchase_vip_content));
                        mPurchaseBtn.setClickable(true);
                        setVisibility(VISIBLE);
                    }
                }

                break;
        }
    }

    /**
     * Builds the gift label, or returns an empty string when is_gift is not "1" or there is no
     * extra info. Example: is_gift "1" with an empty gift cost and a null gift title gives cost
     * "0" and title "". The amount is the VIP price for a VIP user and the normal price otherwise,
     * and the video count fills the format too.
     */
    private String getShowStr(Album playlistModel) {
        if (playlistModel == null) {
            return "";
        }
        String is_gift = playlistModel.getIs_gift();
        AlbumExtraInfo ext = playlistModel.getExt();
        String showStr = "";
        if ("1".equals(is_gift) && ext != null) {
            showStr = ext.getGift_title();
            if (TextUtils.isEmpty(showStr)) {
                showStr = "";
            }
            String cost = ext.getGift_cost();
            // An empty cost becomes "0", so the format never receives a blank cost.
            if (TextUtils.isEmpty(cost)){
                cost = "0";
            }
            String amount = "";
            if (Utility.getUserStatus() && User.getCurrent().isVip()) {
                amount = playlistModel.getVip_price();
            } else {
                amount = playlistModel.getPrice();
            }
            showStr = String.format(getResources().getString(R.string.album_video_purchase_give),amount,String.valueOf(playlistModel.getVideo_count()),cost,showStr);
        }

        return showStr;
    }


    /**
     * Every visibility change, including those from initPrice, is copied to the line view so it
     * appears and disappears with the button.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mLineView != null) {
            mLineView.setVisibility(visibility);
        }
    }

    public void start() {
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.START));
    }

    /**
     * Each payment outcome is reposted as a PayStatusEvent with the matching status on the default
     * bus, so other subscribers can follow the payment without holding this view.
     */
    @Override
    public void success() {
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.SUCC));
    }

    @Override
    public void fail() {
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.FAIL));
    }

    @Override
    public void repeat() {
        EventBus.getDefault().post(new PayStatusEvent(PayStatusEvent.Status.REPEAT));
    }

    /**
     * The bus runs this on the main thread because of the onEventMainThread naming, so initPrice
     * can touch views. It uses the stored album and does nothing before render.
     */
    public void onEventMainThread(PriceRefreshEvent event) {
        initPrice(playlistModel);
    }

    /**
     * 视频开通vip成功通知
     */
    public void onEventMainThread(AudioOrVideoOpenVipSuccessEvent event) {

        // Only video VIP openings matter. The price is refreshed only when the event's user has
        // is_vip "1", and a missing user counts as "0".
        if(event.getType() == AudioOrVideoOpenVipSuccessEvent.Type.VIDEO) {

            User user = event.getUser();
            String isVip = "0";
            if(user != null) {
                isVip = user.getIs_vip();
            }

            if("1".equals(isVip)) {
                initPrice(playlistModel);
            }
        }
    }
}
