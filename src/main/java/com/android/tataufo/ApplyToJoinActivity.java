/*
 * Screen for asking to join the association named by the "associationId" intent extra.
 * loadContentView binds the title, reason input, info text and submit button, and addListeners
 * attaches the text watcher and submit listener. applyToJoin shows a progress dialog and hands the
 * reason to ApplyToJoinTask on the shared TaskExecutor.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

public class ApplyToJoinActivity extends BaseActivity{
	Context context = this;
	String associationId;
	
	private TextView submitButton;
	EditText reasonInput;
	TextView infoText;
	
	private MyCustomButtonTitleWidget titleWidget;
	
	Handler handler = new ApplyToJoinHandler(this);
	
	/**
	 * The task is queued on TaskExecutor, so this returns at once with the dialog still showing.
	 */
	public void applyToJoin(String reason) {
		showProgressDialog();
		TaskExecutor.getInstance().execute(new ApplyToJoinTask(this, reason));	
	}
	
	@Override
	public void doProgress() {
		
	}

	@Override
	public void initComponents() {
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.apply_tojoin_activity);
		// Null when the intent carries no such extra.
		associationId = getIntent().getStringExtra("associationId");
		titleWidget = (MyCustomButtonTitleWidget) this.findViewById(R.id.apply_tojoin_title);
    	titleWidget.setTitle("申请加入社团");
    	titleWidget.setLeftButton(R.drawable.head_back1, new ApplyToJoinBackListener(this));
		
		reasonInput = (EditText) findViewById(R.id.why_join);
		infoText = (TextView) findViewById(R.id.text_input_info);
		submitButton = (TextView) findViewById(R.id.submit_button);
	}

	@Override
	public void addListeners() {
		reasonInput.addTextChangedListener(new ReasonTextWatcher(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}

}
