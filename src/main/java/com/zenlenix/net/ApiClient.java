/*
 * Sends the SDK's server requests over one shared HttpClient, using three request styles. Most
 * account, order and role calls encrypt a parameter map with RequestBuilder.buildEncryptedReport,
 * sign it, and POST three fields (sign, product_code, json_data) through postToServers.
 * postToServers tries each entry of the server list in turn, starting from the last one that
 * worked. Reporting calls instead add common product and version fields to a string map, sign it
 * and send it as a GET query to the dataPut host's gateway or getData path via sendAction. Event
 * and configuration calls build their URL directly and send one request with no server rotation,
 * while loadServers fills the shared server list on first use.
 */
package com.zenlenix.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlenix.User;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.LevelNode;
import com.zenlenix.entity.OrderInfo;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.ex.ExUtils;
import com.zenlenix.utility.AppConfig;
import com.zenlenix.utility.ByteEncoder;
import com.zenlenix.utility.DeviceInfo;
import com.zenlenix.utility.PreferenceHelper;
import com.zenlenix.utility.RequestBuilder;
import com.game.apkverify.Check;
import com.sylaro.lib.jkhttp.HttpClient;
import com.sylaro.lib.jkhttp.Parameter;
import com.sylaro.lib.jkhttp.Request;
import com.sylaro.lib.jkhttp.Response;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK服务端接口请求
 */
public final class ApiClient {

    /**
     * HTTP客户端对象
     */
    protected HttpClient httpClient = null;
    /**
     * 当前使用的服务器索引
     */
    private int serverIndex = 0;
    /**
     * API服务器列表
     */
    private List<String> servers = new ArrayList<String>();

    /**
     * 构造函数
     */
    public ApiClient() {
        // Both the connect and the read timeout are 5 * 1000 = 5000 ms. Each server attempt in
        // postToServers can wait up to 5 s to connect and 5 s for data before the next server is
        // tried.
        httpClient = new HttpClient.Builder()
                .connectTimeout(5 * 1000)
                .readTimeout(5 * 1000)
                .build();
    }

    //POST数据，依次尝试各个服务器
    private Response postToServers(String api, Param[] kvs) throws Exception {
        // Tries every server once, in rotation from serverIndex, and returns the first response
        // that is HTTP-successful and also builds an ApiResult. Only the first three entries of
        // kvs are sent, so callers must pass at least three. If none succeed it throws an
        // Exception wrapping the last failure seen: a transport error, a non-success status or a
        // parse error.
        Response res = null;
        boolean successRes = false;
        Exception ex = null;
        // The list is filled lazily, so the first call loads it; later calls reuse it until
        // loadServers is called again.
        if (0 == servers.size()) {
            loadServers();
        }
        // The first pass is let through by i == serverIndex, then the loop runs until i wraps back
        // to serverIndex. Example with 3 servers and serverIndex 1: i = 1, 2, 3 (server 0), and at
        // i = 4 the index is 1 again, so the loop stops after three tries.
        for (int i = serverIndex; i == serverIndex || (i % servers.size()) != serverIndex; i++) {
            String url = servers.get(i % servers.size()) + api;
            try {
                Parameter.Builder paramBuilder = new Parameter.Builder();
                // Exactly three parameters are added, matching the sign, product_code and
                // json_data triple every caller in this class builds.
                for (int j = 0; j < 3; j++) {
                    paramBuilder.addParameter(kvs[j].key, kvs[j].value);
                }
                Request request = new Request.Builder()
                        .url(url)
                        .parameter(paramBuilder.build())
                        .post()
                        .build();
                res = httpClient.newCall(request).excute();
                // A success status alone is not enough; the body must also construct an ApiResult,
                // otherwise the next server is tried.
                if (res.isSuccessful()) {
                    // 响应无法解析时记录异常，继续尝试下一个服务器
                    try {
                        new ApiResult<JSONObject>(res);
                        successRes = true;
                    } catch (Exception parseEx) {
                        ex = parseEx;
                    }
                } else {
                    // The status code is kept as the failure to report if no later server answers.
                    ex = new Exception("http " + res.getResponseCode());
                }
            } catch (Exception requestEx) {
                ex = requestEx;
            }
            if (successRes) {
                // The server that worked is remembered, so the next call starts there instead of
                // retrying servers that just failed.
                serverIndex = i % servers.size();
                break;
            }
        }
        if (!successRes) {
            // Only the last recorded error is wrapped; failures from earlier servers in the
            // rotation are dropped.
            throw new Exception(ex);
        }
        return res;
    }

    /**
     * 上报日志(query msg)
     *
     * @param eventCode 事件
     * @throws Exception HTTP请求错误或者消息错误
     */
    private Response sendEventRaw(String eventCode) throws Exception {
        // Sends one event code to the dataPut host as a POST with every field in the query string
        // and no body; device_id is the constant 1 and eventParams is empty. Only eventCode goes
        // through the one-argument URLEncoder.encode, which uses the platform default charset.
        String productCode = AppConfig.getInstance().getProductCode();
        String url = AppConfig.getInstance().getConfigValue("dataPut") +
                "/msg/p?" +
                "product_code=" + productCode +
                "&device_id=1" +
                "&channel_code=" + AppConfig.getInstance().getChannelType() +
                "&eventCode=" + URLEncoder.encode(eventCode) +
                "&eventParams=";
        Log.d("BaseLib", "httpPostForMsg: " + url);
        Request request = new Request.Builder()
                .url(url)
                .post()
                .build();
        // No status check is made here; the raw Response goes straight back to the caller.
        return httpClient.newCall(request).excute();
    }


    /**
     * 上报数据
     *
     * @param sense      动作
     * @param params     参数
     * @param useGateway 是否使用gateway接口
     * @throws Exception HTTP请求错误或者消息错误
     */
    private Response sendAction(String sense, HashMap<String, String> params, boolean useGateway) throws Exception {
        // Adds the shared fields into the caller's map, so the map passed in is changed and keeps
        // these keys after return. The time value is milliseconds since the epoch.
        String productCode = AppConfig.getInstance().getProductCode();
        params.put("productCode", productCode);
        params.put("action", sense);
        params.put("channelCode", "" + AppConfig.getInstance().getChannelType());
        params.put("time", "" + System.currentTimeMillis());
        params.put("sdkVersion", AppConfig.getInstance().getSdkVersion());
        params.put("channelVersion", AppConfig.getInstance().getChannelSdkVersion());
        // gameVersion and deviceId are sent as the constant 1.
        params.put("gameVersion", "" + 1);
        params.put("deviceId", "" + 1);

        // The sign is computed only after every other key is set, so it covers all of them, and it
        // is put last so it is not part of its own input.
        params.put("sign", RequestBuilder.signParams(params));

        String url = "";
        Response res = null;
        // useGateway only picks the path, /api/gateway or /api/getData. Both branches send the
        // same signed map as a GET query built by PreferenceHelper.buildUrl.
        if (useGateway) {
            url = AppConfig.getInstance().getConfigValue("dataPut") + "/api/gateway";
            Request request = new Request.Builder()
                    .url(PreferenceHelper.buildUrl(url, params))
                    .get()
                    .build();
            res = httpClient.newCall(request).excute();
        } else {
            url = AppConfig.getInstance().getConfigValue("dataPut") + "/api/getData";
            Request request = new Request.Builder()
                    .url(PreferenceHelper.buildUrl(url, params))
                    .get()
                    .build();
            res = httpClient.newCall(request).excute();
        }
        return res;

    }


    /**
     * Always returns null without making any request.
     */
    private static Response emptyResponse() throws Exception {
        return null;
    }

    /**
     * Builds the same signed gateway GET URL as sendAction with useGateway true, but returns the
     * URL string instead of sending it. The caller's map gains the same shared fields and sign.
     */
    private static String buildGatewayRequest(String action, HashMap<String, String> params) {

        String gatewayUrl = AppConfig.getInstance().getConfigValue("dataPut") + "/api/gateway";

        String productCode = AppConfig.getInstance().getProductCode();
        params.put("productCode", productCode);
        params.put("action", action);
        params.put("channelCode", "" + AppConfig.getInstance().getChannelType());
        params.put("time", "" + System.currentTimeMillis());
        params.put("sdkVersion", AppConfig.getInstance().getSdkVersion());
        params.put("channelVersion", AppConfig.getInstance().getChannelSdkVersion());
        params.put("gameVersion", "" + 1);
        params.put("deviceId", "" + 1);
        params.put("sign", RequestBuilder.signParams(params));
        return PreferenceHelper.buildUrl(gatewayUrl, params);
    }

    /**
     * 加载服务器列表
     */
    public final void loadServers() {
        // Rebuilds the list from scratch: the configured servers go in first, then any servers
        // fetched from the IP config URL are placed in front of them.
        servers.clear();
        servers.addAll(AppConfig.getInstance().getAPIServers());
        String serverConfigURL = AppConfig.getInstance().getServerIPConfigURL();
        // The remote list is used only when the config URL is non-empty and starts with "http",
        // which also matches https. The file fetched is <productCode>-<channelType>.html under
        // that URL.
        if (!TextUtils.isEmpty(serverConfigURL) && serverConfigURL.startsWith("http")) {
            String url = serverConfigURL + "/"
                    + AppConfig.getInstance().getProductCode() + "-"
                    + String.valueOf(AppConfig.getInstance().getChannelType()) + ".html";
            try {
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .build();
                Response res = httpClient.newCall(request).excute();
                JSONArray jsArrServer = res.asJsonArray();
                // Walking the array backwards while inserting at index 0 keeps the fetched order,
                // ahead of the configured servers. Example: fetched [a, b], configured [c]: i = 1
                // gives [b, c], then i = 0 gives [a, b, c].
                for (int i = jsArrServer.length() - 1; i >= 0; i--) {
                    servers.add(0, jsArrServer.getString(i));
                }
            } catch (Exception e) {
                // A failed or unparsable fetch is only logged; the configured servers already
                // added stay in the list.
                ExUtils.printThrowableInfo(e);
            }
        }
        // 列表变短时从第一个服务器开始
        if (serverIndex >= servers.size()) {
            // postToServers stops only when i % size equals serverIndex, which can happen only if
            // serverIndex is below the list size. Resetting an out-of-range index is what lets
            // that loop end.
            serverIndex = 0;
        }
    }


    /**
     * 上传游戏统计信息
     *
     * @param ctx         上下文
     * @return API执行结果
     * @throws Exception http请求错误或者消息错误
     */
    private ApiResult<JSONObject> init(Context ctx) throws Exception {

        // Sends the value 1 for most device fields and empty strings for bluetooth_mac and
        // push_token; only gameName is read from the context.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("os_language", 1);
        params.put("ismobiledevice", 1);
        params.put("imei", 1);
        params.put("imsi", 1);
        params.put("wifimac", 1);
        params.put("country_code", 1);
        params.put("bluetooth_mac", "");
        params.put("gameName", PreferenceHelper.getGameName(ctx));
        params.put("push_token", "");
        params.put("is_jailbroken", 1);

        // The map becomes one encrypted json_data string. The sign covers product_code and
        // json_data, and the three values form the Param triple that postToServers sends.
        String json_data = RequestBuilder.buildEncryptedReport(ctx, params);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        signParams.put("json_data", json_data);
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
        Response res = postToServers("/v1/api/init", kvs);
        return new ApiResult<JSONObject>(res);
    }


    /**
     * Collects device, app and configuration fields as strings. IMEI, IMSI and Wi-Fi MAC bytes go
     * through ByteEncoder.encode, and the debug flag becomes "1" or "0".
     */
    private static ApiResult<JSONObject> collectDeviceInfo(Context ctx) throws Exception {

        DeviceInfo di = DeviceInfo.getInstance(ctx);

        HashMap<String, String> params = new HashMap<String, String>();


        params.put("os_language", "" + di.getOsLanguage());
        params.put("country_code", "" + di.getCountryCode());
        params.put("ismobiledevice", "" + di.isMobile());
        params.put("dmiid", "" + ByteEncoder.encode(di.getImei().getBytes()));
        params.put("imiid", "" + ByteEncoder.encode(di.getImsi().getBytes()));
        params.put("wmcid", ByteEncoder.encode(di.getWifiMac().getBytes()));
        params.put("bt_mac", "");
        params.put("push_token", "");
        params.put("is_jailbroken", "" + di.isRoot());
        params.put("channel_code", "" + AppConfig.getInstance().getChannelType());
        params.put("platform", "1");
        params.put("device_id", "" + di.getDeviceId());
        params.put("device_os", "" + di.getOsName());
        params.put("device_os_v", "" + di.getOsVersion());
        params.put("device_name", "" + di.getDeviceName());
        params.put("qkmid", "0");
        params.put("gameName", PreferenceHelper.getAppName(ctx));
        params.put("sdk_v", AppConfig.getInstance().getSdkVersion());
        params.put("sdk_sub_v", AppConfig.getInstance().getSdkSubVersion());
        params.put("channel_sdk_v", AppConfig.getInstance().getChannelSdkVersion());
        params.put("product_v", "" + AppConfig.getInstance().getProductVersionCode());
        params.put("session_id", "" + AppConfig.getInstance().getSessionID());
        params.put("debug", (AppConfig.getInstance().getDebugMode() ? 1 : 0) + "");
        params.put("screen_height", "" + di.getScreenHeight());
        params.put("screen_width", "" + di.getScreenWidth());
        params.put("dpi", "" + di.getDpi());
        params.put("net_type", "" + AppConfig.getInstance().getNetType());
        params.put("time", "" + System.currentTimeMillis());
        params.put("package_name", ctx.getPackageName());
        params.put("sign_md5", "" + PreferenceHelper.getSignMd5(ctx));
        params.put("oaid", AppConfig.getInstance().getOaid());

        return new ApiResult<JSONObject>(null);
    }

    /**
     * Fetches <trueNameCheck>/<productCode>/<channelType>.html with one GET and no server
     * rotation. When the config value is empty, a fixed default host is used instead, and the
     * response is returned without a status check.
     */
    public final Response getRealNameConfig() throws Exception {
        String url = AppConfig.getInstance().getConfigValue("trueNameCheck");
        if (url.equals("")) {
            url = "http://configcdn.example";
        }
        url += "/" + AppConfig.getInstance().getProductCode() + "/" + AppConfig.getInstance().getChannelType() + ".html";
        Log.d("BaseLib", "realNameConfig: " + url);
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        return httpClient.newCall(request).excute();
    }

    /**
     * 用户登录
     *
     * @param userID   用户ID
     * @param userName 用户名
     * @param token    用户token
     * @param ctx      上下文
     * @return API执行结果
     * @throws Exception http请求错误或者消息错误
     */
    public final ApiResult<JSONObject> checkLogin(Context ctx, String userID, String userName, String token) throws Exception {

        // Sends uid, user_name and token with oaid and androidid fixed to "0". check_time, in
        // milliseconds, is also fed into the package check below.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", userID);
        params.put("user_name", userName);
        params.put("token", token);

        params.put("oaid", "0");
        params.put("androidid", "0");

        String check_time = String.valueOf(System.currentTimeMillis());
        params.put("check_time", check_time);
        // The package checks run only when libqkcheck.so is in the app's native library directory.
        // Otherwise fixed placeholder values are sent under the same keys.
        File file = new File(ctx.getApplicationInfo().nativeLibraryDir + File.separator + "libqkcheck.so");
        if (file.exists()) {
            try {
                // The characteristic is keyed by userID + check_time, then left-padded with zeros
                // to 32 characters. Example: a 30-character value gets "00" in front; a value of
                // 32 or more characters is unchanged, because lenth is then zero or negative and
                // the loop does not run.
                String certificates = Check.getAPKCharacteristic(ctx, userID + check_time);
                int lenth = 32 - certificates.length();
                String myString = "";
                for (int i = 0; i < lenth; i++) {
                    myString = myString + "0";
                }
                certificates = myString + certificates;
                params.put("certificates", certificates);

                // Positions 0 to 3 of signInfo are sent as signSubject, signIssuer, signMd5 and
                // sign_sha1, in that order.
                String[] signInfo = Check.getSignInfo(ctx);
                params.put("signSubject", signInfo[0]);
                params.put("signIssuer", signInfo[1]);
                params.put("signMd5", signInfo[2]);
                params.put("sign_sha1", signInfo[3]);
            } catch (Exception e) {
                // A failure here is only logged and login continues. Keys put before the failure
                // are kept and the remaining ones are left out of the request.
                Log.e("BaseLib", e.toString());
            }
        } else {
            // The text "null" is sent here, not an absent or JSON null value.
            params.put("certificates", "null");
            params.put("signSubject", "");
            params.put("signIssuer", "");
            params.put("signMd5", "");
            params.put("sign_sha1", "");
        }

        String json_data = RequestBuilder.buildEncryptedReport(ctx, params);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        signParams.put("json_data", json_data);
        // Unlike getRoleData and the other product_code-only calls, the sign here covers both
        // product_code and json_data.
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign),
                new Param("product_code", productCode),
                new Param("json_data", json_data)
        };
        // Uses the v2 login path through the server rotation, so any server in the list may
        // answer.
        Response res = postToServers("/v2/users/checkLogin", kvs);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * 上传游戏角色信息
     *
     * @param ctx                上下文
     * @param gameUserId         用户ID
     * @param gameUserName       游戏用户名
     * @param gameRoleInfo       游戏角色信息
     * @throws Exception http请求错误或者消息错误
     */
    public final ApiResult<JSONObject> updateRoleInfo(Context ctx, String gameUserId, String gameUserName, GameRoleInfo gameRoleInfo) throws Exception {
        // Copies each role field from gameRoleInfo into a string map; the stopDataCount config
        // decides which endpoint receives it.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", gameUserId);
        params.put("username", gameUserName);
        params.put("serverID", gameRoleInfo.getServerID());
        params.put("serverName", gameRoleInfo.getServerName());
        params.put("gameRoleName", gameRoleInfo.getGameRoleName());
        params.put("gameRoleID", gameRoleInfo.getGameRoleID());
        params.put("gameRoleBalance", gameRoleInfo.getGameBalance());
        params.put("vipLevel", gameRoleInfo.getVipLevel());
        params.put("gameRoleLevel", gameRoleInfo.getGameRoleLevel());
        params.put("partyName", gameRoleInfo.getPartyName());
        params.put("partyId", gameRoleInfo.getPartyId());
        params.put("roleCreateTime", gameRoleInfo.getRoleCreateTime());
        params.put("gameRoleGender", gameRoleInfo.getGameRoleGender());
        params.put("gameRolePower", gameRoleInfo.getGameRolePower());
        params.put("partyRoleId", gameRoleInfo.getPartyRoleId());
        params.put("partyRoleName", gameRoleInfo.getPartyRoleName());
        params.put("professionId", gameRoleInfo.getProfessionId());
        params.put("profession", gameRoleInfo.getProfession());

        // With stopDataCount equal to "1", the data is sent encrypted through the API server
        // rotation. Any other value sends it as a signed "role" action to the gateway.
        if (AppConfig.getInstance().getConfigValue("stopDataCount").equals("1")) {
            HashMap<String, Object> paramsR = new HashMap<String, Object>();
            // The copy into a String-to-Object map is needed because buildEncryptedReport takes
            // HashMap<String, Object>, and Java generics do not let a HashMap<String, String> be
            // passed in its place.
            Iterator<String> iter = params.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                paramsR.put(key, params.get(key));
            }
            String json_data = RequestBuilder.buildEncryptedReport(ctx, paramsR);
            String productCode = AppConfig.getInstance().getProductCode();
            HashMap<String, String> signParams = new HashMap<String, String>();
            signParams.put("product_code", productCode);
            signParams.put("json_data", json_data);
            String sign = RequestBuilder.signParams(signParams);
            Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
            Response res = postToServers("/v1/users/updateGameRoleInfo", kvs);
            return new ApiResult<JSONObject>(res);
        } else {
            // sendAction adds the shared fields and sign to params in place before building the
            // query.
            Response res = sendAction("role", params, true);
            return new ApiResult<JSONObject>(res);
        }
    }

    /**
     * 上报实名认证信息
     * @throws Exception http请求错误或者消息错误
     */
    public final ApiResult<JSONObject> checkRealname(UserInfo user, String sense) throws Exception {
        // Sends the user's uid, realStatus and age, all as strings.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", user.getUID());
        params.put("realStatus", user.getRealName());
        params.put("age", "" + user.getAge());

        // The pay check goes to the getData path with action checkRealnamePay. Every other sense
        // value is used as the action on the gateway path.
        if (sense.equals("checkRealnamePay")) {
            Response res = sendAction("checkRealnamePay", params, false);
            return new ApiResult<JSONObject>(res);
        } else {
            Response res = sendAction(sense, params, true);
            return new ApiResult<JSONObject>(res);
        }
    }


    /**
     * 上传游戏统计信息
     *
     * @param data 请求数据
     * @param key  请求动作
     * @return API执行结果
     * @throws Exception http请求错误或者消息错误
     */
    public final ApiResult<JSONObject> postAction(HashMap<String, String> data, String key) throws Exception {
        // data is changed in place: sendAction adds productCode, action, sign and the other shared
        // fields to it before sending.
        Response res = sendAction(key, data, true);
        return new ApiResult<JSONObject>(res);
    }


    /**
     * 上传游戏角色信息
     *
     * @param ctx                上下文
     * @param gameUserId         用户ID
     * @param gameUserName       游戏用户名
     * @param token              用户token
     * @param gameRoleInfo       游戏角色信息
     * @throws Exception http请求错误或者消息错误
     */
    @Deprecated
    public final ApiResult<JSONObject> updateRoleInfoLegacy(Context ctx, String gameUserId, String gameUserName, String token, GameRoleInfo gameRoleInfo) throws Exception {

        // Uses snake_case keys and includes token, unlike updateRoleInfo. It goes through the
        // encrypted server path regardless of stopDataCount.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", gameUserId);
        params.put("user_name", gameUserName);
        params.put("token", token);
        params.put("server_id", gameRoleInfo.getServerID());
        params.put("server_name", gameRoleInfo.getServerName());
        params.put("game_role_name", gameRoleInfo.getGameRoleName());
        params.put("game_role_id", gameRoleInfo.getGameRoleID());
        params.put("game_role_balance", gameRoleInfo.getGameBalance());
        params.put("vip_level", gameRoleInfo.getVipLevel());
        params.put("game_role_level", gameRoleInfo.getGameRoleLevel());
        params.put("party_name", gameRoleInfo.getPartyName());

        String json_data = RequestBuilder.buildEncryptedReport(ctx, params);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        signParams.put("json_data", json_data);
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
        Response res = postToServers("/v1/users/updateGameRoleInfo", kvs);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * 上报场景
     *
     * @throws Exception http请求错误或者消息错误
     */
    ApiResult<JSONObject> reportScene(String userId, String userName, GameRoleInfo roleInfo, String sceneName, LevelNode type, String desc) throws Exception {
        // Scene fields are sent as strings; type is sent as its toString text.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("username", userName);
        params.put("serverID", roleInfo.getServerID());
        params.put("serverName", roleInfo.getServerName());
        params.put("gameRoleName", roleInfo.getGameRoleName());
        params.put("gameRoleID", roleInfo.getGameRoleID());
        params.put("vipLevel", roleInfo.getVipLevel());
        params.put("gameRoleLevel", roleInfo.getGameRoleLevel());
        params.put("gameRoleBalance", roleInfo.getGameBalance());
        params.put("sceneName", sceneName);
        params.put("type", type.toString());
        params.put("desc", desc);

        // Goes to the gateway as action gamescenario via postAction, which adds the shared fields
        // to params.
        return postAction(params, "gamescenario");
    }

    /**
     * 游戏自定义消息
     *
     * @throws Exception http请求错误或者消息错误
     */
    ApiResult<JSONObject> reportMessage(String userId, String userName, GameRoleInfo roleInfo, String message) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", userId);
        params.put("username", userName);
        params.put("serverID", roleInfo.getServerID());
        params.put("serverName", roleInfo.getServerName());
        params.put("gameRoleName", roleInfo.getGameRoleName());
        params.put("gameRoleID", roleInfo.getGameRoleID());
        params.put("gameRoleBalance", roleInfo.getGameBalance());
        params.put("vipLevel", roleInfo.getVipLevel());
        params.put("gameRoleLevel", roleInfo.getGameRoleLevel());
        params.put("partyName", roleInfo.getPartyName());
        // The message is turned into bytes with the platform default charset and passed through
        // ByteEncoder.encode, so it is not sent as plain text.
        params.put("message", ByteEncoder.encode(message.getBytes()));

        // Goes to the gateway as action chatfilter via postAction.
        return postAction(params, "chatfilter");
    }


    /**
     * 用户订单
     *
     * @param ctx                上下文
     * @param gameUserId         用户ID
     * @param gameUserName       用户名
     * @param token              用户token
     * @param orderInfo          订单信息
     * @param roleInfo           角色信息
     * @param channelOrderParams 渠道支付参数
     * @throws Exception http请求错误或者消息错误
     */
    public final ApiResult<JSONObject> payOrder(Context ctx, String gameUserId, String gameUserName,
                                                String token, OrderInfo orderInfo, GameRoleInfo roleInfo,
                                                String channelOrderParams) throws Exception {

        // Collects order fields into an Object map, so numeric values such as price, count and
        // amount keep the types their getters return.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", gameUserId);
        params.put("user_name", gameUserName);
        params.put("token", token);
        params.put("goods_id", orderInfo.getGoodsID());
        params.put("goods_name", orderInfo.getGoodsName());
        params.put("goods_desc", orderInfo.getGoodsDesc());
        params.put("cp_order_id", orderInfo.getCpOrderID());
        params.put("price", orderInfo.getPrice());
        params.put("count", orderInfo.getCount());
        // When trade_percent is configured, amount is multiplied by it as a double. Example:
        // amount 100 with trade_percent "0.5" gives 50.0. A non-numeric value makes Double.valueOf
        // throw NumberFormatException, which ends the call before any request is sent.
        if (!AppConfig.getInstance().getConfigValue("trade_percent").isEmpty()) {
            params.put("amount", orderInfo.getAmount() * Double.valueOf(AppConfig.getInstance().getConfigValue("trade_percent")));
        } else {
            params.put("amount", orderInfo.getAmount());
        }
        params.put("callback_url", orderInfo.getCallbackUrl());
        params.put("extras_params", orderInfo.getExtrasParams());
        params.put("external_params", orderInfo.getExternalParams());
        // Role fields go into a nested JSON object that is sent as one ByteEncoder-encoded string
        // under game_role_info, not as separate keys.
        JSONObject objRoleInfo = new JSONObject();
        objRoleInfo.put("server_id", roleInfo.getServerID());
        objRoleInfo.put("server_name", roleInfo.getServerName());
        objRoleInfo.put("game_role_name", roleInfo.getGameRoleName());
        objRoleInfo.put("game_role_id", roleInfo.getGameRoleID());
        objRoleInfo.put("game_role_balance", roleInfo.getGameBalance());
        objRoleInfo.put("vip_level", roleInfo.getVipLevel());
        objRoleInfo.put("game_role_level", roleInfo.getGameRoleLevel());
        objRoleInfo.put("party_name", roleInfo.getPartyName());
        params.put("game_role_info", ByteEncoder.encode(objRoleInfo.toString().getBytes()));
        params.put("pay_params", channelOrderParams);
        String json_data = RequestBuilder.buildEncryptedReport(ctx, params);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        signParams.put("json_data", json_data);
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
        // Posted through the server rotation to the v1 order path; the sign covers product_code
        // and json_data.
        Response res = postToServers("/v1/order/orderpay", kvs);
        return new ApiResult<JSONObject>(res);
    }


    /**
     * The map holds only the given arguments under lower-case keys. It is sent in the encrypted,
     * signed envelope to /v2/order/ysdkCoins through the server rotation.
     */
    public final ApiResult<JSONObject> payYsdkCoins(Context ctx, String openId, String openkey, String payToken,
                                                    String appId, String ts, String pf, String pfKey, String zoneid,
                                                    String usertype) throws Exception {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("openid", openId);
        params.put("openkey", openkey);
        params.put("pay_token", payToken);
        params.put("appid", appId);
        params.put("ts", ts);
        params.put("pf", pf);
        params.put("pfkey", pfKey);
        params.put("zoneid", zoneid);
        params.put("usertype", usertype);

        String json_data = RequestBuilder.buildEncryptedReport(ctx, params);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        signParams.put("json_data", json_data);
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
        Response res = postToServers("/v2/order/ysdkCoins", kvs);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Same envelope as payYsdkCoins, with order_id added and without pay_token, appid or ts,
     * posted to /v2/order/ysdkPays.
     */
    public final ApiResult<JSONObject> queryYsdkPay(Context ctx, String orderId, String openid, String openkey,
                                                    String pf, String pfKey, String zoneid,
                                                    String usertype) throws Exception {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", orderId);
        params.put("openid", openid);
        params.put("openkey", openkey);
        params.put("pf", pf);
        params.put("pfkey", pfKey);
        params.put("zoneid", zoneid);
        params.put("usertype", usertype);
        String json_data = RequestBuilder.buildEncryptedReport(ctx, params);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        signParams.put("json_data", json_data);
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
        Response res = postToServers("/v2/order/ysdkPays", kvs);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Sends the crash details plus available memory, total memory and CPU type read from
     * DeviceInfo. They go in the encrypted envelope to /v2/users/postCrashData, and the memory
     * values are put in the map as their getters return them.
     */
    @Deprecated
    private ApiResult<JSONObject> reportCrash(Context ctx, String uid, String userName, String roleName, String eType, String eTrace, String eNum, String crashNode, String isCrash) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("user_name", userName);
        params.put("roleName", roleName);
        params.put("eType", eType);
        params.put("eTrace", eTrace);
        params.put("eNum", eNum);
        params.put("crashMem", DeviceInfo.getInstance(ctx).getAvailMem());
        params.put("crashNode", crashNode);
        params.put("totalMem", DeviceInfo.getInstance(ctx).getTotalMem());
        params.put("cpuName", DeviceInfo.getInstance(ctx).getCpuType());
        params.put("isCrash", isCrash);
        String json_data = RequestBuilder.buildEncryptedReport(ctx, params);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        signParams.put("json_data", json_data);
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
        Response res = postToServers("/v2/users/postCrashData", kvs);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * Builds a string map of crash and device details. The trace bytes are encoded with
     * ByteEncoder, while eType, crashNode and isCrash go in as given.
     */
    private static ApiResult<JSONObject> buildCrashInfo(Context ctx, String gameUid, String gameUserName, String gameRoleId, String gameRoleName, String eType, String eTrace, String crashNode, String isCrash) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", gameUid);
        params.put("username", gameUserName);
        params.put("gameRoleName", gameRoleName);
        params.put("gameRoleID", gameRoleId);
        params.put("cpuName", DeviceInfo.getInstance(ctx).getCpuType());
        params.put("netType", "" + AppConfig.getInstance().getNetType());
        params.put("deviceName", DeviceInfo.getInstance(ctx).getDeviceName());
        params.put("deviceOsVersion", DeviceInfo.getInstance(ctx).getOsVersion());
        params.put("screenHeight", "" + DeviceInfo.getInstance(ctx).getScreenHeight());
        params.put("screenWidth", "" + DeviceInfo.getInstance(ctx).getScreenWidth());
        params.put("batteryLevel", "" + PreferenceHelper.getBatteryLevel(ctx));
        params.put("sdMem", "" + PreferenceHelper.getSdMem());
        params.put("sdAvailableMem", "" + PreferenceHelper.getSdAvailableMem());
        params.put("totalMem", "" + DeviceInfo.getInstance(ctx).getTotalMem());
        params.put("crashMem", "" + DeviceInfo.getInstance(ctx).getAvailMem());
        params.put("crashNode", crashNode);
        params.put("eType", eType);
        params.put("eTrace", ByteEncoder.encode(eTrace.getBytes()));
        params.put("isCrash", isCrash);

        return new ApiResult<JSONObject>(null);
    }


    /**
     * Takes uid and username from the current user, or the text "default" for both when no user
     * info is set.
     */
    private static ApiResult<JSONObject> getUserInfo() throws Exception {

        UserInfo userInfo = User.getInstance().getUserInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        if (userInfo != null) {
            params.put("uid", userInfo.getUID());
            params.put("username", userInfo.getUserName());
        } else {
            params.put("uid", "default");
            params.put("username", "default");
        }
        return new ApiResult<JSONObject>(null);

    }


    /**
     * 检查版本更新
     *
     * @param ctx 上下文
     * @return API执行结果
     * @throws Exception http请求错误或者消息错误
     */
    public final ApiResult<JSONObject> checkVersion(Context ctx) throws Exception {
        // The parameter map is empty; json_data is whatever buildEncryptedReport produces for ctx
        // and that empty map.
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, Object> params = new HashMap<String, Object>();
        String json_data = RequestBuilder.buildEncryptedReport(ctx, params);
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        // Here the sign covers product_code only; json_data is sent but is not in the signed map,
        // unlike checkLogin and postJson.
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
        Response res = postToServers("/v2/users/checkVersion", kvs);
        return new ApiResult<JSONObject>(res);
    }


    /**
     * 根据游戏角色ID返回角色数据
     *
     * @param ctx    上下文
     * @param userId UID
     * @param roleId 游戏角色ID
     * @return API执行结果
     * @throws Exception http请求错误或者消息错误
     */
    public final ApiResult<JSONObject> getRoleData(Context ctx, String userId, String roleId) throws Exception {
        // Sends uid and game_role_id; as in checkVersion, only product_code is signed.
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", userId);
        params.put("game_role_id", roleId);
        String json_data = RequestBuilder.buildEncryptedReport(ctx, params);
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
        Response res = postToServers("/v2/users/getRoleData", kvs);
        return new ApiResult<JSONObject>(res);
    }


    /**
     * 返回此设备上的游戏账号
     *
     * @param ctx 上下文
     * @return API执行结果
     * @throws Exception http请求错误或者消息错误
     */
    public final ApiResult<JSONObject> getDeviceUser(Context ctx) throws Exception {
        // Same empty-map, product_code-only sign pattern as checkVersion, posted to
        // /v2/users/getdeviceuser.
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, Object> params = new HashMap<String, Object>();
        String json_data = RequestBuilder.buildEncryptedReport(ctx, params);
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
        Response res = postToServers("/v2/users/getdeviceuser", kvs);
        return new ApiResult<JSONObject>(res);
    }


    /**
     * 绑定第三方渠道账号
     *
     * @param ctx            上下文
     * @param gameUid        用户ID
     * @param outChannelUid  第三方渠道的用户ID
     * @param outChannelName 第三方渠道
     * @return API执行结果
     * @throws Exception http请求错误或者消息错误
     */
    public final ApiResult<JSONObject> bindPlatformUser(Context ctx, String gameUid, String outChannelUid, String outChannelName) throws Exception {
        // Sends uid, platform_uid and platform_channel; the sign again covers product_code only.
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", gameUid);
        params.put("platform_uid", outChannelUid);
        params.put("platform_channel", outChannelName);
        String json_data = RequestBuilder.buildEncryptedReport(ctx, params);
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
        Response res = postToServers("/v2/users/bindPlatformUser", kvs);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * post json 数据
     *
     * @param ctx          上下文
     * @param uri          uri路径
     * @param dataToSubmit 需要提交的数据
     * @return API执行结果
     * @throws Exception http请求错误或者消息错误
     */
    public final ApiResult<JSONObject> postJson(Context ctx, String uri, HashMap<String, Object> dataToSubmit) throws Exception {
        // Generic form of the encrypted envelope: the caller picks the path and the data, and the
        // sign covers both product_code and json_data. uri is appended directly to each server
        // base, as the other callers do with paths that begin with a slash.
        String json_data = RequestBuilder.buildEncryptedReport(ctx, dataToSubmit);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap<String, String> signParams = new HashMap<String, String>();
        signParams.put("product_code", productCode);
        signParams.put("json_data", json_data);
        String sign = RequestBuilder.signParams(signParams);
        Param[] kvs = new Param[]{new Param("sign", sign), new Param("product_code", productCode), new Param("json_data", json_data)};
        Response res = postToServers(uri, kvs);
        return new ApiResult<JSONObject>(res);
    }

    /**
     * 上报日志(query msg)
     *
     * @param code 事件
     * @throws Exception HTTP请求错误或者消息错误
     */
    public final ApiResult<JSONObject> reportEvent(String code) throws Exception {
        // Builds the same query URL as sendEventRaw and POSTs it once to the dataPut host, without
        // server rotation. The response is then wrapped in an ApiResult, which throws if the body
        // cannot be parsed.
        String productCode = AppConfig.getInstance().getProductCode();
        String url = AppConfig.getInstance().getConfigValue("dataPut") +
                "/msg/p?" +
                "product_code=" + productCode +
                "&device_id=1" +
                "&channel_code=" + AppConfig.getInstance().getChannelType() +
                "&eventCode=" + URLEncoder.encode(code) +
                "&eventParams=";
        Log.d("BaseLib", "httpPostForMsg: " + url);
        Request request = new Request.Builder()
                .url(url)
                .post()
                .build();
        Response res = httpClient.newCall(request).excute();
        return new ApiResult<JSONObject>(res);
    }
}
