/*
 * Fetches a URL with a GET on one named background thread and passes the body text to a callback.
 * The body is read in full and then decoded with the charset named in the Content-Type header, or
 * with UTF-8 when none is named. An IOException, whether from the network or from decoding, is
 * reported as an empty string through the same onSuccess call. An empty URL returns without
 * calling back, and the callback runs on the executor's thread, not the caller's.
 */
package com.lorvevia.ergedd.util.gdt;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GdtRequestUtils {
    /**
     * One thread, so requests run one at a time in the order they were submitted.
     */
    public final static ExecutorService SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "BIDDING_THREAD"));


    /**
     * Reads 1024-byte blocks until read returns 0 or less; the stream is closed in finally and
     * errors on close are ignored.
     */
    private static byte[] getBytesContent(HttpURLConnection connection) throws IllegalStateException, IOException {
        byte[] ret = null;
        InputStream is = connection.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) > 0) {
                baos.write(buff, 0, len);
            }
            ret = baos.toByteArray();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return ret;
    }

    private static String getStringContent(HttpURLConnection connection)
            throws IOException {
        byte[] data = getBytesContent(connection);
        if (data == null) {
            return null;
        }
        // An empty body returns "" without parsing the header.
        if (data.length == 0) {
            return "";
        }
        String rsp = null;
        String charset = null;
        try {
            String contentType = connection.getContentType();
            if (contentType != null) {
                // Splits parameters on ";" and matches "charset=" without regard to case, so
                // "text/html; Charset=\"utf-8\"" gives utf-8; if several match, the last one wins.
                for (String param : contentType.split(";")) {
                    param = param.trim();
                    if (param.regionMatches(true, 0, "charset=", 0, 8)) {
                        charset = param.substring(8).trim().replace("\"", "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no charset in the content type, the bytes are decoded as UTF-8.
        charset = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
        // A charset name that Java does not support throws UnsupportedEncodingException, an
        // IOException that requestAppInfo turns into "".
        rsp = new String(data, charset);
        return rsp;
    }

    /**
     * 请求应用信息
     */
    public static void requestAppInfo(String url, RequestCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SINGLE_THREAD_EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                String content = getStringContent(connection);    // 获取字符串内容
                callBack.onSuccess(content);
            } catch (IOException e) {
                // Failures share the success callback, carrying an empty string.
                callBack.onSuccess("");
            }
        });
    }

    public interface RequestCallBack {
        void onSuccess(String content);
    }

}
