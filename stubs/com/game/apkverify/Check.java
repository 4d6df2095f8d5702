/**
 * Stand-in for the native APK check (libqkcheck.so's Check), reached only when libqkcheck.so exists. Plain stand-in:
 * the characteristic is the md5 (hex, leading zeros dropped) of the input, and the signature fields (subject,
 * issuer, md5, sha1) are empty strings.
 */
package com.game.apkverify;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Check {
    public static String getAPKCharacteristic(Context context, String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, digest).toString(16);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String[] getSignInfo(Context context) {
        return new String[]{"", "", "", ""};
    }
}
