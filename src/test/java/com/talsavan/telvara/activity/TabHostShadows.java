/*
 * Registers four Robolectric shadows, listed together in ALL. Three are empty classes, so TabHost,
 * TabSpec and TabActivity keep their framework behaviour. ControllerLocalActivityManager keeps one
 * ActivityController per tab id and moves tabs through resume and pause as startActivity switches
 * ids. It tears all of them down on dispatchDestroy.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host support for MainTabActivity under Robolectric. Robolectric's own TabHost/TabActivity shadows
 * keep tab specs without starting their activities, and the framework's LocalActivityManager
 * cannot launch activities in this host. With these shadows (use all four in @Config(shadows)):
 * TabHost, TabSpec and TabActivity run their real code, and LocalActivityManager starts each tab's
 * activity with Robolectric's ActivityController and hands its window to the TabHost, as the
 * device does with ActivityThread.
 */
public class TabHostShadows {
    public static final Class<?>[] ALL = {RealTabHost.class, RealTabSpec.class, RealTabActivity.class,
            ControllerLocalActivityManager.class};

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(LocalActivityManager.class)
    public static class ControllerLocalActivityManager {
        /**
         * Controllers by tab id. The LinkedHashMap keeps the start order, which dispatchDestroy
         * follows.
         */
        private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
        /**
         * Id of the tab last passed to startActivity; null before the first call and after
         * dispatchDestroy.
         */
        private String current;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            ActivityController<? extends Activity> controller = started.get(id);
            // A new id gets its activity built and taken through create, start, postCreate and
            // resume. A known id that is not current is resumed again. Passing the current id
            // again changes nothing.
            if (controller == null) {
                controller = Robolectric.buildActivity(activityClass(intent), intent)
                        .create().start().postCreate(null).resume();
                started.put(id, controller);
            } else if (!id.equals(current)) {
                controller.resume();
            }
            // The tab being left is paused after the new one resumes. For ids a, b, a: a is
            // created; then b is created and a paused; then a is resumed and b paused.
            if (current != null && !current.equals(id)) {
                started.get(current).pause();
            }
            current = id;
            return controller.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            // Null before any tab has been started.
            return current == null ? null : started.get(current).get();
        }

        @Implementation
        protected String getCurrentId() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> controller = started.get(id);
            return controller == null ? null : controller.get();
        }

        @Implementation
        protected void dispatchDestroy(boolean finishing) {
            // Every started tab is paused, stopped and destroyed in start order. The state is then
            // cleared, so a later startActivity builds its tab afresh.
            for (ActivityController<? extends Activity> controller : started.values()) {
                controller.pause().stop().destroy();
            }
            started.clear();
            current = null;
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Intent intent) {
            try {
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                // An intent whose class cannot be loaded fails with IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        }
    }
}
