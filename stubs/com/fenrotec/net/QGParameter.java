/** Stand-in for the QuickGame channel SDK's QGParameter: builds a url-encoded form string from the given key/values (the stand-in adds no common fields of its own). */
package com.fenrotec.net;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class QGParameter {
    private final StringBuilder params = new StringBuilder();

    public QGParameter(Context context) {
    }

    public QGParameter addParameter(String key, Object value) {
        if (params.length() > 0) {
            params.append('&');
        }
        params.append(URLEncoder.encode(key, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
        return this;
    }

    public String create() {
        return params.toString();
    }
}
