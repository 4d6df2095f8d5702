/*
 * Registers each ADP plugin with the plugin manager at its lifecycle node: app creation, init,
 * login, role update, before channel pay, exit and extend-function calls.
 */
package com.qk.plugin.qkadplus;

import com.zenlenix.plugin.IPluginInit;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.plugin.PluginNode;

public class Manager implements IPluginInit {
    /**
     * Log tag shared by all plugins in this package except the application-create plugin.
     */
    public static final String TAG = "com.qk.plugin";
    @Override
    public void registerPlugins(PluginManager pluginManager) {
        pluginManager.registerPlugin(PluginNode.ONAPPLICATION_ONCREATE, new OnApplicationOnCreatePlugin());
        pluginManager.registerPlugin(PluginNode.AFTER_INIT, new AfterInitPlugin());
        pluginManager.registerPlugin(PluginNode.AFTER_LOGIN, new AfterLoginPlugin());
        pluginManager.registerPlugin(PluginNode.SET_GAME_ROLE,new SetGameRolePlugin());
        pluginManager.registerPlugin(PluginNode.BEFOER_CHANNEL_PAY,new BeforeChannelPayPlugin());
        pluginManager.registerPlugin(PluginNode.AFTER_EXIT,new AfterExitPlugin());
        pluginManager.registerPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION,new ExtendPlugin());
    }
}
