/*
 * Collects Mars xlog settings through chained setters, then init opens the native log with them
 * and installs an Xlog instance as the Log implementation. The constructor derives default cache
 * and log directories under the app's files directory, and init restores the cache default if the
 * cache path was cleared. Setters only store values and nothing reaches xlog until init runs, so
 * every setter must be called before it. The static tag is shared by every Builder.
 */
package com.lorvevia.ergedd.util.xlog;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;

public class Builder {

    /**
     * Static, so setTag on any instance changes the value for every reader of Builder.tag.
     */
    public static String tag = "log_tag";
    private boolean debug = true;
    private boolean consoleLogOpen = true;
    private boolean oneFileEveryday = true;
    private String namePreFix = "log";//log文件名字前缀
    private LogModel model = LogModel.Async;
    /**
     * Held in bytes; setMaxFileSize converts from megabytes.
     */
    private long maxFileSize = 0; //android 单位字节数
    private LogLevel logLevel = LogLevel.LEVEL_INFO;//log打印等级
    private String pubKey = ""; //加密数字，如果传递了，那么log会加密
    /**
     * Held in days; init converts it to seconds.
     */
    private int maxAliveTime = 10;
    private int cacheDays = 0; //保留日志的天数

    private String cachePath; //缓存文件目录
    private String logPath; //日志文件目录

    private Application application;
    private String defCachePath;

    public Builder(Application application) {
        this.application = application;
        // The defaults sit in sibling folders: filesDir/xlog/mmap for the cache and
        // filesDir/xlog/logDir for the log files.
        defCachePath = application.getFilesDir() + File.separator + "xlog" + File.separator + "mmap";
        cachePath = defCachePath;
        logPath = application.getFilesDir() + File.separator + "xlog" + File.separator + "logDir";
    }

    public String getLogPath() {
        return logPath;
    }

    public int getMaxAliveTime() {
        return maxAliveTime;
    }

    public void init() {
        XLogHelper.checkAliveTimeFile();

        // With debug off, any chosen mode and level are replaced by Async and LEVEL_INFO, so
        // setModel and setLogLevel only take effect while debug is true.
        if (!debug) {
            this.model = LogModel.Async;
            this.logLevel = LogLevel.LEVEL_INFO;
        }

        // Covers setCachePath(null) or an empty string by restoring the default mmap directory;
        // logPath gets no such fallback.
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = defCachePath;
        }

        // Mode and level are passed as the integer codes carried by LogModel and LogLevel.
        Xlog.open(false, logLevel.getLevel(), this.model.getModel(), cachePath,
                logPath, this.namePreFix, this.pubKey);

        Xlog xlog = new Xlog();
        xlog.setConsoleLogOpen(0, consoleLogOpen);
        // With one file per day, a size of 0 is passed; otherwise the byte limit from
        // setMaxFileSize, which itself defaults to 0.
        if (oneFileEveryday) {
            xlog.setMaxFileSize(0, 0);
        } else {
            xlog.setMaxFileSize(0, maxFileSize);
        }
        // Days to seconds: the default 10 gives 10 * 24 * 60 * 60 = 864000, and the 0..10 clamp
        // keeps this product far from int overflow.
        xlog.setMaxAliveTime(0, maxAliveTime * 24 * 60 * 60);

        // Only from here on are Log calls routed to the configured xlog instance.
        Log.setLogImp(xlog);
    }

    /**
     * 设置 log 的缓存保留多少天
     * <p>
     * 默认 0
     *
     * @param maxDays
     * @return
     */
    public Builder setCacheDays(int maxDays) {
        // Negative values clamp to 0; there is no upper bound.
        if (maxDays < 0) {
            this.cacheDays = 0; //如果 < 0 ,则取0
        } else {
            this.cacheDays = maxDays;
        }

        return this;
    }

    /**
     * 设置 log 的缓存目录
     *
     * @param cachePath
     * @return
     */
    public Builder setCachePath(String cachePath) {
        // null or empty is accepted here and replaced by the default in init.
        this.cachePath = cachePath;
        return this;
    }

    /**
     * 是否把log打印到控制台
     *
     * @param consoleLogOpen
     * @return
     */
    public Builder setConsoleLogOpen(boolean consoleLogOpen) {
        this.consoleLogOpen = consoleLogOpen;
        return this;
    }

    /**
     * 默认 true
     *
     * @param debug
     * @return
     */
    public Builder setDebug(boolean debug) {
        // Turning debug off makes init override the mode and level setters.
        this.debug = debug;
        return this;
    }

    /**
     * 设置log输出等级
     *
     * @param logLevel
     * @return
     */
    public Builder setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /**
     * 设置log的输出目录
     *
     * @param logPath
     * @return
     */
    public Builder setLogPath(String logPath) {
        this.logPath = logPath;
        return this;
    }

    /**
     * 日志从有文件到最后删除超过多少天
     * <p>
     * 默认 10
     * <p>
     * 最小 0
     * 最大 10
     * <p>
     * <p>
     * 如果 <0 则取0
     * 如果 >10 则取 10
     *
     * @param maxAliveTime
     * @return
     */
    public Builder setMaxAliveTime(int maxAliveTime) {
        // Example: 15 becomes 10 and -3 becomes 0, so init later passes at most 864000 seconds.
        if (maxAliveTime < 0) {
            this.maxAliveTime = 0;//如果 < 0 ,则取0
        } else if (maxAliveTime > 10) {
            this.maxAliveTime = 10; //如果 > 10, 则取10
        } else {
            this.maxAliveTime = maxAliveTime;
        }

        return this;
    }

    /**
     * 设置日志文件每个文件输出的大小限制，单位 MB
     * 最小 0，最大 10
     *
     * @param maxFileSize
     * @return
     */
    public Builder setMaxFileSize(int maxFileSize) {
        // Input in MB, stored in bytes: 4 becomes 4 * 1024 * 1024 = 4194304, 20 clamps to
        // 10485760, and negatives become 0. The value only reaches xlog when oneFileEveryday is
        // false.
        if (maxFileSize < 0) {
            this.maxFileSize = 0;//如果 < 0 ,则取0
        } else if (maxFileSize > 10) {
            this.maxFileSize = 10 * 1024 * 1024; //如果 > 10, 则取10M
        } else {
            this.maxFileSize = maxFileSize * 1024 * 1024;
        }

        return this;
    }

    /**
     * 设置操作模式
     *
     * @param model
     * @return
     */
    public Builder setModel(LogModel model) {
        this.model = model;
        return this;
    }

    /**
     * 设置 log 文件 的命名前缀
     *
     * @param namePreFix
     * @return
     */
    public Builder setNamePreFix(String namePreFix) {
        this.namePreFix = namePreFix;
        return this;
    }

    /**
     * When true, init passes 0 as the max file size and whatever setMaxFileSize stored is not
     * used.
     */
    public Builder setOneFileEveryday(boolean oneFileEveryday) {
        this.oneFileEveryday = oneFileEveryday;
        return this;
    }

    /**
     * 设置log公钥，如果设置了，那么会对log进行加密
     *
     * @param pubKey
     * @return
     */
    public Builder setPubKey(String pubKey) {
        // Passed as the last argument of Xlog.open in init.
        this.pubKey = pubKey;
        return this;
    }

    /**
     * 设置log的打印tag
     *
     * @param tag
     * @return
     */
    public Builder setTag(String tag) {
        // Writes the static field, so the change applies to every Builder, not just this one.
        Builder.tag = tag;
        return this;
    }
}
