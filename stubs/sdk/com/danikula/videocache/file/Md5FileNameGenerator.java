// Stand-in for AndroidVideoCache (com.danikula.videocache, not served by any registry): names a
// cached file after the MD5 of its URL, keeping the URL's extension (e.g. <md5>.mp4).
package com.danikula.videocache.file;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {
    private static final int MAX_EXTENSION_LENGTH = 4;

    public String generate(String url) {
        String extension = "";
        int dot = url.lastIndexOf('.');
        int slash = url.lastIndexOf('/');
        if (dot > slash && dot + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            extension = url.substring(dot + 1);
        }
        String name = md5(url);
        return extension.isEmpty() ? name : name + "." + extension;
    }

    private static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
