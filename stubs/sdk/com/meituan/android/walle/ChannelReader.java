// Stand-in for Walle's ChannelReader (com.meituan.android.walle, not served by any registry): reads
// the channel JSON that the packaging tool stores under id 0x71777777 in the APK Signing Block.
// Returns null when the file has no such block (as under Robolectric, where there is no APK).
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Finds the APK Signing Block through the central-directory offset in the ZIP end record, checks
 * the block's footer magic, then scans its length-prefixed id-value pairs for the channel id; the
 * JSON's "channel" key becomes the channel and the other keys the extra values, and any failure in
 * reading or parsing gives null.
 */
public final class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long SIGNING_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long SIGNING_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    private ChannelReader() {
    }

    public static ChannelInfo get(File apk) {
        try {
            String json = readBlock(apk, CHANNEL_BLOCK_ID);
            if (json == null) return null;
            JSONObject object = new JSONObject(json);
            Map<String, String> extra = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"channel".equals(key)) extra.put(key, object.getString(key));
            }
            return new ChannelInfo(object.optString("channel", null), extra);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(File apk, int id) throws IOException {
        if (apk == null || !apk.isFile()) return null;
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            int tail = (int) Math.min(length, 0xffff + 22);
            ByteBuffer end = read(file, length - tail, tail);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--) {
                if (end.getInt(i) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) return null;
            long centralDirectory = end.getInt(eocd + 16) & 0xffffffffL;
            if (centralDirectory < 24) return null;
            ByteBuffer footer = read(file, centralDirectory - 24, 24);
            if (footer.getLong(8) != SIGNING_BLOCK_MAGIC_LO || footer.getLong(16) != SIGNING_BLOCK_MAGIC_HI) return null;
            long blockSize = footer.getLong(0);
            long blockStart = centralDirectory - blockSize - 8;
            if (blockStart < 0 || blockSize > Integer.MAX_VALUE) return null;
            ByteBuffer pairs = read(file, blockStart + 8, (int) blockSize - 24);
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                int pairId = pairs.getInt();
                int valueLength = (int) pairLength - 4;
                if (valueLength < 0 || valueLength > pairs.remaining()) return null;
                byte[] value = new byte[valueLength];
                pairs.get(value);
                if (pairId == id) return new String(value, StandardCharsets.UTF_8);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
