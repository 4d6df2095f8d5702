/*
 * Posts advertising-attribution requests over HTTP and wraps each reply. Every public method puts
 * its arguments into a map under fixed field names and passes the map to
 * ApiRequestUtil.getApiParameter to build the request body. It then sends the body with httpPost
 * to a path under the base address and returns the Response wrapped in an ApiResult. Exceptions
 * from sending or from parameter building are not caught here and reach the caller.
 */
package com.sylaro.adplus.logic;

import android.util.Log;

import com.zenlenix.net.ApiResult;
import com.sylaro.lib.jkhttp.HttpClient;
import com.sylaro.lib.jkhttp.Parameter;
import com.sylaro.lib.jkhttp.Request;
import com.sylaro.lib.jkhttp.Response;

import java.util.HashMap;

import org.json.JSONObject;

public class ApiRequest {

    /**
     * Builds a new client for each call, with 5000 ms connect and read timeouts. The base address
     * comes from the "ad_api" meta-data entry when its value starts with "http"; otherwise a
     * built-in default is used. The uri is appended as is, so "/pay" yields the base followed by
     * "/pay".
     */
    private Response httpPost(String uri, Parameter parameter) throws Exception {
        HttpClient httpClient = new HttpClient.Builder()
                .connectTimeout(5000)
                .readTimeout(5000)
                .build();
        String url = "";
        if(ADPSdkUtils.getMetaData(AppConfig.getInstance().getContext(),"ad_api").startsWith("http")){
            url = ADPSdkUtils.getMetaData(AppConfig.getInstance().getContext(),"ad_api");
        }else{
            url= "https://adtracking.quickapi.net/api";
        }
        Request request = new Request.Builder()
                .url(url + uri)
                .parameter(parameter)
                .post()
                .build();
        // The response is returned without any check of its status code.
        return httpClient.newCall(request).excute();
    }

    /**
     * 初始化接口
     *
     * @throws Exception
     */
    public ApiResult<JSONObject> init() throws Exception {
        // No per-call fields are sent: getApiParameter receives null instead of a map.
        Response response = httpPost("/init", ApiRequestUtil.getApiParameter(null));
        return new ApiResult<JSONObject>(response);
    }


    /**
     * 登录
     *
     * @throws Exception
     */
    public ApiResult<JSONObject> account(String uid, String username) throws Exception {
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("username", username);

        Response response = httpPost("/login", ApiRequestUtil.getApiParameter(param));
        return new ApiResult<JSONObject>(response);
    }


    /**
     * 角色
     *
     * @throws Exception
     */
    public ApiResult<JSONObject> role(String uid, String username, String roleid, String roleName, String roleServer, String roleLevel, String roleVip, String roleBalance) throws Exception {
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("username", username);
        // The roleid argument is sent under the key roleId, the same key used by pay, activation
        // and setEvent.
        param.put("roleId", roleid);
        param.put("roleName", roleName);
        param.put("roleServer", roleServer);
        param.put("roleLevel", roleLevel);
        param.put("roleVip", roleVip);
        param.put("roleBalance", roleBalance);

        Response response = httpPost("/updateRole", ApiRequestUtil.getApiParameter(param));
        return new ApiResult<JSONObject>(response);
    }

    /**
     * 支付
     *
     * @param uid
     * @param username
     * @param roleid
     * @param uniqueOrder
     * @param goodsID
     * @param goodsSubject
     * @param money
     * @param currency
     * @throws Exception
     */
    public ApiResult<JSONObject> pay(String uid, String username, String roleid, String uniqueOrder, String goodsID, String goodsSubject, float money, String currency) throws Exception {
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("username", username);
        param.put("roleId", roleid);
        param.put("uniqueOrder", uniqueOrder);
        // The float amount is sent as its String.valueOf text; for example, 6.0f becomes "6.0" and
        // 0.99f becomes "0.99".
        param.put("amount", String.valueOf(money));
        param.put("currency", currency);
        param.put("goodsId", goodsID);
        param.put("goodsSubject", goodsSubject);

        Response response = httpPost("/pay", ApiRequestUtil.getApiParameter(param));
        return new ApiResult<JSONObject>(response);
    }

    /**
     * 激活
     *
     * @throws Exception
     */
    public ApiResult<JSONObject> activation(String uid, String username, String roleid) throws Exception {
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("username", username);
        param.put("roleId", roleid);

        Response response = httpPost("/activation", ApiRequestUtil.getApiParameter(param));
        return new ApiResult<JSONObject>(response);
    }

    /**
     * event
     *
     * @throws Exception
     */
    public ApiResult<JSONObject> setEvent(String uid, String username, String roleid, String code, String params) throws Exception {
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("username", username);
        param.put("roleId", roleid);
        param.put("eventCode", code);
        param.put("eventParams", params);

        Response response = httpPost("/setEvent", ApiRequestUtil.getApiParameter(param));
        return new ApiResult<JSONObject>(response);
    }



    /**
     * behavior
     *
     * @throws Exception
     */
    public ApiResult<JSONObject> behavior(String uid,String code, String params) throws Exception {
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", uid);
        param.put("eventCode", code);
        param.put("eventParams", params);

        // Unlike the other endpoints, this one logs the response body and status code before
        // wrapping the response.
        Response response = httpPost("/behavior", ApiRequestUtil.getApiParameter(param));
        Log.e("adp", "Response:" + response.asString() + "  code:" + response.getResponseCode());
        return new ApiResult<JSONObject>(response);
    }

}
