/** Stand-in for the jkhttp library's Parameter: key/values in insertion order, url-encoded as a form. */
package com.sylaro.lib.jkhttp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Parameter {
    private final Map<String, String> values;

    private Parameter(Map<String, String> values) {
        this.values = values;
    }

    String encode() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public static class Builder {
        private final Map<String, String> values = new LinkedHashMap<String, String>();

        public Builder addParameter(String key, Object value) {
            values.put(key, String.valueOf(value));
            return this;
        }

        public Parameter build() {
            return new Parameter(new LinkedHashMap<String, String>(values));
        }
    }
}
