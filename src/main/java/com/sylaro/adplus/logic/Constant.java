/*
 * Shared device OAID used as a common request parameter.
 */
package com.sylaro.adplus.logic;

public class Constant {

    // 设备oaid，初始化时由ADP写入
    public static String OAID = "";
}
