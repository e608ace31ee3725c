/*
 * Banner carousel made of a ViewPager and a position indicator; it advances one page every four
 * seconds. Each constructor builds the same auto-scroll handler before inflating the layout. Each
 * handled message moves to the next page, wrapping to 0 at the adapter's count, and queues the
 * next message, so one pending message keeps the loop going. bindBanners loads the banners and
 * restarts the loop. Touch pauses the loop while a finger is down or moving and resumes it on
 * release or cancel.
 */
package com.talsavan.telvara.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.DiscoverBannerAdapter;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.view.SlidePositionLinearLayout;
import com.telvara.proto.feed.model.FeedProto.FeedItem.Content.Payload.DiscoverItem;

import java.util.ArrayList;

public class DiscoverBannerLayout extends FrameLayout
{
	private ViewPager viewPager;
	private SlidePositionLinearLayout slideIndicator;
	private DiscoverBannerAdapter adapter;
	private Handler autoScrollHandler;

	public DiscoverBannerLayout(@NonNull final Context context)
	{
		super(context);
		this.autoScrollHandler = new Handler()
		{
			@Override
			public void handleMessage(final Message msg)
			{
				int currentItem = DiscoverBannerLayout.this.viewPager.getCurrentItem();
				++currentItem;
				// Past the adapter's last page the pager wraps to the first; with a count of 5,
				// page 4 goes to 0.
				if (currentItem >= DiscoverBannerLayout.this.adapter.getCount())
				{
					currentItem = 0;
				}
				DiscoverBannerLayout.this.viewPager.setCurrentItem(currentItem);
				DiscoverBannerLayout.this.autoScrollHandler.sendEmptyMessageDelayed(0, 4000L);
			}
		};
		this.initView(context);
	}

	public DiscoverBannerLayout(@NonNull final Context context, @Nullable final AttributeSet attrs)
	{
		super(context, attrs);
		this.autoScrollHandler = new Handler()
		{
			@Override
			public void handleMessage(final Message msg)
			{
				int currentItem = DiscoverBannerLayout.this.viewPager.getCurrentItem();
				++currentItem;
				if (currentItem >= DiscoverBannerLayout.this.adapter.getCount())
				{
					currentItem = 0;
				}
				DiscoverBannerLayout.this.viewPager.setCurrentItem(currentItem);
				DiscoverBannerLayout.this.autoScrollHandler.sendEmptyMessageDelayed(0, 4000L);
			}
		};
		this.initView(context);
	}

	public DiscoverBannerLayout(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		this.autoScrollHandler = new Handler()
		{
			@Override
			public void handleMessage(final Message msg)
			{
				int currentItem = DiscoverBannerLayout.this.viewPager.getCurrentItem();
				++currentItem;
				if (currentItem >= DiscoverBannerLayout.this.adapter.getCount())
				{
					currentItem = 0;
				}
				DiscoverBannerLayout.this.viewPager.setCurrentItem(currentItem);
				DiscoverBannerLayout.this.autoScrollHandler.sendEmptyMessageDelayed(0, 4000L);
			}
		};
		this.initView(context);
	}

	private void initView(final Context context)
	{
		// The inflated layout becomes this frame's child, so the findViewById calls below search
		// inside it.
		this.addView(View.inflate(context, R.layout.layout_discover_banner, (ViewGroup) null));
		this.viewPager = (ViewPager) this.findViewById(R.id.vp_banner);
		this.slideIndicator = (SlidePositionLinearLayout) this.findViewById(R.id.slidePositionLinearLayout);
		this.adapter = new DiscoverBannerAdapter(context, null);
		this.viewPager.setAdapter(this.adapter);
		final int dimensionPixelOffset = (int) this.getResources().getDimension(R.dimen.basic_activity_margin2);
		this.viewPager.setPageMargin(dimensionPixelOffset);
		// Height is the display width minus four margins, divided by 2.75: a 1080-pixel width with
		// a 20-pixel margin gives (1080 - 80) / 2.75 = 363.6, cast to 363.
		final int bannerHeight = (int) ((AppHelper.getDisplayWidth() - 4 * dimensionPixelOffset) / 2.75f);
		final ViewGroup.LayoutParams layoutParams = this.viewPager.getLayoutParams();
		layoutParams.height = bannerHeight;
		this.viewPager.setLayoutParams(layoutParams);
		this.viewPager.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(final View v, final MotionEvent event)
			{
				// These are MotionEvent action codes: 0 (down) and 2 (move) stop the loop, 1 (up)
				// and 3 (cancel) restart it, and other actions leave it as it is.
				switch (event.getAction())
				{
					case 1:
					case 3:
					{
						DiscoverBannerLayout.this.startAutoScroll();
                        break;
                    }
					case 2:
					{
						DiscoverBannerLayout.this.stopAutoScroll();
                        break;
                    }
					case 0:
					{
						DiscoverBannerLayout.this.stopAutoScroll();
						break;
					}
				}
				// The event is passed on to the pager and its result returned, so dragging still
				// pages even though this listener sees the event first.
				return DiscoverBannerLayout.this.viewPager.onTouchEvent(event);
			}
		});
	}

	public void bindBanners(final DiscoverItem item)
	{
		// The loop is stopped first so no message moves the pager while its items are replaced.
		this.stopAutoScroll();
		final ArrayList<com.telvara.proto.feed.model.FeedProto.FeedItem.DiscoverResponse.Section.DiscoverItem.BannerItem> items = new ArrayList<com.telvara.proto.feed.model.FeedProto.FeedItem.DiscoverResponse.Section.DiscoverItem.BannerItem>();
		// item.bannerData and its banners array must be non-null here.
		for (final com.telvara.proto.feed.model.FeedProto.FeedItem.DiscoverResponse.Section.DiscoverItem.BannerItem banner : item.bannerData.banners)
		{
			items.add(banner);
		}
		this.adapter.setItems(items);
		// With one banner or none, the indicator is hidden instead of bound to the pager.
		if (items.size() <= 1)
		{
			this.slideIndicator.setVisibility(View.GONE);
		}
		else
		{
			this.slideIndicator.bindPager(this.viewPager, items.size());
		}
		// Three banners start at page 30000 and none start at page 0; where that lands depends on
		// the adapter's getCount.
		this.viewPager.setCurrentItem(items.size() * 10000);
		this.startAutoScroll();
	}

	public void stopAutoScroll()
	{
		// Removes the pending advance, so the loop halts until startAutoScroll queues a message
		// again.
		if (this.autoScrollHandler.hasMessages(0))
		{
			this.autoScrollHandler.removeMessages(0);
		}
	}

	public void startAutoScroll()
	{
		// A message is queued only when none is pending, so repeated calls do not stack extra
		// advances.
		if (!this.autoScrollHandler.hasMessages(0))
		{
			this.autoScrollHandler.sendEmptyMessageDelayed(0, 4000L);
		}
	}
}
