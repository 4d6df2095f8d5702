/*
 * Parses a server response body, shaped like the example above, into a success flag, a data value
 * and an error id and message. Missing parts fall back to false, null, 0 and an empty string.
 */
package com.zenlenix.net;

import com.sylaro.lib.jkhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端接口结果: {"result":true,"data":{},"error":{"id":0,"message":""}}
 */
public class ApiResult<T> {
    private boolean result = false;
    private T data = null;
    private String error = "";
    private int errorCode = 0;

    /**
     * @throws JSONException 响应无法解析
     */
    @SuppressWarnings("unchecked")
    public ApiResult(Response response) throws JSONException {
        // A null response gives a failed result with the error "no response" and error code 0,
        // rather than throwing.
        if (response == null) {
            error = "no response";
            return;
        }
        // Throws JSONException when the body is not a JSON object; the callers in Connect treat
        // that as a failure.
        JSONObject json = new JSONObject(response.asString());
        result = json.optBoolean("result");
        // The cast is unchecked. If "data" has another type, such as a JSON array when T is
        // JSONObject, the ClassCastException only appears where getData's result is assigned.
        data = (T) json.opt("data");
        JSONObject errorJson = json.optJSONObject("error");
        if (errorJson != null) {
            errorCode = errorJson.optInt("id");
            error = errorJson.optString("message");
        }
    }

    public boolean getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
