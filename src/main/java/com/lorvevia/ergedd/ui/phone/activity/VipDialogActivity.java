/*
 * Shows a full-screen VIP purchase dialog that collects a pay method and agreement consent, then
 * hands off to the pay flow. The confirm button runs pay(). If no user is logged in, pay() blurs
 * the dialog behind the login screen and runs again after login. When a RefreshPurchaseEvent
 * arrives, the user profile is reloaded and, on success, the main layout is swapped for a success
 * layout showing the VIP end date. The back key does nothing, and the close button goes through
 * closeDialog, which broadcasts CloseVipDialogEvent.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.RefreshPurchaseEvent;
import com.lorvevia.ergedd.event.CloseVipDialogEvent;
import com.lorvevia.ergedd.event.AiChatEvent;
import com.lorvevia.ergedd.event.PayFailEvent;
import com.lorvevia.ergedd.event.UserChangedEvent;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.AnimationUtil;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.SoundTool;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.view.login.listener.LoginCloseCallback;
import com.lorvevia.ergedd.view.login.listener.LoginDismissCallback;
import com.lorvevia.ergedd.view.login.listener.LoginFailedCallback;
import com.lorvevia.ergedd.view.login.listener.LoginSuccessCallback;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

public class VipDialogActivity extends UIBaseActivity {
 
    /**
     * Intent extra key for the caller's source tag; the value is read into source and later passed
     * on in UserChangedEvent and AiChatEvent.
     */
    private final static String INTENT_SOURCE = "intent_source";

    @BindView(R.id.vipdialog_main_lay)
    ConstraintLayout mainLay;
    @BindView(R.id.vip_dialog_pay_success_lay)
    ConstraintLayout paySuccessLay;

    @BindView(R.id.vipdialog_radiogroup)
    RadioGroup radiogroupView;
    @BindView(R.id.vipdialog_radiogroup_weixin)
    RadioButton wxRadioButton;
    @BindView(R.id.vipdialog_radiogroup_zhifubao)
    RadioButton zfbRadioButton;

    @BindView(R.id.vipdialog_confirm)
    View confirmView;
    @BindView(R.id.vipdialog_price_txt)
    TextView priceView;

    @BindView(R.id.vipdialog_GeneralAgreementCheck)
    CheckBox agreementCheckBoxView;
    @BindView(R.id.vipdialog_GeneralAgreementDetail)
    TextView agreementDetailView;

    @BindView(R.id.vipdialog_blurview)
    View blurView;

    @BindView(R.id.dialogchatvip_time)
    TextView timeView;
    @BindView(R.id.net_error_ly)
    View netLay;
    @BindView(R.id.loading_progress)
    View loadingView;

    private final String placeholder = "";
    private String source;
    /**
     * True while mainLay is shrunk and covered by blurView; it stops setBlurred from running the
     * same animation twice in a row.
     */
    private boolean blurShown;
    /**
     * Read by pay(): true sends pay type 0 and false sends type 1. The radio group's listener
     * keeps it in step with the checked button.
     */
    private boolean weixinSelected;
    private boolean loginInProgress = false;
    private boolean payInProgress = false;
    private String pendingOrderId;
    private int payType = 0;

    /**
     * Returns without starting anything if the context is an already-finished activity. The extra
     * is only put when source is non-empty, so an empty source reads back as null in onCreate.
     */
    public static void start(Context context, String source) {
        if (AppUtils.isActivityFinished(context)) {
            return;
        }

        Intent intent = new Intent(context, VipDialogActivity.class);
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra(INTENT_SOURCE, source);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_dialog_page);
        ButterKnife.bind(this);
        ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(false)
                .init();
        source = getIntent().getStringExtra(INTENT_SOURCE);
        AppPreferences.getInstance(AppContext.getApplication()).setVipPaying(false);
        initViews();
        // The sound started here is stopped in onDestroy.
        SoundTool.getInstance().play(R.raw.pravicy);
        TrackSdk.onEvent("buy", "vip_dialog_show", null, "ai");
    }

    @Override
    public boolean isImmersionBarEnabled() {
        // Reports false because onCreate configures ImmersionBar itself.
        return false;
    }

    @Override
    public void onDestroy() {
        SoundTool.getInstance().stop();
        super.onDestroy();
    }

    /**
     * Left empty so the back key cannot dismiss the dialog. The dialog is ended by the close
     * button, a tap on the success layout, a login by a user who is already VIP, or a failed
     * profile reload.
     */
    @Override
    public void onBackPressed() {
        // Back press is ignored.
    }

    @OnClick(R.id.vipdialog_close)
    public void onCloseClicked() {
        TrackSdk.onEvent("buy", "vip_dialog_cancel", null, "ai");
        // Passing null means no toast; closeDialog still posts CloseVipDialogEvent before
        // finishing.
        closeDialog(null);
    }

    @OnClick(R.id.vipdialog_confirm)
    public void onConfirmClicked() {
        TrackSdk.onEvent("buy", "vip_dialog_click", null, "ai");
        pay();
    }

    @OnClick(R.id.vip_dialog_pay_success_lay)
    public void onLayClicked() {
        // Unlike the close button, this tap finishes without posting CloseVipDialogEvent.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every exit path, including closeDialog and the VIP login
        // shortcut, closes without a window animation.
        overridePendingTransition(0, 0);
    }

    private void initViews() {
        setPaySuccessVisible(false);
        // setCompoundDrawables draws with the bounds already set, so each drawable gets an
        // explicit 18dp square. Each button gets its own instance so that its checked state draws
        // on its own.
        Drawable wxDrawable = getResources().getDrawable(R.drawable.vip_pay_type_selector);
        wxDrawable.setBounds(0, 0, Utility.dp2px(18), Utility.dp2px(18));
        wxRadioButton.setCompoundDrawables(wxDrawable, null, null, null);

        Drawable zfbDrawable = getResources().getDrawable(R.drawable.vip_pay_type_selector);
        zfbDrawable.setBounds(0, 0, Utility.dp2px(18), Utility.dp2px(18));
        zfbRadioButton.setCompoundDrawables(zfbDrawable, null, null, null);

        // Registered before the check() call below, so that programmatic check also runs the
        // listener, and weixinSelected then follows every later change.
        radiogroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                weixinSelected = checkedId == R.id.vipdialog_radiogroup_weixin;
            }
        });

        blurView.setVisibility(View.GONE);
        priceView.setText("--");
        weixinSelected = true;
        radiogroupView.check(R.id.vipdialog_radiogroup_weixin);

        agreementCheckBoxView.setChecked(true);
        // A span over each document's name opens it; LinkMovementMethod makes the spans take taps.
        String agreement = getString(R.string.vipdialog_agreement);
        SpannableString names = new SpannableString(agreement);
        // Both titles must appear verbatim in the string resource. For a missing title, indexOf
        // returns -1 and setSpan throws on that range.
        names.setSpan(agreementSpan, agreement.indexOf("《会员服务协议》"), agreement.indexOf("《会员服务协议》") + "《会员服务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        names.setSpan(privacyPolicySpan, agreement.indexOf("《隐私政策》"), agreement.indexOf("《隐私政策》") + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementDetailView.setText(names);
        agreementDetailView.setMovementMethod(LinkMovementMethod.getInstance());

        setLoading(false);
    }

    /**
     * Each direction only acts on a state change, tracked by blurShown. Blurring scales mainLay
     * from 1.0 to 0.8 and shows blurView; unblurring hides blurView and scales back to 1.0. For
     * example, when pay() runs twice without a uid, the second setBlurred(true) does nothing. Any
     * exception from the animation is swallowed.
     */
    private void setBlurred(boolean blur) {
        try {
            if (blur) {
                if (!blurShown) {
                    blurShown = true;
                    AnimationUtil.scale(mainLay, 1.0f, 0.8f, null);
                    blurView.setVisibility(View.VISIBLE);
                }
            } else {
                if (blurShown) {
                    blurShown = false;
                    blurView.setVisibility(View.GONE);
                    AnimationUtil.scale(mainLay, 0.8f, 1.0f, null);
                }
            }
        } catch (Exception ignore) {

        }
    }

    private void setLoading(boolean loading) {
        netLay.setVisibility(loading ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * After each call exactly one of mainLay and paySuccessLay is visible.
     */
    private void setPaySuccessVisible(boolean success) {
        if(success){
            mainLay.setVisibility(View.GONE);
            paySuccessLay.setVisibility(View.VISIBLE);
        }else{
            mainLay.setVisibility(View.VISIBLE);
            paySuccessLay.setVisibility(View.GONE);
        }
    }

    private void showPaySuccess(){
        User user = User.getCurrent();
        // If the user is not VIP, timeView keeps its layout text, but the success layout is still
        // shown.
        if(user != null && user.isVip()) {
            String expiryDate = user.getVip_endtime();
            // vip_endtime holds seconds; multiplying by 1000 gives the milliseconds TimeUtils
            // formats, for example 86400 becomes 86400000.
            String exTime = TimeUtils.format(StringUtils.str2long(expiryDate) * 1000L, "yyyy.MM.dd");
            timeView.setText(exTime);
        }
        // Stops any running scale animation on mainLay before it is hidden.
        mainLay.clearAnimation();
        setPaySuccessVisible(true);
    }

    /**
     * Opens the membership agreement page; updateDrawState keeps the link colour but drops the
     * underline.
     */
    private final ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            WebActivity.start(mActivity,
                    AppUrls.AGREEMENT_URL);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Draws like agreementSpan but opens the privacy policy page.
     */
    private final ClickableSpan privacyPolicySpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            WebActivity.start(mActivity,
                    AppUrls.PRIVACY_POLICY_URL);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    };

    /**
     * Reloads the profile after a purchase refresh. On success it broadcasts the change with this
     * dialog's source and shows the success screen, which reads User.getCurrent() for the end
     * date. On failure it shows a payment-failed toast and closes the dialog.
     */
    private void requestUserInfo() {
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {
            @Override
            public void onSuccess(User user) {
                UserChangedEvent event = new UserChangedEvent(source);
                EventBus.getDefault().post(event);
                showPaySuccess();
            }

            @Override
            public void onFailed(ApiErrorMessage error) {
                ToastUtils.showShort("订单支付失败，请重新支付或联系客服！");
                closeDialog(null);
            }
        });
    }

    /**
     * Login detour taken by pay(). If the logged-in user is already VIP, payment is skipped:
     * AiChatEvent is posted and the dialog finishes. Otherwise pay() runs again and reaches the
     * pay page if login stored a user with a uid. Closing the login screen undoes the blur; the
     * failed and dismiss callbacks do nothing.
     */
    private void showLoginDialog() {
        LoginDialogActivity.startLoginWithSource(mActivity,
                new LoginSuccessCallback() {
                    @Override
                    public void loginSuccess(int type, User user) {
                        if (user != null && user.isVip()) {
                            AiChatEvent event = new AiChatEvent(source);
                            EventBus.getDefault().post(event);
                            VipDialogActivity.this.finish();
                        }else{
                            pay();
                        }
                    }
                }, new LoginFailedCallback() {
                    @Override
                    public void loginFailed(int type, String reason) {
                    }
                }, new LoginDismissCallback() {
                    @Override
                    public void dismiss() {

                    }
                }, new LoginCloseCallback() {
                    @Override
                    public void onClose() {
                        setBlurred(false);
                    }
                },
                "ai", true);
    }

    /**
     * While the agreement box is unchecked only a toast shows. Without a uid the dialog is blurred
     * behind the login screen, and payment waits for loginSuccess. The chosen pay method goes to
     * the pay page as its type: 0 WeChat, 1 Alipay.
     */
    private void pay() {
        if (!agreementCheckBoxView.isChecked()) {
            ToastUtils.showShort("请先阅读并同意会员服务协议");
            return;
        }
        User user = User.getCurrent();
        if (user == null || TextUtils.isEmpty(user.getUid())) {
            setBlurred(true);
            showLoginDialog();
            return;
        }
        // Removes a blur left from the login detour before leaving for the pay page; does nothing
        // if the dialog was not blurred.
        setBlurred(false);
        PayTrackInfo payTrackInfo = new PayTrackInfo();
        payTrackInfo.setSource("ai");
        Utility.goToPay(this, payTrackInfo, "", weixinSelected ? 0 : 1, "", 0, "", 0, false, false, false, false);
    }

    /**
     * A null or empty msg shows no toast. The close event is posted before finish() is called.
     */
    private void closeDialog(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShort(msg);
        }
        CloseVipDialogEvent event = new CloseVipDialogEvent();
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * EventBus delivers events to onEventMainThread methods of registered subscribers on the main
     * thread. A failed payment only clears pendingOrderId, so the dialog stays open for another
     * try.
     */
    public void onEventMainThread(PayFailEvent payFailEvent) {
        pendingOrderId = "";
    }

    /**
     * Starts the profile reload that leads either to the success screen or to closing the dialog.
     */
    public void onEventMainThread(RefreshPurchaseEvent event) {
        requestUserInfo();
    }

}
