/*
 * Runs a Weex width transition on a component whose host view doesn't exist yet. Once the view is
 * created, the test checks that it ends at the width scaled from the 750-unit design width.
 */
package com.taobao.weex.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WXAnimationModuleTest {

    /**
     * A container whose host view is a 10 × 10 FrameLayout, giving the animation a known starting
     * size.
     */
    static class Box extends WXVContainer {
        Box(WXSDKInstance instance, WXVContainer parent) {
            super(instance, new WXDomObject(), parent);
        }

        @Override
        protected View initComponentHostView(Context context) {
            View view = new FrameLayout(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            return view;
        }
    }

    @Test
    public void transitionWaitsForHostViewThenResizesIt() {
        WXSDKInstance instance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        // With a null parent, the box stands alone in the instance.
        WXComponent box = new Box(instance, null);

        WXAnimationBean bean = new WXAnimationBean();
        bean.duration = 200;
        bean.timingFunction = "cubic-bezier(0.25, 0.1, 0.25, 1)";
        bean.styles = new WXAnimationBean.Style();
        bean.styles.width = "375";
        // startAnimation is called before createView; the check right after shows it doesn't
        // create the host view itself.
        WXAnimationModule.startAnimation(instance, box, bean, "cb");
        assertNull(box.getHostView());

        box.createView();
        // 500 ms covers the 200 ms duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Integer arithmetic: on a 480 px screen, 375 × 480 / 750 = 240.
        assertEquals(375 * screenWidth / 750, box.getHostView().getLayoutParams().width);
        // Only the width is animated, so the height keeps its 10 px.
        assertEquals(10, box.getHostView().getLayoutParams().height);
    }
}
