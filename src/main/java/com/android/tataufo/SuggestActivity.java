/*
 * Lets a user type feedback and post it to the server with the user id and email read from the
 * "userinfo" preferences. The title's right text sends the message. The title's left button,
 * back(View) and the hardware back key each go through exitWay, so a non-empty draft leads to
 * Util.makeSureToExit instead of an immediate close. A reply flag of "ok" closes the screen; any
 * other reply or a null result keeps the text so the user can try again.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SuggestActivity extends BaseActivity{

	private MyCustomButtonTitleWidget suggest_title;
    EditText suggestion;
    String user_email;
    long user_id;
    
    public void back(View v){
    	exitWay();
    }
    
	@Override
	public void addListeners() {
	}

	/**
	 * Empty text closes at once; otherwise the decision to leave is handed to Util.makeSureToExit.
	 */
	private void exitWay(){
		if(TextUtils.isEmpty(suggestion.getText().toString())){
    		finish();
    	}else{
    		Util.makeSureToExit(this);
    	}
	}
	@Override
	public void doProgress() {
	}

	@Override
	public void initComponents() {
    	// findViewById needs the layout set in loadContentView to already be in place, or these
    	// casts get null views.
    	suggest_title = (MyCustomButtonTitleWidget) this.findViewById(R.id.suggest_title);
    	suggest_title.SetTitleText("意见反馈");
    	suggest_title.SetLeftButton(R.drawable.zguanli_sharetab_xingqu, new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				exitWay();
			}
		});
    	suggest_title.SetRightText("发送",mOnRightTextClickListener);
    	suggestion = (EditText)findViewById(R.id.suggestion);
    	
    	// With no stored login, user_id stays -100 and the email is empty, and these values are
    	// still sent with the feedback.
    	SharedPreferences shareuserinfo = getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
         user_id = shareuserinfo
				.getLong("userid", -100);
         user_email = shareuserinfo.getString("useremail", "");
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.user_suggest);
	}
	
    private OnRightTextClickListener mOnRightTextClickListener = new OnRightTextClickListener() {
		
		@Override
		public void onClick(View v) {
			final String message = suggestion.getText().toString();
			// Empty input stops here with a toast, so no request is made.
			if(TextUtils.isEmpty(message)){
				Toast.makeText(SuggestActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
			}else{
				Simple_Paser paser = new Simple_Paser();
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("userid",
						String.valueOf(user_id));
				paramsMap.put("email", user_email);
				paramsMap.put("message", message);
				Request<SimpleResult> request = new Request<SimpleResult>("http://www.service.example/index.php/mobile/data/insertAdv", paramsMap,
						paser);
				// progressDate gets null when no usable result came back, which is shown as a
				// network error; only the exact flag "ok" counts as success.
				getDataFromServer(request, new RequestCallback<SimpleResult>() {
					@Override
					public void progressDate(SimpleResult result) {
						if (result != null) {
							String flag = result.getResult();
							if ("ok".equals(flag)) {
								Toast.makeText(SuggestActivity.this,
										 getString(R.string.feedback_hint),
										Toast.LENGTH_LONG).show();
								finish();
							} else {
								Toast.makeText(SuggestActivity.this, "发送失败，请重试！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(SuggestActivity.this,
									getString(R.string.network_error),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, "正在发送...");
			}
		}
	};

    @Override
    public void onBackPressed() {
        exitWay();
    }

    @Override
    protected void onPause() {
        // Analytics session tracking, paired with the call in onResume.
        MobclickAgent.onPause(this);
        super.onPause();
    }
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

}
