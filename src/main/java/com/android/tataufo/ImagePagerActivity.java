/*
 * Swipeable viewer for an array of image urls, with paging starting at the position extra. The
 * ViewPager's adapter creates one ImageView per page, loads the url into it, and removes the view
 * when the pager discards the page.
 */
package com.android.tataufo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.android.telvara.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片浏览: pages through the pictures in com.telvara.IMAGES, starting at com.telvara.IMAGE_POSITION.
 */
public class ImagePagerActivity extends BaseActivity {

	public static final String IMAGES = "com.telvara.IMAGES";
	public static final String IMAGE_POSITION = "com.telvara.IMAGE_POSITION";

	private ViewPager pager;
	private String[] images;

	@Override
	public void loadContentView() {
		pager = new ViewPager(this);
		setContentView(pager);
	}

	@Override
	public void initComponents() {
		images = getIntent().getStringArrayExtra(IMAGES);
		// A missing array becomes an empty one, so the adapter reports zero pages instead of
		// failing.
		if (images == null)
			images = new String[0];
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView view = new ImageView(ImagePagerActivity.this);
				// An image loads only once the image loader has been initialized; otherwise the
				// page stays blank.
				if (ImageLoader.getInstance().isInited())
					ImageLoader.getInstance().displayImage(images[position], view);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The start page comes from the position extra and defaults to the first page when the
		// extra is missing.
		pager.setCurrentItem(getIntent().getIntExtra(IMAGE_POSITION, 0));
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
