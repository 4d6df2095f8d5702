/*
 * Plugin entry point that takes any number of arguments of any type.
 */
package com.zenlenix.plugin;

public interface IPlugin {
    void callPlugin(Object... params);
}
