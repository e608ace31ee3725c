package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** 信息填充框: a box with a text to fill in (e.g. the 独白), a save button and a close button **/
public class InfoFillingLongWidget extends RelativeLayout implements View.OnClickListener {

	private RelativeLayout contentLayout;
	private ImageView closeButton;
	private EditText editInput;
	private TextView saveButton;
	private InfoFillingShortWidget.CloseListener closeListener = null;
	private SaveListener saveListener = null;
	/** what the box is for (e.g. "detail") **/
	private String choices;

	public InfoFillingLongWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(com.android.tataufo.R.layout.info_filling_long, this);
		contentLayout = (RelativeLayout) findViewById(com.android.tataufo.R.id.info_filling_long_layout);
		closeButton = (ImageView) findViewById(com.android.tataufo.R.id.info_filling_long_close);
		editInput = (EditText) findViewById(com.android.tataufo.R.id.info_filling_long_edit);
		saveButton = (TextView) findViewById(com.android.tataufo.R.id.info_filling_long_save);
		closeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	/** The field this box fills; "detail" (独白) takes several lines. */
	public void setChoices(String choices) {
		this.choices = choices;
		editInput.setSingleLine(!"detail".equals(choices));
	}

	public String getChoices() {
		return choices;
	}

	public void setThemeRes(int themeRes) {
		this.contentLayout.setBackgroundResource(themeRes);
	}

	public void setCloseImage(InfoFillingShortWidget.CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	public void setSaveListener(SaveListener saveListener) {
		this.saveListener = saveListener;
	}

	public void notifyClose(View v) {
		if (closeListener != null) {
			closeListener.onClose(v);
		}
	}

	public String getEditInput() {
		return editInput.getText().toString().trim();
	}

	public void setEditInput(String text) {
		editInput.setText(text);
	}

	/** Ready for new input: saving possible again, the cursor at the end of the text. */
	public void resetInput() {
		saveButton.setEnabled(true);
		editInput.setSelection(editInput.getText().length());
	}

	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			notifyClose(v);
		} else if (v == saveButton && saveListener != null) {
			saveListener.onSave(v);
		}
	}

	/** 保存按钮监听器 **/
	public interface SaveListener {
		void onSave(View saveView);
	}
}
