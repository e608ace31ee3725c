/*
 * Overrides nothing and ignores its activity argument, so page switches run no extra code.
 */
package com.talsavan.telvara.activity;

import android.support.v4.view.ViewPager;

/**
 * 资料和模板两页切换：标签已由 setupWithViewPager 跟随页面，预览两页共用，切换时不用再做什么
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    PageChangeListener(DIYMatchCardStyleActivity activity) {
    }
}
