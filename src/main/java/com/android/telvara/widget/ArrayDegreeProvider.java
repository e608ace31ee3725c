/*
 * Returns a fixed, caller-supplied array as the action angles, but only when its length matches
 * the requested count.
 */
package com.android.telvara.widget;

/**
 * Use the delta degrees from the given float array
 * 角度乘数提供
 */
public class ArrayDegreeProvider implements IDegreeProvider {
    private float[] degrees;

    public ArrayDegreeProvider(float[] degrees) {
        this.degrees = degrees;
    }

    @Override
    public float[] getDegrees(int count, float totalDegree) {
        // A null array or any length mismatch throws; totalDegree is ignored, so for count 3 a
        // three-entry array comes back exactly as given.
        if (degrees == null || degrees.length != count) {
            throw new IllegalArgumentException("Provided delta degrees and the action count are not the same.");
        }
        return degrees;
    }
}
