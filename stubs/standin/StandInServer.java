/**
 * Stand-in for the SDK's outside servers: the SDK API servers (and dataPut), QuickADPlus tracking (url() + "/api")
 * and the QuickGame crash report (url() + "/v1/system/crashReport"). One HTTP server on 127.0.0.1 (free port) that
 * records every request (json_data decrypted with the product key), answers in the format ApiResult reads, from the
 * request's own fields, and fails a path with a given code when a test asks it to. A json_data that does not decrypt
 * is refused, and a login check passes only for the uid and token that the QuickGame stand-in signed in.
 */
package standin;

import com.fenrotec.QGManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer {

    /** One request as the server received it. */
    public static class Received {
        public final String method;
        public final String path;
        /** Query and form parameters. */
        public final Map<String, String> params;
        /** The decrypted json_data parameter, null when there is none (or it does not decrypt). */
        public final JSONObject json;

        Received(String method, String path, Map<String, String> params, JSONObject json) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.json = json;
        }

        /** The value of key in json, else in params; null when absent. */
        public String get(String key) {
            if (json != null && json.has(key)) {
                return json.optString(key);
            }
            return params.get(key);
        }
    }

    private final HttpServer server;
    private final String productKey;
    private final List<Received> received = new ArrayList<Received>();
    private final Map<String, JSONObject> failures = new HashMap<String, JSONObject>();
    private final Map<String, JSONObject> extraData = new HashMap<String, JSONObject>();
    private final Set<String> paidOrders = new HashSet<String>();
    /** order_id created by orderpay -> the cp_order_id it was created for */
    private final Map<String, String> cpOrderIds = new HashMap<String, String>();
    private String[] serverList = new String[0];
    private int orderCount = 0;

    private StandInServer(String productKey) throws IOException {
        this.productKey = productKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public static StandInServer start(String productKey) {
        try {
            return new StandInServer(productKey);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT" */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Received> received(String path) {
        List<Received> list = new ArrayList<Received>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public synchronized Received last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) {
                return received.get(i);
            }
        }
        return null;
    }

    public synchronized void clearReceived() {
        received.clear();
    }

    /** Every later call to path fails with this code and message (a download path answers 404) until clearFailures. */
    public synchronized void fail(String path, int code, String message) {
        try {
            failures.put(path, error(code, message));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void clearFailures() {
        failures.clear();
    }

    /** Adds a field to the data answered for path. */
    public synchronized void addData(String path, String key, Object value) {
        JSONObject data = extraData.get(path);
        if (data == null) {
            data = new JSONObject();
            extraData.put(path, data);
        }
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** checkpaystatus answers pay_status "1" from now on for this order_no, or for the order created for this cp_order_id. */
    public synchronized void markPaid(String orderNo) {
        paidOrders.add(orderNo);
    }

    /** The JSON array answered to a GET of a path ending in ".html". */
    public synchronized void setServerList(String... urls) {
        serverList = urls.clone();
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            send(exchange);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void send(HttpExchange exchange) throws IOException, JSONException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        Received request = new Received(method, path, params, decrypt(params.get("json_data")));

        int status = 200;
        byte[] out;
        synchronized (this) {
            received.add(request);
            JSONObject error = failures.get(path);
            if (path.startsWith("/download/")) {
                if (error != null) {
                    status = 404;
                    out = result(false, new JSONObject(), error);
                } else {
                    String size = params.get("size");
                    out = new byte[size == null ? 4096 : Integer.parseInt(size)];
                    for (int i = 0; i < out.length; i++) {
                        out[i] = (byte) i;
                    }
                }
            } else if (error != null) {
                out = result(false, new JSONObject(), error);
            } else if ("GET".equals(method) && path.endsWith(".html")) {
                out = new JSONArray(serverList).toString().getBytes(StandardCharsets.UTF_8);
            } else if (params.get("json_data") != null && request.json == null) {
                out = result(false, new JSONObject(), error(10001, "json_data does not decrypt with the product key"));
            } else if (path.equals("/v2/users/checkLogin") && !signedIn(request)) {
                out = result(false, new JSONObject(), error(40001, "uid or token not signed in"));
            } else {
                out = result(true, dataFor(path, request), error(0, ""));
            }
        }
        if (!path.startsWith("/download/")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private JSONObject dataFor(String path, Received request) throws JSONException {
        JSONObject data = new JSONObject();
        if (path.equals("/v2/users/checkLogin")) {
            data.put("uid", request.get("uid"));
            data.put("user_name", request.get("user_name"));
            data.put("isQGPay", false);
        } else if (path.equals("/v1/order/orderpay")) {
            String orderId = String.format("%d%04d", System.currentTimeMillis(), ++orderCount % 10000);
            cpOrderIds.put(orderId, request.get("cp_order_id"));
            data.put("order_id", orderId);
            data.put("cp_order_id", request.get("cp_order_id"));
        } else if (path.equals("/v2/users/checkpaystatus")) {
            String orderNo = request.get("order_no");
            boolean paid = paidOrders.contains(orderNo) || paidOrders.contains(cpOrderIds.get(orderNo));
            data.put("pay_status", paid ? "1" : "0");
        }
        JSONObject extra = extraData.get(path);
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, extra.opt(key));
            }
        }
        return data;
    }

    /** The uid and token of the request are the ones the QuickGame stand-in signed in. */
    private static boolean signedIn(Received request) {
        String uid = QGManager.getUID();
        return !uid.isEmpty() && uid.equals(request.get("uid")) && QGManager.getLoginToken().equals(request.get("token"));
    }

    private static JSONObject error(int code, String message) throws JSONException {
        JSONObject error = new JSONObject();
        error.put("id", code);
        error.put("message", message);
        return error;
    }

    private static byte[] result(boolean ok, JSONObject data, JSONObject error) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("result", ok);
        json.put("data", data);
        json.put("error", error);
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JSONObject decrypt(String jsonData) {
        if (jsonData == null || jsonData.length() == 0) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(productKey.getBytes(), "DES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(jsonData.replace(' ', '+')));
            return new JSONObject(new String(plain, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = index < 0 ? pair : pair.substring(0, index);
            String value = index < 0 ? "" : pair.substring(index + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
