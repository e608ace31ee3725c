/*
 * Pages a ViewPager over a fixed list of TopicFragment views, and each page's key object is the
 * view itself, so isViewFromObject compares by identity. instantiateItem adds the stored view to
 * the container and destroyItem only removes it, so each page keeps its state and is reused when
 * it comes back into range.
 */
package com.talsavan.telvara.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talsavan.telvara.fragment.TopicFragment;

import java.util.ArrayList;

/**
 * 热点内容各分类的翻页：每页是一个已经建好的 TopicFragment（FrameLayout），按下标对应分类。
 * 页被移出时只从容器里拿掉，不销毁，再次显示时重新加回。
 */
public class MomentAdapter extends PagerAdapter {
    private ArrayList<TopicFragment> fragments;

    public MomentAdapter(ArrayList<TopicFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TopicFragment page = fragments.get(position);
        // A page removed earlier may still report its old parent until the removal is laid out.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
