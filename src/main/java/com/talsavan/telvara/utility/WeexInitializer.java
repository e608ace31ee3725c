/*
 * Initializes the Weex engine once with a custom image adapter and registers the app's module and
 * dialog component.
 */
package com.talsavan.telvara.utility;

import com.taobao.weex.WXSDKEngine;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.weex.MyDialog;
import com.talsavan.telvara.weex.MyWxModule;
import com.talsavan.telvara.weex.WeexImageLoader;

/**
 * Weex初始化
 */
public class WeexInitializer {

    public static boolean initialized;

    public static void init(Application app) {
        if (!initialized) {
            WXSDKEngine.initialize(app, new com.taobao.weex.InitConfig.Builder().setImgAdapter(new WeexImageLoader()).build());

            try {
                WXSDKEngine.registerModule("myWxModule", MyWxModule.class);
                WXSDKEngine.registerComponent("myDialog", MyDialog.class);
                // The flag is set only after both registrations succeed; if either throws, it
                // stays false and the next init() runs WXSDKEngine.initialize again.
                initialized = true;
            } catch (Exception e) {
                e.printStackTrace();
                initialized = false;
            }
        }
    }

}
