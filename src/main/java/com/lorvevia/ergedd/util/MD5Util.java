package com.lorvevia.ergedd.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5工具类
 */
public class MD5Util {
    private static final String TAG = "MD5Util";
    
    private static final int STREAM_BUFFER_LENGTH = 1024;
    
    public static MessageDigest getDigest(String algorithm) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm);
    }

    /*
     * Returns the MD5 of the string as lowercase hex (abcdef)
     */
    public static String getMd5Value(String sSecret) {
        // Hashes the default-charset bytes of sSecret and returns 32 lowercase hex chars, or "" if
        // MD5 is unavailable.
        try {
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            bmd5.update(sSecret.getBytes());
            int i;
            StringBuffer buf = new StringBuffer();
            byte[] b = bmd5.digest();// 加密
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Maps the signed byte to 0..255, so -1 becomes 255 ("ff").
                if (i < 0) {
                    i += 256;
                }

                // Pads single-digit values so each byte takes two chars: 10 gives "0a".
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
        	// ignore.
        }
        
        return "";
    }

    /**
     * 对于给定的字符串进行md5加密
     *
     * @param data 待加密的字符串
     * @return 16字节二进制密文
     */
    public static byte[] md5(String data) {
        // Uses the default charset, unlike md5Func, which encodes UTF-8, so non-ASCII input can
        // hash differently.
        return md5(data.getBytes());
    }

    private static String md5Func(String input) {
        String md5str = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buff = input.getBytes("UTF-8");

            byte[] digest = md.digest(buff);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            String tmp;

            for (byte b : digest) {
                // The mask does the same signed-to-unsigned step as the +256 in getMd5Value.
                tmp = Integer.toHexString(b & 0xFF);

                if (tmp.length() < 2) {
                    sb.append('0');
                }

                sb.append(tmp);
            }

            md5str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }

        return md5str;
    }
    
    /**
     * Reads the contents of a InputStream and updates this digest.
     *
     * @param digest The digest to update.
     * @param data The InputStream of which to read the contents to update the digest with.
     *
     * @return The same digest that was passed in, after it has been updated.
     */
    public static MessageDigest updateDigest(MessageDigest digest, InputStream data) throws IOException {
        // Reads to the end of the stream in 1024-byte chunks and leaves the stream open for the
        // caller.
        byte[] buffer = new byte[STREAM_BUFFER_LENGTH];
        int read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);

        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, STREAM_BUFFER_LENGTH);
        }

        return digest;
    }
    
    /**
     * Returns a byte array of the MD5 digest of the given data.
     *
     * @param data The data to digest.
     *
     * @return A byte array with the MD5 digest of the given String.
     */
    public static byte[] md5(byte[] data) {
        try {
            MessageDigest md5 = getDigest("MD5");
            md5.update(data);
            return md5.digest();
        } catch (NoSuchAlgorithmException e) {
            // Callers must handle null when MD5 is unavailable.
            return null;
        }
    }
    
    /**
     * Returns a byte array of the MD5 digest of the given data.
     *
     * @param data The data to digest.
     *
     * @return A byte array with the MD5 digest of the given input stream.
     *
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static byte[] md5(InputStream data) throws NoSuchAlgorithmException, IOException {
        return updateDigest(getDigest("MD5"), data).digest();
    }
}
