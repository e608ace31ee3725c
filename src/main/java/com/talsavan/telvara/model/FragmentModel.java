/*
 * Pairs a support-library Fragment with a tab name string; the constructor sets both public
 * fields.
 */
package com.talsavan.telvara.model;

import android.support.v4.app.Fragment;

/**
 *  tab内的fragment都放这里了
 */
public class FragmentModel {
    public Fragment fragment;
    public String tabName;          //主页tab标签纪录

    public FragmentModel(Fragment fragment, String tabName) {
        this.fragment = fragment;
        this.tabName = tabName;
    }
}
