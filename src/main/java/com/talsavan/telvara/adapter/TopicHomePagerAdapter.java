/*
 * Supplies a pager with a fixed set of fragment pages and their tab titles, both passed in at
 * construction. The page count comes from the fragment list alone.
 */
package com.talsavan.telvara.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 Titles may be null; the pages then get empty titles.
 **/
public class TopicHomePagerAdapter extends FragmentPagerAdapter {


    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    public TopicHomePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // When titles is given, it must hold an entry for every position below getCount, because
        // it is indexed directly.
        return titles == null ? "" : titles[position];
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }
}
