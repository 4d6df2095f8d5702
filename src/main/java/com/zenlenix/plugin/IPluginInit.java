/*
 * Hook through which a module registers its plugins with the PluginManager it is given.
 */
package com.zenlenix.plugin;

public interface IPluginInit {
    void registerPlugins(PluginManager pluginManager);
}
