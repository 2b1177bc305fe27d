package com.lorvevia.ergedd.util.xlog;

import android.app.Application;
import android.content.Context;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.Calendar;

/**
 * Entry to the xlog file log: create() gives the Builder that opens it, i() writes a line,
 * flush() writes the memory-mapped buffer out to the log files, and the remaining helpers name
 * and clean the log folders under files/xlog.
 */
public class XLogHelper {
    private static Application sApplication;
    private static Builder builder;

    /**
     * Loads xlog's native libraries, which Builder.init expects to be loaded. Without them the
     * app runs on without a file log.
     */
    public static Builder create(Application application) {
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
        } catch (UnsatisfiedLinkError ignored) {
        }
        sApplication = application;
        builder = new Builder(application);
        return builder;
    }

    public static void i(String msg) {
        Log.i(Builder.tag, msg);
    }

    public static void flush() {
        Log.appenderFlush();
    }

    public static String getCachePath(Context context) {
        return context.getFilesDir() + File.separator + "xlog" + File.separator + "mmap";
    }

    public static String getLogPath(Context context) {
        return context.getFilesDir() + File.separator + "xlog" + File.separator + "logDir";
    }

    /**
     * Where the logs are zipped for upload; the folder is created when missing.
     */
    public static String getLogZipPath(Context context) {
        File dir = new File(context.getFilesDir() + File.separator + "xlog" + File.separator + "zip");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * Deletes log files older than the builder's maxAliveTime in days (3 gives 72 hours). Does
     * nothing before create().
     */
    public static void checkAliveTimeFile() {
        if (builder == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - builder.getMaxAliveTime() * 24L * 60 * 60 * 1000;
        File[] files = new File(builder.getLogPath()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    /**
     * After an upload: deletes the upload zips and the log files written before today. Today's
     * file stays, as xlog is still writing it.
     */
    public static void deleteHistroyLogFile() {
        if (builder == null) {
            return;
        }
        File[] zips = new File(getLogZipPath(sApplication)).listFiles();
        if (zips != null) {
            for (File zip : zips) {
                zip.delete();
            }
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        File[] logs = new File(builder.getLogPath()).listFiles();
        if (logs == null) {
            return;
        }
        for (File log : logs) {
            if (log.isFile() && log.lastModified() < today.getTimeInMillis()) {
                log.delete();
            }
        }
    }
}
