/*
 * Stages at which plugins are dispatched; Connect uses LOGIN_SUCCESS after a verified login.
 */
package com.zenlenix.plugin;

public enum PluginStatus {
    ONAPPLICATION_ONCREATE,
    INIT_SUCCESS,
    LOGIN_SUCCESS
}
