/*
 * Wraps a private SharedPreferences file so that string values are encrypted on the way in through
 * EncryptedEditor and decrypted on the way out through getString. Every other read, contains, and
 * the listener calls pass straight to the underlying file. The constructor loads or creates the
 * AES key before any value can be read or written, and encrypt and decrypt share that key and one
 * SecureRandom. Two instances exist side by side: the singleton here on "encrypted_sp", and the
 * one EncryptedPreferencesUtil builds on its own file name through the package-private
 * constructor.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lorvevia.ergedd.AppContext;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The primary store of the signed-in user and tokens: a private preferences file whose string
 * values are AES-GCM encrypted (a random 12-byte IV before the cipher text, Base64). The key is
 * made once at random and kept in a second private file. Keys and values of other types are
 * stored as they are.
 */
public class EncryptedSpUtil implements SharedPreferences {
    /**
     * Built lazily under the class lock in getInstance.
     */
    private static EncryptedSpUtil instance;

    private final SharedPreferences sp;
    private final SecretKeySpec key;
    /**
     * Used both for the key bytes and for each value's IV.
     */
    private final SecureRandom random = new SecureRandom();

    public static synchronized EncryptedSpUtil getInstance() {
        if (instance == null) {
            instance = new EncryptedSpUtil(AppContext.getApplication(), "encrypted_sp");
        }
        return instance;
    }

    /**
     * Package-private so EncryptedPreferencesUtil can open a second store under another file name;
     * each name gets its own key file, name + "_key".
     */
    EncryptedSpUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences keyFile = context.getSharedPreferences(name + "_key", Context.MODE_PRIVATE);
        String encoded = keyFile.getString("key", null);
        // On first run for this name, 16 random bytes give an AES-128 key. commit writes it
        // synchronously, so the key is on disk before any value is encrypted with it. If the key
        // file is later lost, a new key is made and older values decrypt to null, so they read as
        // defaults.
        if (encoded == null) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
            keyFile.edit().putString("key", encoded).commit();
        }
        key = new SecretKeySpec(Base64.decode(encoded, Base64.NO_WRAP), "AES");
    }

    private String encrypt(String value) {
        try {
            // A fresh IV on each call, so the same plaintext is stored as different text each
            // time. The layout is the IV, then the cipher text with the 16-byte tag GCM appends:
            // "abc" gives 12 + 3 + 16 = 31 bytes, or 44 Base64 characters.
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Unlike decrypt, any failure here reaches the caller of putString as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A value that cannot be decrypted (another key, a damaged file) reads as missing.
     */
    private String decrypt(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV, and doFinal checks the tag over the rest. A changed
            // byte, another key or input shorter than the IV throws here and ends as null.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Map<String, ?> getAll() {
        // String entries come back as their stored Base64 cipher text, not decrypted.
        return sp.getAll();
    }

    @Override
    public String getString(String k, String defValue) {
        // A missing value and an undecryptable one both end as defValue.
        String stored = sp.getString(k, null);
        if (stored == null) {
            return defValue;
        }
        String value = decrypt(stored);
        return value == null ? defValue : value;
    }

    @Override
    public Set<String> getStringSet(String k, Set<String> defValues) {
        return sp.getStringSet(k, defValues);
    }

    @Override
    public int getInt(String k, int defValue) {
        return sp.getInt(k, defValue);
    }

    @Override
    public long getLong(String k, long defValue) {
        return sp.getLong(k, defValue);
    }

    @Override
    public float getFloat(String k, float defValue) {
        return sp.getFloat(k, defValue);
    }

    @Override
    public boolean getBoolean(String k, boolean defValue) {
        return sp.getBoolean(k, defValue);
    }

    @Override
    public boolean contains(String k) {
        return sp.contains(k);
    }

    @Override
    public Editor edit() {
        return new EncryptedEditor(sp.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // The listener is registered on the underlying file, so a callback receives that file, and
        // getString on it gives cipher text.
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    private class EncryptedEditor implements Editor {
        private final Editor editor;

        EncryptedEditor(Editor editor) {
            this.editor = editor;
        }

        @Override
        public Editor putString(String k, String value) {
            // A null value is passed through unencrypted; the platform editor treats putString
            // with null as a removal of the key.
            editor.putString(k, value == null ? null : encrypt(value));
            return this;
        }

        @Override
        public Editor putStringSet(String k, Set<String> values) {
            editor.putStringSet(k, values);
            return this;
        }

        @Override
        public Editor putInt(String k, int value) {
            editor.putInt(k, value);
            return this;
        }

        @Override
        public Editor putLong(String k, long value) {
            editor.putLong(k, value);
            return this;
        }

        @Override
        public Editor putFloat(String k, float value) {
            editor.putFloat(k, value);
            return this;
        }

        @Override
        public Editor putBoolean(String k, boolean value) {
            editor.putBoolean(k, value);
            return this;
        }

        @Override
        public Editor remove(String k) {
            editor.remove(k);
            return this;
        }

        @Override
        public Editor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }
}
