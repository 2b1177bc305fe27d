/*
 * Lets the current user pick one video, give it a title and publish it, and opens the picker as
 * soon as the screen is created. Publishing is a chain of asynchronous callbacks: an upload token
 * is fetched or reused, a frame is decoded from the video, compressed on an io thread and uploaded
 * as the cover, then the video file is uploaded, and finally both resulting URLs are submitted
 * with the title. uploadStage decides which file the current token and each progress or complete
 * callback belong to. uploadCancelled is the value this activity reports back as the upload
 * listener. Aborts, a dismissed dialog and onStop all reset the chain to the cover stage.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.FileAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.data.UpLoadTokenInfo;
import com.lorvevia.ergedd.data.UpVideoInfo;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.util.BitmapUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.MyGlideEngine;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.ToastUtils;
import com.lorvevia.ergedd.util.UiUtils;
import com.lorvevia.ergedd.util.Utility;
import com.lorvevia.ergedd.util.fileup.FileUpListener;
import com.lorvevia.ergedd.util.fileup.FileUpManager;
import com.lorvevia.ergedd.util.fileup.filter.VideoSizeFilter;
import com.lorvevia.ergedd.view.dialog.FileUploadProgressDialogFragment;
import com.lorvevia.ergedd.view.navigation.AbsNavigationBar;
import com.lorvevia.ergedd.view.navigation.NavigationBar;
import com.lorvevia.ergedd.view.placeholder.PlaceholderView;
import com.qiniu.android.http.ResponseInfo;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import top.zibin.luban.Luban;

/**
 * The activity is its own TextWatcher for the title counter, its own FileUpListener, so
 * FileUpManager progress and completion arrive in progress() and complete(), and its own dialog
 * dismiss listener.
 */
public class MyVideoUpLoadActivity extends UIBaseActivity implements TextWatcher, FileUpListener, FileUploadProgressDialogFragment.DismissListener {

    private final String logTag = MyVideoUpLoadActivity.class.getSimpleName();

    private RelativeLayout rootContainer;

    private PlaceholderView loadingView;

    private UiUtils uiUtils;

    private ImageView previewImage;
    private EditText titleInput;
    private TextView maxCountText;
    private TextView rightActionText;

    private FileUploadProgressDialogFragment progressDialog;

    /**
     * Joined to each upload key with a slash to build the cover and video URLs that
     * submitVideoInfo sends.
     */
    private static final String VIDEO_UP_PATH = "https://video-cdn.example";

    /**
     * Content URI of the picked video; Glide reads it both for the on-screen preview and to decode
     * the cover frame in uploadCover.
     */
    private Uri selectedUri;

    /**
     * File path of the same pick, uploaded as is in the video stage; beginUpload returns silently
     * while it is empty.
     */
    private String videoPath;
    /**
     * Set by complete() when each stage succeeds; submitVideoInfo refuses to submit unless both
     * URLs are non-empty.
     */
    private String imageUrl;
    private String videoUrl;

    /**
     * The two stage values are final with constant initializers, which is what lets them serve as
     * case labels in the stage switches.
     */
    private final int imageStage = 0x1A;
    private final int videoStage = 0x1B;
    /**
     * Starts at the cover stage. complete() moves it to videoStage only after a successful cover
     * upload, and every abort or finished video upload puts it back to imageStage.
     */
    private int uploadStage = imageStage;

    /**
     * True after an abort, a dismissed dialog or onDestroy; uploadFile clears it just before
     * starting a transfer and complete() clears it on every result.
     */
    private boolean uploadCancelled = false;

    /**
     * Kept so the compressed cover can be deleted once its upload has succeeded.
     */
    private File compressedFile;
    /**
     * Cached after the first successful token request and reused for the video stage and later
     * attempts; only a 401 result requests a new one.
     */
    private String uploadToken;


    /**
     * Refuses to open the screen with a toast when Utility reports a network error.
     */
    public static void start(Context context) {
        if (Utility.isNetWorkError(context)) {
            ToastUtils.showShort(context.getString(R.string.net_work_share_button_error_title));
        } else {
            context.startActivity(new Intent(context, MyVideoUpLoadActivity.class));
        }
    }

    /**
     * initMatisse runs right after the views are built, so the picker covers this screen
     * immediately and the preview stays empty until onActivityResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video_upload_layout);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        initViews();
        initMatisse();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uploadCancelled = true;
    }

    /**
     * finish() does not return here, so the dialog cleanup below still runs. commitNow removes the
     * fragment synchronously, so isAdded is false at once and beginUpload can show it again from
     * 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Utility.isNetWorkError(this)) {
            finish();
        }
        if (null != progressDialog && progressDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(progressDialog).commitNow();
            progressDialog.initProgress(0);
        }

    }

    /**
     * Stopping the screen abandons the chain without a toast and resets the stage, so returning
     * requires another tap and starts over from the cover.
     */
    @Override
    public void onStop() {
        super.onStop();
        abortUpload(false);
    }


    /**
     * Video only, one item, no camera capture. 300 * 1024 * 1024 = 314,572,800 is the limit given
     * to VideoSizeFilter, and request code 25 is what onActivityResult checks.
     */
    private void initMatisse() {
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .addFilter(new VideoSizeFilter(300 * 1024 * 1024))
                .countable(true)
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new MyGlideEngine())
                .showSingleMediaType(true)
                .capture(false)
                .forResult(25);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // 25 must match the value passed to forResult(25) in initMatisse. An empty pick or a cancel
            // closes the screen, and only the first selected item is used.
            if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
                List<Uri> selected = Matisse.obtainResult(data);
                List<String> path = Matisse.obtainPathResult(data);
                // Both lists are read at index 0 below, so an empty or null list in either one
                // ends the screen instead.
                if (null == selected
                        || selected.size() == 0
                        || null == path
                        || path.size() == 0
                ) {
                    finish();
                    return;
                }
                selectedUri = selected.get(0);
                videoPath = path.get(0);
                loadPreview(selectedUri);
            } else if (requestCode == 25 && resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Shows the picked video through Glide in the header image; nothing else depends on this load
     * finishing.
     */
    private void loadPreview(Uri uri) {
        Glide.with(this)
                .load(uri)
                .into(previewImage);
    }


    /**
     * Builds the form in code under the top bar: a 608-unit preview, then a title label, a
     * one-line input, a counter row and a thin divider.
     */
    private void initViews() {

        uiUtils = UiUtils.getInstance(this);

        rootContainer = findViewById(R.id.container);

        initTopBar();

        loadingView = findViewById(R.id.loading_view);
        loadingView.show(PlaceholderView.NONE);

        // The id is required because the form container below is positioned with BELOW
        // R.id.pre_img.
        previewImage = new ImageView(this);
        previewImage.setId(R.id.pre_img);

        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setBackgroundColor(Color.parseColor("#F0F0F0"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                uiUtils.convertVerValue(608)
        );
        layoutParams.addRule(RelativeLayout.BELOW, R.id.title_top_bar);
        previewImage.setLayoutParams(layoutParams);
        rootContainer.addView(previewImage);


        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.BELOW, R.id.pre_img);
        params.topMargin = uiUtils.convertVerValue(32);
        linearLayout.setLayoutParams(params);
        rootContainer.addView(linearLayout);

        TextView titleText = new TextView(this);
        titleText.setText(getString(R.string.video_upload_title));
        titleText.setTextSize(uiUtils.convertVerSpValue(50));
        titleText.setTextColor(Color.parseColor("#3F3F3F"));
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        titleParam.leftMargin = uiUtils.convertVerValue(40);
        titleText.setLayoutParams(titleParam);
        linearLayout.addView(titleText);

        titleInput = new EditText(this);
        // Caps the title at 30 characters, so the counter in onTextChanged runs from 0 to 30.
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        titleInput.setHint(getString(R.string.video_upload_hint));
        titleInput.setSingleLine();
        titleInput.setTextColor(Color.parseColor("#3F3F3F"));
        titleInput.setTextSize(uiUtils.convertVerSpValue(44));
        titleInput.setHintTextColor(Color.parseColor("#A4A4A4"));
        titleInput.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams editParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        editParam.leftMargin = uiUtils.convertVerValue(40);
        editParam.rightMargin = uiUtils.convertVerValue(40);
        titleInput.setLayoutParams(editParam);
        linearLayout.addView(titleInput);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams relParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                uiUtils.convertVerValue(80)
        );
        // The negative top margin pulls the counter row 10 units up toward the input.
        relParam.topMargin = -uiUtils.convertVerValue(10);
        relativeLayout.setLayoutParams(relParam);
        linearLayout.addView(relativeLayout);

        maxCountText = new TextView(this);
        maxCountText.setText(String.format(getString(R.string.video_upload_max_count_title), "0"));
        maxCountText.setTextSize(uiUtils.convertVerSpValue(42));
        maxCountText.setTextColor(Color.parseColor("#666666"));
        RelativeLayout.LayoutParams maxCountParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        maxCountParams.rightMargin = uiUtils.convertVerValue(40);
        maxCountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        maxCountParams.addRule(RelativeLayout.CENTER_VERTICAL);
        maxCountText.setLayoutParams(maxCountParams);
        relativeLayout.addView(maxCountText);

        ImageView underLineImg = new ImageView(this);
        underLineImg.setBackgroundColor(Color.parseColor("#E5E5E5"));
        RelativeLayout.LayoutParams underLineParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                uiUtils.convertVerValue(3)
        );
        underLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        underLineImg.setLayoutParams(underLineParams);
        relativeLayout.addView(underLineImg);


        // Registered last, because onTextChanged writes to maxCountText and rightActionText, which
        // exist by this point (initTopBar ran earlier).
        titleInput.addTextChangedListener(this);

    }

    /**
     * Builds the top bar on rootContainer. Back finishes the screen; the right action starts the
     * upload chain when the title is valid.
     */
    private void initTopBar() {

        AbsNavigationBar navigationBar = new NavigationBar.Builder(App.getInstance().getApplicationContext(), R.layout.top_bar, rootContainer)
                .setText(R.id.topbar_title, getString(R.string.my_video_selected_video_title))
                .setText(R.id.topbar_right_action_text, getString(R.string.my_video_selected_title))
                .setTextColor(R.id.topbar_title, getResources().getColor(R.color.pink_7b))
                .setTextColor(R.id.topbar_right_action_text, getResources().getColor(R.color.pink_7b))
                .setOnClickListener(R.id.topbar_left_action_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setOnClickListener(R.id.topbar_right_action_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check uses the trimmed title, so an all-space title lights up the
                        // button in onTextChanged but is still rejected here with a toast.
                        if (TextUtils.isEmpty(titleInput.getText().toString().trim())) {
                            ToastUtils.showShort(getString(R.string.file_up_load_title_error));
                            return;
                        }
                        Utility.disableFor2Seconds(rightActionText);
                        beginUpload();
                    }
                })
                .create();
        ImageView backImage = navigationBar.findViewById(R.id.topbar_left_action_image);
        backImage.setImageResource(R.drawable.pink_finish_icon);

        rightActionText = navigationBar.findViewById(R.id.topbar_right_action_text);
        // Half transparent to start with, because the title is empty until onTextChanged raises it
        // to full opacity.
        rightActionText.setAlpha(0.5f);

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Recounts the untrimmed title on every edit, so typing "abc" shows 3 in the counter. The
     * right action is drawn at half opacity only while the title is empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String title = titleInput.getText().toString();
        int curLength = title.length();
        maxCountText.setText(String.format(getString(R.string.video_upload_max_count_title), curLength + ""));
        if (TextUtils.isEmpty(title)) {
            rightActionText.setAlpha(0.5f);
        } else {
            rightActionText.setAlpha(1f);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * 先生成视频首帧图片并压缩上传，再上传视频文件，最后提交两者的地址。
     **/
    private void beginUpload() {
        // Both early returns are silent; only the network check below tells the user why nothing
        // happened.
        if (TextUtils.isEmpty(videoPath) || !Utility.getUserStatus()) {
            return;
        }
        if (Utility.isNetWorkError(this)) {
            ToastUtils.showShort(R.string.net_work_share_button_error_title);
            return;
        }
        // Created once and reused for every attempt, with this activity as its dismiss listener so
        // closing it cancels the chain.
        if (null == progressDialog) {
            progressDialog = new FileUploadProgressDialogFragment();
            progressDialog.setDismissListener(this);
        }
        // Showing a fragment that is still added throws IllegalStateException, so a leftover
        // instance is removed synchronously and reset to 0 first.
        if (progressDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(progressDialog).commitNow();
            progressDialog.initProgress(0);
        }
        progressDialog.show(getSupportFragmentManager(), FileUploadProgressDialogFragment.class.getSimpleName());

        uploadOrRequestToken();
    }


    /**
     * Glide decodes a bitmap frame from the video URI in RGB_565, two bytes per pixel instead of
     * four. It writes the frame to the "video-cache" directory and hands it on for compression; a
     * failed decode or write aborts with a toast.
     */
    private void uploadCover(String token) {
        if (!Utility.getUserStatus()) {
            return;
        }
        Log.e(logTag, "1.开始视频图片上传步骤，生成本地视频图片。");
        Glide.with(this)
                .asBitmap()
                .load(selectedUri)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(
                            @NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition
                    ) {
                        File file = BitmapUtil.bitmap2File(resource, StorageUtils.getFileDirectory(MyVideoUpLoadActivity.this, "video-cache"));
                        if (null != file) {
                            compressAndUploadCover(file, token);
                        } else {
                            Log.e(logTag, "1.error : 视频图片生成失败(file == null)，取消上传...");
                            abortUpload(true);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        abortUpload(true);
                    }
                });
    }

    /**
     * Starts a transfer only when FileUpManager is IDLE, ERROR or FINISHED. While it is RUNNING
     * the user only gets a toast, the dialog stays up and no abort happens.
     */
    private void uploadFile(String filePath, String upToken) {

        if (!Utility.getUserStatus()) {
            return;
        }
        User user = User.getCurrent();

        switch (uploadStage) {
            case imageStage:
                Log.e(logTag, "4. 开始上传视频图片文件...");
                break;
            case videoStage:
                Log.e(logTag, "6. 开始上传视频文件...");
                break;
        }

        try {

            switch (FileUpManager.getInstance().getStatus()) {
                case IDLE:
                case ERROR:
                case FINISHED:
                    // Cleared right before the transfer starts, so isCancelled does not still
                    // report a previous abort to the new upload.
                    uploadCancelled = false;
                    FileUpManager.getInstance()
                            .fileUp(user.getUid(), new File(filePath), upToken, this);
                    break;
                case RUNNING:
                    ToastUtils.showShort(getString(R.string.file_up_load_running));
                    break;
            }
        } catch (Exception e) {
            Log.e(logTag, "5.error 上传视频文件出现异常 message : " + e.getMessage());
            abortUpload(true);
        }
    }


    /**
     * percent is a fraction, so 0.42 becomes 42. Cover progress is only logged, so the dialog
     * stays at 0 through the whole cover stage and then tracks the video.
     */
    @Override
    public void progress(String key, double percent) {
        int percentInt = (int) (percent * 100);
        switch (uploadStage) {
            case imageStage:
                Log.e(logTag, "image progress : " + percentInt);
                break;
            case videoStage:
                if (percentInt < 95) {
                    setDialogProgress(percentInt);
                } else {
                    // At or above 95 the back action is disabled. The shown value plus 2 is raised
                    // to at least 95, so from a dialog at 50 the value is 95 and the dialog is set
                    // to 95.
                    int mockProgressValue = getDialogProgress() + 2;
                    if (mockProgressValue < 95) {
                        mockProgressValue = 95;
                    }
                    if (null != progressDialog) {
                        progressDialog.setBackEnable(false);
                    }
                    Log.e(logTag, "video progress > 95 : " + mockProgressValue);
                    // From 95 the bar creeps by 2 per callback: 95, 97, 99, then 101 is skipped,
                    // so it holds at 99 until onUploadSuccess sets 100.
                    if (mockProgressValue <= 99) {
                        setDialogProgress(mockProgressValue);
                    }
                }
                Log.e(logTag, "video progress : " + percentInt);
                break;
        }
    }

    /**
     * Compression runs with Luban inside map on an io thread, and the result is observed on the
     * main thread before the cover upload starts. One input file gives one output, hence
     * files.get(0).
     */
    private void compressAndUploadCover(File imageFile, String token) {
        Log.e(logTag, "2.视频图片生成成功");
        Observable.just(imageFile)
                .map(new Function<File, File>() {
                    @Override
                    public File apply(@NonNull File file) throws Exception {
                        Log.e(logTag, "luban Thread Name : " + Thread.currentThread().getName());
                        List<File> files = Luban.with(MyVideoUpLoadActivity.this)
                                .setTargetDir(file.getParentFile().getAbsolutePath())
                                .load(file)
                                .ignoreBy(10)
                                .setFocusAlpha(false)
                                .get();
                        return files.get(0);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Log.e(logTag, "3.开始视频图片压缩...");
                    }

                    @Override
                    public void onNext(@NonNull File file) {
                        // A result that arrives after the screen is finishing or finished is
                        // dropped, so no upload starts for a closed screen.
                        if (isFinished() || isFinishing()) {
                            return;
                        }
                        Log.e(logTag, "luban Thread Name : " + Thread.currentThread().getName());
                        Log.e(logTag, "3.视频图片压缩成功...");
                        if (null == file || !file.exists()) {
                            Log.e(logTag, "3.error :视频图片压缩失败,file == null");
                            abortUpload(true);
                            return;
                        }
                        Log.e(logTag, "oldFileName : " + imageFile.getAbsolutePath() + " ; fileSize : " + imageFile.length());
                        Log.e(logTag, "fileName : " + file.getAbsolutePath() + " ; fileSize : " + file.length());
                        // The source frame is passed to FileUtils.delete only when compression produced a
                        // different file, so the file about to be uploaded is never the one handed
                        // over.
                        if (!TextUtils.isEmpty(imageFile.getAbsolutePath())
                                && !imageFile.getAbsolutePath().equals(file.getAbsolutePath())
                        ) {
                            FileUtils.delete(imageFile);
                        }
                        // Stored before the upload so complete() can delete it once the cover
                        // upload has succeeded.
                        compressedFile = file;
                        uploadFile(compressedFile.getAbsolutePath(), token);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (isFinished() || isFinishing()) {
                            return;
                        }
                        Log.e(logTag, "3.erro : 视频图片压缩失败, message : " + e.getMessage());
                        abortUpload(true);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Null-safe wrapper; progress values are sent to the dialog only when it exists.
     */
    private void setDialogProgress(int progress) {
        if (null != progressDialog) {
            progressDialog.initProgress(progress);
        }
    }

    /**
     * Returns 0 when no dialog exists, which makes the creep in progress() start from 95.
     */
    private int getDialogProgress() {
        if (null != progressDialog) {
            return progressDialog.getProgress();
        }
        return 0;
    }


    /**
     * Asks the API for an upload token for the current user's uid, caches it and resumes at
     * whatever stage is current. That is how a 401 retries the same file with a fresh token.
     */
    private void requestUploadToken() {
        User user = User.getCurrent();
        RetrofitAdapter.getInstance()
                .create(FileAPI.class)
                .getFileUpToken(user.getUid())
                .enqueue(new BaseApiListener<UpLoadTokenInfo>() {
                    @Override
                    public void onApiSuccess(UpLoadTokenInfo data) {
                        if (null == data || TextUtils.isEmpty(data.getToken())) {
                            Log.e(logTag, "error : 获取token为空，取消上传...");
                            abortUpload(true);
                            return;
                        }
                        uploadToken = data.getToken();
                        uploadByStage(uploadToken);
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        abortUpload(true);
                        Log.e(logTag, "error : 获取token为空，取消上传... message : " + errorMessage);
                    }
                });
    }

    /**
     * Routes the token to the current stage: the cover goes through frame decoding and
     * compression, while the video path is uploaded directly.
     */
    private void uploadByStage(String token) {
        switch (uploadStage) {
            case imageStage:
                uploadCover(token);
                break;
            case videoStage:
                uploadFile(videoPath, token);
                break;
        }
    }


    /**
     * After the cover succeeds the cached token is reused, so the video stage normally skips the
     * token request.
     */
    private void uploadOrRequestToken() {
        if (TextUtils.isEmpty(uploadToken)) {
            requestUploadToken();
        } else {
            uploadByStage(uploadToken);
        }
    }


    /**
     * Resets the stage to the cover, flags the upload as cancelled and dismisses the dialog. The
     * cached token and any URLs already set are kept.
     */
    private void abortUpload(boolean showToast) {
        uploadStage = imageStage;
        uploadCancelled = true;
        if (showToast) {
            ToastUtils.showShort(getString(R.string.file_up_load_error));
        }
        dismissProgressDialog();
    }


    /**
     * Results are checked in order: 401, cancelled, server switch, non-Qiniu response, then
     * success. Each of the first four returns before the success branch.
     */
    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {

        // Cleared on every result, so a later transfer is not reported as cancelled.
        uploadCancelled = false;


        // 401 时重新请求 token
        if (info.statusCode == 401) {
            Log.e(logTag, "上传鉴权失败，重新请求鉴权token...");
            requestUploadToken();
            return;
        }

        // 被 cancel
        if (info.isCancelled()) {
            uploadStage = imageStage;
            ToastUtils.showShort(getString(R.string.file_up_load_cancle_title));
            return;
        }

        if (info.needSwitchServer()) {
            ToastUtils.showShort(getString(R.string.message_network_error));
            abortUpload(false);
            uploadStage = imageStage;
            return;
        }

        if (info.isNotQiniu()) {
            ToastUtils.showShort(getString(R.string.message_network_error));
            abortUpload(false);
            uploadStage = imageStage;
            return;
        }

        // On the cover stage a success advances to the video; on the video stage it resets to the
        // cover and submits both URLs.
        if (info.isOK()) {
            switch (uploadStage) {
                case imageStage:
                    Log.e(logTag, "5. 视频图片上传成功");
                    uploadStage = videoStage;
                    // The compressed cover is handed to FileUtils.delete only after its upload succeeded,
                    // because uploadFile reads it from disk.
                    if (null != compressedFile) {
                        FileUtils.delete(compressedFile);
                    }
                    // A key of "k1" yields VIDEO_UP_PATH followed by "/k1".
                    imageUrl = String.format("%s/%s", VIDEO_UP_PATH, key);
                    uploadOrRequestToken();
                    break;
                case videoStage:
                    Log.e(logTag, "7. 视频文件上传成功");
                    uploadStage = imageStage;
                    videoUrl = String.format("%s/%s", VIDEO_UP_PATH, key);
                    submitVideoInfo();
                    break;
            }
            Log.e(logTag, "response : " + response.toString() + " ; responseInfo : " + info + " ; key : " + key);
        }

    }


    /**
     * Both URLs must be set; otherwise it aborts with a toast. The request sends the uid, the raw
     * title as typed and the two URLs along with the fixed values 0 and 1.
     */
    private void submitVideoInfo() {
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(videoUrl)) {
            abortUpload(true);
            return;
        }
        // Back stays disabled while the submit request is in flight and is enabled again by either
        // callback.
        if (null != progressDialog) {
            progressDialog.setBackEnable(false);
        }
        String title = titleInput.getText().toString();
        Log.e(logTag, "开始提交视频资源 --> imagePath : " + imageUrl + " ; videoPath : " + videoUrl + " ; title : " + title);
        User user = User.getCurrent();
        RetrofitAdapter.getInstance()
                .create(FileAPI.class)
                .upLoadSources(user.getUid(), 0, title, 1, imageUrl, videoUrl)
                .enqueue(new BaseApiListener<UpVideoInfo>() {
                    @Override
                    public void onApiSuccess(UpVideoInfo data) {
                        if (null != progressDialog) {
                            progressDialog.setBackEnable(true);
                        }
                        onUploadSuccess();
                        Log.e(logTag, "videoInfo : " + data.toString());
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        abortUpload(true);
                        if (null != progressDialog) {
                            progressDialog.setBackEnable(true);
                        }
                    }
                });
    }


    /**
     * 上传成功
     */
    private void onUploadSuccess() {
        setDialogProgress(100);
        dismissProgressDialog();
        ToastUtils.showShort(getString(R.string.file_up_Load_success));
        finish();
    }


    /**
     * Dismisses only an added dialog, after resetting it to 0. The catch keeps a failing dismiss,
     * for example one issued from onStop, from propagating.
     */
    private void dismissProgressDialog() {
        try {
            if (null != progressDialog) {
                if (progressDialog.isAdded()) {
                    progressDialog.initProgress(0);
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Closing the dialog resets the stage to the cover and flags the transfer as cancelled.
     */
    @Override
    public void dialogDismiss() {
        uploadStage = imageStage;
        uploadCancelled = true;
    }


    /**
     * Reports the current flag to the upload machinery through the FileUpListener contract.
     */
    @Override
    public boolean isCancelled() {
        return uploadCancelled;
    }

}
