/*
 * ButterKnife binder that fills the fragment's five annotated view fields from the inflated
 * layout. It also wires the empty-state link to setTvGotoSeeListener through a debouncing click
 * listener. unbind clears those fields and the listener and may run only once per binder.
 */
package com.talsavan.telvara.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;

public class ContactTataersFragment_ViewBinding implements Unbinder
{
	private ContactTataersFragment target;
	private View emptyBlueView;

	@UiThread
	public ContactTataersFragment_ViewBinding(final ContactTataersFragment target, final View source)
	{
		this.target = target;

		target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.maybe_known_rv, "field 'recyclerView'", RecyclerView.class);
		target.viewEmpty = Utils.findRequiredView(source, R.id.empty_layout, "field 'viewEmpty'");
		target.tvEmptyDes = Utils.findRequiredViewAsType(source, R.id.empty_placeholde_txt, "field 'tvEmptyDes'", TextView.class);
		// The link view is kept in a field so unbind can remove its click listener; the
		// description names both the field and the method for error messages.
		this.emptyBlueView = Utils.findRequiredView(source, R.id.empty_placeholde_blue, "field 'tvEmptyBlue' and method 'setTvGotoSeeListener'");
		target.tvEmptyBlue = Utils.castView(this.emptyBlueView, R.id.empty_placeholde_blue, "field 'tvEmptyBlue'", TextView.class);
		this.emptyBlueView.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(final View v)
			{
				target.setTvGotoSeeListener();
			}
		});
	}

	@CallSuper
	@Override
	public void unbind()
	{
		final ContactTataersFragment target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;
		target.swipeRefreshLayout = null;
		target.recyclerView = null;
		target.viewEmpty = null;
		target.tvEmptyDes = null;
		target.tvEmptyBlue = null;
		// The listener is removed before the reference is dropped so the view no longer calls into
		// the fragment.
		this.emptyBlueView.setOnClickListener((View.OnClickListener) null);
		this.emptyBlueView = null;
	}
}
