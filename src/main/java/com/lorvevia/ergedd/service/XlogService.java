/*
 * Collects and uploads diagnostic logs for a feedback entry. start queues a suggestId, and on the
 * worker thread the service writes device details into the log, flushes it and requests a no-login
 * upload token. With a token, the log directory is zipped and uploaded under a dated feedback key.
 * On success the key is reported against the suggestId, after which old log files are deleted.
 * Each step stops silently on empty input or failure.
 */
package com.lorvevia.ergedd.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.api.FileAPI;
import com.lorvevia.ergedd.api.RetrofitAdapter;
import com.lorvevia.ergedd.api.RetrofitIntegralAdapter;
import com.lorvevia.ergedd.data.UpLoadTokenInfoNoLoginModel;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.JSONUtil;
import com.lorvevia.ergedd.util.Rom;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.util.Zip4jUtil;
import com.lorvevia.ergedd.util.fileup.FileUpListener;
import com.lorvevia.ergedd.util.fileup.FileUpManager;
import com.lorvevia.ergedd.util.xlog.XLogHelper;
import com.lorvevia.ergedd.util.xlog.model.LogDeviceModel;
import com.qiniu.android.http.ResponseInfo;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import org.json.JSONObject;

public class XlogService extends IntentService {
    /**
     * Intent extra key that carries the feedback record id from start to onHandleIntent.
     */
    private static final String PARAM_SUGGEST_ID = "intent_param_suggestId";

    public XlogService() {
        super("XlogService");
    }

    /**
     * An empty suggestId starts nothing, and onHandleIntent checks the id again before doing any
     * work.
     */
    public static void start(Context context, String suggestId) {
        if (TextUtils.isEmpty(suggestId)) return;
        Intent starter = new Intent(context, XlogService.class);
        starter.putExtra(PARAM_SUGGEST_ID, suggestId);
        context.startService(starter);
    }

    /**
     * log上传到七牛后，记录上传的路径
     *
     * @param suggestId 反馈记录id
     * @param key       七牛文件上传路径
     */
    public final void submitLogRecord(String suggestId, String key) {
        // Local log history is deleted only after the server records the key; a failed report
        // leaves the files in place.
        if (TextUtils.isEmpty(suggestId) || TextUtils.isEmpty(key)) {
            return;
        }
        RetrofitIntegralAdapter.getThreadInstance().create(FileAPI.class).submitLogInfo(suggestId, key)
                .enqueue(new BaseApiListener<Object>() {
            @Override
            public void onApiSuccess(Object data) {
                XLogHelper.deleteHistroyLogFile();
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    /**
     * 获取log并开始上传到七牛
     */
    public final void uploadLogFile(String suggestId, UpLoadTokenInfoNoLoginModel infoNoLoginModel) {
        try {

            if (infoNoLoginModel == null || TextUtils.isEmpty(infoNoLoginModel.getToken())) {
                return;
            }

            // The zip name is computed once and used both for the local zip path and for the
            // upload key feedback/yyyy/MM/dd/<millis>.zip, so both refer to the same file.
            String mmaped_file = XLogHelper.getLogPath(AppContext.getApplication());

            String zipname = System.currentTimeMillis() + ".zip";
            String file_path = XLogHelper.getLogZipPath(AppContext.getApplication()) + File.separator + zipname;
            String key = String.format("feedback/%s/%s", TimeUtils.format(System.currentTimeMillis(), "yyyy/MM/dd"), zipname);

            if (Zip4jUtil.compressZip4j(mmaped_file, file_path, "ergedd_xlog")) {
                // Nothing is uploaded if compression fails. The completion handler reports the
                // locally built key rather than upKey, and it deletes the zip whatever the result.
                FileUpManager.getInstance().fileUp("", new File(file_path), infoNoLoginModel.getToken(), key, new FileUpListener() {
                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    @Override
                    public void progress(String key, double percent) {
                    }

                    @Override
                    public void complete(String upKey, ResponseInfo res, JSONObject response) {
                        if (res != null && res.isOK()) {
                            XlogService.this.submitLogRecord(suggestId, key);
                        }
                        FileUtils.delete(file_path);
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests a token with the fail-log argument and no login; only a successful response
     * continues to uploadLogFile, which also rejects a null or empty token.
     */
    public final void fetchUploadToken(final String suggestId) {
        RetrofitAdapter.getThreadInstance().create(FileAPI.class).getFileUpTokenNoLogin("fail-log")
                .enqueue(new BaseApiListener<UpLoadTokenInfoNoLoginModel>() {
            @Override
            public void onApiSuccess(UpLoadTokenInfoNoLoginModel data) {
                uploadLogFile(suggestId, data);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    /**
     * Writes one JSON line of device and ROM details into the log before it is flushed, so the
     * uploaded zip carries them.
     */
    public final void logDeviceInfo() {
        String umidString = UMConfigure.getUMIDString(AppContext.getApplication());
        String deviceId = DeviceUtils.getDeviceId(AppContext.getApplication());
        String name = Rom.getName();
        String version = Rom.getVersion();
        String osVersion = DeviceUtils.getOSVersion();
        String phoneModel = DeviceUtils.getDeviceModel();
        LogDeviceModel model = new LogDeviceModel(umidString, deviceId, "1.1.8", name, version, osVersion, phoneModel);
        XLogHelper.i(JSONUtil.toJSON(model));
    }

    /**
     * Runs on the IntentService worker thread. The order matters: the device line is written and
     * the log flushed before the later upload step zips the log path.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        try {
            if (intent != null && intent.hasExtra(PARAM_SUGGEST_ID)) {
                String suggestId = intent.getStringExtra(PARAM_SUGGEST_ID);
                if (!TextUtils.isEmpty(suggestId)) {
                    logDeviceInfo();
                    XLogHelper.flush();
                    fetchUploadToken(suggestId);
                }
            }
        } catch (Exception e) {

        }
    }
}
