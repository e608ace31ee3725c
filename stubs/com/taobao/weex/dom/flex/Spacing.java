// Stand-in for Weex's com.taobao.weex.dom.flex.Spacing: a spacing value per edge index.
package com.taobao.weex.dom.flex;

public class Spacing {
    private final float[] values = new float[9];

    public boolean set(int spacingType, float value) {
        if (values[spacingType] == value) {
            return false;
        }
        values[spacingType] = value;
        return true;
    }

    public float get(int spacingType) {
        return values[spacingType];
    }
}
