/*
 * Gathers device attributes once into a process-wide singleton. getInstance stores the given
 * Context in a static field before building the instance, because the constructor and its helpers
 * read it for SharedPreferences and ActivityManager. The device id is kept in the "com_qk"
 * preferences so it lasts across restarts. The IMEI-style fields hold random MD5 strings or the
 * placeholder "1" and are written to the PREF_NAME preferences. CPU and memory figures come from
 * /proc files and ActivityManager, and an exception in the constructor stops the remaining
 * assignments, leaving those fields at their defaults.
 */
package com.zenlenix.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class DeviceInfo {
    /**
     * Preferences file for the identifier fields; the device id itself lives in the separate
     * "com_qk" file.
     */
    private static final String PREF_NAME = "quicksdk";
    private static DeviceInfo instance = null;
    private static Context appContext = null;
    /**
     * Starts as "1"; initDeviceId replaces it with the stored id or a newly generated one, which
     * is "" if generation fails.
     */
    private String deviceId = "1";
    // MODEL
    private String deviceName = "";
    // Android
    private String osName = "";
    // api level
    private String osVersion = "";
    // 语言
    private String osLanguage = "";
    // 国家
    private String countryCode = "";
    private String imei = "";
    private String imsi = "";
    private String simSerialNumber = "";
    //wifi Mac
    private String wifiMac = "";
    private String cpuType = "";
    private String totalMem = "";
    private String availMem = "";
    private String mobileNo = "";
    private boolean isMobile;
    /**
     * The constructor leaves screenWidth, screenHeight and dpi at 0, and only their private
     * setters change them.
     */
    private int screenWidth;
    private int screenHeight;
    private float dpi;
    private boolean isRoot;

    private DeviceInfo() {

        try {
            // deviceid缓存到本地
            initDeviceId();
            // Every new instance gets a fresh random value, the MD5 of a UUID with its dashes
            // removed, so the saved IMEI changes with each new instance.
            imei = PreferenceHelper.md5(UUID.randomUUID().toString().replace("-", ""));
            imsi = "1";
            simSerialNumber = "1";
            mobileNo = "1";
            wifiMac = "1";
            saveToPrefs(appContext, "IMEI", imei);
            saveToPrefs(appContext, "IMSI", imsi);
            saveToPrefs(appContext, "SimSN", simSerialNumber);
            saveToPrefs(appContext, "MobileNo", mobileNo);
            saveToPrefs(appContext, "WifiMac", wifiMac);
            // 手机longName
            deviceName = Build.MODEL;
            // Android
            osName = "Android";
            // api level
            osVersion = String.valueOf(Build.VERSION.SDK_INT);
            this.osLanguage = Locale.getDefault().getLanguage();
            // 国家
            this.countryCode = "1";
            // cpu型号
            cpuType = readCpuInfo();
            // readTotalMemory throws if /proc/meminfo cannot be read; the exception lands in the
            // catch below, so availMem, isMobile and isRoot keep their defaults.
            totalMem = readTotalMemory();
            availMem = readAvailMemory(appContext);
            isMobile = true;
            isRoot = false;
        } catch (Exception e) {
            Log.e("quick", "DeviceInfo Exception： " + e.toString());
        }
    }

    public static DeviceInfo getInstance(Context context) {
        // The context is replaced on every call, even after the instance exists; only the first
        // call builds the instance, under the class lock so one thread does it.
        appContext = context;
        synchronized (DeviceInfo.class) {
            if (instance == null) {
                instance = new DeviceInfo();
            }
        }
        return instance;
    }

    /**
     * 初始化获取或者生成deviceId
     */
    private void initDeviceId() {
        try {
            // Clearing the field first makes the stored value in "com_qk" decide the id.
            deviceId = "";
            if (TextUtils.isEmpty(deviceId)) {
                // 从本地缓存读取，没有则生成并保存
                SharedPreferences settings = appContext.getSharedPreferences("com_qk", Context.MODE_PRIVATE);
                // A stored id is reused. When none is stored, a new one is generated and written
                // with commit(), which saves it synchronously before returning.
                deviceId = settings.getString("device_id", "");
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = generateDeviceId();
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("device_id", deviceId);
                    editor.commit();
                }
            } else {
                // deviceid 长度不能超过32位
                if (deviceId.length() > 32) {
                    deviceId = deviceId.substring(0, 32);
                    SharedPreferences.Editor editor = appContext.getSharedPreferences("com_qk", Context.MODE_PRIVATE).edit();
                    editor.putString("device_id", deviceId);
                    editor.commit();
                }

            }

        } catch (Exception e) {
            // On any exception a new id is generated but not stored, so the next start may produce
            // a different id.
            deviceId = generateDeviceId();
        }

    }

    /**
     * 生成设备唯一ID
     *
     * @return MD5大写十六进制串，失败返回空串
     */
    private String generateDeviceId() {
        try {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                // An empty id returned here is what initDeviceId stores; the next load sees it as
                // missing and generates again.
                return "";
            }

            // The hashed string joins Build fields with several random MD5 values, so two calls
            // give different ids and stability rests on the stored copy.
            String devIDShort = Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY
                    + Build.ID + Build.MANUFACTURER;

            String sImei = PreferenceHelper.md5(UUID.randomUUID().toString().replace("-", ""));
            String devImsi = PreferenceHelper.md5(UUID.randomUUID().toString().replace("-", ""));
            String simSn = PreferenceHelper.md5(UUID.randomUUID().toString().replace("-", ""));
            saveToPrefs(appContext, "IMEI", sImei);
            saveToPrefs(appContext, "IMSI", devImsi);
            saveToPrefs(appContext, "SimSN", simSn);
            // When called from the constructor, the imei field is still "" here, because imei is
            // assigned after initDeviceId returns.
            saveToPrefs(appContext, "MobileNo", imei);
            saveToPrefs(appContext, "WifiMac", imei);
            String stringAndroidId = PreferenceHelper.md5(UUID.randomUUID().toString().replace("-", ""));
            if ("9774d56d682e549c".equals(stringAndroidId)) {
                Random rand = new Random();
                stringAndroidId = Integer.toHexString(rand.nextInt()) + Integer.toHexString(rand.nextInt()) + Integer.toHexString(rand.nextInt());
            }
            String serialnum = PreferenceHelper.md5(UUID.randomUUID().toString().replace("-", ""));

            // Empty parts become the text "null", so every part adds something to the hashed
            // string.
            String deviceId = devIDShort + (TextUtils.isEmpty(sImei) ? "null" : sImei) + (TextUtils.isEmpty(simSn) ? "null" : simSn) + (TextUtils.isEmpty(devImsi) ? "null" : devImsi) + (TextUtils.isEmpty(stringAndroidId) ? "null" : stringAndroidId) + (TextUtils.isEmpty(serialnum) ? "null" : serialnum);

            digest.update(deviceId.getBytes(), 0, deviceId.length());
            byte[] temp = digest.digest();

            String tempStrUnique = "";
            // Each byte is masked to 0–255 and written as two hex digits. A value up to 0x0F gets
            // a leading zero, so byte 0x0A gives "0a" and byte -1 gives "ff", and 16 bytes give 32
            // characters.
            for (int i = 0; i < temp.length; i++) {
                int unsignInt = temp[i] & 0xFF;
                if (unsignInt <= 0x0F) {
                    tempStrUnique = tempStrUnique + "0";
                }
                tempStrUnique = tempStrUnique + Integer.toHexString(unsignInt);
            }

            // Locale.ENGLISH keeps the upper-casing the same whatever the device locale is.
            return tempStrUnique.toUpperCase(Locale.ENGLISH);

        } catch (Exception e) {
            Log.e("Baselib", "getDeviceUniqueId  Exception " + e.toString());
            return "";
        }
    }

    private static String readCpuInfo() {
        StringBuffer sb = new StringBuffer();
        String path = "/proc/cpuinfo";

        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // Only the first line of /proc/cpuinfo is used. It is split on whitespace and the
            // tokens from the third on are joined, e.g. "Processor : ARMv7 rev 4" gives "ARMv7 rev
            // 4"; an IOException leaves "".
            String[] temp = bufferedReader.readLine().split("\\s+");

            for (int i = 2; i < temp.length; ++i) {
                sb.append(temp[i]);
                if (i < temp.length - 1) {
                    sb.append(" ");
                }
            }

            bufferedReader.close();
        } catch (IOException e) {
        }

        return sb.toString();
    }

    private static String readTotalMemory() {
        String total = null;
        String path = "/proc/meminfo";
        BufferedReader br = null;

        try {
            br = new BufferedReader(new FileReader(path), 8);
            String line;
            if ((line = br.readLine()) != null) {
                total = line;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The number between ':' and the first 'k' of the first line is taken as kB and divided by
        // 1024, e.g. "MemTotal:  3809036 kB" gives 3719. If the file could not be read, total is
        // null and this line throws to the caller.
        int start = total.indexOf(':');
        int end = total.indexOf('k');
        int mem = Integer.parseInt(total.substring(start + 1, end).trim());
        return String.valueOf(mem / 1024);
    }

    private static String readAvailMemory(Context context) {
        long mem = 0L;

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // availMem is in bytes, and dividing by 1048576 gives whole MiB, e.g. 2147483648 gives
            // 2048; any failure returns "0".
            mem = mi.availMem / 1048576L;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.valueOf(mem);
    }

    public final String getDeviceId() {
        return deviceId;
    }

    private void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    private void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final String getOsName() {
        return osName;
    }

    private void setOsName(String osName) {
        this.osName = osName;
    }

    public final String getOsVersion() {
        return osVersion;
    }

    private void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public final String getOsLanguage() {
        return osLanguage;
    }

    private void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    private void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final String getImei() {
        // An empty value is replaced on read with a new random MD5 string and kept in the field,
        // but not saved to preferences; null is returned unchanged.
        if(imei != null){
            if(imei.equals("")){
                imei =  PreferenceHelper.md5(UUID.randomUUID().toString().replace("-", ""));
            }
        }
        return imei;
    }

    private void setImei(String imei) {
        this.imei = imei;
    }

    public final String getImsi() {
        // Same refill rule as getImei.
        if(imsi != null){
            if(imsi.equals("")){
                imsi =  PreferenceHelper.md5(UUID.randomUUID().toString().replace("-", ""));
            }
        }
        return imsi;
    }

    private void setImsi(String imsi) {
        this.imsi = imsi;
    }

    private String getSimSerialNumber() {
        return simSerialNumber;
    }

    private void setSimSerialNumber(String simSerialNumber) {
        this.simSerialNumber = simSerialNumber;
    }

    public final String getWifiMac() {
        return wifiMac;
    }

    private void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public final String getCpuType() {
        return cpuType;
    }

    private void setCpuType(String cpuType) {
        this.cpuType = cpuType;
    }

    public final String getTotalMem() {
        return totalMem;
    }

    private void setTotalMem(String totalMem) {
        this.totalMem = totalMem;
    }

    public final String getAvailMem() {
        return availMem;
    }

    private void setAvailMem(String availMem) {
        this.availMem = availMem;
    }

    public final boolean isMobile() {
        return isMobile;
    }

    private void setMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }

    private String getMobileNo() {
        return mobileNo;
    }

    private void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    private void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    private void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public final float getDpi() {
        return dpi;
    }

    private void setDpi(float dpi) {
        this.dpi = dpi;
    }

    public final boolean isRoot() {
        return isRoot;
    }

    private void setRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }


    // 保存数据到sharedpreferences
    private static void saveToPrefs(Context ctx, String key, String value) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        // 保存的实例
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // unlike the commit() used for the device id.
        editor.apply();

    }

    // 读sharedpreferences中取数据
    private static String readFromPrefs(Context ctx, String key) {
        SharedPreferences preferences = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = "";
        // 未取到数据则默认为"-1"
        try {
            // A missing key gives "-1"; if getString throws, for example on a value that is not a
            // String, "" is returned.
            value = preferences.getString(key, "-1");
        } catch (Exception e) {
        }
        return value;
    }


}
