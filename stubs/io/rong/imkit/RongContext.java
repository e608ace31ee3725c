// Stand-in for the RongCloud IM kit's io.rong.imkit.RongContext: the kit's context, made by RongIM.init,
// with the event bus the kit posts its events on.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import de.greenrobot.event.EventBus;

public class RongContext extends ContextWrapper {

    private static RongContext instance;
    private final EventBus eventBus = new EventBus();

    RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static RongContext getInstance() {
        return instance;
    }

    /** Where the kit posts its events (io.rong.imkit.model.Event). */
    public EventBus getEventBus() {
        return eventBus;
    }
}
