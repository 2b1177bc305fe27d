/*
 * Builds okdownload tasks. Each file name comes from StorageUtils' cache key for the download URL,
 * and each folder comes from the separate url argument.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.liulishuo.okdownload.DownloadTask;
import com.lorvevia.ergedd.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OKDownloadUtil {

    public static DownloadTask createDownloadTask(String fileUrl, String url) {
        return  createDownloadTask(fileUrl, url,getFileName(fileUrl));
    }

    public static String getFileName(String fileUrl) {
        return StorageUtils.getDownloadCacheKey(fileUrl);
    }

    /**
     * The folder is resolved by StorageUtils.getFileDirectory against the application context.
     */
    public static String getParentFile(String url) {
        return StorageUtils.getFileDirectory(AppContext.getApplication(), url);
    }

    /**
     * 创建下载任务
     */
    public static DownloadTask createDownloadTask(String fileUrl, String url, String fileName) {
        String parentFile = getParentFile(url);
        DownloadTask task = null;
        try {
            Map<String, List<String>> headers = new HashMap<>();
            if (!TextUtils.isEmpty("http://www.app-host.example")) {
                List<String> urlList = new ArrayList<>();
                urlList.add("http://www.app-host.example");
                headers.put("Referer",urlList);
            }
            // Each task uses one connection, reports progress no more often than every 20 ms,
            // sends a Referer header, and downloads again even if a completed file exists. Any
            // exception while building returns null instead of a task.
            task = new DownloadTask.Builder(fileUrl, new File(parentFile)).setFilename(fileName).setMinIntervalMillisCallbackProcess(20).setConnectionCount(1).setPassIfAlreadyCompleted(false).setHeaderMapFields(headers).build();
        } catch (Exception e) {
            return null;
        }
        return task;
    }

}
