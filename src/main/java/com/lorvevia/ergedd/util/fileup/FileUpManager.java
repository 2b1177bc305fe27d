/*
 * Uploads one local file at a time through a lazily created singleton wrapping one Qiniu
 * UploadManager, configured with 512 KB chunks and an optional fixed zone. fileUp checks the file
 * and, when no key is given, builds one from the type and file name. It then hands the file to put
 * with completion, progress and cancellation callbacks that forward to the caller's
 * FileUpListener. Validation failures, submit failures and every callback write one shared status
 * field, which getStatus reports: RUNNING while uploading, FINISHED on completion, ERROR on
 * failure, and IDLE again after a cancellation.
 */
package com.lorvevia.ergedd.util.fileup;

import android.text.TextUtils;

import com.lorvevia.ergedd.common.HostSetting;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;

import org.json.JSONObject;

public class FileUpManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile FileUpManager mManager;

    /**
     * Filled with the type, then the file name: type "video" and file "a.mp4" give
     * "medias/video/a.mp4".
     */
    private String KEY_DIRECTORY = "medias/%s/%s";
    private UploadManager mUploadManager;

    /**
     * One field shared by every upload, so when uploads overlap it holds whichever wrote last.
     */
    private FileUpStatus status;

    public enum FileUpStatus{
        IDLE, // 尚未上传，空闲状态
        RUNNING, // 正在上传，监听状态
        FINISHED, // 上传完成
        ERROR // 上传异常
    }

    private FileUpManager() {
        status = FileUpStatus.IDLE;
        initUpManager();
    }

    private void checkNull() {
        if (mUploadManager == null) {
            initUpManager();
        }
    }

    /**
     * Status becomes RUNNING only after put returns without throwing; a thrown exception reaches
     * fileUp, which sets ERROR.
     */
    private void fileUpLoad(File file ,String key, String token , UpCompletionHandler completionHandler, UploadOptions uploadOptions)throws Exception{
        try {
            checkNull();
            if (mUploadManager != null) {
                mUploadManager.put(file, key , token, completionHandler, uploadOptions);
                status = FileUpStatus.RUNNING;
            }
        }catch (Exception e) {
            throw e;
        }
    }

    /**
     * Looks the MIME type up from the file name's extension with the JDK FileNameMap, which gives
     * null for an extension it does not know.
     */
    private String getFileMimeType(File file) {
        FileNameMap fileNameMap =  URLConnection.getFileNameMap();
        return fileNameMap.getContentTypeFor(file.getAbsolutePath());
    }

    /**
     * Double-checked locking: only the first caller to get past both null checks runs the
     * constructor.
     */
    public static FileUpManager getInstance() {
        if (mManager == null) {
            synchronized (FileUpManager.class) {
                if (mManager == null) {
                    mManager = new FileUpManager();
                }
            }
        }
        return mManager;
    }

    private void initUpManager() {
        if (mUploadManager == null) {
            // 512 * 1024 = 524288 bytes per chunk; with a null host no zone is set, otherwise a
            // FixedZone is built from host() plus "/up.qiniup.com".
            Configuration configuration = new Configuration.Builder()
                    .chunkSize(512 * 1024)  //分片上传时，每片的大小
                    .zone(HostSetting.host() == null ? null : new FixedZone(new String[]{HostSetting.host() + "/up.qiniup.com"}))
                    .build();
            mUploadManager = new UploadManager(configuration);
        }
    }

    /**
     * Passes a null key, so the key is built from type and file name.
     */
    public void fileUp(String type ,File file ,String token , FileUpListener fileUpListener) throws Exception{
        fileUp(type,file,token,null,fileUpListener);
    }

    public FileUpStatus getStatus(){
        return status;
    }
    /**
     * The file must exist and must not be a directory, otherwise status is ERROR and a
     * RuntimeException is thrown before any upload starts; a null or empty key is replaced by the
     * built one.
     */
    public void fileUp(String type,File file, String token,String key ,FileUpListener fileUpListener) throws Exception {
        if (!file.exists()) {
            status = FileUpStatus.ERROR;
            throw new RuntimeException("file is not null");
        }
        if (file.isDirectory()) {
            status = FileUpStatus.ERROR;
            throw new RuntimeException("this file is Directory not is File");
        }
        String inputKey = key;
        if (TextUtils.isEmpty(inputKey)){
            String fileName = file.getName();
            if (TextUtils.isEmpty(fileName)) {
                status = FileUpStatus.ERROR;
                throw new RuntimeException("This file has no name");
            }
            inputKey = String.format(KEY_DIRECTORY, type , fileName);
        }
        try {
            String finalInputKey = inputKey;
            fileUpLoad(file, finalInputKey, token, new UpCompletionHandler() {
                // Sets FINISHED on every completion, whatever ResponseInfo reports, so the
                // listener must check info to tell success from failure.
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    //上传完成回调，只有status 等于FINISHED 上传才会算作完成
                    status = FileUpStatus.FINISHED;
                    if (fileUpListener != null) {
                        fileUpListener.complete(key,info,response);
                    }
                }
            }, new UploadOptions(
                    null,
                    getFileMimeType(file),
                    false,
                    new UpProgressHandler() {
                        // Each progress tick puts status back to RUNNING.
                        @Override
                        public void progress(String key, double percent) {
                            //上传中回调，正在上传状态
                            status = FileUpStatus.RUNNING;
                            if (fileUpListener != null) {
                                fileUpListener.progress(key,percent);
                            }
                        }
                    },
                    new UpCancellationSignal() {
                        // The SDK polls this; returning true stops the upload and sets status to
                        // IDLE, and without a listener the upload can never be cancelled.
                        @Override
                        public boolean isCancelled() {
                            if (fileUpListener != null) {
                                boolean cancelled = fileUpListener.isCancelled();
                                if (cancelled) {
                                    status = FileUpStatus.IDLE;
                                }else {
                                    status = FileUpStatus.RUNNING;
                                }
                                return cancelled;
                            }
                            //无回调，则无法终止上传，继续保持上传状态
                            status = FileUpStatus.RUNNING;
                            return false;
                        }
                    }));
        }catch (Exception e) {
            // Marks the failure before rethrowing so that getStatus shows ERROR.
            status = FileUpStatus.ERROR;
            throw e;
        }
    }

}
