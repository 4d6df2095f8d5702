/*
 * Static helpers: string storage in one private preferences file, MD5 hex digests, DES decryption
 * of Base64 text, message and URL formatting, and queries for the app label, the signing
 * certificate digest, the battery level and storage sizes. Several of them turn failures into an
 * empty string or -1 instead of throwing.
 */
package com.zenlenix.utility;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储、摘要、解密等工具方法
 */
public class PreferenceHelper {
    private static final String TAG = "BaseLib PH";
    private static final String PREF_NAME = "quicksdk";

    public static String getString(Context ctx, String key) {
        // A missing key returns an empty string, so callers cannot tell an absent key from a
        // stored empty value.
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context ctx, String key, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getString already sees the new value.
        editor.apply();
    }

    public static String readFromPrefs(Context ctx, String key) {
        return getString(ctx, key);
    }

    public static void saveToPrefs(Context ctx, String key, String value) {
        putString(ctx, key, value);
    }

    // 32位小写md5
    public static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            // MD5 yields 16 bytes and each one prints as two hex digits, so a successful result is
            // always 32 characters long.
            for (byte b : digest.digest(data)) {
                // Masking turns the byte into an int from 0 to 255 before formatting; for example,
                // byte -1 becomes 255 and prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "md5 Exception = " + e.getMessage());
            // Any failure returns an empty string rather than throwing.
            return "";
        }
    }

    // 解密加密过的配置文件(DES, Base64)
    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // The key text is turned into bytes using the platform default charset.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "DES"));
            // Whitespace is trimmed before Base64 decoding, and the decrypted bytes are read as
            // UTF-8.
            return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "decrypt Exception = " + e.getMessage());
            // Invalid Base64, a wrong key or bad padding all end here and return an empty string,
            // which looks the same as decrypting to an empty result.
            return "";
        }
    }

    // 服务端消息中的换行符转为对话框内容
    public static String toDialogContent(String message) {
        // Replaces each two-character sequence of backslash and n with a real newline, so a
        // message sent as "a\nb" shows on two lines.
        return message == null ? "" : message.replace("\\n", "\n");
    }

    public static String buildUrl(String url, HashMap<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        // Appends with "&" when the base already has a query; for example, "/pay?x=1" with {a: "b
        // c"} becomes "/pay?x=1&a=b+c".
        String separator = url.contains("?") ? "&" : "?";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(separator).append(entry.getKey()).append("=")
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue()));
            separator = "&";
        }
        return sb.toString();
    }

    public static String getGameName(Context ctx) {
        return getAppName(ctx);
    }

    public static String getAppName(Context ctx) {
        try {
            // Any exception while reading the label gives an empty string.
            return ctx.getPackageManager().getApplicationLabel(ctx.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSignMd5(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed; no signatures or any exception gives an empty
            // string.
            if (info.signatures != null && info.signatures.length > 0) {
                return md5(info.signatures[0].toByteArray());
            }
        } catch (Exception e) {
            Log.e(TAG, "getSignMd5 Exception = " + e.getMessage());
        }
        return "";
    }

    public static int getBatteryLevel(Context ctx) {
        // Passing a null receiver returns the last sticky battery broadcast without registering
        // anything.
        Intent battery = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // -1 means there was no broadcast or no level extra; the level is relative to EXTRA_SCALE
        // and is not necessarily a percentage.
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    public static long getSdMem() {
        // Measures the filesystem that holds the app data directory, not external storage.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getTotalBytes();
    }

    public static long getSdAvailableMem() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Counts the bytes available to this app, which can be fewer than the filesystem's free
        // bytes.
        return statFs.getAvailableBytes();
    }
}
