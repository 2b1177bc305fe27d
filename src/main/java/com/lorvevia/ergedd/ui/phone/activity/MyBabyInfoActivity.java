/*
 * Shows and edits the current user's baby profile: nickname, gender, birthday and avatar.
 * bindUserInfo fills the views from User.getCurrent() and mirrors the values into the current
 * Device. Each edit goes through submitBabyInfo, which always sends the full set of fields; the
 * fields not being edited are rebuilt from what the views currently display. A type code ("1" to
 * "4") only picks the failure message and which local state is refreshed on success. Avatar
 * changes run as a chain: permission request, picker, square crop, file upload, then a type "4"
 * submit carrying the uploaded URL.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.Manifest;
import android.app.Activity;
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
import android.view.View;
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
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.FileAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.BabyInfo;
import com.lorvevia.ergedd.data.BabySuccess;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.UploadInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.event.BabyInfoUpdateEvent;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.ImageDisplayer;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.PickPicture;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.StringUtils;
import com.lorvevia.ergedd.util.SubmitBabyInfoUtil;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.permission.PermissionHelperKt;
import com.lorvevia.ergedd.view.BabyInfoDialog;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import java.io.File;

import kotlin.Unit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@Deprecated
public class MyBabyInfoActivity extends UIBaseActivity {
    public final String babyInfoKey = "baby_info";

    @BindView(R.id.baby_head_iv)
    public ImageView babyHeadIv;

    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar pbarNetworkErrorLoading;
    @BindView(R.id.progress_layout)
    public RelativeLayout progressLayout;

    @BindView(R.id.babyinfo_gender_text)
    public TextView babyinfoGenderText;
    @BindView(R.id.babyinfo_birthday_text)
    public TextView babyinfoBirthdayText;
    @BindView(R.id.babyinfo_nickname_layout)
    public RelativeLayout babyinfoNicknameLayout;
    @BindView(R.id.babyinfo_gander_layout)
    public RelativeLayout babyinfoGanderLayout;
    @BindView(R.id.babyinfo_birthday_layout)
    public RelativeLayout babyinfoBirthdayLayout;
    @BindView(R.id.babyinfo_nickname_et)
    public EditText babyinfoNicknameEt;
    /**
     * Last known avatar URL. Every submit sends it along, so a nickname, gender or birthday change
     * keeps the existing avatar. It is replaced only after a type "4" submit succeeds.
     */
    public String avatarUrl;
    public BabyInfoDialog babyInfoDialog;
    /**
     * Set by the back key and the top-left button. When set, the submit callbacks finish the
     * activity on both success and failure, and saveBabyInfo finishes at once when nothing
     * changed.
     */
    public boolean finishOnExit;

    /**
     * Must run after ButterKnife.bind, because it uses the bound EditText.
     */
    public final void setupViews() {
        ImmersionBar.with(this)
                .reset()
                .titleBar(R.id.baby_info_head_ly)
                .statusBarDarkFont(false)
                .flymeOSStatusBarFontColor(R.color.white)
                .navigationBarColor(R.color.white)
                .init();

        // Keeps the nickname within the bound given to Utility.getLimitSubstring (argument 16).
        // lastText holds the text after each change, and afterTextChanged writes back the limited
        // form when it differs.
        babyinfoNicknameEt.addTextChangedListener(new TextWatcher() {
            private String lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = babyinfoNicknameEt.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When a nickname is replaced, setText fires this watcher again. The equality
                // check ends that re-entry once the limited form stops changing.
                String text = Utility.getLimitSubstring(lastText, 16);
                if (!TextUtils.isEmpty(text) && !text.equals(lastText)) {
                    babyinfoNicknameEt.setText(text);
                    // Moves the cursor to the end, because setText would otherwise leave it at the
                    // start.
                    babyinfoNicknameEt.setSelection(text.length());
                }
            }
        });
        babyinfoNicknameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
    }

    /**
     * Android 13 (TIRAMISU) replaced the broad storage read permission with READ_MEDIA_IMAGES, so
     * the permission asked for depends on the running SDK level.
     */
    public final void requestAvatarPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            PermissionHelperKt.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, new MyBabyInfoFirstPairInvoker(this));
        } else {
            PermissionHelperKt.requestPermission(this, Manifest.permission.READ_MEDIA_IMAGES, new MyBabyInfoSecondPairInvoker(this));
        }
    }

    /**
     * Launches the picker only when granted. The prompted flag does not affect what happens.
     */
    public Unit onReadStorageResult(Boolean granted, Boolean prompted) {
        if (granted) {
            pickPictureLauncher.launch("");
        }
        return null;
    }

    public Unit onReadMediaImagesResult(Boolean granted, Boolean prompted) {
        if (granted) {
            pickPictureLauncher.launch("");
        }
        return null;
    }

    /**
     * Null until onCreate registers it, so the picker can only be launched after onCreate has run.
     */
    public ActivityResultLauncher<String> pickPictureLauncher = null;

    public final void loadCurrentUser() {
        User user = User.getCurrent();
        bindUserInfo(user);
    }

    /**
     * A null user or a missing baby falls back to placeholder texts for gender and birthday. The
     * nickname and avatar are still bound when only the baby is missing.
     */
    public final void bindUserInfo(User user) {
        if (user == null) {
            showDefaultInfo();
            return;
        }
        String defalut_setting_text = getString(R.string.setting_baby_default);
        String newNickName = user.getNewNickName();
        // The placeholder text is never copied into the field, so it cannot later be submitted as
        // a real nickname.
        if (!TextUtils.isEmpty(newNickName) && !defalut_setting_text.equals(newNickName))
            babyinfoNicknameEt.setText(newNickName);
        int textLength = 0;
        if (!TextUtils.isEmpty(newNickName)) {
            textLength = babyinfoNicknameEt.getText().length();
        }
        // Places the cursor at the end of a short nickname but at 8 in a longer one. For example,
        // 12 characters gives selection 8, while 5 characters gives 5.
        if (textLength > 8) {
            babyinfoNicknameEt.setSelection(8);
        } else {
            babyinfoNicknameEt.setSelection(textLength);
        }
        avatarUrl = user.getNewAvatar();
        ImageDisplayer.displayImage(user.getNewAvatar(), babyHeadIv, R.drawable.btn_head_deafault);
        BabyInfo baby = user.getBaby();
        if (baby == null) {
            showDefaultInfo();
            return;
        }
        String gender = baby.getGender();
        // Server gender codes: "-1" shows 女 and "1" shows 男. Any other value shows the placeholder
        // in the grey colour.
        if ("-1".equals(gender)) {
            babyinfoGenderText.setText("女");
            babyinfoGenderText.setTextColor(getResources().getColor(R.color.color_text_27));
        } else if ("1".equals(gender)) {
            babyinfoGenderText.setText("男");
            babyinfoGenderText.setTextColor(getResources().getColor(R.color.color_text_27));
        } else {
            babyinfoGenderText.setText(R.string.setting_baby_default);
            babyinfoGenderText.setTextColor(getResources().getColor(R.color.color_text_99));
        }

        String birthStr = baby.getBirthday();
        if (TextUtils.isEmpty(birthStr)) {
            babyinfoBirthdayText.setText(R.string.setting_baby_default);
            babyinfoBirthdayText.setTextColor(getResources().getColor(R.color.color_text_99));
        } else {
            // The birthday is stored as a string of epoch seconds. A value that parses to zero or
            // less is treated as not set and returns here, before the Device is updated.
            long birthSeconds = StringUtils.str2long(birthStr);
            if (birthSeconds <= 0) {
                babyinfoBirthdayText.setText(R.string.setting_baby_default);
                babyinfoBirthdayText.setTextColor(getResources().getColor(R.color.color_text_99));
                return;
            }
            String birthday = TimeUtils.formatBySecond(birthSeconds, "yyyy.MM.dd");
            babyinfoBirthdayText.setText(birthday);
            babyinfoBirthdayText.setTextColor(getResources().getColor(R.color.color_text_27));
        }
        // Mirrors the bound profile into the current Device, creating it from Device.getDefault()
        // when there is none.
        Device device = Device.getCurrent();
        if (device == null) device = Device.getDefault();
        device.setNickname(newNickName);
        // Device gender codes: 2 = girl, 3 = boy, 1 = not set
        if ("-1".equals(gender)) {
            device.setGender(2);
        } else if ("1".equals(gender)) {
            device.setGender(3);
        } else {
            device.setGender(1);
        }
        device.setBirthday(StringUtils.str2long(birthStr));
        Device.setCurrent(device);
    }

    public final void showDefaultInfo() {
        babyinfoBirthdayText.setText(R.string.setting_baby_default);
        babyinfoBirthdayText.setTextColor(getResources().getColor(R.color.color_text_99));
        babyinfoGenderText.setText(R.string.setting_baby_default);
        babyinfoGenderText.setTextColor(getResources().getColor(R.color.color_text_99));
    }

    private static final String TAG = "TAG";

    /**
     * Reverse of the display mapping: text containing 男 gives "1", text containing 女 gives "-1",
     * and anything else gives "0". For example, the placeholder text gives "0".
     */
    public final String parseGenderText(String text) {
        if (TextUtils.isEmpty(text))
            return "0";
        if (text.contains("男")) {
            return "1";
        } else if (text.contains("女")) {
            return "-1";
        }
        return "0";
    }

    /**
     * Captures the nickname and gender as they are when the dialog opens. The confirm callback
     * submits them together with the picked birthday as a type "2" change.
     */
    public final void showBirthdayDialog() {
        String defalut_setting_text = getString(R.string.setting_baby_default);
        String nickname;
        String nicknameText = babyinfoNicknameEt.getText().toString();
        // An empty field or one showing the placeholder text becomes "" in the request.
        if (TextUtils.isEmpty(nicknameText) || defalut_setting_text.equals(nicknameText)) {
            nickname = "";
        } else {
            nickname = nicknameText;
        }
        String birthdayText = babyinfoBirthdayText.getText().toString();
        String genderText = babyinfoGenderText.getText().toString();
        String gender = parseGenderText(genderText);

        String finalNickname = nickname;
        babyInfoDialog = new BabyInfoDialog(mActivity, "birthday",
                new BabyInfoDialog.DialogOnConfirmClickLister() {
                    @Override
                    public void onClick(String text) {
                        if (babyInfoDialog != null) {
                            babyInfoDialog.dismiss();
                        }
                        showProgress();
                        // The dialog's text is passed as the birthday. onSuccess later parses it
                        // with str2long as epoch seconds.
                        submitBabyInfo(finalNickname, text, gender, "2", avatarUrl);
                    }
                });
        babyInfoDialog.setBirthdayText(birthdayText);
        babyInfoDialog.show();
    }

    /**
     * Like showBirthdayDialog, but the captured value is the birthday. The displayed "yyyy.MM.dd"
     * text is turned back into a timestamp string, and the dialog's text is sent as the gender
     * code.
     */
    public final void showGenderDialog() {
        String defalut_setting_text = getString(R.string.setting_baby_default);
        String nickname;
        String nicknameText = babyinfoNicknameEt.getText().toString();
        if (TextUtils.isEmpty(nicknameText) || defalut_setting_text.equals(nicknameText)) {
            nickname = "";
        } else {
            nickname = nicknameText;
        }
        String timeStampStr;
        String birthdayText = babyinfoBirthdayText.getText().toString();
        if (TextUtils.isEmpty(birthdayText) || defalut_setting_text.equals(birthdayText)) {
            timeStampStr = "";
        } else {
            // The displayed birthday is converted back with the same pattern bindUserInfo used to
            // format it. The placeholder text becomes "" instead.
            timeStampStr = TimeUtils.date2TimeStamp(birthdayText, "yyyy.MM.dd");
        }
        String genderText = babyinfoGenderText.getText().toString();

        String finalNickname = nickname;
        String finalTimeStampStr = timeStampStr;
        babyInfoDialog = new BabyInfoDialog(mActivity, "gender",
                new BabyInfoDialog.DialogOnConfirmClickLister() {
                    @Override
                    public void onClick(String text) {
                        if (babyInfoDialog != null) {
                            babyInfoDialog.dismiss();
                        }
                        showProgress();
                        submitBabyInfo(finalNickname, finalTimeStampStr, text, "3", avatarUrl);
                    }
                });
        babyInfoDialog.setGender(genderText);
        babyInfoDialog.show();
    }

    /**
     * Shows the layout, the bar and the bar's parent view. hideProgress undoes all three, and
     * every submit or upload outcome calls it.
     */
    public final void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
        pbarNetworkErrorLoading.setVisibility(View.VISIBLE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * type: "1" nickname, "2" birthday, "3" gender, "4" avatar
     */
    public final void submitBabyInfo(final String nickname, final String birthday, final String gender, final String type, String avatar) {
        // Only one callback of this listener reaches the UI for each request. Both callbacks hide
        // the progress view and honour finishOnExit, so a back press leaves the screen even when
        // the save fails.
        SubmitBabyInfoUtil.submitBabyInfo(this, nickname, birthday, gender, avatar, new SubmitBabyInfoUtil.SubmitResult() {
            @Override
            public void onFailed(ApiErrorMessage message) {
                hideProgress();
                String errorMsg = "宝宝信息设置失败";
                if ("1".equals(type)) {
                    errorMsg = "宝宝昵称设置失败";
                } else if ("2".equals(type)) {
                    errorMsg = "宝宝生日设置失败";
                } else if ("3".equals(type)) {
                    errorMsg = "宝宝性别设置失败";
                }else if ("4".equals(type)) {
                    errorMsg = getString(R.string.upload_avatar_failure);
                }
                ToastUtils.show(getToastActivity(MyBabyInfoActivity.this),errorMsg,Toast.LENGTH_LONG);
                if (finishOnExit)
                    finish();
            }

            @Override
            public void onSuccess(BabySuccess babySuccess) {
                hideProgress();
                EventBus.getDefault().post(new BabyInfoUpdateEvent());
                // Whatever the type, the returned baby id is stored on the current user's
                // BabyInfo. One is created when the user has none yet, so later reads of getBaby()
                // see the id.
                String babyid = babySuccess.getBabyid();
                User user = User.getCurrent();
                if (user != null) {
                    BabyInfo babyInfo = user.getBaby();
                    if (babyInfo == null)
                        babyInfo = new BabyInfo();
                    babyInfo.setBabyid(babyid);
                    user.setBaby(babyInfo);
                }
                // For type "1" only the Device is updated, because the EditText already shows the
                // submitted nickname.
                if ("1".equals(type)) {
                    Device device = Device.getCurrent();
                    if (device == null) device = Device.getDefault();
                    device.setNickname(nickname);
                    Device.setCurrent(device);
                } else if ("2".equals(type)) {
                    // The birthday goes from epoch seconds to the "yyyy.MM.dd" display form, and
                    // the same seconds are stored on the Device.
                    long birthSeconds = StringUtils.str2long(birthday);
                    String newBirthday = TimeUtils.formatBySecond(birthSeconds, "yyyy.MM.dd");
                    babyinfoBirthdayText.setText(newBirthday);
                    babyinfoBirthdayText.setTextColor(getResources().getColor(R.color.color_text_27));
                    Device device = Device.getCurrent();
                    if (device == null) device = Device.getDefault();
                    device.setBirthday(birthSeconds);
                    Device.setCurrent(device);
                } else if ("3".equals(type)) {
                    String genderStr = getResources().getString(R.string.setting_baby_default);
                    if ("1".equals(gender)) {
                        genderStr = "男";
                    } else if ("-1".equals(gender)) {
                        genderStr = "女";
                    }
                    babyinfoGenderText.setText(genderStr);
                    babyinfoGenderText.setTextColor(getResources().getColor(R.color.color_text_27));
                    Device device = Device.getCurrent();
                    if (device == null) device = Device.getDefault();
                    // Uses the same server-to-Device gender mapping as bindUserInfo: "-1" gives 2,
                    // "1" gives 3, and anything else gives 1.
                    if ("-1".equals(gender)) {
                        device.setGender(2);
                    } else if ("1".equals(gender)) {
                        device.setGender(3);
                    } else {
                        device.setGender(1);
                    }
                    Device.setCurrent(device);
                }else if("4".equals(type)){
                    // User.getCurrent() is checked before each dereference, so with no user or no
                    // baby only the screen and avatarUrl are updated.
                    if (null != User.getCurrent()&& null != User.getCurrent().getBaby()) {
                        User.getCurrent().getBaby().setAvatar_url(avatar);
                    }
                    avatarUrl = avatar;
                    ImageDisplayer.displayImage(avatar,babyHeadIv);
                }
                // Reports RESULT_OK to the caller even when the activity stays open.
                setResult(Activity.RESULT_OK);
                if (finishOnExit)
                    finish();
            }
        });
    }

    /**
     * Submits the nickname only when it differs from the user's stored new nickname. For example,
     * a field showing the placeholder becomes "", and if the stored nickname is also "" nothing is
     * sent. With no current user it always submits.
     */
    public final void saveBabyInfo(){
        String defalut_setting_text = getString(R.string.setting_baby_default);
        String nickname;
        String nicknameText = babyinfoNicknameEt.getText().toString();

        if (TextUtils.isEmpty(nicknameText) || defalut_setting_text.equals(nicknameText)) {
            nickname = "";
        } else {
            nickname = nicknameText;
        }

        // When nothing changed no request is made, so the exit must happen here instead of in a
        // submit callback.
        if (User.getCurrent() != null && nickname.equals(User.getCurrent().getNewNickName())){
            if (finishOnExit)
                finish();
            return;
        }

        String timeStampStr;
        String birthdayText = babyinfoBirthdayText.getText().toString();
        if (TextUtils.isEmpty(birthdayText) || defalut_setting_text.equals(birthdayText)) {
            timeStampStr = "";
        } else {
            timeStampStr = TimeUtils.date2TimeStamp(birthdayText, "yyyy.MM.dd");
        }
        String genderText = babyinfoGenderText.getText().toString();
        String gender = parseGenderText(genderText);
        showProgress();
        submitBabyInfo(nickname, timeStampStr, gender, "1",avatarUrl);
    }

    public final void uploadAvatar(File file) {
        showProgress();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RetrofitAdapter.getInstance().create(FileAPI.class).uploadFile(part).enqueue(new BaseApiListener<UploadInfo>() {

            @Override
            public void onApiSuccess(UploadInfo data) {
                Log.i(TAG, "onApiSuccess: "+data.getUrl());
                String defalut_setting_text = getString(R.string.setting_baby_default);
                String nickname;
                // Collects the other fields when the upload finishes rather than when it starts,
                // so edits made during the upload are included.
                String nicknameText = babyinfoNicknameEt.getText().toString();
                if (TextUtils.isEmpty(nicknameText) || defalut_setting_text.equals(nicknameText)) {
                    nickname = "";
                } else {
                    nickname = nicknameText;
                }
                String timeStampStr;
                String birthdayText = babyinfoBirthdayText.getText().toString();
                if (TextUtils.isEmpty(birthdayText) || defalut_setting_text.equals(birthdayText)) {
                    timeStampStr = "";
                } else {
                    timeStampStr = TimeUtils.date2TimeStamp(birthdayText, "yyyy.MM.dd");
                }
                String genderText = babyinfoGenderText.getText().toString();
                String gender = parseGenderText(genderText);
                submitBabyInfo(nickname, timeStampStr, gender, "4", data.getUrl());
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // Hides the progress view here, because on this path no submit follows that would
                // hide it.
                hideProgress();
                ToastUtils.show(getApiFailureActivity(MyBabyInfoActivity.this),
                        getString(R.string.upload_avatar_failure),Toast.LENGTH_LONG);
            }
        });
    }

    public final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        pbarNetworkErrorLoading.setVisibility(View.GONE);
        ((View) pbarNetworkErrorLoading.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful UCrop result reaches the upload step. The crop output URI is a file
        // URI, so its path can be used as a File.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            File file = new File(resultUri.getPath());
            uploadAvatar(file);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            Log.d(TAG, "onActivityResult: err" + cropError.toString());
            hideProgress();
            ToastUtils.show(mActivity,getString(R.string.crop_error),Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before setupViews and loadCurrentUser, because both use the bound
        // views.
        setContentView(R.layout.activity_my_babyinfo);
        ButterKnife.bind(this);
        setupViews();
        loadCurrentUser();
        // The result launcher is registered during onCreate, as AndroidX requires registration
        // before the activity is started. The picker returns a content Uri, which is turned into a
        // file path before cropping.
        pickPictureLauncher = registerForActivityResult(new PickPicture(), new ActivityResultCallback<Uri>() {
            @Override
            public void onActivityResult(Uri result) {
                if (result != null) {
                    try {
                        UCrop.Options options = new UCrop.Options();
                        options.setHideBottomControls(true);
                        options.setStatusBarColor(Color.WHITE);
                        options.withMaxResultSize(1080, 1080);
                        // Reads the MediaStore DATA column to get a filesystem path. If the cursor
                        // has several rows, the last one wins, and no row leaves the path as "".
                        Cursor cursor = getContentResolver().query(result, null, null, null, null);
                        String path = "";
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        try {
                            while (cursor.moveToNext()) {
                                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                                path = cursor.getString(columnIndex);
                            }
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                        Log.d(TAG, "onActivityResult: " + path);
                        // Accepts paths ending in ".jpeg", "jpg" or "png". For example, a.png
                        // passes while a.webp or an empty path shows the unsupported-format toast.
                        if (path.endsWith(".jpeg") || path.endsWith("jpg") || path.endsWith("png")) {
                            // Crops to a square of at most 1080 by 1080 into temp.jpg under the
                            // "photo" directory, replacing the previous crop file each time. The
                            // result comes back through onActivityResult.
                            UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(new File(StorageUtils.getFileDirectory(getStorageActivity(MyBabyInfoActivity.this), "photo") + File.separator + "temp.jpg")))
                                    .withAspectRatio(1, 1)
                                    .withOptions(options)
                                    .start(getCropActivity(MyBabyInfoActivity.this));
                        } else {
                            hideProgress();
                            ToastUtils.show(getFormatActivity(MyBabyInfoActivity.this),getString(R.string.not_support_format),Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        hideProgress();
                        ToastUtils.show(getUploadActivity(MyBabyInfoActivity.this),
                                getString(R.string.upload_avatar_failure),Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and routes the exit through saveBabyInfo, so a changed nickname is
        // sent before the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishOnExit = true;
            saveBabyInfo();
            return true;
        } else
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

    @OnClick({R.id.babyinfo_birthday_layout, R.id.babyinfo_gander_layout, R.id.topbar_left_action_image, R.id.baby_head_iv,R.id.babyinfo_nickname_layout})
    public void onViewClicked(View view) {
        // Disables the tapped view for one second so that a double tap cannot open two dialogs or
        // send two saves.
        Utility.disableFor1Second(view);
        switch (view.getId()) {
            case R.id.babyinfo_birthday_layout:
                babyinfoNicknameEt.clearFocus();
                KeyboardUtils.hideSoftInput(view);
                // Saves a pending nickname edit first, because the dialog confirm sends its own
                // request carrying the nickname captured when the dialog opens.
                saveBabyInfo();
                showBirthdayDialog();
                break;
            case R.id.babyinfo_gander_layout:
                babyinfoNicknameEt.clearFocus();
                KeyboardUtils.hideSoftInput(view);
                saveBabyInfo();
                showGenderDialog();
                break;
            case R.id.topbar_left_action_image:
                setBackByDeeplink(false);
                // The flag is set before the save so that whichever path ends it finishes the
                // activity.
                finishOnExit = true;
                saveBabyInfo();
                break;
            // Starts the avatar chain; the picker runs only if the permission is granted.
            case R.id.baby_head_iv:
                requestAvatarPermission();
                break;
            // The nickname row, which is bound here, falls through with no action; the EditText
            // itself is edited directly.
            default:
                break;
        }
    }

    /**
     * Static accessors used by the callbacks above to reach the base class's mActivity field. Each
     * getter returns the same mActivity.
     */
    public static Activity getCropActivity(MyBabyInfoActivity myBabyInfoActivity) {
        return myBabyInfoActivity.mActivity;
    }

    public static Activity getStorageActivity(MyBabyInfoActivity myBabyInfoActivity) {
        return myBabyInfoActivity.mActivity;
    }

    public static Activity getFormatActivity(MyBabyInfoActivity myBabyInfoActivity) {
        return myBabyInfoActivity.mActivity;
    }

    public static Activity getUploadActivity(MyBabyInfoActivity myBabyInfoActivity) {
        return myBabyInfoActivity.mActivity;
    }

    public static Activity getToastActivity(MyBabyInfoActivity myBabyInfoActivity) {
        return myBabyInfoActivity.mActivity;
    }

    public static BabyInfoDialog getBabyInfoDialog(MyBabyInfoActivity activity) {
        return activity.babyInfoDialog;
    }

    public static Activity getApiFailureActivity(MyBabyInfoActivity activity) {
        return activity.mActivity;
    }

    /**
     * Static wrappers that forward to the instance methods and fields with the same arguments.
     */
    public static void showProgressOf(MyBabyInfoActivity activity) {
        activity.showProgress();
    }

    public static String parseGenderOf(MyBabyInfoActivity activity, String text) {
        return activity.parseGenderText(text);
    }

    public static void submitBabyInfoOf(MyBabyInfoActivity activity, String nickname, String timeStampStr, String gender, String type, String avatarUrl) {
        activity.submitBabyInfo(nickname,timeStampStr,gender,type,avatarUrl);
    }

    public static void hideProgressOf(MyBabyInfoActivity activity) {
        activity.hideProgress();
    }

    public static boolean isFinishOnExit(MyBabyInfoActivity activity){
        return activity.finishOnExit;
    }

    /**
     * Assigns the URL and returns it, so the returned value always equals the argument.
     */
    public static String setAvatarUrl(MyBabyInfoActivity activity,String url){
        return activity.avatarUrl = url;
    }

    public static String getAvatarUrl(MyBabyInfoActivity activity){
        return activity.avatarUrl;
    }
}
