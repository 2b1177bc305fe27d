/*
 * Shares video files to Douyin through its open SDK. share() turns a local file into a
 * FileProvider content URI, grants the Douyin package read access to it and sends a publish
 * request with an optional title and mention marker. getShareFilePath() copies a source video into
 * a private share directory under a unique name. shareKaLa() chains the two: on an IO thread it
 * finds or downloads a work's share video and copies it, then on the main thread it calls share()
 * and reports the outcome to a listener. The static mDownloadTask holds the latest download so
 * that deleteShareDownload() can cancel it and clear the share directory.
 */
package com.lorvevia.ergedd.util.douyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.base.TitleObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.base.openentity.MentionTitleMarker;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.kala.KaLaWorkDownloadModel;
import com.lorvevia.ergedd.data.kala.KaLaWorkModel;
import com.lorvevia.ergedd.douyinapi.DouYinEntryActivity;
import com.lorvevia.ergedd.util.AppUtils;
import com.lorvevia.ergedd.util.DefaultDownloadListener;
import com.lorvevia.ergedd.util.OKDownloadUtil;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.view.kala.KalaUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class DouYinUtil {

    /**
     * Sub-directory name passed to StorageUtils.getFileDirectory; every copy made by
     * getShareFilePath lands here, and deleteShareDownload deletes the whole directory.
     */
    private static final String file_provider_path = "dd_douyin_shareData";
    /**
     * Last download started by shareKaLa, shared across all calls; a later shareKaLa overwrites it
     * without cancelling the earlier task.
     */
    private static DownloadTask mDownloadTask;

    /**
     * 取消下载并删除已下载文件
     */
    public static void deleteShareDownload() {
        // Cancels the pending share download, if any, and deletes every copied share file. Any
        // exception is swallowed, so this can be called at any time, including when nothing was
        // downloaded.
        try {
            if (mDownloadTask != null) {
                mDownloadTask.cancel();
            }
            mDownloadTask = null;
            FileUtils.delete(StorageUtils.getFileDirectory(AppContext.getApplication(),
                                              file_provider_path));
        } catch (Exception e) {
        }
    }

    /**
     * Copies the video at path into the share directory and returns the copy's absolute path. It
     * returns null when path is empty, the source is missing, the copy does not appear or anything
     * throws. The context argument is not read.
     */
    public static String getShareFilePath(Context context, String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            final File shareFile = new File(path);
            if (!shareFile.exists()) {
                return null;
            }
            // Name is "douyin_" + random UUID + "_" + current millis + ".mp4", so repeated shares
            // of the same source never overwrite an earlier copy.
            String fileName = "douyin_" + UUID.randomUUID() + "_" + System.currentTimeMillis() + ".mp4";
            String shareFilePath = StorageUtils.getFileDirectory(AppContext.getApplication(),
                                                                 file_provider_path) + File.separator +
                                   fileName;
            File dstFile = new File(shareFilePath);
            // Clears anything already at the target path so the copy starts from an empty
            // destination.
            FileUtils.delete(dstFile);
            FileUtils.copy(shareFile, dstFile);
            if (!dstFile.exists()) {
                return null;
            }
            return dstFile.getAbsolutePath();
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Sends the file at path to Douyin's publish screen. It returns true once the request has been
     * handed to the SDK, not when the user actually publishes. It returns false if the activity is
     * gone, the file is missing, Douyin is absent or lacks share, FileProvider or publish support,
     * or anything throws.
     */
    public static boolean share(Activity activity, String path, String shareTitle, String topicId) {
        try {
            if (TextUtils.isEmpty(path) || activity == null || AppUtils.isActivityFinished(activity)) {
                return false;
            }
            final File local_Vide = new File(path);
            if (!local_Vide.exists()) {
                return false;
            }
            DouYinOpenApi awemeApi = DouYinOpenApiFactory.create(activity);
            // 判断抖音App是否安装
            if (awemeApi == null || !awemeApi.isAppInstalled()) {
                return false;
            }

            if (!awemeApi.isAppSupportShare() || !awemeApi.isShareSupportFileProvider() || !awemeApi.isAppSupportShareToPublish()) {
                return false;
            }

            String packageName = AppContext.getApplication().getPackageName();
            // The authority is packageName + ".fileprovider". It must match the authority the
            // provider is registered under, otherwise getUriForFile throws and the method returns
            // false.
            Uri videoFileUri = FileProvider.getUriForFile(AppContext.getApplication(),
                                                          packageName + ".fileprovider", local_Vide);
            if (videoFileUri == null) {
                return false;
            }
            AppContext.getApplication()
                    .grantUriPermission("com.ss.android.ugc.aweme", videoFileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ArrayList<String> localVideoList = new ArrayList<>();
            localVideoList.add(videoFileUri.toString());
            Share.Request request = new Share.Request();
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = localVideoList;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = videoObject;
            request.mMediaContent = mediaContent;
            // The SDK delivers the share result to this activity.
            request.callerLocalEntry = DouYinEntryActivity.class.getName();
            request.shareToPublish = true;
            // The title and mention marker are attached only when a title is given. A topicId
            // without a title is ignored.
            if (!TextUtils.isEmpty(shareTitle)) {
                TitleObject titleObject = new TitleObject();
                titleObject.title = shareTitle;
                if (!TextUtils.isEmpty(topicId)) {
                    MentionTitleMarker marker = new MentionTitleMarker();
                    marker.openId = topicId;
                    // The marker starts at the end of the title. For the title "abc", start is 3,
                    // so the mention follows the text.
                    marker.start = shareTitle.length();
                    titleObject.addMarker(marker);
                }
                ShareParam shareParam = new ShareParam();
                shareParam.titleObject = titleObject;
                request.newShare = true;
                request.shareParam = shareParam;
            }
            awemeApi.share(request);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 分享卡拉米
     */
    public static void shareKaLa(Activity activity, KaLaWorkModel kaLaModel, OnShareResultListener listener) {
        // Fails at once, through the listener, when the activity is finishing, the model is null
        // or the model reports it cannot be shared.
        if (activity == null || AppUtils.isActivityFinished(activity) || kaLaModel == null || !kaLaModel.canShareDouYin()) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        // Emits one value: the path of a share copy. RxJava 2 turns onNext(null) into onError, so
        // every null emission below, and a null from getShareFilePath, reaches the listener's
        // onFail through onError.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                KaLaWorkDownloadModel kaLaWorkDownloadModel = LocalDatabaseHelper
                        .getHelper()
                        .getKaLaWorkDAO()
                        .queryForId(kaLaModel.id);
                // Fast path: a share video downloaded earlier and recorded in the database is
                // copied and used without downloading again.
                if (kaLaWorkDownloadModel != null && kaLaWorkDownloadModel.isShareLocalExist()) {
                    emitter.onNext(getShareFilePath(AppContext.getApplication(),
                                                    kaLaWorkDownloadModel.getShare_local_path()));
                    emitter.onComplete();
                    return;
                }
                String shareFileName = KalaUtil.getKaLaWorkDownloadShareFileName(kaLaModel);
                String resPath = KalaUtil.getKalaWorkDownloadResPath(shareFileName);
                // Deletes any stale file at the download target before a fresh download starts.
                FileUtils.delete(resPath);
                final DownloadTask downloadTask =
                        OKDownloadUtil.createDownloadTask(kaLaModel.share_url, "kala-work_video-download",
                                                          shareFileName);
                // Stored before the null check, so deleteShareDownload can cancel this task while
                // it runs.
                mDownloadTask = downloadTask;
                if (downloadTask == null) {
                    emitter.onNext(null);
                    emitter.onComplete();
                    return;
                }
                downloadTask.enqueue(new DefaultDownloadListener() {

                    @Override
                    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                        super.progress(task, currentOffset, totalLength);

                    }

                    @Override
                    public void taskStart(@NonNull DownloadTask task,
                                          @NonNull Listener1Assist.Listener1Model model) {
                        super.taskStart(task, model);
                    }

                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause,
                                        @Nullable Exception realCause,
                                        @NonNull Listener1Assist.Listener1Model model) {
                        super.taskEnd(task, cause, realCause, model);
                        // Any end other than COMPLETED, such as a cancel from deleteShareDownload
                        // or an error, yields a failed share.
                        if (cause != EndCause.COMPLETED) {
                            emitter.onNext(null);
                            emitter.onComplete();
                            return;
                        }
                        File localFile = task.getFile();
                        if (localFile != null && localFile.exists()) {
                            // The row is looked up again because it may not exist yet. A new one
                            // is created keyed by the work id, and its share_local_path is saved
                            // so the next share takes the fast path.
                            KaLaWorkDownloadModel kaLaWorkDownloadModel = LocalDatabaseHelper
                                    .getHelper().getKaLaWorkDAO().queryForId(kaLaModel.id);
                            if (kaLaWorkDownloadModel == null) {
                                kaLaWorkDownloadModel = new KaLaWorkDownloadModel();
                                kaLaWorkDownloadModel.setId(kaLaModel.id);
                            }
                            kaLaWorkDownloadModel.setShare_local_path(localFile.getAbsolutePath());
                            LocalDatabaseHelper.getHelper().getKaLaWorkDAO().createOrUpdate(kaLaWorkDownloadModel);
                            String shareFilePath = getShareFilePath(AppContext.getApplication(), localFile.getAbsolutePath());
                            emitter.onNext(shareFilePath);
                            emitter.onComplete();
                        } else {
                            emitter.onNext(null);
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<String>() {
              @Override
              public void onSubscribe(Disposable d) {

              }

              @Override
              public void onNext(String path) {
                  try {
                      // Empty is treated as a failed download. The path is a copy, so share()
                      // works on the file in the share directory.
                      if (TextUtils.isEmpty(path)) {
                          if (listener != null) {
                              listener.onFail();
                          }
                      } else {
                          // The title and topic id come from the model, and share_open_id becomes
                          // the mention marker's openId.
                          if (share(activity, path, kaLaModel.share_title, kaLaModel.share_open_id)) {
                              if (listener != null) {
                                  listener.onSuccess();
                              }
                          } else {
                              if (listener != null) {
                                  listener.onFail();
                              }
                          }
                      }
                  } catch (Exception e) {

                  }
              }

              @Override
              public void onError(Throwable e) {
                  try {
                      if (listener != null) {
                          listener.onFail();
                      }
                  } catch (Exception ex) {

                  }
              }

              @Override
              public void onComplete() {

              }
          });

    }

    public interface OnShareResultListener {
        void onSuccess();

        void onFail();
    }

}
