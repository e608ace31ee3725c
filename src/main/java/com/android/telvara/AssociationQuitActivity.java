/*
 * A settings screen for one association with a single quit button, taking the association's id and
 * name from the intent. The button's QuitClickListener is set up in addListeners, quitAssociation
 * shows a progress dialog and queues a QuitTask on the shared TaskExecutor, and a QuitHandler
 * holding this activity is built when the object is constructed.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.MyCustomTitleViewWidget;

public class AssociationQuitActivity extends BaseActivity {

	MyCustomTitleViewWidget titleView;
	
	PopupWindow popup;
	private TextView quitButton;
	Context context = this;
	String assocId;
	String assocName;

	@Override
	public void loadContentView() {
		setContentView(R.layout.association_quite_activity);
		Intent intent = getIntent();
		assocId = intent.getStringExtra("assoc_id");
		assocName = intent.getStringExtra("assoc_name");
		titleView = (MyCustomTitleViewWidget) findViewById(R.id.ass_quite_title);
		titleView.setTitle(R.string.setting_of_assoc);
		titleView.setLeftButton(R.drawable.head_back1,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Result 0 tells the caller that the screen was left with the back button.
						setResult(0);
						finish();
					}
				});
		quitButton = (TextView) findViewById(R.id.quit_the_ass);
	}

	@Override
	public void initComponents() {
	}

	public void quitAssociation() {
		this.showProgressDialog();
		TaskExecutor.getInstance().execute(new QuitTask(this));
	}
	
	Handler handler = new QuitHandler(this);
	
	@Override
	public void doProgress() {
	}

	@Override
	public void addListeners() {
		quitButton.setOnClickListener(new QuitClickListener(this));
	}

}
