/*
 * Shows and edits the signed-in user's account screen: nickname, avatar, VIP state, bound phone
 * and WeChat, coin balance and delivery address. onCreate binds views and wires listeners, then
 * refreshAll fills the screen from User.getCurrent() and starts the address and coin requests,
 * whose replies update views when they return. Nickname commits and avatar uploads both go through
 * submitBabyInfo, whose success calls requestUserInfo, which stores the fresh User and repopulates
 * the screen. Results from child screens arrive in onActivityResult keyed by request codes 101
 * (address), 102 (pay), 103 (phone bind) and the crop request, while onEventMainThread handlers
 * react to price, purchase and WeChat bind events. The progress overlay is shown before address or
 * upload work and hidden by whichever callback ends that work.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.AppPreferences;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.FileAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.api.RetrofitUserAdapter;
import com.lorvevia.ergedd.api.UserAPI;
import com.lorvevia.ergedd.api.WechatBindListener;
import com.lorvevia.ergedd.api.WelfareAPI;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.AddressInfo;
import com.lorvevia.ergedd.data.BabySuccess;
import com.lorvevia.ergedd.data.CoinConfig;
import com.lorvevia.ergedd.data.CoinResult;
import com.lorvevia.ergedd.data.UploadInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.BindWechatEvent;
import com.lorvevia.ergedd.event.LogoutEvent;
import com.lorvevia.ergedd.event.PriceRefreshEvent;
import com.lorvevia.ergedd.event.RefreshPurchaseEvent;
import com.lorvevia.ergedd.track.bean.PayTrackInfo;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.WebActivity;
import com.lorvevia.ergedd.util.FindCoinUtil;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.LoginUtil;
import com.lorvevia.ergedd.util.PickPicture;
import com.lorvevia.ergedd.util.RouterParseUtil;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.SubmitBabyInfoUtil;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.util.share.WeChatClient;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.ergedd.view.ZZOkCancelDialog;
import com.lorvevia.ergedd.wxapi.WXEntryActivity;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import java.io.File;

import kotlin.Unit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Extends UIBaseActivity, from which mActivity, setActivityTitle and setBackByDeeplink are
 * inherited and used throughout.
 */
public class MyAccountActivity extends UIBaseActivity {

    /**
     * Used as the log tag when requestUserInfo fails.
     */
    public final String pageName = "my_account";
    @BindView(R.id.account_address_layout)
    public RelativeLayout accountAddressLayout;
    @BindView(R.id.account_bind_phone)
    public TextView accountBindPhone;
    @BindView(R.id.account_bind_wechat)
    public TextView accountBindWechat;
    @BindView(R.id.account_head_img)
    public RoundedImageView accountHeadImg;
    @BindView(R.id.account_logout)
    public TextView accountLogout;
    @BindView(R.id.account_open)
    public TextView accountOpen;
    @BindView(R.id.account_phone_layout)
    public RelativeLayout accountPhoneLayout;
    @BindView(R.id.account_phone_number)
    public TextView accountPhoneNumber;
    @BindView(R.id.account_svip_icon)
    public ImageView accountSvipIcon;
    /**
     * Serves both as the nickname display and its input; touches are swallowed in setupListeners,
     * so editing can only start from editTagIv.
     */
    @BindView(R.id.account_username)
    public EditText accountUsername;
    @BindView(R.id.account_video_layout)
    public RelativeLayout accountVideoLayout;
    /**
     * Visible only while the nickname is being edited; tapping it commits the edit, and after a
     * commit it takes focus so the text field loses it.
     */
    @BindView(R.id.account_view)
    public View accountView;
    @BindView(R.id.account_vip_limit)
    public TextView accountVipLimit;
    @BindView(R.id.account_wechat_number)
    public TextView accountWechatNumber;
    @BindView(R.id.acount_address_text)
    public TextView acountAddressText;
    @BindView(R.id.acount_uid)
    public TextView acountUid;
    @BindView(R.id.ivCopyUID)
    public ImageView ivCopyUID;
    @BindView(R.id.account_logined_layout)
    public RelativeLayout loginedLayout;
    @BindView(R.id.account_cancel)
    public RelativeLayout mRlAccountCancel;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.phone_arrow)
    public ImageView phoneArrow;
    @BindView(R.id.progress_layout)
    public RelativeLayout progressLayout;
    /**
     * Shown by the permission "show" callbacks and hidden again by the "hide" callbacks once the
     * permission request returns.
     */
    @BindView(R.id.snacl_bar_lay)
    public View snaclbarLay;
    @BindView(R.id.topbar)
    public View topbar;
    @BindView(R.id.wechat_arrow)
    public ImageView wechatArrow;
    @BindView(R.id.edit_tag_iv)
    public ImageView editTagIv;
    @BindView(R.id.account_coin_num_tv)
    public TextView coinNumTv;
    private static final String TAG = "TAG";
    /**
     * originalNickname holds the nickname last loaded from User, so commitUsername can detect a
     * change or restore the old text; usernameInput mirrors the field from onTextChanged for the
     * length check in afterTextChanged.
     */
    public String originalNickname, usernameInput;
    /**
     * Registered in onCreate and launched only from the permission callbacks when access is
     * granted; its result feeds the crop step.
     */
    public ActivityResultLauncher<String> pickPictureLauncher;

    /**
     * Set by populateUserInfo and by the 103 result; while true, tapping the phone row shows a
     * toast instead of opening phone binding.
     */
    public boolean phoneBound = false;

    /**
     * Copies user.getUsername(), the same value shown after the user ID label, not getUid(). Any
     * exception from the clipboard service is swallowed, so a failure shows no toast.
     */
    private void copyUid(User user, View view) {
        try {
            ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setText(user.getUsername());
            ToastUtils.showCenter(this, "复制成功", Toast.LENGTH_LONG);
        } catch (Exception ignored) {
        }
    }

    private void onPayButtonClicked(View view) {
        enterPayActivity();
    }

    private void onLogoutConfirmClicked(View view) {
        logout();
    }

    /**
     * Passed as the last argument to requestPermissionNew on Android 13 and later; reveals the
     * snackbar layout and returns null as the Unit result.
     */
    Unit onShowSnackBar(Boolean aBoolean) {
        snaclbarLay.setVisibility(View.VISIBLE);
        return null;
    }

    /**
     * Paired with onShowSnackBar on the Android 13+ path; always hides the snackbar, whatever the
     * outcome.
     */
    Unit onHideSnackBarPicker(Boolean granted, Boolean prompted) {
        snaclbarLay.setVisibility(View.GONE);
        // The picker is launched only when the first flag is true. The prompted flag is not checked
        // here.
        if (granted) {
            pickPictureLauncher.launch("");
        }
        return null;
    }

    /**
     * Same effect as onShowSnackBar, but wired to the READ_EXTERNAL_STORAGE path used below
     * Android 13.
     */
    Unit onShowSnackBarPermission(Boolean aBoolean) {
        snaclbarLay.setVisibility(View.VISIBLE);
        return null;
    }

    /**
     * Same effect as onHideSnackBarPicker, for the pre-Android 13 path: hides the snackbar and
     * opens the picker only when granted.
     */
    Unit onHideSnackBarPermission(Boolean granted, Boolean prompted) {
        snaclbarLay.setVisibility(View.GONE);
        if (granted) {
            pickPictureLauncher.launch("");
        }
        return null;
    }

    /**
     * A null context is ignored. Starting an activity from a non-Activity context requires
     * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MyAccountActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The code comes from BindWechatEvent. On success the user is fetched again, so
     * populateUserInfo switches the WeChat row to its bound state; on failure only the server
     * message is shown.
     */
    public final void bindWechat(String code) {
        RetrofitUserAdapter.getInstance().create(UserAPI.class).bindWechatUser(code).enqueue(new WechatBindListener<String>() {
            @Override
            public void onApiSuccess(String wechatUser) {
                requestUserInfo();
                ToastUtils.showShort("绑定成功");
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                ToastUtils.showShort(errorMessage.getMessage());
            }
        });
    }

    /**
     * Without the WeChat app installed, a toast is shown and nothing else happens. The static flag
     * is set before login; onEventMainThread(BindWechatEvent) clears it when the bind code
     * arrives.
     */
    public final void startWechatBind() {
        WeChatClient weChatClient = WeChatClient.getInstance(this);
        if (!weChatClient.isWXAppInstalled()) {
            com.lorvevia.ergedd.util.ToastUtils.show(MyAccountActivity.this, R.string.bind_weixin_need_installed,
                    Toast.LENGTH_LONG);
            return;
        }

        WXEntryActivity.bindWechatState = true;
        WeChatClient.getInstance(mActivity).login();
    }

    /**
     * Request code 103 is matched in onActivityResult, which reads the phoneNumber extra.
     */
    public final void startPhoneBind() {
        Intent intent = new Intent(MyAccountActivity.this, BindPhoneActivity.class);
        MyAccountActivity.this.startActivityForResult(intent, 103);
    }

    /**
     * Callers show progress first; the empty-uid return and both request callbacks hide it again.
     * Exceptions thrown while building the request are swallowed.
     */
    public final void loadAddress() {
        try {
            User user = User.getCurrent();
            String uid = "";
            if (user != null) {
                uid = user.getUid();
            }
            if (TextUtils.isEmpty(uid)) {
                hideProgress();
                return;
            }
            RetrofitIntegralAdapter.getInstance()
                    .create(WelfareAPI.class)
                    .requestAddress(uid)
                    .enqueue(new BaseApiListener<AddressInfo>() {
                        @Override
                        public void onApiSuccess(AddressInfo response) {
                            hideProgress();
                            // A null body leaves the previous address text in place.
                            if (response != null) {
                                showAddressInfo(response);
                            }
                        }

                        @Override
                        public void onApiFailure(ApiErrorMessage errorMessage) {
                            hideProgress();
                        }
                    });
        } catch (Exception ignored) {
        }
    }

    /**
     * On failure the balance is shown as "0" rather than left with stale text.
     */
    public final void loadCoinCount() {
        FindCoinUtil.getInstance().findConin(this, new FindCoinUtil.FindResult() {
            @Override
            public void onFailed(ApiErrorMessage errorMessage) {
                coinNumTv.setText("0");
            }

            @Override
            public void onSuccess(CoinResult res) {
                coinNumTv.setText(String.valueOf(res.getCoin()));
            }
        });
    }

    /**
     * Acts only when the stored coin config exists and its entrance_point_ctl is the string "2";
     * then its scheme is handed to the router. Otherwise a tap on the coin row does nothing.
     */
    public void handleEntrancePoint() {
        AppPreferences preferences = AppPreferences.getInstance(this);
        CoinConfig mode = preferences.getCoinConfig();
        if (mode != null && "2".equals(mode.getEntrance_point_ctl())) {
            RouterParseUtil.parseCostomRouter(mode.getEntrance_point_scheme());
        }
    }

    /**
     * Runs once from onCreate; later updates call populateUserInfo directly.
     */
    public final void refreshAll() {
        populateUserInfo();
        loadCoinCount();
    }

    /**
     * Reads User.getCurrent() each time, so callers must store a new user before calling. A null
     * user or empty uid only hides the logged-in layout and returns, without showing progress or
     * loading the address.
     */
    public final void populateUserInfo() {
        final User user = User.getCurrent();
        if (user == null) {
            showLoggedOut();
            return;
        }
        if (TextUtils.isEmpty(user.getUid())) {
            showLoggedOut();
            return;
        }
        // Progress is shown before loadAddress so that its callbacks can hide it.
        showProgress();
        loadAddress();
        showLoggedIn();
        accountUsername.setText(user.getNewNickName());
        originalNickname = user.getNewNickName();
        String avatarUrl = user.getNewAvatar();
        ImageDisplayer.displayImage(avatarUrl, accountHeadImg, true, R.drawable.icon_default_photo);
        String is_vip = user.getIs_vip();
        // Used only when is_vip is not "1": a positive day count marks an expired membership,
        // otherwise the user is shown as never having had one.
        long dayCount = StringUtils.str2long(user.getVip_day());
        accountVipLimit.setVisibility(View.VISIBLE);
        // Example: is_vip "1" goes to showVipStatus; is_vip "0" with vip_day "5" shows vip_over
        // and the renew label; vip_day "0" shows not_vip and the open label.
        if ("1".equals(is_vip)) {
            showVipStatus(user, "vip");
        } else {
            if (dayCount > 0) {
                accountVipLimit.setText(getString(R.string.vip_over));
                accountVipLimit.setSelected(false);
                accountSvipIcon.setSelected(false);
                accountOpen.setVisibility(View.VISIBLE);
                accountOpen.setText(R.string.setting_vip_renew);
            } else {
                accountVipLimit.setSelected(false);
                accountSvipIcon.setSelected(false);
                accountVipLimit.setText(getString(R.string.not_vip));
                accountOpen.setVisibility(View.VISIBLE);
                accountOpen.setText(R.string.setting_vip_open);
            }
        }
        acountUid.setText("用户ID: " + user.getUsername());
        // The listener is replaced on each populate and captures this call's user, so the copied
        // ID stays current.
        ivCopyUID.setOnClickListener(v -> {
            copyUid(user, v);
        });

        String mobile_bind = user.getMobile_bind();
        String mobile = user.getMobile();
        // The number is shown only when mobile_bind is "1" and the number is non-empty; otherwise
        // the bind prompt is shown.
        if ("1".equals(mobile_bind) && !TextUtils.isEmpty(mobile)) {
            phoneBound = true;
            accountBindPhone.setVisibility(View.GONE);
            // Split the number into groups by inserting spaces after the 3rd and 7th digits
            String formatPhone = mobile;
            // Example: "13812345678" becomes "138 12345678" (length 12), then "138 1234" + " " +
            // "5678" gives "138 1234 5678". Numbers of 3 or fewer digits are left unchanged.
            if (formatPhone.length() > 3) {
                formatPhone = formatPhone.substring(0, 3) + " " + formatPhone.substring(3);
            }
            if (formatPhone.length() > 8) {
                formatPhone = formatPhone.substring(0, 8) + " " + formatPhone.substring(8);
            }
            accountPhoneNumber.setText(formatPhone);
            accountPhoneNumber.setVisibility(View.VISIBLE);
            phoneArrow.setVisibility(View.GONE);
        } else {
            phoneBound = false;
            accountBindPhone.setVisibility(View.VISIBLE);
            accountPhoneNumber.setVisibility(View.GONE);
        }

        // A value of 0 shows the bind button; any other value counts as bound and shows the WeChat
        // name, or a fallback label when the name is empty.
        if (user.getWechat_bind() == 0) {
            accountBindWechat.setVisibility(View.VISIBLE);
            accountWechatNumber.setVisibility(View.GONE);
        } else {
            accountBindWechat.setVisibility(View.GONE);
            accountWechatNumber.setVisibility(View.VISIBLE);
            wechatArrow.setVisibility(View.GONE);
            String nickName = user.getWechat_name();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "已绑定";
            }
            accountWechatNumber.setText(nickName);
        }
    }

    /**
     * Also sets a transparent status bar tinted with color_FFDE5E and pushes the top bar below it,
     * before the nickname listeners are attached.
     */
    public final void setupListeners() {
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .titleBarMarginTop(topbar)
                .transparentNavigationBar()
                .statusBarDarkFont(false)
                .statusBarColor(R.color.color_FFDE5E)
                .flymeOSStatusBarFontColor(R.color.color_FFDE5E)
                .init();
        accountUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus reveals the commit target and hides the edit icon; commitUsername
                // reverses both.
                if (accountUsername.getId() == view.getId() && hasFocus) {
                    accountView.setVisibility(View.VISIBLE);
                    editTagIv.setVisibility(View.GONE);
                }
            }
        });
        editTagIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the cursor at the end, then focuses and opens the keyboard; because touches
                // on the field are consumed, this is the only way into editing.
                accountUsername.setSelection(accountUsername.getText().toString().length());
                accountUsername.requestFocus();
                accountUsername.setFocusable(true);
                KeyboardUtils.showSoftInput(accountUsername);
            }
        });
        // Consume touches so the nickname can only be edited via the edit icon
        accountUsername.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        accountUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Captured here so that afterTextChanged compares against the full text.
                usernameInput = accountUsername.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When the limited text is non-empty and differs from the input, the field is
                // rewritten and the cursor moved to its end; the rewrite fires this watcher again
                // with the shortened text.
                String substring = Utility.getLimitSubstring(usernameInput, 16);
                if (!TextUtils.isEmpty(substring) && !substring.equals(usernameInput)) {
                    accountUsername.setText(substring);
                    accountUsername.setSelection(substring.length());
                }
            }
        });
        accountUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_GO commits; other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    commitUsername();
                    return true;
                }
                return false;
            }
        });
        accountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitUsername();
            }
        });
    }

    /**
     * Called for PriceRefreshEvent. The passed user is not read; populateUserInfo takes its data
     * from User.getCurrent().
     */
    public final void onUserUpdated(User user) {
        showLoggedIn();
        populateUserInfo();
        loadAddress();
    }

    /**
     * Returns RESULT_OK with an empty Intent and finishes; used by both the back key and
     * onBackPressed.
     */
    public final void backResult() {
        this.setResult(Activity.RESULT_OK, new Intent());
        this.finish();
    }

    public final void showLoggedOut() {
        loginedLayout.setVisibility(View.GONE);
    }

    public final void showLoggedIn() {
        loginedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The end time is parsed as seconds and multiplied by 1000 for milliseconds; a missing or
     * unparsable value stays 0. When the formatted date is empty, the limit text is hidden and the
     * button offers to open a membership.
     */
    public final void showVipStatus(User user, String is_vip) {
        String contractStr = user.getIs_contract();
        accountSvipIcon.setSelected(true);
        accountVipLimit.setSelected(true);
        String endTime = user.getVip_endtime();
        long end_time = 0L;
        if (!TextUtils.isEmpty(endTime)) {
            try {
                end_time = Long.parseLong(endTime);
            } catch (Exception ignore) {
            }
        }
        String name = TimeUtils.format(end_time * 1000, "yyyy-MM-dd");
        if (!TextUtils.isEmpty(name)) {
            accountVipLimit.setText("有效时间至 " + name);
            if ("1".equals(contractStr)) {
                accountOpen.setText(R.string.setting_vip_renew);
                accountOpen.setVisibility(View.VISIBLE);
            } else {
                accountOpen.setText(R.string.setting_vip_renew);
                accountOpen.setVisibility(View.VISIBLE);
            }
        } else {
            accountOpen.setVisibility(View.VISIBLE);
            accountOpen.setText(R.string.setting_vip_open);
            accountVipLimit.setVisibility(View.GONE);
        }
    }

    /**
     * The 102 argument matches the request code checked in onActivityResult, which refreshes only
     * when the payResult extra is true.
     */
    public final void enterPayActivity() {
        PayTrackInfo info = new PayTrackInfo();
        info.setSource("mine_topcard");
        Utility.goToPay(this, info, "设置会员权益入口", 0, "", 102, "", 0, false, false, false, false);
    }

    /**
     * The progress bar's parent is also made visible, since hiding the bar alone would leave it
     * inside a hidden container.
     */
    public final void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        pbarNetworkErrorLoading.setVisibility(View.VISIBLE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    /**
     * Restores the non-editing UI first, then submits only a non-empty nickname that differs from
     * originalNickname. Empty or unchanged input puts originalNickname back. With no current user
     * it returns without restoring the text.
     */
    public final void commitUsername() {
        KeyboardUtils.hideSoftInput(mActivity);
        accountUsername.clearFocus();
        accountView.setVisibility(View.GONE);
        editTagIv.setVisibility(View.VISIBLE);
        accountView.setFocusable(true);
        accountView.requestFocus();
        String nickname = accountUsername.getText().toString();
        if (!nickname.equals(originalNickname) && !TextUtils.isEmpty(nickname)) {
            User user = User.getCurrent();
            if (user == null) {
                return;
            }
            submitBabyInfo(nickname, user.getNewAvatar());
        } else {
            accountUsername.setText(originalNickname);
        }
    }

    /**
     * Resends the stored baby birthday and gender so that only the nickname or avatar changes; a
     * user without baby data sends nulls. On success progress is not hidden here; the path
     * requestUserInfo, loginSuccess, populateUserInfo, loadAddress hides it when the address reply
     * arrives.
     */
    public void submitBabyInfo(String nickname, String imgUrl) {
        User user = User.getCurrent();
        String birthday = null;
        String gender = null;
        if (user.getBaby() != null) {
            birthday = user.getBaby().getBirthday();
            gender = user.getBaby().getGender();
        }
        SubmitBabyInfoUtil.submitBabyInfo(this, nickname, birthday, gender, imgUrl, new SubmitBabyInfoUtil.SubmitResult() {
            @Override
            public void onFailed(ApiErrorMessage errorMessage) {
                hideProgress();
                ToastUtils.show(mActivity, "修改信息失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(BabySuccess res) {
                ToastUtils.show(mActivity, "修改信息成功", Toast.LENGTH_SHORT);
                requestUserInfo();
            }
        });
    }

    /**
     * The placeholder prompt appears only when name, address and phone are all empty; otherwise
     * the three are joined with spaces, in the order name, phone, address.
     */
    public final void showAddressInfo(AddressInfo res) {
        String name = res.getName();
        String address = res.getAddress();
        String phone = res.getPhone();
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(address) && TextUtils.isEmpty(phone)) {
            acountAddressText.setText("请填写收货地址，去填写");
        } else {
            acountAddressText.setText(name + " " + phone + " " + address);
        }
    }

    /**
     * Keeps the current nickname and swaps in the uploaded avatar URL.
     */
    public void updateAvatar(String url) {
        User user = User.getCurrent();
        if (user == null) {
            return;
        }
        submitBabyInfo(user.getNewNickName(), url);
    }

    public final void uploadAvatar(File file) {
        showProgress();
        RequestBody fileBodyDetail = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part kickstarterImageBody = MultipartBody.Part.createFormData("file", file.getName(), fileBodyDetail);
        RetrofitAdapter.getInstance().create(FileAPI.class).uploadFile(kickstarterImageBody).enqueue(new BaseApiListener<UploadInfo>() {
            @Override
            public void onApiSuccess(UploadInfo uploadInfo) {
                updateAvatar(uploadInfo.getUrl());
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                hideProgress();
                com.lorvevia.ergedd.util.ToastUtils.show(mActivity, getString(R.string.upload_avatar_failure), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * The user is stored before populating because populateUserInfo reads User.getCurrent().
     */
    public final void loginSuccess(User user) {
        User.setCurrent(user);
        populateUserInfo();
    }

    /**
     * Clears the session, posts LogoutEvent(true) for other subscribers, shows a toast and closes
     * this screen.
     */
    public final void logout() {
        User.logout();
        EventBus.getDefault().post(new LogoutEvent(true));
        com.lorvevia.ergedd.util.ToastUtils.show(mActivity, "退出登录成功", Toast.LENGTH_LONG);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: " + requestCode + "--" + resultCode);
        // A pay result without data is ignored; the screen is repopulated only when the payResult
        // extra is true.
        if (requestCode == 102 && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            boolean payResult = data.getBooleanExtra("payResult", false);
            if (payResult) {
                populateUserInfo();
            }
        } else if (requestCode == 101 && Activity.RESULT_OK == resultCode) {
            showProgress();
            loadAddress();
        } else if (requestCode == 103 && Activity.RESULT_OK == resultCode) {
            String phoneNumber = null;
            if (data != null) {
                phoneNumber = data.getStringExtra("phoneNumber");
                if (!TextUtils.isEmpty(phoneNumber)) {
                    phoneBound = true;
                    accountBindPhone.setVisibility(View.GONE);
                    accountPhoneNumber.setText(phoneNumber);
                    accountPhoneNumber.setVisibility(View.VISIBLE);
                    phoneArrow.setVisibility(View.GONE);
                }
            }
            requestUserInfo();
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            File file = new File(resultUri.getPath());
            uploadAvatar(file);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Log.d(TAG, "onActivityResult: err" + UCrop.getError(data).toString());
            hideProgress();
            ToastUtils.show(mActivity, getString(R.string.crop_error), Toast.LENGTH_LONG);
        }
    }

    /**
     * backResult sets the result and finishes before super runs.
     */
    @Override
    public void onBackPressed() {
        backResult();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        ButterKnife.bind(this);
        setActivityTitle(R.string.setting_vip_account);
        setupListeners();
        refreshAll();
        // Registered in onCreate because AndroidX requires launchers to be registered before the
        // activity is started.
        pickPictureLauncher = registerForActivityResult(new PickPicture(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri result) {
                if (result != null) {
                    try {
                        UCrop.Options options = new UCrop.Options();
                        options.setHideBottomControls(true);
                        options.setStatusBarColor(Color.WHITE);
                        // Cropping is fixed to a 1:1 ratio with at most 1080 by 1080 output and
                        // the bottom controls hidden.
                        options.withMaxResultSize(1080, 1080);
                        ContentResolver resolver = getContentResolver();
                        String path = "";
                        // Resolves the picked content Uri to a file path through the MediaStore
                        // DATA column; if several rows return, the last one wins.
                        Cursor cursor = resolver.query(result, null, null, null, null);
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        try {
                            while (cursor.moveToNext()) {
                                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                                path = cursor.getString(columnIndex);
                            }
                        } finally {
                            cursor.close();
                        }
                        Log.d(TAG, "onActivityResult: " + path);
                        // Accepts paths ending in ".jpeg", "jpg" or "png"; for example
                        // "photo.webp" shows the not_support_format toast.
                        if (path.endsWith(".jpeg") || path.endsWith("jpg") || path.endsWith("png")) {
                            String destinationFolder = StorageUtils.getFileDirectory(mActivity, "photo");
                            // The cropped output overwrites temp.jpg in the photo directory, and
                            // UCrop reports back through onActivityResult with REQUEST_CROP.
                            UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(destinationFolder + File.separator + "temp.jpg")))
                                    .withAspectRatio(1, 1)
                                    .withOptions(options)
                                    .start(mActivity);
                        } else {
                            hideProgress();
                            ToastUtils.show(mActivity, getString(R.string.not_support_format), Toast.LENGTH_LONG);
                        }

                    } catch (Exception e) {
                        hideProgress();
                        ToastUtils.show(mActivity, getString(R.string.upload_avatar_failure), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * Delivered on the main thread by EventBus; reloads the screen after a price change.
     */
    public void onEventMainThread(PriceRefreshEvent event) {
        onUserUpdated(event.getUser());
    }

    /**
     * Clears the flag set in startWechatBind before passing the code to bindWechat.
     */
    public void onEventMainThread(BindWechatEvent event) {
        WXEntryActivity.bindWechatState = false;
        bindWechat(event.getText());
    }

    /**
     * Repopulates from the stored user after a purchase refresh.
     */
    public void onEventMainThread(RefreshPurchaseEvent event) {
        populateUserInfo();
    }

    /**
     * The back key sets RESULT_OK and finishes here, returning false without calling super; other
     * keys go to the default handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backResult();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each tapped view is disabled for one second to absorb repeated taps; the video row is also
     * disabled for two seconds.
     */
    @OnClick({R.id.account_coin_layout, R.id.account_order_layout, R.id.account_cancel, R.id.account_address_layout, R.id.account_video_layout, R.id.account_bind_wechat, R.id.account_phone_layout, R.id.account_open, R.id.account_logout, R.id.topbar_left_action_image})
    public void onViewClicked(View view) {
        Utility.disableFor1Second(view);
        switch (view.getId()) {
            case R.id.account_address_layout:
                WebActivity.start(mActivity, Utility.formatWelfareUrl(AppUrls.addressPath), "收货地址", 101);
                break;
            case R.id.account_order_layout:
                WebActivity.goRecord(this, "", true, -1);
                break;
            case R.id.account_video_layout:
                Utility.disableFor2Seconds(accountVideoLayout);
                MyVideoActivity.start(this);
                break;
            case R.id.account_logout:
                ZZOkCancelDialog dialog = new ZZOkCancelDialog(this, getString(R.string.account_logout)
                        , null
                        , R.layout.dialog_logout, this::onLogoutConfirmClicked, null);
                dialog.show();
                break;
            case R.id.account_bind_wechat:
                startWechatBind();
                break;
            case R.id.account_phone_layout:
                // A bound phone cannot be changed here; only an unbound one opens the binding
                // screen with request code 103.
                if (phoneBound) {
                    ToastUtils.showLong("暂时无法修改");
                } else {
                    startPhoneBind();
                }
                break;
            case R.id.account_open:
                // Asks for parental confirmation first; both the confirm callback and the skip
                // path lead to enterPayActivity.
                UnlockDialog unlockDialog = new UnlockDialog(view.getContext(), "1", "请确认您是家长", "",
                        this::onPayButtonClicked, new UnlockDialog.OnSkipListener() {
                    @Override
                    public void onSkip() {
                        enterPayActivity();
                    }

                    @Override
                    public void onDialogShow() {

                    }
                });
                break;
            case R.id.account_coin_layout:
                handleEntrancePoint();
                break;
            case R.id.account_cancel:
                // Account cancellation opens only when Utility.getUserStatus() is true; otherwise
                // a not-logged-in toast appears.
                if (Utility.getUserStatus()) {
                    LogoutActivity.start(this);
                } else ToastUtils.showShort("暂未登录无法注销");
                break;
            case R.id.topbar_left_action_image:
                // Clears the deeplink back flag before onBackPressed, which then sets the OK
                // result and finishes.
                setBackByDeeplink(false);
                mActivity.onBackPressed();
                break;
        }
    }

    /**
     * Failure is only logged under pageName; success stores the user and repopulates through
     * loginSuccess.
     */
    public final void requestUserInfo() {
        LoginUtil.requestUserInfo(this, new LoginUtil.LoginResult() {
            @Override
            public void onFailed(ApiErrorMessage errorMessage) {
                LogUtils.e(pageName, errorMessage.getMessage());
            }

            @Override
            public void onSuccess(User u) {
                loginSuccess(u);
            }
        });
    }

    /**
     * On Android 13 and later the picker needs READ_MEDIA_IMAGES, and on older versions
     * READ_EXTERNAL_STORAGE. Each path has its own callback pair, and the picker opens only when
     * permission is granted.
     */
    @OnClick(R.id.account_head_img)
    public void selectImage(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelperKt.requestPermissionNew(this, Manifest.permission.READ_MEDIA_IMAGES, this::onHideSnackBarPicker, this::onShowSnackBar);
        } else {
            PermissionHelperKt.requestPermissionNew(this, Manifest.permission.READ_EXTERNAL_STORAGE, this::onHideSnackBarPermission, this::onShowSnackBarPermission);
        }
    }
}
