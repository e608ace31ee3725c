// Stand-in for Weex's com.taobao.weex.WXSDKEngine: there is no JavaScript engine here, so
// initialize keeps the settings and the registrations are only recorded by name.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {
    private static volatile boolean initialized;
    private static InitConfig config;
    private static final Map<String, Class<? extends WXModule>> modules = new HashMap<String, Class<? extends WXModule>>();
    private static final Map<String, Class<? extends WXComponent>> components = new HashMap<String, Class<? extends WXComponent>>();

    /**
     * The application argument is ignored here; Weex's initialize uses it to set up its
     * environment.
     */
    public static void initialize(Application application, InitConfig initConfig) {
        config = initConfig;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        modules.put(moduleName, moduleClass);
        return true;
    }

    public static synchronized boolean registerComponent(String type, Class<? extends WXComponent> clazz) {
        components.put(type, clazz);
        return true;
    }
}
