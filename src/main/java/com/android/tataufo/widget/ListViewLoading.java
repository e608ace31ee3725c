/*
 * A loading indicator that inflates listview_loading into itself and shows or hides an inner
 * layout holding a progress bar and a tips label. Every constructor runs init, which inflates the
 * layout and then binds the children, so the setters and show/hide calls work right after
 * construction. setTips supplies the message that showLoading displays. setReloadListener attaches
 * a click handler to the tips label.
 */
package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tataufo.util.CommonUtils;

public class ListViewLoading extends RelativeLayout {

	private LinearLayout contentLayout;

	private String tips;

	private String reloadTips;

	private TextView tipsView;

	private ReloadListener reloadListener;

	ProgressBar progressBar;

	public ListViewLoading(Context context) {
		super(context);
		init(context);
	}

	public ListViewLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ListViewLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 获取对象
	 * 
	 */
	private void bindViews() {
		contentLayout = (LinearLayout) findViewById(com.android.tataufo.R.id.listview_loading_layout);
		progressBar = (ProgressBar) findViewById(com.android.tataufo.R.id.listview_loading_progress_bar);
		tipsView = (TextView) findViewById(com.android.tataufo.R.id.listview_loading_progress_tips);
	}

	public void showLoading() {
		// Falls back to the built-in loading message when no tips were set. The label is made
		// non-clickable so a reload handler attached earlier cannot fire while loading.
		if (CommonUtils.isNotEmpty((CharSequence) tips)) {
			tipsView.setText(tips);
		} else {
			tipsView.setText("正在加载...");
		}
		tipsView.setClickable(false);
		contentLayout.setVisibility(VISIBLE);
	}

	public void setPaddingTopBottom(int paddingTop, int paddingBottom) {
		// Keeps the current left and right padding and replaces only the top and bottom values.
		contentLayout.setPadding(contentLayout.getPaddingLeft(), paddingTop, contentLayout.getPaddingRight(),
				paddingBottom);
	}

	public void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(com.android.tataufo.R.layout.listview_loading, this);
		// bindViews must run after inflation, because the child ids exist only once the layout is
		// attached to this view.
		bindViews();
	}

	/**
	 * 隐藏加载界面
	 * 
	 */
	public void hideLoading() {
		contentLayout.setVisibility(GONE);
	}

	public void setReloadListener(ReloadListener refreshDataListener) {
		this.reloadListener = refreshDataListener;
		// The listener is wrapped together with this view and set on the tips label, so only taps
		// on that label trigger it.
		tipsView.setOnClickListener(new ReloadClickListener(this, refreshDataListener));
	}

	public void setReloadTips(String reloadTips) {
		if (CommonUtils.isNotEmpty((CharSequence) reloadTips)) {
			this.reloadTips = reloadTips;
		}
	}

	public void setTips(String tips) {
		// Null or empty input is ignored, so the previous tips stay in effect.
		if (CommonUtils.isNotEmpty((CharSequence) tips)) {
			this.tips = tips;
		}
	}

	public interface ReloadListener {

		public abstract void onReload();
	}

}
