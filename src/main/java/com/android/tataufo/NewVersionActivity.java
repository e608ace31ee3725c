/*
 * Guide screen that pages endlessly through four full-screen images, with a row of dots marking
 * the current one. initComponents builds the dots and image views once. MyAdapter then reports
 * Integer.MAX_VALUE pages and maps each position to an image by position modulo four.
 * onPageScrolled moves the focused dot using the same modulo.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvara.tatalib.util.DimenUtils;

/**
 * 引导界面
 */
public class NewVersionActivity extends BaseActivity implements ViewPager.OnPageChangeListener  {
	
	/**
	 * The activity itself, assigned when the object is constructed.
	 */
	private Context context = this;	
	private TextView gotoButton;
	private ViewPager guidePager;//引导界面
	private ViewGroup indicatorGroup;//底下圆点指示层
	/**
	 * One view per image, reused for every page position that shows that image.
	 */
	private ImageView[] guidePages;//引导图片资源	
	private ImageView[] indicators;//指示圆点图片资源
	private int[] guideResIds;//引导图片数组
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initComponents() {
		
		//找到控件
		gotoButton = (TextView) findViewById(R.id.tv_goto_new_world);
		guidePager = (ViewPager) findViewById(R.id.newversion_guide_pages);
		indicatorGroup = (LinearLayout) findViewById(R.id.viewGroup);
		
		//加载引导图片资源
		guideResIds = new int[] { R.drawable.guide_01,R.drawable.guide_02,R.drawable.guide_03,R.drawable.guide_04 };
		// One dot per guide image. Only the first starts focused.
		indicators = new ImageView[guideResIds.length];
		//设置底下圆点
		int indicatorDia = DimenUtils.getDimensionPx(context, R.dimen.guide_pic_indicator_dia);
		int indicatorGap = DimenUtils.getDimensionPx(context, R.dimen.guide_pic_indicator_gap);
		for(int i = 0; i < indicators.length; i++){
		  ImageView ivIndicator = new ImageView(this);
		  indicators[i] = ivIndicator;
		  if(i == 0){
			  indicators[i].setImageResource(R.drawable.guide_indicator_focused);
		  }else{
			  indicators[i].setImageResource(R.drawable.guide_indicator_unfocused);
		  }
		  // Each dot is a square of indicatorDia pixels with indicatorGap on both sides, so
		  // neighbouring dots sit two gaps apart.
		  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(indicatorDia, indicatorDia));
		  lp.leftMargin = indicatorGap;
		  lp.rightMargin = indicatorGap;		  
		  indicatorGroup.addView(ivIndicator, lp);
		}
		//引导图片view
		guidePages = new ImageView[guideResIds.length];
		for (int i = 0; i < guidePages.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(guideResIds[i]);
			guidePages[i] = iv;
		} 
		// After the adapter and listener are set, the pager starts at position 400 (4 × 100), so
		// there are pages to the left. Since 400 % 4 = 0, the first image shows.
		guidePager.setAdapter(new MyAdapter());		
		//设置滑动变化监听事件
		guidePager.setOnPageChangeListener(this);		
		// 设置后，可以支持手动左滑
		guidePager.setCurrentItem(guidePages.length * 100);		
    	
	}

	@Override
	public void loadContentView() {	
		setContentView(R.layout.activity_new_version);
	}

	@Override
	public void addListeners() {
		gotoButton.setOnClickListener(new GotoNewWorldClickListener(this));
	}

	@Override
	public void doProgress() { 
	}  
	
	/**
	 * 无限滑动引导界面
	 */
	public class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The near-unbounded count is what makes paging seem endless in both directions.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(View view, int position) {
			// Adding an image view that is already attached throws. That exception is swallowed
			// and the same view is returned, so each image view is reused.
			try {
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

				((ViewPager) view).addView(guidePages[position % guidePages.length],0,params);
			} catch (Exception e) {
			}
			return guidePages[position % guidePages.length];
		}

		/**
		 * Nothing is removed here, so image views stay attached to the pager.
		 */
		@Override
		public void destroyItem(View view, int position, Object arg2) {
		}
	}

	  
	@Override
	public void onPageScrollStateChanged(int statusCode) {
		//do nothing
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {	
		// arg0 is the leftmost visible page while scrolling. The modulo keeps it in 0..3, so
		// position 401 focuses dot 1.
		updateIndicator(arg0 % guidePages.length);
	}
 
	@Override
	public void onPageSelected(int arg0) {  
		//do nothing
	} 
	
	/**
	 * 对应位置指示不同底下的小圆点
	 */
	private void updateIndicator(int position){ 
		// Leaves exactly one dot focused, the one at position.
		for(int i = 0; i < indicators.length; i++){ 
			if(i == position){
				indicators[position].setImageResource(R.drawable.guide_indicator_focused);
			}else{
				indicators[i].setImageResource(R.drawable.guide_indicator_unfocused);
			} 
		} 

	}

}
