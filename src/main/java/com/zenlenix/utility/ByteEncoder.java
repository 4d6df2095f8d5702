/*
 * Base64-encodes bytes as one line, with no line breaks inserted.
 */
package com.zenlenix.utility;

import android.util.Base64;

public final class ByteEncoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
