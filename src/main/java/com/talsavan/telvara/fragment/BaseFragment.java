/*
 * Base fragment that gives subclasses the host activity, its application context, a loading dialog
 * and page-id reporting. onCreate builds the observable, the observer and the handler that onStart
 * uses later. onStart therefore needs onCreate to have run, and it needs a subclass to have set
 * rootView and a positive pageId. onDestroyView hands the fragment to the leak watcher and
 * detaches rootView from its parent. Resume and pause are forwarded to the analytics agent.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.leakcanary.RefWatcher;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.PageIdObservable;
import com.talsavan.telvara.model.PageIdObserver;
import com.talsavan.telvara.utility.AppHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment
{
	protected Dialog progressDialog;
	protected Activity activity;
	protected Fragment fragment;
	protected Context context;
	protected PageIdObservable pageIdObservable;
	protected PageIdObserver pageIdObserver;
	protected int pageId;
	public View rootView;
	private Handler handler;
	
	public BaseFragment(){
		fragment = this;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		activity = getActivity();
		pageIdObservable = new PageIdObservable();
		pageIdObserver = new PageIdObserver();
		handler = new Handler();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Nothing is registered or posted until a subclass has assigned rootView. When it has,
		// addObserver is called again on every start.
		if(pageIdObservable != null && pageIdObserver != null && activity != null && rootView != null){
			pageIdObservable.addObserver(pageIdObserver);
			if(pageId > 0){
				Message.obtain().what = 0;
				// The page id is reported half a second after start rather than at once.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						pageIdObservable.setPageId(activity, pageId, rootView);
					}
				}, 500);
			}
		}
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		final RefWatcher refWatcher = Application.getRefWatcher(getActivity());
		if (refWatcher != null)
		{
			refWatcher.watch(this);
		}
		if (rootView != null)
		{
			// Removing rootView from its old parent lets the same view instance be attached again
			// later.
			final ViewGroup viewGroup = (ViewGroup) rootView.getParent();
			if (viewGroup != null)
			{
				viewGroup.removeView(rootView);
			}
		}
	}
	
	public void showDialog(final String text, final boolean enable)
	{
		// Nothing is shown while the activity is finishing. Otherwise any earlier dialog is
		// dismissed before the new one replaces it, so only one is tracked.
		if (!activity.isFinishing())
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			progressDialog = AppHelper.createLoadingDialog(activity, text, enable);
			if (progressDialog != null)
			{
				progressDialog.show();
			}
		}
	}
	
	public void showLoading()
	{
		showDialog(getString(R.string.operating), true);
	}
	
	public void dismissLoading()
	{
		// The reference is not cleared, so the next showDialog dismisses this dialog again before
		// replacing it.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(activity);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(activity);
	}
}
