/** Stand-in for the jkhttp library's Response: status code and UTF-8 body. */
package com.sylaro.lib.jkhttp;

import org.json.JSONArray;
import org.json.JSONException;

public class Response {
    private final int responseCode;
    private final String body;

    Response(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public boolean isSuccessful() {
        return responseCode >= 200 && responseCode < 300;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String asString() {
        return body;
    }

    public JSONArray asJsonArray() throws JSONException {
        return new JSONArray(body);
    }
}
