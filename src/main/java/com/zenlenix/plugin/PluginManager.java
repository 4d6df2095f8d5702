/*
 * Finds plugin classes through asset names, lets each one register handlers for PluginNode values,
 * and later dispatches calls to those handlers. initPlugin must run before any dispatch. It
 * collects matching asset names into mPluginList, then reflectively instantiates each named class
 * and calls its registerPlugins method with this manager. The registered handlers live in
 * pluginHashMap, keyed by node, and every call method looks them up there.
 */
package com.zenlenix.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenlenix.BaseCallBack;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * QGSDK 单例类
 * register init plugins
 * 1.plugin classes are discovered by asset names starting with "com.qk.plugin".
 * 2.use PluginManager's register method to register Plugin in your Plugin class.
 * 3.use PluginManager's caller method to call the registered plugins of a node.
 *
 */
public class PluginManager {

    private PluginManager() {
    }

    private static PluginManager mInstance;

    /**
     * Each node maps to its handlers in registration order, and the same plugin may appear more
     * than once.
     */
    private HashMap<PluginNode, ArrayList<IPlugin>> pluginHashMap = new HashMap<PluginNode, ArrayList<IPlugin>>();

    public static PluginManager getInstance() {
        if (mInstance == null) {
            synchronized (PluginManager.class) {
                if (mInstance == null) {
                    mInstance = new PluginManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops the shared reference, so the next getInstance builds a new manager with empty
     * collections. Callers still holding the old manager keep using it.
     */
    public void destroyPluginManager() {
        mInstance = null;
    }

    private static final String TAG = "quickgame.PM";
    private List<String> mPluginList = new ArrayList<String>();

    public void initPlugin(Context context) {
        if (context == null) {
            Log.e(TAG, "IP error, activity is null");
            return;
        }
        initPluginList(context);
        invokePlugins();
    }

    private void initPluginList(Context context) {
        try {
            // Only the top level of the assets is listed. Names already in the list are skipped,
            // but the list persists, so each later initPlugin call runs registerPlugins on every
            // listed class again.
            for (String assetName : context.getAssets().list("")) {
                if (assetName.startsWith("com.qk.plugin")
                        && !mPluginList.contains(assetName)) {
                    mPluginList.add(assetName);
                }
            }
        } catch (IOException e) {
            // On a listing failure the list becomes null, which invokePlugins treats like an empty
            // list.
            mPluginList = null;
            e.printStackTrace();
        }
    }

    private void invokePlugins() {
        Object obj;
        Class cls;
        Method registerMethod;
        // A single try covers the whole loop, so the first class that fails to load, construct or
        // register stops all the remaining ones.
        try {
            if (mPluginList != null && mPluginList.size() > 0) {
                for (String pluginName : mPluginList) {
                    Log.d(TAG, "pluginName = " + pluginName);
                    cls = Class.forName(pluginName);
                    obj = cls.newInstance();
                    // newInstance needs an accessible no-argument constructor. getDeclaredMethod
                    // finds registerPlugins only when the class itself declares it, not when it is
                    // inherited.
                    registerMethod = cls.getDeclaredMethod("registerPlugins", PluginManager.class);
                    registerMethod.invoke(obj, getInstance());
                }
            } else {
                Log.d(TAG, "no plugin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registerPlugin(PluginNode node, IPlugin plugin) {
        try {
            if (!pluginHashMap.containsKey(node)) {
                pluginHashMap.put(node, new ArrayList<IPlugin>());
            }
            pluginHashMap.get(node).add(plugin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls handlers in registration order. An exception from one handler is logged and skips the
     * rest, and a node with no handlers does nothing.
     */
    public void callPlugin(PluginNode node, Object... args) {
        try {
            ArrayList<IPlugin> pluginList = pluginHashMap.get(node);
            if (pluginList != null && pluginList.size() > 0) {
                for (IPlugin plugin : pluginList) {
                    plugin.callPlugin(args);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "callPlugin erro: "+ e.toString());
            e.printStackTrace();
        }
    }
    public void dispatch(PluginNode node, Object... args) {
        callPlugin(node, args);
    }

    public void callPluginWithCallBack(PluginNode node, BaseCallBack callBack, Object... args) {
        // Appends the callback as the last argument: args (a, b) become (a, b, callBack).
        Object[] argsWithCallBack = Arrays.copyOf(args, args.length + 1);
        argsWithCallBack[args.length] = callBack;
        callPlugin(node, argsWithCallBack);
    }

    public void callAD(Activity activity, PluginNode node, int adCode, String position, BaseCallBack callBack, Object... params) {
        // params is passed as a single element, so handlers receive five arguments: activity, the
        // boxed adCode, position, callBack and the params array itself.
        callPlugin(node, activity, adCode, position, callBack, params);
    }

    /**
     * Performs the same dispatch as callPlugin but always returns an empty string, whatever the
     * handlers do.
     */
    public String callPlugins(PluginNode node, Object... args) {
        try {
            ArrayList<IPlugin> pluginList = pluginHashMap.get(node);
            if (pluginList != null && pluginList.size() > 0) {
                for (IPlugin plugin : pluginList) {
                    plugin.callPlugin(args);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "callPlugin erro: "+ e.toString());
            e.printStackTrace();
        }
        return "";
    }
}
