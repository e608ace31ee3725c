/*
 * An action sheet whose layout is chosen by an integer page code from the starting intent, and
 * which hands back whichever button is tapped. onCreate hides the first two buttons and their
 * dividers for codes 20, 30, 40 and 50, relabels the remaining buttons, and then attaches all four
 * buttons to onClick. onClick returns the tapped view's id, together with the iscomm flag received
 * from the caller, and closes the screen.
 */
package com.android.telvara;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.telvara.model.Comment1;
import com.umeng.analytics.MobclickAgent;

public class ActionSheetActivity extends Activity implements View.OnClickListener{

	/**
	 * 三个按钮 和取消  
	 **/
	private TextView action_1,action_2,action_3,action_cancle;
	
	private View line0,line;
	/**
	 * 评论项
	 **/	
	private Comment1 comment;
	
	/**
	 * Read from the starting intent, true when the extra is absent, and returned unchanged with
	 * every result.
	 */
	private boolean iscomm;
	
	@Override
	public void onClick(View view) {
		// Cancel also returns RESULT_OK, so the caller tells the choices apart only by comparing
		// the returned id with the four TextView ids.
		Intent intent=new Intent();
		intent.putExtra("bbs_action_return_data", view.getId());
	    intent.putExtra("iscomm", iscomm);	
        this.setResult(RESULT_OK, intent);
        finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actionsheet);
		action_1=(TextView) findViewById(R.id.textView1);
		action_2=(TextView) findViewById(R.id.textView2);
		action_3=(TextView) findViewById(R.id.textView3);
		action_cancle=(TextView) findViewById(R.id.textView4);
		line =findViewById(R.id.view_line2);
	    line0=findViewById(R.id.view_line1);
	   
	    int page=getIntent().getIntExtra("bbs_action_page", 0);
	    iscomm=getIntent().getBooleanExtra("iscomm", true);
		switch (page) {
		// Codes 20 and 40 both leave a single red 举 报 button above cancel; codes 30 and 50 do the
		// same with 删 除.
		case 20:
			action_1.setVisibility(View.GONE);	
			line0.setVisibility(View.GONE);
			action_2.setVisibility(View.GONE);	
			line.setVisibility(View.GONE);
			action_3.setText("举 报");
			action_3.setBackgroundResource(R.drawable.button_red_selector);
			action_cancle.setText("取 消");
			break;
		case 30:
			action_1.setVisibility(View.GONE);	
			line0.setVisibility(View.GONE);
			action_2.setVisibility(View.GONE);	
			line.setVisibility(View.GONE);
			action_3.setText("删 除");
			action_3.setBackgroundResource(R.drawable.button_red_selector);
			action_cancle.setText("取 消");
			break;
		case 40:
			action_1.setVisibility(View.GONE);
			line0.setVisibility(View.GONE);
			action_2.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			action_3.setText("举 报");
			action_3.setBackgroundResource(R.drawable.button_red_selector);
			action_cancle.setText("取 消");
			break;
		case 50:
			action_1.setVisibility(View.GONE);	
			line0.setVisibility(View.GONE);
			action_2.setVisibility(View.GONE);	
			line.setVisibility(View.GONE);
			action_3.setText("删 除");
			action_3.setBackgroundResource(R.drawable.button_red_selector);
			action_cancle.setText("取 消");
			break;
		// Only code 60 keeps the first button, labelled 回 复; the third button keeps its layout
		// background here.
		case 60:
			action_1.setVisibility(View.VISIBLE);
			action_1.setText("回 复");
			line0.setVisibility(View.VISIBLE);
			action_2.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			action_3.setText("举 报");
			action_cancle.setText("取 消");
			break;
		// Any other code, including the 0 used when the extra is missing, closes the screen
		// without setting a result; the listeners below are still attached before it closes.
		default:
			finish();
			break;
		}	
		action_1.setOnClickListener(this);	
		action_2.setOnClickListener(this);	
		action_3.setOnClickListener(this);
		action_cancle.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
