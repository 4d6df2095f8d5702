/** Stand-in for the QuickGame channel SDK's Constant: game version code and API host. */
package com.fenrotec.constant;

public class Constant {
    /** The game's version code, read from the package by QGManager.init. */
    public static int VERSION_CODE = 0;
    /** The QuickGame API host (a setting: tests and the example point it at the stand-in server's url()). */
    public static String HOST = "https://api.quickgame.example";
}
