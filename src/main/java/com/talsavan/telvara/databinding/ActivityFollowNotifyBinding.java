/*
 * Data-binding class for a layout with a title bar, a swipe-to-refresh container and a list, and
 * no variables to bind. The constructor maps the inflated tree once into the root and three public
 * view fields. bind() checks the root's tag before building it. The only state is one dirty-flag
 * word: invalidateAll sets it and requests a rebind, executeBindings clears it without touching
 * any view, and hasPendingBindings reports whether it is non-zero.
 */
package com.talsavan.telvara.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView2;

public class ActivityFollowNotifyBinding extends ViewDataBinding
{
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = new SparseIntArray();
	private long mDirtyFlags;
	@NonNull
	private final LinearLayout rootLayout;
	@NonNull
	public final RecyclerViewBindTitle rvFollowList;
	@NonNull
	public final SwipeRefreshLayout swipeRefreshLayout;
	@NonNull
	public final TitleView2 titleView;

	static
	{
		// Each id is given the slot that mapBindings fills with its view, matching the os[1],
		// os[2] and os[3] reads in the constructor.
		ActivityFollowNotifyBinding.sViewsWithIds.put(R.id.titleView, 1);
		ActivityFollowNotifyBinding.sViewsWithIds.put(R.id.swipeRefreshLayout, 2);
		ActivityFollowNotifyBinding.sViewsWithIds.put(R.id.rv_follow_list, 3);
	}

	public ActivityFollowNotifyBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View view)
	{
		super(bindingComponent, view, 0);
		this.mDirtyFlags = -1L;
		// Four slots are mapped: slot 0 is the root and slots 1 to 3 come from sViewsWithIds.
		final Object[] os = ViewDataBinding.mapBindings(bindingComponent, view, 4, ActivityFollowNotifyBinding.sIncludes, ActivityFollowNotifyBinding.sViewsWithIds);
		this.rootLayout = (LinearLayout) os[0];
		this.rootLayout.setTag((Object) null);
		this.rvFollowList = (RecyclerViewBindTitle) os[3];
		this.swipeRefreshLayout = (SwipeRefreshLayout) os[2];
		this.titleView = (TitleView2) os[1];
		this.setRootTag(view);
		this.invalidateAll();
	}

	@NonNull
	public static ActivityFollowNotifyBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent)
	{
		// Only a root tagged with this layout's name is accepted; any other tag, null included,
		// throws.
		if (!"layout/activity_follow_notify_0".equals(view.getTag()))
		{
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		}
		return new ActivityFollowNotifyBinding(bindingComponent, view);
	}

	public void invalidateAll()
	{
		synchronized (this)
		{
			this.mDirtyFlags = 1L;
		}
		this.requestRebind();
	}

	@Override
	public boolean hasPendingBindings()
	{
		synchronized (this)
		{
			return this.mDirtyFlags != 0L;
		}
	}

	@Override
	protected void executeBindings()
	{
		// The flags are cleared under the lock, so hasPendingBindings reports false from then on.
		synchronized (this)
		{
			final long dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0L;
		}
	}
}
