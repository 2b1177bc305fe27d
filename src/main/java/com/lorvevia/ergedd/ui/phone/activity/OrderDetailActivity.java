/*
 * Shows an order summary for a paid audio playlist or video album, asks for a shipping address
 * when the album comes with a gift, and hands the actual payment to a callback supplied by the
 * caller. start stores the launching context and callback in static fields, serialises the item to
 * JSON in the intent, and tags whether it is audio. onCreate then parses the item back as
 * AudioPlaylistModel or Album, fills in the prices in init and requests the user's address. A pay
 * tap checks the address (only while the gift address section is visible) and that WeChat is
 * installed before invoking the callback. Pay success events close the screen, while failure
 * events and onRestart clear pending-payment flags held by PayController.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.api.WelfareAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AddressInfo;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.AlbumExtraInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.event.PayAudioStatusEvent;
import com.lorvevia.ergedd.event.PayFailEvent;
import com.lorvevia.ergedd.event.PayStatusEvent;
import com.lorvevia.ergedd.pay.PayController;
import com.lorvevia.ergedd.pay.PayManager;
import com.lorvevia.ergedd.pay.PayRecordManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.MainColorUtil;
import com.lorvevia.ergedd.util.ScreenUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.share.WeChatClient;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

public class OrderDetailActivity extends UIBaseActivity {
    /**
     * True when the order is charged at the VIP price. Read from the "pay_type" extra in onCreate
     * before init uses it.
     */
    public boolean vipPayType;

    /**
     * Replaced in init with AUDIO or VIDEO according to the item's class.
     */
    public PayRecordManager.Type payType = PayRecordManager.Type.VIDEO;

    /**
     * Holds the AudioPlaylistModel or Album parsed in onCreate. If it stays null, the activity
     * finishes before init runs.
     */
    public Object album;
    /**
     * Static, so it is shared by every instance. Each start call overwrites it, and it is read for
     * the orientation choice and for PayController lookups.
     */
    public static Context launchContext;

    @BindView(R.id.rcniv_item_category_list_image)
    public RoundedImageView videoImg;
    @BindView(R.id.album_name)
    public TextView mAlbumName;
    @BindView(R.id.cheap_price)
    public TextView mCheapPrice;
    @BindView(R.id.album_price)
    public TextView mAlbumPrice;
    @BindView(R.id.final_cheap_price)
    public TextView mFinalCheapPrice;
    @BindView(R.id.final_price)
    public TextView mFinalPrice;
    @BindView(R.id.pay_btn)
    public TextView mPayBtn;
    @BindView(R.id.cheap_tips)
    public TextView mCheaptips;
    @BindView(R.id.order_account_address_layout)
    public RelativeLayout addRessLayout;
    @BindView(R.id.order_acount_address_default)
    public TextView addressDefault;
    @BindView(R.id.order_acount_address_name)
    public TextView addressName;
    @BindView(R.id.order_acount_address_number)
    public TextView addressPhone;
    @BindView(R.id.order_acount_address_text)
    public TextView adderssContent;
    @BindView(R.id.order_acount_address_exist)  // 有收货地址的布局
    public LinearLayout addressExist;
    @BindView(R.id.order_give_course_part_one)
    public LinearLayout partOneLayout;
    @BindView(R.id.order_vip_discount_layout)
    public RelativeLayout vipDiscountLayout;
    @BindView(R.id.order_give_course_part_two)
    public LinearLayout partTwoLayout;
    @BindView(R.id.order_give_course_subject)
    public TextView courseSubject;
    @BindView(R.id.order_picture_book_img)
    public RoundedImageView courseImg;
    @BindView(R.id.order_picture_book_name)
    public TextView courseName;
    @BindView(R.id.order_picture_book_original_price)
    public TextView originalPrice;
    @BindView(R.id.order_picture_book_present_price)
    public TextView presentPrice;

    /**
     * Set to true when a pay tap is rejected because the name, phone or address text is empty.
     */
    public boolean addressIncomplete = false;
    /**
     * Alias of videoImg assigned in onCreate. init draws the item's cover into it.
     */
    public RoundedImageView coverImageView;

    /**
     * Does nothing when context is null. Both static fields are replaced on every call, so the
     * callback from the most recent start is the one a pay tap will invoke. FLAG_ACTIVITY_NEW_TASK
     * lets a non-activity context launch the screen.
     */
    public static void start(Context context, Object album, boolean vipPay, PayCallback payCallback) {
        if (context != null) {
            launchContext = context;
            OrderDetailActivity.payCallback = payCallback;
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Example: an AudioPlaylistModel puts true here, and onCreate parses the JSON as
            // AudioPlaylistModel. An Album puts false. Any other type leaves the extra unset,
            // which onCreate reads as false and parses as Album.
            if (album instanceof AudioPlaylistModel) {
                intent.putExtra("VIDEO_OR_AUDIO", true);
            } else if (album instanceof Album) {
                intent.putExtra("VIDEO_OR_AUDIO", false);
            }
            intent.putExtra("album", JSONUtil.toJSON(album));
            intent.putExtra("pay_type",vipPay);
            context.startActivity(intent);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Coming back to this screen, for example after leaving for a payment app, re-checks the
        // pending payment state.
        resetPayState();
    }

    /**
     * Acts only when a payment is pending, no retry is running, and the R flag is set. It then
     * clears pending and R and asks PayManager to query the purchase status, so the same pending
     * payment is not queried twice.
     */
    public final void resetPayState() {
        if (PayController.getInstance(launchContext).isPayPending() && !PayController.getInstance(OrderDetailActivity.this).isPayRetrying()) {
            if (PayController.getInstance(OrderDetailActivity.this).isPayFlagR()) {
                PayController.getInstance(launchContext).setPayPending(false);
                PayController.getInstance(launchContext).setPayFlagR(false);
                PayManager.getInstance().queryPurchaseStatus(false);
            }
        }
    }

    /**
     * Static entry point used by the address request callback to reach showAddress on the given
     * activity.
     */
    public static void updateAddress(OrderDetailActivity activity, AddressInfo addressInfo) {
        activity.showAddress(addressInfo);
    }

    /**
     * If all three fields are empty, it returns and leaves whichever layout is already shown. If
     * any field has text, the filled layout replaces the prompt even when other fields are empty;
     * the pay check later rejects those empties.
     */
    public final void showAddress(AddressInfo addressInfo) {
        String nameTxt = addressInfo.getName();
        String adderssTxt = addressInfo.getAddress();
        String phoneTxt = addressInfo.getPhone();
        if (TextUtils.isEmpty(nameTxt) && TextUtils.isEmpty(adderssTxt) && TextUtils.isEmpty(phoneTxt)) { // 接口正常但是数据返回为空
            return;
        }
        addressDefault.setVisibility(View.GONE);
        addressExist.setVisibility(View.VISIBLE);
        addressName.setText(nameTxt);
        addressPhone.setText(phoneTxt);
        adderssContent.setText(adderssTxt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation is requested before the layout is
        // inflated.
        adjustOrientation();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Binding must happen before any @BindView field below is touched, or those fields would
        // still be null.
        ButterKnife.bind(this);
        setupImmersionBar();
        vipPayType = getIntent().getBooleanExtra("pay_type",false);
        videoImg.setVisibility(View.VISIBLE);
        coverImageView = videoImg;
        String json = getIntent().getStringExtra("album");
        // A missing extra reads as false, so the JSON is then parsed as Album.
        boolean videoOrAudio = getIntent().getBooleanExtra("VIDEO_OR_AUDIO", false);
        if (!TextUtils.isEmpty(json)) {
            album = JSONUtil.toObject(json, (Type) (videoOrAudio ? AudioPlaylistModel.class : Album.class));
        }

        // Finishes when the extra was empty or parsing yielded null, so init never runs without an
        // item.
        if (album == null) {
            finish();
            return;
        }
        init();
        loadAddress();
        setTopbarLeftAction(MainColorUtil.getBackIcon(), this::onBackClick);
        setActivityTitle(getResources().getString(R.string.order_detail_title));
        setActivityTitleColor(MainColorUtil.getMainColor(this));
        // If building the background fails, the button keeps the background from its layout.
        try {
            mPayBtn.setBackground(createPayButtonBackground());
        } catch (Exception e) {

        }
    }

    /**
     * Uses landscape when the screen was started from VideoPlayerActivityV5. Otherwise, including
     * when start was never called, it uses portrait.
     */
    public final void adjustOrientation() {
        if (launchContext == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        if (launchContext instanceof VideoPlayerActivityV5) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * For non-VIP orders, the list price is cost, the final price is price, and the discount is
     * cost minus price clamped at zero, with empty strings read as "0". Example: cost "30" and
     * price "19.9" give 10.1, shown as "10.1" with the final discount line visible. Cost "10" and
     * price "12" give -2, which is clamped to 0, so the no-discount text shows and the final
     * discount line is hidden. VIP orders show vip_price as both list and final price and never
     * show a discount.
     */
    public final void init() {
        if (album != null) {
            // The strike-through on the gift's original price is set for every item, even audio,
            // where the gift section is not switched on here.
            originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            if(album instanceof AudioPlaylistModel){
                payType = PayRecordManager.Type.AUDIO;
                mAlbumName.setText(((AudioPlaylistModel)album).getName());
                if (!vipPayType){
                    mCheaptips.setText(getResources().getString(R.string.cheap_tips));
                    mAlbumPrice.setText(String.format(getResources().getString(R.string.order_price),!TextUtils.isEmpty(((AudioPlaylistModel) album).getCost()) ? ((AudioPlaylistModel) album).getCost() : "0"));
                    double chText = Double.parseDouble(!TextUtils.isEmpty(((AudioPlaylistModel) album).getCost()) ? ((AudioPlaylistModel) album).getCost() : "0") - Double.parseDouble(!TextUtils.isEmpty(((AudioPlaylistModel) album).getPrice()) ? ((AudioPlaylistModel) album).getPrice() : "0");
                    chText = chText > 0 ? chText : 0;
                    mCheapPrice.setText(chText > 0 ? String.format(getResources().getString(R.string.order_cheap_price), formatPrice(chText)) : getResources().getString(R.string.no_cheap_tips));
                    mFinalCheapPrice.setText(chText > 0 ? String.format(getResources().getString(R.string.final_cheap_title),formatPrice(chText)) : getResources().getString(R.string.no_cheap_tips));
                    mFinalPrice.setText(String.format(getResources().getString(R.string.order_price),!TextUtils.isEmpty(((AudioPlaylistModel) album).getPrice()) ? ((AudioPlaylistModel) album).getPrice() : "0"));
                    mFinalCheapPrice.setVisibility(chText > 0 ? View.VISIBLE : View.GONE);
                }else{
                    mCheaptips.setText(getResources().getString(R.string.vip_cheap_title));
                    mAlbumPrice.setText(String.format(getResources().getString(R.string.order_price),!TextUtils.isEmpty(((AudioPlaylistModel) album).getVip_price()) ? ((AudioPlaylistModel) album).getVip_price() : "0"));
                    mCheapPrice.setText(getResources().getString(R.string.no_cheap_tips));
                    mFinalPrice.setText(String.format(getResources().getString(R.string.order_price),!TextUtils.isEmpty(((AudioPlaylistModel) album).getVip_price()) ? ((AudioPlaylistModel) album).getVip_price() : "0"));
                    mFinalCheapPrice.setText(getResources().getString(R.string.no_cheap_tips));
                    mFinalCheapPrice.setVisibility(View.GONE);
                }
                // The audio path never calls showGiftLayout or showVipLayout, so those sections
                // keep their visibility from the layout.
                ImageDisplayer.displayImage(((AudioPlaylistModel)album).getImage(), coverImageView, true);
            }else {
                if (album instanceof Album) {
                    payType = PayRecordManager.Type.VIDEO;
                    mAlbumName.setText(((Album) album).getName());
                    if (!vipPayType){
                        mCheaptips.setText(getResources().getString(R.string.cheap_tips));
                        mAlbumPrice.setText(String.format(getResources().getString(R.string.order_price),!TextUtils.isEmpty(((Album) album).getCost()) ? ((Album) album).getCost() : "0"));
                        double chText = Double.parseDouble(!TextUtils.isEmpty(((Album) album).getCost()) ? ((Album) album).getCost() : "0") - Double.parseDouble(!TextUtils.isEmpty(((Album) album).getPrice()) ? ((Album) album).getPrice() : "0");
                        chText = chText > 0 ? chText : 0;
                        mCheapPrice.setText(chText > 0 ? String.format(getResources().getString(R.string.order_cheap_price),formatPrice(chText)) : getResources().getString(R.string.no_cheap_tips));
                        mFinalCheapPrice.setText(chText > 0 ? String.format(getResources().getString(R.string.final_cheap_title), formatPrice(chText)) : getResources().getString(R.string.no_cheap_tips));
                        mFinalPrice.setText(String.format(getResources().getString(R.string.order_price),!TextUtils.isEmpty(((Album) album).getPrice()) ?((Album) album).getPrice() : "0"));
                        mFinalCheapPrice.setVisibility(chText > 0 ? View.VISIBLE : View.GONE);
                    }else{
                        mCheaptips.setText(getResources().getString(R.string.vip_cheap_title));
                        mAlbumPrice.setText(String.format(getResources().getString(R.string.order_price),!TextUtils.isEmpty(((Album) album).getVip_price()) ? ((Album) album).getVip_price() : "0"));
                        mCheapPrice.setText(getResources().getString(R.string.no_cheap_tips));
                        mFinalPrice.setText(String.format(getResources().getString(R.string.order_price),!TextUtils.isEmpty(((Album) album).getVip_price()) ? ((Album) album).getVip_price() : "0"));
                        mFinalCheapPrice.setText(getResources().getString(R.string.no_cheap_tips));
                        mFinalCheapPrice.setVisibility(View.GONE);
                    }
                    ImageDisplayer.displayImage(((Album) album).getNewImageUrl(), coverImageView, true);
                    //礼包视频
                    if ("1".equals(((Album) album).getIs_gift())) {
                        // An is_gift value of exactly "1" shows the gift and address sections,
                        // which makes the address check on pay apply. Any other value, including
                        // null, shows the VIP discount section instead.
                        showGiftLayout((Album) album);
                    } else {
                        showVipLayout();
                    }
                }
            }
        }
    }

    /**
     * Keeps at most two decimals and drops trailing zeros. Examples: 10.1 gives "10.1", 5.0 gives
     * "5", and 3.456 gives "3.46".
     */
    public final String formatPrice(double d){
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * A successful or repeated video payment closes the order screen. Other statuses leave it
     * open.
     */
    public void onEventMainThread(PayStatusEvent event) {
        PayStatusEvent.Status status = event.getStatus();
        if (status == PayStatusEvent.Status.SUCC || status == PayStatusEvent.Status.REPEAT) {
            finish();
        }
    }

    /**
     * Same rule as the video status handler, applied to audio payment events.
     */
    public void onEventMainThread(PayAudioStatusEvent event) {
        PayAudioStatusEvent.Status status = event.getStatus();
        if (status == PayAudioStatusEvent.Status.SUCC || status == PayAudioStatusEvent.Status.REPEAT) {
            finish();
        }
    }

    /**
     * Runs the actual payment. It is supplied through start and invoked only from a pay tap.
     */
    public interface PayCallback {
        void onPay();
    }

    /**
     * Static and shared by all instances. If it is null, a pay tap passes every check but starts
     * no payment.
     */
    public static PayCallback payCallback;

    @OnClick({R.id.pay_btn, R.id.order_account_address_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.order_account_address_layout:
                // Opens the address web page with request code 101. onActivityResult reloads the
                // address when that page returns RESULT_OK.
                String addrUrl= AppUrls.addressPath;
                WebActivity.start(mActivity, Utility.formatWelfareUrl(addrUrl,"收货信息" ),"收货信息",101);
                break;
            case R.id.pay_btn:
                // The address check runs only while the gift address section is visible, that is,
                // for gift albums. It reads the TextViews, so it checks what showAddress last
                // displayed.
                if (partOneLayout != null && partOneLayout.getVisibility() == View.VISIBLE) {
                    String nameTxt = addressName.getText().toString();
                    String phone = addressPhone.getText().toString();
                    String addressTxt = adderssContent.getText().toString();
                    if (TextUtils.isEmpty(nameTxt) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(addressTxt)) {
                        addressIncomplete = true;
                        ToastUtils.showLong("请先完善收货地址！");
                        return;
                    }
                }
                // Payment requires the WeChat app. Without it, the tap ends here and the callback
                // is not invoked.
                if (!WeChatClient.getInstance(OrderDetailActivity.this).isWXAppInstalled()) { // 用户未安装微信
                    ToastUtils.showShort(R.string.weixin_not_installed_can_not_weixin_pay);
                    return;
                }
                Utility.disableFor2Seconds(view);
                if (payCallback != null) {
                    payCallback.onPay();
                }
                break;
        }
    }

    /**
     * A 100dp corner radius is larger than half the button's height, so the ends are drawn fully
     * rounded in the app's main colour.
     */
    public final Drawable createPayButtonBackground() {
        GradientDrawable background = new GradientDrawable();
        int mainColor = MainColorUtil.getMainColor(this);
        background.setColor(mainColor);
        background.setCornerRadius(ScreenUtils.dp2px(100.0F));
        return background;
    }

    /**
     * Ignores the event when PayController's stored context is a different object than this
     * activity. Otherwise, only while a payment is pending and the event value is 2 does it clear
     * the retrying, R and pending flags together.
     */
    public void onEventMainThread(PayFailEvent event) {
        if (PayController.getContext() != null && PayController.getContext() != this) {
            return;
        }
        if (PayController.getInstance(OrderDetailActivity.this).isPayPending()) {
            if (event != null && event.getValue() == 2) {
                PayController.getInstance(OrderDetailActivity.this).setPayRetrying(false);
                PayController.getInstance(OrderDetailActivity.this).setPayFlagR(false);
                PayController.getInstance(OrderDetailActivity.this).setPayPending(false);
            }
        }
    }

    /**
     * Uses the current user's uid as the request token. With no user or an empty uid, it shows the
     * add-address prompt and sends no request. Any exception thrown while setting up the request
     * also falls back to the prompt.
     */
    public final void loadAddress() {
        try {
            String loginToken = "";
            User user = User.getCurrent();
            if(user !=null){
                loginToken = user.getUid();
            }
            if (TextUtils.isEmpty(loginToken)) { // 如果拿不到用户id就不要执行请求仍旧显示加地址提示
                addressDefault.setVisibility(View.VISIBLE);
                addressExist.setVisibility(View.GONE);
                return;
            }

            RetrofitIntegralAdapter.getInstance().create(WelfareAPI.class).requestAddress(loginToken)
                    .enqueue(new BaseApiListener<AddressInfo>() {
                @Override
                public void onApiSuccess(AddressInfo addressInfo) {
                    if (null != addressInfo) { // 接口及时返回示有地址详情的情况，值为空的情况在下面的showAddress处处理
                        updateAddress(OrderDetailActivity.this, addressInfo);
                    }
                }

                @Override
                public void onApiFailure(@Nullable ApiErrorMessage errorMessage) {
                    // On a failed request, the prompt replaces any address shown earlier.
                    addressDefault.setVisibility(View.VISIBLE);
                    addressExist.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            addressDefault.setVisibility(View.VISIBLE);
            addressExist.setVisibility(View.GONE);
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code used when opening the address page. Only a successful
        // result triggers a new address request.
        if (requestCode == 101 && RESULT_OK == resultCode) {
            loadAddress();
        }
    }

    /**
     * White status bar with the layout fitted below it. Auto dark mode picks readable status bar
     * icons on the white background.
     */
    public final void setupImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .autoDarkModeEnable(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
    }

    /**
     * Hides both gift sections, so a pay tap skips the address check for this order.
     */
    public final void showVipLayout() {
        partOneLayout.setVisibility(View.GONE);
        vipDiscountLayout.setVisibility(View.VISIBLE);
        partTwoLayout.setVisibility(View.GONE);
    }

    /**
     * 绘本封面
     */

    public final void showGiftLayout(Album album) {
        partOneLayout.setVisibility(View.VISIBLE);//地址栏
        vipDiscountLayout.setVisibility(View.GONE);
        partTwoLayout.setVisibility(View.VISIBLE);
        // Without extra info, both gift sections stay visible but keep whatever their layout
        // shows.
        AlbumExtraInfo ext = album.getExt();
        if (ext == null) {
            return;
        }
        String gift_name = ext.getGift_name();
        String gift_detail = ext.getGift_detail();
        String gift_image = ext.getGift_image();
        String gift_cost = ext.getGift_cost();
        // An empty gift cost shows as "0.0". The present price is always "0.0", so the gift is
        // shown as free.
        if (TextUtils.isEmpty(gift_cost)) {
            gift_cost = "0.0";
        }
        courseSubject.setText(gift_detail);
        ImageDisplayer.displayImage(gift_image, courseImg, true);
        courseName.setText(gift_name);
        originalPrice.setText(String.format(getResources().getString(R.string.order_price), gift_cost));
        presentPrice.setText(String.format(getResources().getString(R.string.order_price), "0.0"));
    }
}
