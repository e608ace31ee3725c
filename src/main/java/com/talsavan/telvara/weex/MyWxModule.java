/*
 * Weex module whose test method shows its text argument as a short toast.
 */
package com.talsavan.telvara.weex;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.talsavan.telvara.utility.ToastUtil;

public class MyWxModule extends WXModule {

    /**
     * runOnUIThread makes Weex call this method on the main thread, where the toast is shown.
     */
    @WXModuleAnno(runOnUIThread = true)
    public void test(String text) {
        ToastUtil.showShort(text);
    }

}
