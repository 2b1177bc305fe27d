package com.lorvevia.ergedd.util;

import android.content.Context;

import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.data.video.PreInfo;
import com.lorvevia.ergedd.data.video.PreItemInfo;
import com.lorvevia.ergedd.data.video.VideoModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Cache;

/**
 * File helpers: the OkHttp caches, a video's preview images (files/pre/&lt;videoId&gt;/&lt;position&gt;.jpg),
 * copying, moving, reading and deleting files.
 */
public class FileUtil {

    private static final String OKHTTP_CACHE = "okhttpCache";
    private static final long OKHTTP_CACHE_SIZE = 20 * 1024 * 1024;
    private static final String PRE_DIRECTORY = "pre";

    /**
     * The HTTP cache of one Retrofit adapter, 20 MB under the app cache directory. null is the main
     * adapter's "okhttpCache" (the directory HttpCacheManager evicts from); a name gives the
     * adapter its own "okhttpCache_&lt;name&gt;", since two caches must not share a directory.
     */
    public static Cache getOKHttpCache(String name) {
        String directory = name == null ? OKHTTP_CACHE : OKHTTP_CACHE + "_" + name;
        return new Cache(new File(AppContext.getApplication().getCacheDir(), directory), OKHTTP_CACHE_SIZE);
    }

    private static File preDirectory(Context context, int videoId) {
        return new File(context.getFilesDir(), PRE_DIRECTORY + File.separator + videoId);
    }

    /**
     * The directory of the video's preview images, made if missing, with a trailing separator.
     */
    public static String getPreFileDirPath(Context context, VideoModel videoModel) {
        File dir = preDirectory(context, videoModel.getId());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getPrePath(Context context, VideoModel videoModel, PreItemInfo item) {
        return getPreFileDirPath(context, videoModel) + item.getPostion() + ".jpg";
    }

    /**
     * True when the video has preview items and every item's image is on disk.
     */
    public static boolean getPreFileExists(Context context, VideoModel videoModel) {
        PreInfo vsample = videoModel.getVsample();
        if (vsample == null) {
            return false;
        }
        List<PreItemInfo> items = vsample.getItem();
        if (items == null || items.isEmpty()) {
            return false;
        }
        File dir = preDirectory(context, videoModel.getId());
        for (PreItemInfo item : items) {
            if (!new File(dir, item.getPostion() + ".jpg").exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes the files in the video's preview directory and keeps the directory.
     */
    public static void removePreAllFile(Context context, VideoModel videoModel) {
        deleteFolderChildren(preDirectory(context, videoModel.getId()));
    }

    /**
     * Deletes the video's preview directory.
     */
    public static void removePreFile(int videoId) {
        deleteDir(preDirectory(AppContext.getApplication(), videoId).getAbsolutePath());
    }

    public static boolean checkJPG(String fileName) {
        return fileName != null && fileName.toLowerCase().endsWith(".jpg");
    }

    /**
     * Copies a raw resource to &lt;storage directory&gt;/fileName (see StorageUtils.getFileDirectory).
     * A partly written file is removed when the copy fails.
     */
    public static boolean copyRawFileToSdCard(String directory, String fileName, int rawRes) {
        Context context = AppContext.getApplication();
        File target = new File(StorageUtils.getFileDirectory(context, directory), fileName);
        try (InputStream in = context.getResources().openRawResource(rawRes);
             OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        }
    }

    /**
     * Moves a file into the directory destDir under the same name; renamed when both are on one
     * volume, else copied and the source deleted.
     */
    public static boolean moveFile(String srcPath, String destDir) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dest = new File(dir, src.getName());
        if (src.renameTo(dest)) {
            return true;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        } catch (IOException e) {
            dest.delete();
            return false;
        }
        return src.delete();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Deletes a directory with everything in it (or a single file).
     */
    public static boolean deleteDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        }
        deleteFolderChildren(dir);
        return dir.delete();
    }

    /**
     * Deletes everything inside dir and keeps dir.
     */
    public static void deleteFolderChildren(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFolderChildren(child);
            }
            child.delete();
        }
    }

    /**
     * The whole text of a subtitle file (UTF-8).
     */
    public static String readSRTFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
