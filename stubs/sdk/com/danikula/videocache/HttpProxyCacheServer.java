// Stand-in for AndroidVideoCache (com.danikula.videocache, not served by any registry): a caching
// proxy on the loopback interface. getProxyUrl turns a media URL into a URL of this server (or the
// file:// URL of the stored file once it is complete); the server fetches the source, stores it in
// the cache directory and reports progress to the CacheListeners on the main thread. It also
// answers absolute-URL requests, as an HTTP proxy at getProxyAddress().
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private static final Map<String, HttpProxyCacheServer> servers = new ConcurrentHashMap<>();

    public interface ErrorListener {
        void onError(Throwable throwable);
    }

    private final Config config;
    private final ServerSocket serverSocket;
    private final Map<String, ProxyCache> caches = new ConcurrentHashMap<>();
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "video-cache");
        thread.setDaemon(true);
        return thread;
    });
    private volatile ErrorListener errorListener;

    public HttpProxyCacheServer(Context context, String cacheDirectory) {
        config = new Config(new File(cacheDirectory));
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the video cache server", e);
        }
        executor.execute(this::acceptLoop);
    }

    /**
     * One server per cache directory, made on first use.
     */
    public static HttpProxyCacheServer getInstance(Context context, String cacheDirectory) {
        return servers.computeIfAbsent(cacheDirectory, dir -> new HttpProxyCacheServer(context, dir));
    }

    public String getProxyUrl(String url) {
        File cached = getCacheFile(url);
        if (cached.exists()) {
            touch(cached);
            return Uri.fromFile(cached).toString();
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getProxyAddress() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public File getCacheFile(String url) {
        return config.cacheFile(url);
    }

    /**
     * Bytes per second of the last download of the URL, "0" before any.
     */
    public String getBandWidth(String url) {
        return String.valueOf(cache(url).getBandWidth());
    }

    public void setAvinfo(String url, ProxyCache.AvInfo avInfo) {
        cache(url).avInfo = avInfo;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.computeIfAbsent(url, u -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void unregisterCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    void notifyCacheAvailable(String url, File file, int percent) {
        List<CacheListener> list = listeners.get(url);
        if (list != null && !list.isEmpty()) {
            mainHandler.post(() -> {
                for (CacheListener listener : list) {
                    listener.onCacheAvailable(file, url, percent);
                }
            });
        }
    }

    void touch(File file) {
        if (config.diskUsage != null) {
            config.diskUsage.touch(file);
        }
    }

    private ProxyCache cache(String url) {
        return caches.computeIfAbsent(url, u -> new ProxyCache(u, getCacheFile(u), this));
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                executor.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            long offset = 0;
            boolean partial = false;
            for (String header; (header = reader.readLine()) != null && !header.isEmpty(); ) {
                String lower = header.toLowerCase(Locale.US);
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String start = lower.substring(lower.indexOf("bytes=") + 6).split("-")[0].trim();
                    offset = start.isEmpty() ? 0 : Long.parseLong(start);
                    partial = true;
                }
            }
            String target = requestLine.split(" ")[1];
            String url = target.startsWith("/") ? URLDecoder.decode(target.substring(1), "UTF-8") : target;
            OutputStream out = client.getOutputStream();
            cache(url).processRequest(out, offset, partial);
        } catch (Exception e) {
            ErrorListener listener = errorListener;
            if (listener != null) {
                mainHandler.post(() -> listener.onError(e));
            }
        }
    }
}
