/*
 * Shows a bar for an audio playlist with a free-listen button and a purchase button, and keeps the
 * purchase label and the bar's visibility in step with the user's login, VIP and payment state.
 * Callers build it, may hand it the track list, a source path and a divider view, then call
 * render. render styles the free-listen button, works out the price text through initPrice and
 * attaches the click handlers. The view registers on the EventBus when built and unregisters when
 * detached; price-refresh and audio-VIP events rerun initPrice against the last rendered playlist.
 * A purchase click only posts an event for other code to handle, while a free-listen click loads
 * the track list into the player service.
 */
package com.lorvevia.ergedd.view.purchase;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AudioPathModel;
import com.lorvevia.ergedd.data.PayType;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.AudioChangeEvent2;
import com.lorvevia.ergedd.event.AudioOrVideoOpenVipSuccessEvent;
import com.lorvevia.ergedd.event.OfflineEvent;
import com.lorvevia.ergedd.event.PlaylistPurchaseEvent;
import com.lorvevia.ergedd.event.PriceRefreshEvent;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.statistics.AVSourceReport;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AudioPurchaseView extends RelativeLayout {
    /**
     * Tracks handed in by setDatas and read when the free-listen button is clicked, so nothing
     * plays while this is null.
     */
    private List<AudioModel> mDatas = null;
    @BindView(R.id.purchase_btn)
    public TextView mPurchaseBtn;
    @BindView(R.id.free_listener)
    public TextView mFreeIcon;
    private Context mContext;
    /**
     * Last playlist passed to render; the event handlers reuse it to recompute the price, and it
     * stays null until the first non-null render.
     */
    private AudioPlaylistModel playlistModel;
    /**
     * Optional divider whose visibility follows this view's through the setVisibility override.
     */
    private View mLineView;

    /**
     * Source path passed to the player service when the free-listen click starts the playlist; may
     * be null.
     */
    private AudioPathModel mAudioPathModel;


    public AudioPurchaseView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AudioPurchaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioPurchaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Attaches both click handlers for the given playlist and replaces any attached by an earlier
     * render. The handlers read mDatas and mAudioPathModel at click time, not at bind time, so
     * setDatas may be called after render.
     */
    private void bindEvent(final AudioPlaylistModel model) {
        mFreeIcon.setOnClickListener(v -> {
            Utility.disableFor1Second(mFreeIcon);
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (model == null) {
                        return;
                    }
                    if (mDatas != null) {
                        AudioPlayerService.setPlayMode(12);
                        // Starts from index 0 of the full track list and passes the playlist's
                        // name, id and count along with the stored source path.
                        AudioPlayerService.startPlaylist(mDatas, 0,
                                model.getName(), model.getId(), model.getCount(),
                                false, "",mAudioPathModel);
                        // A service that is not running is started with the play action; a running
                        // one is sent an AudioChangeEvent2 instead.
                        if (!AudioPlayerService.isServiceRunning()) {
                            AudioPlayerService.sendServiceAction(getContext(), "ACTION_PLAY");
                        } else {
                            EventBus.getDefault().post(new AudioChangeEvent2(1));
                        }
                        //  判断是否可以试听  跳转到播放页面
                        if (model.getFree() > 0) {
                            // Only a positive free count opens LrcActivity; otherwise playback is
                            // started without leaving this screen.
                            LrcActivity.start(mContext);
                        }
                    }
                }
            };
            // With no network the playlist is not started at all; the dialog's confirm button only
            // posts an OfflineEvent.
            if (Utility.isNetWorkOk(getContext())) {
                runnable.run();
            } else {
                new ZZOkCancelDialog.Build().setMessage("你的网络连接失败").setTitle("网络提示").setLayoutId(R.layout.dialog_content)
                        .setOkMessage("听离线").setCancelMessage("取消").setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new OfflineEvent("音频"));
                    }
                }).setCancelListener(null).build(getContext()).show();
            }

        });
        mPurchaseBtn.setOnClickListener(v -> {
            if (model == null) {
                return;
            }
            // The purchase itself is left to whatever subscribes to PlaylistPurchaseEvent; this
            // view passes only the playlist, two flags and a fixed source tag.
            EventBus.getDefault().post(new PlaylistPurchaseEvent(model, true,
                    false, "vip.audio.listbar"));
        });
        mPurchaseBtn.setBackgroundResource(getPurchaseBackDrawable());
    }

    /**
     * Picks the disabled free-listen icon by the current report page: BBT and BBK get their own
     * variants, and a null page or any other page falls back to the default icon.
     */
    private int getFreeIconDisableDrawable() {
        final AVSourceReport.PAGE page = SourceManager.getInstance().getReport().getPage();
        if (page != null) {
            switch (page) {
                case BBT:
                    return R.drawable.icon_free_blue_disable;
                case BBK:
                    return R.drawable.icon_free_yellow_disable;
                default:
                    break;
            }
        }
        return R.drawable.icon_free_listener_disable;
    }

    /**
     * Makes the same page-based choice as getFreeIconDisableDrawable, but for the disabled text
     * colour; the default colour is loaded first and is only overwritten for BBT or BBK.
     */
    private int getFreeDisableTextColor() {
        int color = mContext.getResources().getColor(R.color.color_C3EFCF);
        final AVSourceReport.PAGE page = SourceManager.getInstance().getReport().getPage();
        if (page != null) {
            switch (page) {
                case BBT:
                    color = mContext.getResources().getColor(R.color.color_BAEBFC);
                    break;
                case BBK:
                    color = mContext.getResources().getColor(R.color.color_FFE1AF);
                    break;
                default:
                    break;
            }
        }
        return color;
    }

    private int getPurchaseBackDrawable() {
        return R.drawable.purchase_btn_shape;
    }

    /**
     * Shared by all three constructors. It inflates the layout into this view, binds the two
     * TextView fields, then registers on the EventBus. Binding must come after inflation, because
     * the views are looked up among this view's children.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_purchase, this);
        ButterKnife.bind(this);
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sets the purchase text and shows or hides the whole bar, together with its divider. The
     * decision uses the playlist's pay type, the login state from Utility.getUserStatus, VIP
     * status and the local paid record. Pay types other than the three handled leave the view as
     * it was.
     */
    public void initPrice(final AudioPlaylistModel model) {
        if (model == null) {
            return;
        }
        final PayType payType = model.getPayType();
        // getPayType must not return null here, because a switch on a null enum throws
        // NullPointerException.
        switch (payType) {
            case VIP:
                // For VIP a paid record hides the bar even when getUserStatus is false, but VIP
                // status only counts when getUserStatus is true.
                if ((Utility.getUserStatus() && User.getCurrent().isVip()) || PayRecordManager.getInstance().isPaid(String.valueOf(model.getId()), PayRecordManager.Type.AUDIO)) {
                    mPurchaseBtn.setText(getResources().getString(R.string.already_pay));
                    mPurchaseBtn.setClickable(false);
                    this.setVisibility(GONE);
                } else {
                    mPurchaseBtn.setText(getResources().getString(R.string.purchase_vip_content));
                    mPurchaseBtn.setClickable(true);
                    this.setVisibility(VISIBLE);
                }
                break;
            case PAY:
                if (Utility.getUserStatus()) {
                    if (PayRecordManager.getInstance().isPaid(String.valueOf(model.getId()), PayRecordManager.Type.AUDIO)) {
                        mPurchaseBtn.setText(getResources().getString(R.string.already_pay));
                        mPurchaseBtn.setClickable(false);
                        this.setVisibility(GONE);
                    } else {
                        // isNoCheap selects a label with one price; otherwise the label is
                        // formatted with both getPrice and getVip_price.
                        if (model.isNoCheap()) {
                            mPurchaseBtn.setText(String.format(getResources().getString(R.string.album_purchase), model.getPrice()));
                            mPurchaseBtn.setClickable(true);
                            this.setVisibility(VISIBLE);
                        } else {
                            mPurchaseBtn.setText(String.format(getResources().getString(R.string.audio_album_purchase_btn), model.getPrice(), model.getVip_price()));
                            mPurchaseBtn.setClickable(true);
                            this.setVisibility(VISIBLE);
                        }
                    }
                } else {
                    // When getUserStatus is false the paid record is never consulted, so the price
                    // is always shown.
                    if (model.isNoCheap()) {
                        mPurchaseBtn.setText(String.format(getResources().getString(R.string.album_purchase), model.getPrice()));
                        mPurchaseBtn.setClickable(true);
                        this.setVisibility(VISIBLE);
                    } else {
                        mPurchaseBtn.setText(String.format(getResources().getString(R.string.audio_album_purchase_btn), model.getPrice(), model.getVip_price()));
                        mPurchaseBtn.setClickable(true);
                        this.setVisibility(VISIBLE);
                    }
                }
                break;
            case PAY_VIPF:
                if (Utility.getUserStatus()) {
                    // For this type VIP status counts the same as a purchase, but only when
                    // getUserStatus is true.
                    if (PayRecordManager.getInstance().isPaid(String.valueOf(model.getId()), PayRecordManager.Type.AUDIO) || User.getCurrent().isVip()) {
                        mPurchaseBtn.setText(getResources().getString(R.string.already_pay));
                        mPurchaseBtn.setClickable(false);
                        this.setVisibility(GONE);
                    } else {
                        mPurchaseBtn.setText(String.format(getResources().getString(R.string.audio_album_purchase_vip_free_btn), model.getPrice()));
                        mPurchaseBtn.setClickable(true);
                        this.setVisibility(VISIBLE);
                    }
                } else {
                    mPurchaseBtn.setText(String.format(getResources().getString(R.string.audio_album_purchase_vip_free_btn), model.getPrice()));
                    mPurchaseBtn.setClickable(true);
                    this.setVisibility(VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so the bus stops delivering events to a view that has left the window.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Recomputes only the price part from the last rendered playlist; before any render, initPrice
     * returns at once because the model is null.
     */
    public void onEventMainThread(PriceRefreshEvent event) {
        initPrice(playlistModel);
    }

    /**
     * Ignores a null playlist and keeps the previous state and stored model.
     */
    public void render(AudioPlaylistModel playlistModel) {
        if (playlistModel == null) {
            return;
        }
        this.playlistModel = playlistModel;
        final Drawable drawable;
        // A positive free count gets the orange headset icon and colour; zero or less gets the
        // page-themed disabled icon and colour.
        if (playlistModel.getFree() > 0) {
            drawable = getResources().getDrawable(R.drawable.icon_headset_orange);
            mFreeIcon.setTextColor(mContext.getResources().getColor(R.color.color_FF6F2B));
            mFreeIcon.setClickable(true);
        } else {
            drawable = getResources().getDrawable(getFreeIconDisableDrawable());
            mFreeIcon.setTextColor(getFreeDisableTextColor());
            mFreeIcon.setClickable(false);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mFreeIcon.setCompoundDrawables(drawable, null, null, null);
        initPrice(playlistModel);
        bindEvent(playlistModel);
    }

    public void setAudioPathModel(AudioPathModel sourceModelEntity) {
        mAudioPathModel = sourceModelEntity;
    }

    public void setDatas(List<AudioModel> datas) {
        this.mDatas = datas;
    }

    public void setLineView(View lineView) {
        mLineView = lineView;
    }

    @Override
    public void setVisibility(int visibility) {
        // Every visibility change, including those made by initPrice, is copied to the divider if
        // one is set. A divider set later keeps its own state until the next call.
        super.setVisibility(visibility);
        if (mLineView != null)
            mLineView.setVisibility(visibility);
    }

    public void onEventMainThread(AudioOrVideoOpenVipSuccessEvent event) {
        //开通音频会员之后更新当前价格情况
        if (event.getType() == AudioOrVideoOpenVipSuccessEvent.Type.AUDIO) {
            final User user = event.getUser();
            // Only the string "1" counts as VIP; a null user is treated as "0", so the price is
            // left unchanged.
            final boolean isVip = "1".equals(user != null ? user.getIs_vip() : "0");
            if (isVip)
                initPrice(playlistModel);
        }
    }
}
