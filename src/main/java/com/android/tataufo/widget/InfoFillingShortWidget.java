/*
 * A bar view that inflates the info_filling_short layout into itself and passes taps on its close
 * icon and its action area to two optional callback interfaces. The constructor sets this object
 * as the click listener for both children, and onClick picks the callback by view id. Callers set
 * the action label and callback with setActionText, the close callback with setCloseImage, and the
 * background with setThemeRes.
 */
package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 信息填充条 **/
public class InfoFillingShortWidget extends RelativeLayout implements View.OnClickListener {

	/** 背景layout **/
	private RelativeLayout contentLayout;

	/** 关闭按钮 **/
	private ImageView closeButton;

	/** 关闭按钮监听 **/
	private CloseListener closeListener = null;

	/** action按钮 **/
	private RelativeLayout actionLayout;

	/** action按钮 **/
	private TextView actionText;

	/** action按钮监听 **/
	private ActionListener actionListener = null;

	/**
	 * Only the XML-inflation constructor exists. The inflated layout must contain every id looked
	 * up here, or the setOnClickListener calls below throw a NullPointerException.
	 */
	public InfoFillingShortWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(com.android.tataufo.R.layout.info_filling_short, this);
		contentLayout = (RelativeLayout) findViewById(com.android.tataufo.R.id.info_filling_short_layout);
		closeButton = (ImageView) findViewById(com.android.tataufo.R.id.info_filling_short_close);
		actionLayout = (RelativeLayout) findViewById(com.android.tataufo.R.id.info_filling_short_layAction);
		actionText = (TextView) findViewById(com.android.tataufo.R.id.info_filling_short_txtAction);

		closeButton.setOnClickListener(this);
		actionLayout.setOnClickListener(this);
	}

	/**
	 * 设置action按钮文字及监听
	 * 
	 * @param action
	 *            action按钮文字资源
	 * @param l
	 *            action按钮监听
	 */
	public void setActionText(int action, ActionListener l) {
		// action is a string resource id, not literal text. A later call replaces both the label
		// and the callback, and passing null for l makes taps on the action area do nothing.
		this.actionText.setText(action);
		this.actionListener = l;
	}

	public void notifyClose(View v) {
		closeListener.onClose(v);
	}

	public TextView getActionText() {
		return actionText;
	}

	public String getActionTextContent() {
		return actionText.getText().toString();
	}

	public RelativeLayout getLayout() {
		return contentLayout;
	}

	@Override
	public void onClick(View v) {
		// Both children route here, and a tap whose callback is still unset is ignored.
		switch (v.getId()) {
		case com.android.tataufo.R.id.info_filling_short_close:
			if (closeListener != null)
				notifyClose(v);
			break;
		case com.android.tataufo.R.id.info_filling_short_layAction:
			if (actionListener != null)
				actionListener.onAction(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Only changes whether the action area accepts clicks; the label and the stored callback are
	 * kept.
	 */
	public void setActionTextClickable(boolean clickable) {
		this.actionLayout.setClickable(clickable);
	}

	public void setCloseImage(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	public void setThemeRes(int themeRes) {
		this.contentLayout.setBackgroundResource(themeRes);
	}

	/**
	 * 关闭按钮监听器
	 * 
	 */
	public interface CloseListener {
		abstract void onClose(View v);
	}

	/**
	 * action按钮监听器
	 * 
	 */
	public interface ActionListener {
		abstract void onAction(View v);
	}

}
