// Stand-in for Tencent Mars xlog (com.tencent.mars.xlog, not served by any registry; the real one
// is native and encrypts with the public key). This one writes plain text lines to
// <logDir>/<prefix>_<yyyyMMdd>[_n].xlog: in async mode (0) lines are buffered until 16 KB or a
// flush, in sync mode (1) each line is written at once. Files past the alive time are deleted.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final int BUFFER_LIMIT = 16 * 1024;
    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};

    private static final Object lock = new Object();
    private static final StringBuilder buffer = new StringBuilder();
    private static int level = Log.LEVEL_INFO;
    private static int mode = AppednerModeAsync;
    private static File logDir;
    private static String namePrefix = "log";
    private static boolean consoleLogOpen;
    private static long maxFileSize;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String nameprefix, String pubkey) {
        synchronized (lock) {
            Xlog.level = level;
            Xlog.mode = mode;
            Xlog.logDir = new File(logDir);
            Xlog.logDir.mkdirs();
            new File(cacheDir).mkdirs();
            Xlog.namePrefix = nameprefix;
        }
    }

    public void setConsoleLogOpen(long instance, boolean isOpen) {
        consoleLogOpen = isOpen;
    }

    /**
     * 0 keeps one file per day; otherwise a new file is started once the current one reaches size
     * bytes.
     */
    public void setMaxFileSize(long instance, long size) {
        maxFileSize = size;
    }

    /**
     * Deletes log files older than the given number of seconds.
     */
    public void setMaxAliveTime(long instance, long seconds) {
        File[] files = logDir == null ? null : logDir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - seconds * 1000;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (level < Xlog.level || level >= LEVELS.length) {
            return;
        }
        if (consoleLogOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + level, tag, String.valueOf(msg));
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (lock) {
            buffer.append('[').append(LEVELS[level]).append("][").append(time).append("][")
                    .append(Thread.currentThread().getId()).append("][").append(tag).append("] ")
                    .append(msg).append('\n');
            if (mode == AppednerModeSync || buffer.length() >= BUFFER_LIMIT) {
                writeBuffer();
            }
        }
    }

    @Override
    public void appenderFlush() {
        synchronized (lock) {
            writeBuffer();
        }
    }

    @Override
    public void appenderClose() {
        appenderFlush();
    }

    private static void writeBuffer() {
        if (buffer.length() == 0 || logDir == null) {
            return;
        }
        logDir.mkdirs();
        try (OutputStream out = new FileOutputStream(currentFile(), true)) {
            out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
            buffer.setLength(0);
        } catch (IOException e) {
            // keep the lines for the next try
        }
    }

    private static File currentFile() {
        String base = namePrefix + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(logDir, base + ".xlog");
        for (int n = 1; maxFileSize > 0 && file.length() >= maxFileSize; n++) {
            file = new File(logDir, base + "_" + n + ".xlog");
        }
        return file;
    }
}
