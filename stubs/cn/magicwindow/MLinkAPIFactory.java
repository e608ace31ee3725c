// Stand-in for MagicWindow's cn.magicwindow.MLinkAPIFactory: hands out the local MLinkAPI.
package cn.magicwindow;

import android.content.Context;

public class MLinkAPIFactory {
    public static MLinkAPI createAPI(Context context) {
        return new MLinkAPI(context);
    }
}
