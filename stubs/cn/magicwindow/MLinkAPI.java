// Stand-in for MagicWindow's deep-link API object (cn.magicwindow.MLinkAPI): there is no MagicWindow
// service here, so router() opens the link's target the way Android would (ACTION_VIEW in this
// app) and checkYYB(), which asks the service for a deferred link, finds none.
package cn.magicwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MLinkAPI {
    private final Context context;

    MLinkAPI(Context context) {
        this.context = context;
    }

    public void router(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public void checkYYB() {
    }
}
