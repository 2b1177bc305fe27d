// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served by any registry): reads an .svga
// file from the assets or a URL and calls back on the main thread with its canvas size, or with
// onError when it cannot be fetched or parsed. The stand-in's own format is a PNG image: its one
// frame, drawn by SVGADrawable (the app's placeholder assets are such files). An asset the app does
// not ship completes with size 0 x 0 and no image. The real formats are understood as far as the
// size goes (nothing is drawn): 1.x (a zip with the JSON movie.spec) and 2.x (zlib-deflated
// protobuf, or a zip with movie.binary).
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        executor.execute(() -> {
            byte[] data;
            try (InputStream in = context.getAssets().open(name)) {
                data = readAll(in);
            } catch (IOException e) {
                // an animation the app does not ship: nothing would be drawn anyway
                deliver(new SVGAVideoEntity(0, 0, 0, null), callback);
                return;
            }
            try {
                deliver(parse(data), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        executor.execute(() -> {
            try (InputStream in = url.openStream()) {
                deliver(parse(readAll(in)), callback);
            } catch (Exception e) {
                deliver(null, callback);
            }
        });
    }

    private void deliver(SVGAVideoEntity entity, ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    private static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
            return new SVGAVideoEntity(image.getWidth(), image.getHeight(), 1, image);
        }
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (entry.getName().endsWith("movie.binary")) {
                        return parseMovieEntity(ByteBuffer.wrap(readAll(zip)));
                    }
                    if (entry.getName().endsWith("movie.spec")) {
                        JSONObject movie = new JSONObject(new String(readAll(zip), StandardCharsets.UTF_8))
                                .getJSONObject("movie");
                        JSONObject viewBox = movie.getJSONObject("viewBox");
                        return new SVGAVideoEntity(viewBox.getDouble("width"), viewBox.getDouble("height"),
                                movie.optInt("frames"), null);
                    }
                }
            }
            throw new IOException("no movie in svga zip");
        }
        return parseMovieEntity(ByteBuffer.wrap(readAll(new InflaterInputStream(new ByteArrayInputStream(data)))));
    }

    /**
     * MovieEntity field 2 is MovieParams: fields 1 and 2 are the float viewBox width and height,
     * field 4 the number of frames.
     */
    private static SVGAVideoEntity parseMovieEntity(ByteBuffer movie) throws IOException {
        while (movie.hasRemaining()) {
            long key = readVarint(movie);
            if (key >>> 3 == 2 && (key & 7) == 2) {
                int length = (int) readVarint(movie);
                ByteBuffer params = movie.slice().order(ByteOrder.LITTLE_ENDIAN);
                params.limit(length);
                float width = 0;
                float height = 0;
                int frames = 0;
                while (params.hasRemaining()) {
                    long field = readVarint(params);
                    if (field == (4 << 3)) {
                        frames = (int) readVarint(params);
                    } else if ((field & 7) == 5) {
                        float value = params.getFloat();
                        if (field >>> 3 == 1) {
                            width = value;
                        } else if (field >>> 3 == 2) {
                            height = value;
                        }
                    } else {
                        skip(params, (int) (field & 7));
                    }
                }
                return new SVGAVideoEntity(width, height, frames, null);
            }
            skip(movie, (int) (key & 7));
        }
        throw new IOException("no movie params");
    }

    private static void skip(ByteBuffer buffer, int wireType) throws IOException {
        switch (wireType) {
            case 0:
                readVarint(buffer);
                break;
            case 1:
                buffer.position(buffer.position() + 8);
                break;
            case 2:
                int length = (int) readVarint(buffer);
                buffer.position(buffer.position() + length);
                break;
            case 5:
                buffer.position(buffer.position() + 4);
                break;
            default:
                throw new IOException("bad wire type " + wireType);
        }
    }

    private static long readVarint(ByteBuffer buffer) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buffer.get();
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
