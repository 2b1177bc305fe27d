/*
 * Records uncaught exceptions to a text file in the app cache and later sends that file's contents
 * to a log endpoint. init must run first: it sets logDir under the cache directory and installs
 * this handler as the process default, keeping the previous one. When a thread dies,
 * uncaughtException writes the stack trace through saveCrash and appendToFile, then hands off to
 * the previous handler or kills the process. uploadCrashLog is called separately; it reads the
 * saved text on a background thread, sends it, and empties the log directory.
 */
package com.lorvevia.ergedd.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.AppContext;
import com.lorvevia.ergedd.common.HostSetting;
import com.lorvevia.ergedd.util.ChannelUtil;
import com.lorvevia.ergedd.util.DeviceUtils;
import com.lorvevia.ergedd.util.FileUtil;
import com.lorvevia.ergedd.util.Log;
import com.lorvevia.ergedd.util.OkHttpManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 系统默认的UncaughtException处理类
    public Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Created lazily by getInstance; volatile so a thread that sees a non-null value also sees the
     * fully constructed object.
     */
    public static volatile CrashHandler instance;

    /**
     * Holds a trailing separator, because every path is built by plain concatenation with
     * fileName; init sets it.
     */
    public String logDir = "";

    public final String fileName = "catch.txt";//文件名

    public CrashHandler() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test keeps two racing threads from both constructing one.
     */
    public static CrashHandler getInstance() {

        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    synchronized (CrashHandler.class) {
                        instance = new CrashHandler();
                    }
                }
            }

        }
        return instance;
    }

    /**
     * Creates only the last path element (mkdir, not mkdirs) and swallows failures, so callers
     * must cope with the directory still being missing.
     */
    public static void ensureDirectory(String url) {
        try {
            File file = new File(url);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the log as newline-joined lines. It returns an empty string when the path is a
     * directory or does not end in txt. If reading fails partway, whatever was read before the
     * error is still returned.
     */
    public final String readCrashLog() {
        //逐行的读取内容，将文件内容都放进content
        File localFile = new File(logDir + fileName);

        if (localFile.isDirectory()) {
            return "";
        }
        //判断若是txt文件
        if (localFile.getName().endsWith("txt")) {
            String content;
            content = "";

            try {

                FileInputStream in = new FileInputStream(localFile);
                InputStreamReader streamReader = new InputStreamReader(in, Charset.forName("UTF-8"));
                BufferedReader reader = new BufferedReader(streamReader);
                String line;

                while ((line = reader.readLine()) != null) {

                    // The cap is checked before each append, so the result can run past 4000
                    // characters by one line. At 3990 characters, a 50-character line is still
                    // added, giving 4041 with its newline, and the next pass stops.
                    if (content.length() > 4000) {
                        break;
                    }
                    content = content + line + "\n";
                }
                in.close();
            } catch (Exception ignored) {
                Log.d("TestFile", "The File doesn't not exist.");
            }
            return content;

        }
        return "";
    }

    /**
     * Returns false only when there is nothing to write (a null throwable or a failed format). A
     * true result does not prove the write worked, because appendToFile swallows its errors.
     */
    public final boolean saveCrash(Throwable ex) {
        if (ex == null) {
            return false;
        }

        String logTxt = stackTraceToString(ex);

        if (logTxt == null) {
            return false;
        }
        appendToFile(logTxt, logDir, fileName);
        return true;
    }

    /**
     * Init.
     */
    public void init() {
        // Reads the App singleton, so App must already exist when init runs.
        Context context = App.getInstance().getApplicationContext();
        logDir = context.getCacheDir().getAbsolutePath() + File.separator + "cacheMessage" + File.separator;
        // 获取系统默认的UncaughtException处理器
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Create log file file.
     *
     * @param logFileDir  the log file dir
     * @param logFileName the log file name
     * @return the file
     */
    public final File createLogFile(String logFileDir, String logFileName) {
        // Ensures the parent directory first, because createNewFile fails when its directory is
        // missing.
        ensureDirectory(logFileDir);
        File file = null;
        try {
            file = new File(logFileDir + logFileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception ignored) {
        }
        // The returned File may point at nothing if creation failed; it is null only when building
        // the path itself threw.
        return file;
    }

    /**
     * Stack trace to string string.
     *
     * @param throwable the throwable
     * @return the string
     */
    public final String stackTraceToString(Throwable throwable) {
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // printStackTrace includes the chained causes, so the saved text covers the whole
            // cause chain.
            throwable.printStackTrace(printWriter);
            printWriter.close();
            String stackTraceString = stringWriter.toString();
            stringWriter.close();
            return stackTraceString;
        } catch (Exception ignored) {
            // A null result makes saveCrash report the crash as not saved.
            return null;
        }
    }

    public void uploadCrashLog(final Context context) {
        // Runs on AsyncTask's background executor because it reads a file and starts a network
        // request.
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... voids) {
                String data = readCrashLog();
                // If the log is empty or unreadable, nothing is sent and the directory is left
                // untouched.
                if (TextUtils.isEmpty(data)) {
                    return "";
                }
                // URL 编码一次
                String encodedData = "";
                try {
                    // Encoding lets the newlines and symbols of the trace survive as the msg query
                    // value; if encoding fails, msg is sent empty.
                    encodedData = URLEncoder.encode(data, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {

                }
                // The query carries the device id, a fixed app parameter, the app version and the
                // encoded log text.
                String logUrls = "https://log.kidsongs.example/click.html?" + "uuid=" + DeviceUtils.getDeviceId(AppContext.getApplication()) + "&app=1" + "&ver=" + ChannelUtil.getVersion() + "&msg=" + encodedData;

                // Both callbacks ignore their outcome; this code only hands the request off.
                OkHttpManager.getInstance().getData(context, HostSetting.url(logUrls), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                    }
                });

                // Runs once getData returns, regardless of the callbacks, so the log files are
                // removed whether or not the upload succeeded.
                FileUtil.deleteFolderChildren(new File(logDir));

                return data;
            }
        }.execute();
    }

    /**
     * Appends the content plus CRLF to the end of the log file; any I/O error is swallowed.
     */
    public final void appendToFile(String content, String logFileDir, String logFileName) {
        createLogFile(logFileDir, logFileName);
        String fileNamePath = logFileDir + logFileName;
        String value = content + "\r\n";

        try {
            File file = new File(fileNamePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode rwd writes file content synchronously to storage, which matters here because
            // the process may end right after this call.
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
            // Seeking to the current length turns this random-access write into an append, so
            // earlier crash entries are kept.
            randomAccessFile.seek(file.length());
            randomAccessFile.write(value.getBytes());
            randomAccessFile.close();

        } catch (Exception ignored) {
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // The trace is written before delegating, because the previous handler may terminate the
        // process.
        boolean isDealError = saveCrash(ex);
        if (!isDealError && defaultHandler != null) {
            // 如果自定义的没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
            return;
        }

        // When a previous handler exists, it always receives the exception. Otherwise the process
        // kills itself and exits with code 1.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            //退出程序
            System.exit(1);
        }
    }
}
