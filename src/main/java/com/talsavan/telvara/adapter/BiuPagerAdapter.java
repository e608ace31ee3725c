/*
 * Backs a view pager with a fixed fragment list and a parallel title list given at construction;
 * the page count comes from the fragments alone, so every position below it must also have a
 * title.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BiuPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> pageTitles = new ArrayList<>();
    private Activity activity;
    public BiuPagerAdapter(FragmentManager fm, Activity context, List<Fragment> fragments, List<String> pageTitles) {
        super(fm);
        activity = context;
        // A null list keeps the empty default, so null fragments give a pager with zero pages.
        if(fragments != null) this.fragments = fragments;
        if(pageTitles != null) this.pageTitles = pageTitles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }
}
