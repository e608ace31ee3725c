package com.android.telvara.widget;

/**
 * Provide the delta degrees for the action menu.
 * 角度提供接口
 * 
 */
public interface IDegreeProvider {

    /**
     * The delta degrees for each action.
     *
     * @param count
     * @param totalDegree the total degree can be used
     * @return the delta degrees for each action
     */
    public float[] getDegrees(int count, float totalDegree);
}
