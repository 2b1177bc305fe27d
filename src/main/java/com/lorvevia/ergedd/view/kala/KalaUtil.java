/*
 * Static helpers for karaoke recording and downloaded work videos: they build file names and paths
 * under two app storage directories, merge recorded PCM chunks and encode them to AAC, build share
 * data and status text, and save a video to the device gallery. The path getters create their
 * directory on demand, so callers can write to the returned path at once. Saving a video first
 * copies the source to a temp file in the download directory. It then takes either a MediaStore
 * insert-and-copy route on API 29+ or a direct copy into public DCIM with a media scan below 29,
 * and deletes the temp copy afterwards.
 */
package com.lorvevia.ergedd.view.kala;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.common.AppUrls;
import com.lorvevia.ergedd.data.FloatConfig;
import com.lorvevia.ergedd.data.Share;
import com.lorvevia.ergedd.data.kala.KaLaModel;
import com.lorvevia.ergedd.data.kala.KaLaWorkModel;
import com.lorvevia.ergedd.util.StorageUtils;
import com.lorvevia.ergedd.util.TimeUtils;
import com.lorvevia.ergedd.view.pop.FloatManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class KalaUtil {
    /**
     * Copies nothing unless both the device API level and the app's target SDK are 29 or higher;
     * otherwise it returns silently and the inserted MediaStore entry stays empty.
     * try-with-resources closes the output stream even if the copy fails.
     */
    private static void copyFileAfterQ(Context context, ContentResolver resolver, File oldFile, Uri uri) throws IOException {
        if (Build.VERSION.SDK_INT < 29) {
            return;
        }
        if (context.getApplicationInfo().targetSdkVersion < 29) {
            return;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            Files.copy(oldFile.toPath(), out);
        }
    }

    /**
     * Each getter creates its directory before it is deleted; any failure is swallowed, so a
     * partial cleanup is possible.
     */
    public static void deleteKalaCreateTempFile() {
        try {
            FileUtils.delete(getKaLaRecordPCMPath());
            FileUtils.delete(getKalaAudioRecordAACPath());
            FileUtils.delete(getKalaAudioRecordVideoPath());
        } catch (Exception ignore) {
        }
    }

    public static void deleteKalaWorkDownload() {
        try {
            FileUtils.delete(StorageUtils.getFileDirectory(AppContext.getApplication(), "kala-work_video-download"));
        } catch (Exception ignore) {
        }
    }

    /**
     * A null or empty name throws NullPointerException. The .aac extension is added only when
     * missing, so "abc" becomes <aac dir>/abc.aac while "abc.aac" is left as is.
     */
    public static String getAACFileAbsolutePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName is null");
        }
        if (!fileName.endsWith(".aac")) {
            fileName = fileName + ".aac";
        }
        String path = getKalaAudioRecordAACPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + File.separator + fileName;
    }

    public static String getKaLaAACFileName(KaLaModel kaLaModel) {
        // The name carries no extension; getAACFileAbsolutePath appends ".aac". The UUID and
        // timestamp keep repeated recordings of one model distinct.
        return "acc_" + kaLaModel.getId() + "_" + UUID.randomUUID() + "_" + System.currentTimeMillis();
    }

    public static String getKaLaFileName(KaLaModel kaLaModel) {
        String videoName = null;
        try {
            // Takes the last URL path segment, so a path /a/b/clip.mp4 gives id_<uuid>_clip.mp4.
            // If the URL cannot be parsed, videoName stays null and the name ends in "null".
            URL url = new URL(kaLaModel.getVideo());
            String file = url.getPath();
            videoName = file.substring(file.lastIndexOf('/') + 1);
        } catch (Exception ignore) {
        }
        return kaLaModel.getId() + "_" + UUID.randomUUID() + "_" + videoName;
    }

    public static String getKaLaRecordPCMPath() {
        File file = new File(StorageUtils.getFileDirectory(AppContext.getApplication(), "kala_ok"), "pcm");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getKaLaTargetVideoFileName(KaLaModel kaLaModel) {
        return "Target_" + kaLaModel.getId() + "_" + UUID.randomUUID() + "_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Same naming rule as getKaLaFileName, but taken from reel_url and the work id.
     */
    public static String getKaLaWorkDownloadFileName(KaLaWorkModel kaLaModel) {
        String videoName = null;
        try {
            URL url = new URL(kaLaModel.reel_url);
            String file = url.getPath();
            videoName = file.substring(file.lastIndexOf('/') + 1);
        } catch (Exception ignore) {
        }
        return kaLaModel.id + "_" + UUID.randomUUID() + "_" + videoName;
    }

    /**
     * Identical to getKaLaWorkDownloadFileName with a "share_" prefix, so shared copies can be
     * told apart from plain downloads.
     */
    public static String getKaLaWorkDownloadShareFileName(KaLaWorkModel kaLaModel) {
        String videoName = null;
        try {
            URL url = new URL(kaLaModel.reel_url);
            String file = url.getPath();
            videoName = file.substring(file.lastIndexOf('/') + 1);
        } catch (Exception ignore) {
        }
        return "share_" + kaLaModel.id + "_" + UUID.randomUUID() + "_" + videoName;
    }

    public static String getKalaAudioRecordAACPath() {
        File file = new File(StorageUtils.getFileDirectory(AppContext.getApplication(), "kala_ok"), "aac");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getKalaAudioRecordVideoPath() {
        File file = new File(StorageUtils.getFileDirectory(AppContext.getApplication(), "kala_ok"), "video");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Unlike the getters above, this one does not create the directory.
     */
    public static String getKalaResPath(String fileName) {
        return StorageUtils.getFileDirectory(AppContext.getApplication(), "kala_ok") + File.separator + fileName;
    }

    public static String getKalaWorkDownloadResPath(String fileName) {
        return StorageUtils.getFileDirectory(AppContext.getApplication(), "kala-work_video-download") + File.separator + fileName;
    }

    public static String getNumStr(int count) {
        // Caps the display: 99999 shows as "99999", while 100000 or more shows as "100000+".
        if (count >= 100000) {
            return "100000+";
        }
        return count + "";
    }

    /**
     * Same rules as getAACFileAbsolutePath, with .pcm files in the pcm directory.
     */
    private static String getPcmFileAbsolutePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName isEmpty");
        }
        if (!fileName.endsWith(".pcm")) {
            fileName = fileName + ".pcm";
        }
        String path = getKaLaRecordPCMPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + File.separator + fileName;
    }

    public static String getRecSvga() {
        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2, and each value picks one of the three animation files.
        int num = random.nextInt(3);
        if (num == 0) {
            return "kala_comment_1.svga";
        }
        if (num == 1) {
            return "kala_comment_2.svga";
        }
        return "kala_comment_3.svga";
    }

    public static Share getShare(KaLaWorkModel kaLaModel, String shareTag) {
        // A null model gives null rather than an empty Share.
        if (kaLaModel == null) {
            return null;
        }
        Share share = new Share();
        share.setTitle(getShareTxt(kaLaModel.title));
        share.setContent("免费儿歌大全，海量动画片免费高清投屏，哄娃启蒙好帮手！");
        share.setImageUrl(kaLaModel.cover);
        // The format receives the work id, then shareTag, in that order.
        String shareUrl = String.format(AppUrls.karaokeShareUrlFormat, kaLaModel.id, shareTag);
        share.setUrl(shareUrl);
        return share;
    }

    private static String getShareTxt(String title) {
        FloatConfig floatConfig = null;
        try {
            // A random contest slogan is used only when FloatManager reports the "karaoke_main_bg"
            // entry as valid and returns a config for it. Any exception falls through to the
            // default line built from the title.
            if (FloatManager.INSTANCE.checkValidNoTime("karaoke_main_bg")) {
                floatConfig = FloatManager.INSTANCE.getConfig("karaoke_main_bg");
            }
            if (floatConfig != null) {
                String[] strings = {
                        "小宝贝开唱，打开链接，点击小红心投票！",
                        "宝贝K歌赛，进来点亮小红心，助力宝贝领大奖！",
                        "宝贝正在参加K歌赛，点赞一小下，宝贝乐开花！",
                        "宝宝唱得萌化了，让朋友圈萌一把！给咱宝点个赞再走！",
                };
                Random random = new Random();
                // nextInt(4) covers exactly the four entries of the array.
                return strings[random.nextInt(4)];
            }
        } catch (Exception ignore) {
        }
        return String.format("宝宝正在唱《%s》，快来欣赏吧～", title);
    }

    public static String getUploadAACFileName() {
        // The date folder and the file name come from the same timestamp, so the file always lands
        // in the folder for the day it is named after.
        long nowTime = System.currentTimeMillis();
        String timeStg = TimeUtils.format(nowTime, "yyyyMMdd");
        return "Voice/" + timeStg + "/" + nowTime + ".aac";
    }

    public static ContentValues getVideoContentValues(Context context, File videoFile, long timeMillis) {
        ContentValues values = new ContentValues();
        // RELATIVE_PATH exists only on API 29+, so older devices get no relative path here.
        if (Build.VERSION.SDK_INT >= 29) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }
        values.put(MediaStore.Images.Media.TITLE, videoFile.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, videoFile.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
        // DATE_TAKEN is stored in milliseconds, while DATE_MODIFIED and DATE_ADDED are in seconds,
        // hence the division by 1000.
        values.put(MediaStore.Images.Media.DATE_TAKEN, timeMillis);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, timeMillis / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, timeMillis / 1000);
        values.put(MediaStore.Images.Media.SIZE, videoFile.length());
        return values;
    }

    public static String getVideoFileAbsolutePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName is null");
        }
        if (!fileName.endsWith(".mp4")) {
            fileName = fileName + ".mp4";
        }
        String path = getKalaAudioRecordVideoPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + File.separator + fileName;
    }

    /**
     * A null work or a status value of 3 in either field yields the publish-failed text. Both
     * fields equal to 4 yield an empty string; any other mix shows the under-review text.
     */
    public static String getWorkStatus(KaLaWorkModel kaLaWorkModel) {
        if (kaLaWorkModel == null) {
            return "发布失败";
        }
        if (kaLaWorkModel.status_audit == 3 || kaLaWorkModel.status_mix == 3) {
            return "发布失败";
        }
        if (kaLaWorkModel.status_audit == 4 && kaLaWorkModel.status_mix == 4) {
            return "";
        }
        return "作品审核中";
    }

    public static boolean mergePCMToAacFileV1(List<String> oldFiles, String newFile) {
        try {
            // Chunks are joined into one temp PCM file in list order, so the order of oldFiles is
            // the order of the audio.
            String tempPath = getPcmFileAbsolutePath("merge_temp_" + UUID.randomUUID() + "_" + System.currentTimeMillis() + ".pcm");
            try (FileOutputStream fos = new FileOutputStream(tempPath)) {
                for (String file : oldFiles) {
                    try (FileInputStream fis = new FileInputStream(file)) {
                        byte[] data = new byte[1024];
                        int read;
                        // Only the bytes actually read are written, so the final short buffer does
                        // not append stale data.
                        while ((read = fis.read(data)) != -1) {
                            fos.write(data, 0, read);
                        }
                    }
                }
            }
            File mergedPcmFile = new File(tempPath);
            // 将PCM文件转化为AAC文件
            PCMToAAC encoder = new PCMToAAC(tempPath, newFile);
            // startEncode runs before release, and the encoder is released only after encoding
            // returns.
            encoder.startEncode();
            encoder.release();
            // The result is whether the merged temp PCM file exists. Any Throwable, including an
            // error from the encoder, yields false.
            return mergedPcmFile.exists();
        } catch (Throwable ignore) {
            return false;
        }
    }

    public static boolean saveVideoToAlbum(Context context, String videoPath) {
        try {
            // The source is copied to a uniquely named temp file first, and that copy's name
            // becomes the gallery file name.
            String tempFile = getKalaWorkDownloadResPath("merge_temp_" + UUID.randomUUID() + "_" + System.currentTimeMillis() + ".mp4");
            FileUtils.copy(videoPath, tempFile);
            boolean saved = Build.VERSION.SDK_INT < 29 ? saveVideoToAlbumBeforeQ(context, tempFile) : saveVideoToAlbumAfterQ(context, tempFile);
            // The temp copy is deleted only when both the copy and the save return without
            // throwing.
            FileUtils.delete(tempFile);
            return saved;
        } catch (Exception e) {
            return false;
        }
    }


    private static boolean saveVideoToAlbumAfterQ(Context context, String oldFilePath) {
        try {
            ContentResolver resolver = context.getContentResolver();
            File old = new File(oldFilePath);
            ContentValues newVideoDetails = getVideoContentValues(context, old, System.currentTimeMillis());
            // The new row is inserted before any bytes are written; the copy then fills the URI
            // that the insert returned.
            Uri newVideoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, newVideoDetails);
            copyFileAfterQ(context, resolver, old, newVideoUri);
            newVideoDetails.clear();
            // Clearing the values and sending only IS_PENDING = 0 updates that one column and
            // leaves the other fields as inserted.
            newVideoDetails.put(MediaStore.Images.Media.IS_PENDING, 0);
            context.getContentResolver().update(newVideoUri, newVideoDetails, null, null);
            //更新相册
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", newVideoUri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    private static boolean saveVideoToAlbumBeforeQ(Context context, String oldFilePath) {
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File oldFile = new File(oldFilePath);
        // The file is written into public DCIM under the temp file's name.
        File file = new File(appDir, oldFile.getName());
        FileInputStream inputStream = null;
        BufferedOutputStream bos = null;

        try {
            inputStream = new FileInputStream(oldFile);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[1024];
            int len;
            // Reads are written until read returns 0 or less, then flushed before the scan so the
            // scanner sees the complete file.
            while ((len = inputStream.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
            // 把文件插入到系统图库
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                    new String[]{"video/*"}, (s, uri) -> {});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed in finally whatever the outcome. If closing the input
            // throws, the output close is skipped.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
