/*
 * Builds request payloads. buildEncryptedReport merges fixed device and SDK fields with the
 * caller's parameters into JSON and DES-encrypts it with AppConfig's product key. signParams signs
 * a parameter map with an MD5 over its sorted form plus the same key, so both depend on values
 * held by AppConfig.
 */
package com.zenlenix.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenlenix.ex.ExUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class RequestBuilder {
  private static final String logTag = "BaseLib ARU";

  // 生成排好序的参数字符串
  private static String buildSortedParams(HashMap<String, String> params) {
    // Keys are sorted in natural String order and joined as key=value with "&" between, e.g. {b=2,
    // a=1} gives "a=1&b=2"; an empty map gives "", and a null value appears as "null".
    List<String> keys = new ArrayList<String>(params.keySet());
    Collections.sort(keys);
    String prestr = "";
    for (int i = 0; i < keys.size(); i++) {
      String key = keys.get(i);
      String value = params.get(key);

      if (i == keys.size() - 1) {
        // 拼接时，不包括最后一个&字符
        prestr = prestr + key + "=" + value;
      } else {
        prestr = prestr + key + "=" + value + "&";
      }
    }
    return prestr;
  }

  // 拼装设备与SDK信息，DES加密后编码返回
  public static String buildEncryptedReport(Context ctx, HashMap<String, Object> mapParams) {
    // A null context returns "" before any field is collected.
    if (ctx == null) {
      Log.e(logTag, "ga context is null, return");
      return "";
    }

    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("channel_code", AppConfig.getInstance().getChannelType());
      jsonObj.put("platform", 1);
      jsonObj.put("device_id", 1);
      jsonObj.put("device_os", Build.DEVICE);
      jsonObj.put("device_os_v", Build.VERSION.SDK_INT);
      jsonObj.put("device_name", Build.MODEL);
      // The IMEI is cached under "im". It is read from TelephonyManager only when READ_PHONE_STATE
      // is granted and the API level is below Q; otherwise "0" is sent and nothing is cached, so
      // the lookup repeats on later calls.
      String im = PreferenceHelper.readFromPrefs(ctx, "im");
      if (im.isEmpty()) {
        if (ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            PreferenceHelper.saveToPrefs(ctx, "im", imei);
            im = imei;
          } else {
            im = "0";
          }
        } else {
          im = "0";
        }
      }
      jsonObj.put("imei", im);
      jsonObj.put("mid", 1);
      jsonObj.put("gameName",PreferenceHelper.getGameName(ctx));
      jsonObj.put("sdk_v", AppConfig.getInstance().getSdkVersion());
      jsonObj.put("sdk_sub_v", AppConfig.getInstance().getSdkSubVersion());
      jsonObj.put("channel_sdk_v", AppConfig.getInstance().getChannelSdkVersion());
      jsonObj.put("product_v", AppConfig.getInstance().getProductVersionCode());
      jsonObj.put("session_id", AppConfig.getInstance().getSessionID());
      jsonObj.put("debug", AppConfig.getInstance().getDebugMode() ? 1 : 0);
      jsonObj.put("screen_height", 1);
      jsonObj.put("screen_width", 1);
      jsonObj.put("dpi", 1);
      jsonObj.put("net_type", 1);
      jsonObj.put("time", System.currentTimeMillis());
      jsonObj.put("package_name", ctx.getPackageName());
      jsonObj.put("sign_md5", PreferenceHelper.getSignMd5(ctx));

      // No earlier put adds "oaid", so it is set to 1 here, and a caller's "oaid" in mapParams
      // still replaces it below.
      if (!jsonObj.has("oaid")) {
        jsonObj.put("oaid", 1);
      }

      // Caller parameters go in last and replace fixed fields that share a key. If a put throws,
      // the fields added so far are still encrypted below.
      for (String key : mapParams.keySet()) {
        jsonObj.put(key, mapParams.get(key));
      }
    } catch (Exception e) {
      Log.e(logTag, "ga Exception");
      ExUtils.printThrowableInfo(e);
    }
    String plain = jsonObj.toString();

    String encrypted = "";
    try {
      // des加密
      String productKey = AppConfig.getInstance().getProductKey();
      // Any failure in this block, such as a key the DES cipher rejects, leaves encrypted as "".
      SecretKeySpec secretKey = new SecretKeySpec(productKey.getBytes(), "DES");
      Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, secretKey);
      // ByteEncoder turns the ciphertext bytes into text; ECB mode uses no IV, so only the same
      // key is needed to decrypt.
      encrypted = ByteEncoder.encode(cipher.doFinal(plain.getBytes()));
      if (encrypted == null || TextUtils.isEmpty(encrypted)) {
        Log.e(logTag, "ga error");
      }
    } catch (Exception e) {
      Log.e(logTag, "ga des Exception = " + e.getMessage());
      ExUtils.printThrowableInfo(e);
    }
    return encrypted;
  }

  public static String signParams(HashMap<String, String> mapSign) {
    // The signed text is the sorted parameters, then "&", then the product key, e.g. {a=1, b=2}
    // with key K hashes "a=1&b=2&K".
    String sign = PreferenceHelper.md5(buildSortedParams(mapSign) + "&" + AppConfig.getInstance().getProductKey());
    if (TextUtils.isEmpty(sign)) {
      Log.e(logTag, "gs error sRet = " + sign);
    }
    return sign;
  }

}
