/** Stand-in for the QuickGame channel SDK's DataManager: keeps the SDK's data (e.g. "userInfo") and posts its HTTP requests through jkhttp. */
package com.fenrotec.manager;

import com.fenrotec.net.HttpRequest;
import com.sylaro.lib.jkhttp.HttpClient;
import com.sylaro.lib.jkhttp.Parameter;
import com.sylaro.lib.jkhttp.Request;
import com.sylaro.lib.jkhttp.Response;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DataManager {
    private static final DataManager instance = new DataManager();

    private final Map<String, Object> data = new HashMap<String, Object>();

    private DataManager() {
    }

    public static DataManager getInstance() {
        return instance;
    }

    public synchronized Object getData(String key) {
        return data.get(key);
    }

    public synchronized void putData(String key, Object value) {
        data.put(key, value);
    }

    /**
     * Sends the request on a worker thread; its onSuccess (2xx body) or onFailed (status or -1 and the reason)
     * is called on that thread.
     */
    public <T> void requestHttp(final HttpRequest<T> request) {
        new Thread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                Response response;
                try {
                    Parameter.Builder parameter = new Parameter.Builder();
                    for (String pair : request.getParameter().split("&")) {
                        if (pair.length() == 0) {
                            continue;
                        }
                        int index = pair.indexOf('=');
                        String key = index < 0 ? pair : pair.substring(0, index);
                        String value = index < 0 ? "" : pair.substring(index + 1);
                        parameter.addParameter(URLDecoder.decode(key, StandardCharsets.UTF_8),
                                URLDecoder.decode(value, StandardCharsets.UTF_8));
                    }
                    Request.Builder builder = new Request.Builder().url(request.getUrl()).parameter(parameter.build());
                    if (request.isPost()) {
                        builder.post();
                    }
                    response = new HttpClient.Builder().build().newCall(builder.build()).excute();
                } catch (Exception e) {
                    request.onFailed(-1, String.valueOf(e.getMessage()));
                    return;
                }
                if (response.isSuccessful()) {
                    request.onSuccess((T) response.asString());
                } else {
                    request.onFailed(response.getResponseCode(), response.asString());
                }
            }
        }).start();
    }
}
