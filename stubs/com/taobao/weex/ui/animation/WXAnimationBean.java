// Stand-in for Weex's com.taobao.weex.ui.animation.WXAnimationBean: one transition as the in-tree
// WXAnimationModule reads it (times in ms). With no page script here, no transform or pivot is
// ever parsed: getHolders gives a fresh, empty list for the caller to add to, getPivot null.
package com.taobao.weex.ui.animation;

import android.animation.PropertyValuesHolder;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class WXAnimationBean {
    public long delay;
    public long duration;
    public String timingFunction;
    public Style styles;

    public static class Style {
        public String backgroundColor;
        public String width;
        public String height;

        public List<PropertyValuesHolder> getHolders() {
            return new ArrayList<PropertyValuesHolder>();
        }

        public Pair<Float, Float> getPivot() {
            return null;
        }
    }
}
