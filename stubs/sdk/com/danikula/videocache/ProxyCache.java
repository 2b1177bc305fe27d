// Stand-in for AndroidVideoCache (com.danikula.videocache, not served by any registry): the cache
// of one URL. A request from the start fetches the source once, streams it to the client and stores
// it (as <name>.download until complete); later requests are served from the stored file. Requests
// for a later range while the file is not complete are passed through to the source uncached.
package com.danikula.videocache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ProxyCache {
    /**
     * Stream information the player reports for the URL; kept with its cache.
     */
    public static class AvInfo implements Serializable {
    }

    private final String url;
    private final File cacheFile;
    private final HttpProxyCacheServer server;
    private boolean downloading;
    private volatile long bytesPerSecond;
    volatile AvInfo avInfo;

    ProxyCache(String url, File cacheFile, HttpProxyCacheServer server) {
        this.url = url;
        this.cacheFile = cacheFile;
        this.server = server;
    }

    long getBandWidth() {
        return bytesPerSecond;
    }

    void processRequest(OutputStream client, long offset, boolean partial) throws IOException {
        if (cacheFile.exists()) {
            serveFile(client, offset, partial);
            server.notifyCacheAvailable(url, cacheFile, 100);
            return;
        }
        boolean store;
        synchronized (this) {
            // Only a request from byte 0 with no download running stores the file; a concurrent
            // request for the same URL fetches the source again uncached, whereas
            // AndroidVideoCache lets every client of a URL read one shared download as it grows.
            store = offset == 0 && !downloading;
            downloading |= store;
        }
        try {
            fetch(client, offset, partial, store);
        } finally {
            if (store) {
                synchronized (this) {
                    downloading = false;
                }
            }
        }
    }

    private void serveFile(OutputStream client, long offset, boolean partial) throws IOException {
        long length = cacheFile.length();
        writeHeaders(client, partial, offset, length - offset, length, "application/octet-stream");
        try (InputStream in = new FileInputStream(cacheFile)) {
            in.skip(offset);
            copy(in, client, null, 0, 0, -1);
        }
    }

    private void fetch(OutputStream client, long offset, boolean partial, boolean store) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        try (InputStream in = connection.getInputStream()) {
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : offset + length;
            String type = connection.getContentType() == null ? "application/octet-stream" : connection.getContentType();
            writeHeaders(client, partial, offset, length, total, type);
            if (!store) {
                copy(in, client, null, 0, 0, total);
                return;
            }
            File temp = new File(cacheFile.getPath() + ".download");
            cacheFile.getParentFile().mkdirs();
            long started = System.currentTimeMillis();
            long written;
            // The temp file is rewritten from byte 0 on each stored fetch, so a cut-short download
            // starts over, unlike AndroidVideoCache, which keeps the partial .download file and
            // continues it.
            try (OutputStream out = new FileOutputStream(temp)) {
                written = copy(in, client, out, started, 0, total);
            }
            if (total < 0 || written == total) {
                temp.renameTo(cacheFile);
                server.touch(cacheFile);
                server.notifyCacheAvailable(url, cacheFile, 100);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Copies in to the client and, when given, to the cache file. A client that goes away ends a
     * plain copy but does not stop the caching. Returns the bytes read.
     */
    private long copy(InputStream in, OutputStream client, OutputStream cache, long started, long done, long total)
            throws IOException {
        byte[] buffer = new byte[8192];
        boolean clientGone = false;
        int lastPercent = -1;
        for (int n; (n = in.read(buffer)) > 0; ) {
            if (!clientGone) {
                try {
                    client.write(buffer, 0, n);
                } catch (IOException e) {
                    clientGone = true;
                    if (cache == null) {
                        break;
                    }
                }
            }
            done += n;
            if (cache != null) {
                cache.write(buffer, 0, n);
                long elapsed = Math.max(1, System.currentTimeMillis() - started);
                bytesPerSecond = done * 1000 / elapsed;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    server.notifyCacheAvailable(url, new File(cacheFile.getPath() + ".download"), percent);
                }
            }
        }
        if (!clientGone) {
            client.flush();
        }
        return done;
    }

    private static void writeHeaders(OutputStream client, boolean partial, long offset, long length, long total,
                                     String type) throws IOException {
        StringBuilder headers = new StringBuilder(partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n")
                .append("Accept-Ranges: bytes\r\n")
                .append("Content-Type: ").append(type).append("\r\n");
        if (length >= 0) {
            headers.append("Content-Length: ").append(length).append("\r\n");
        }
        if (partial && total >= 0) {
            headers.append("Content-Range: bytes ").append(offset).append('-').append(total - 1).append('/')
                    .append(total).append("\r\n");
        }
        client.write(headers.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
    }
}
