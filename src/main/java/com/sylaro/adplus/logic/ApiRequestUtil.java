/*
 * Builds request parameters by putting the app id, extra channel id and OAID ahead of each call's
 * own values.
 */
package com.sylaro.adplus.logic;

import com.sylaro.lib.jkhttp.Parameter;

import java.util.HashMap;
import java.util.Map;

public class ApiRequestUtil {

    /**
     * 公共参数（应用id、渠道id、oaid）加上接口参数
     */
    public static Parameter getApiParameter(HashMap<String, Object> params) {
        // The common values come from this package's AppConfig singleton and from Constant.OAID,
        // so they must be set before requests are built.
        Parameter.Builder builder = new Parameter.Builder()
                .addParameter("appId", AppConfig.getInstance().getAppID())
                .addParameter("extraChannelId", AppConfig.getInstance().getExtra_channelID())
                .addParameter("oaid", Constant.OAID);
        // A null map is allowed and yields only the three common parameters.
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
