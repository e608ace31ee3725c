package com.android.telvara.viewpagerindicator;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.talsavan.telvara.viewpagerindicator.HackyViewPager;

/**
 * Extends OnPageChangeListener so an implementation receives the pager's scroll and selection
 * events itself. Binding takes a HackyViewPager. A caller's own listener goes through
 * setOnPageChangeListener so those events can be forwarded to it.
 */
public interface PageIndicator extends OnPageChangeListener {

	/**
	 * <p>Bind the indicator to a ViewPager.</p>
	 * 
	 * @param view
	 */
	public void setViewPager(HackyViewPager view);

	/**
	 * <p>Bind the indicator to a ViewPager.</p>
	 * 
	 * @param view
	 * @param initialPosition
	 */
	public void setViewPager(HackyViewPager view, int initialPosition);

	/**
	 * <p>Set the current page of both the ViewPager and indicator.</p>
	 * 
	 * <p>This <strong>must</strong> be used if you need to set the page before
	 * the views are drawn on screen (e.g., default start page).</p>
	 * 
	 * @param item
	 */
	public void setCurrentItem(int item);
	
	/**
	 * <p>Set a page change listener which will receive forwarded events.</p>
	 * 
	 * @param listener
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener);
	
	/**
	 * <p>Notify the indicator that the data set has changed. This means that the 
	 * indicators will query the ViewPager for all items and may fully
	 * reinitialize it's internal state to reflect new data.</p> 
	 * 
	 * <p>ViewPagerIndicators will not call this method for you. You should call 
	 * it on the registered indicator instance whenever you modify the data
	 * set of the associated ViewPager. Failure to do so will result in
	 * an incorrect indicator state.</p>
	 */
	public void notifyDataSetChanged();

}
