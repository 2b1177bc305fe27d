/*
 * Wraps text in an HMAC-checked, AES-encrypted envelope and unwraps it again. encrypt takes a
 * 16-character IV from a caller key at a given offset and encrypts with AES_PASS. It then prefixes
 * the offset as one base-32 character, prepends a hex HMAC-SHA256 of that string under HMAC_PASS,
 * and Base64-encodes the whole. decrypt verifies the HMAC before it rebuilds the same IV and
 * decrypts. PayLoadModel stamps a seconds timestamp and a 16-character random string when it is
 * constructed.
 */
package com.lorvevia.ergedd.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final String AES_PASS = "YOUR_AES_KEY_16B";
    private static final String HMAC_PASS = "YOUR_HMAC_KEY";

    /**
     * Expects code to hold Base64 text, which is decoded here before the cipher runs; any failure,
     * such as bad Base64, bad padding or a wrong key or IV length, is printed and yields null.
     */
    private static String aesDecrypt(byte[] code, String pass, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec skeySpec = new SecretKeySpec(pass.getBytes(), "AES");
            // getBytes uses the platform default charset, and CBC needs exactly 16 IV bytes, so IV
            // characters that encode to more than one byte make init throw.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec,ivParameterSpec);
            byte[] decrypted = Base64.decode(new String(code), Base64.DEFAULT);
            decrypted = cipher.doFinal(decrypted);
            return new String(decrypted);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    private static String aesEncrypt(String code, String pass, String iv) {

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec skeySpec = new SecretKeySpec(pass.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
            byte[] encrypted = cipher.doFinal(code.getBytes());
            // NO_WRAP keeps the result on one line, which matters because encrypt embeds it in the
            // string that gets signed.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes len characters of key starting at offset and wraps to the start past the end: with key
     * length 10, offset 8 and len 4 it reads indexes 8, 9, 0, 1.
     */
    private static String circularSubstr(String key, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = key.charAt((offset + i) % key.length());
            sb.append(c);
        }
        return sb.toString();
    }

    // 数据格式：64字节签名 + 1字节偏移量（32进制） + 密文
    public static String decrypt(String data, String key) {
        // The HMAC is recomputed over everything after the first 64 bytes, offset character
        // included, and compared in constant time with MessageDigest.isEqual; a mismatch or any
        // exception gives null.
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            byte[] tmpCode = new byte[64];
            System.arraycopy(bytes, 0, tmpCode, 0, 64);
            String expected = hmacSha256(new String(bytes, 64, bytes.length - 64), HMAC_PASS);
            if (expected == null || !MessageDigest.isEqual(expected.getBytes(), tmpCode)) {
                return null;
            }
            // Parsed in base 32, so 'k' gives 20; it must match the offset encrypt used, or the IV
            // and therefore the plaintext come out wrong.
            int offset = Integer.parseInt(new String(bytes, 64, 1), 32);

            String iv = circularSubstr(key, offset, 16);
            // Everything after byte 65 is the Base64 ciphertext text, which aesDecrypt decodes
            // itself.
            byte[] code = new byte[bytes.length - 65];
            System.arraycopy(bytes, 65, code, 0, bytes.length - 65);
            return aesDecrypt(code, AES_PASS, iv);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Round-trips only for offsets 0 to 31, because decrypt reads a single offset character: 20
     * becomes "k", while 32 would become the two characters "10". Returns an empty string on any
     * exception.
     */
    public static String encrypt(String code, String key, int offset) {
        try {
            String iv = circularSubstr(key, offset, 16);
            code = Integer.toString(offset, 32) +
                    aesEncrypt(code, AES_PASS, iv);
            String code64 = hmacSha256(code, HMAC_PASS);
            // The 64-character hex HMAC goes first, matching the fixed 64-byte split in decrypt.
            code = code64 + code;
            return Base64.encodeToString(code.getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Returns the MAC as lowercase hex with two characters per byte, so 64 characters on success;
     * null on failure.
     */
    public static String hmacSha256(String data, String key) {
        try {
            Mac sha256HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256HMAC.init(secretKey);
            byte[] code = sha256HMAC.doFinal(data.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : code) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String sha256(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] messageDigest = md.digest(data.getBytes("UTF-8"));
            BigInteger number = new BigInteger(1, messageDigest);
            // BigInteger drops leading zero digits, so a digest that starts with a zero nibble
            // gives fewer than 64 hex characters.
            return number.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static class PayLoadModel {
        public String key;
        public long t;
        public String u;
        public String v;

        public PayLoadModel() {
            // t is Unix time in seconds; key is not set here and stays null.
            t = System.currentTimeMillis() / 1000;
            u = RandomUtil.generateString(16);
            v = "1";
        }
    }

}
