/*
 * Lets the user edit one profile field, named by the "intent_selfedit_name" extra, and returns the
 * edited text to the caller under "intent_after_edit". For four field titles it shows sixteen
 * label toggles and requires at least two comma-separated entries. For the mobile title it shows a
 * code row: the server sends a code, a background thread counts down 120 seconds through the
 * handler, and the new number is submitted once a typed or SMS-read code matches. The fields
 * hasSend, timeTotal, verifycode and phone_after are shared by the UI callbacks, the timer thread
 * and the SMS receiver.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.telvara.model.VeriyCode;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.parser.VeriyCode_Paser;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;

import java.util.HashMap;
import java.util.Map;

public class SelfEditItemActivity extends BaseActivity {
	
	/**
	 * Registered in doProgress and unregistered in onDestroy.
	 */
	private SMS_Recevier smsBroadCastReceiver;
	
	EditText content,veriycode_content;
	Button send_viCode;
	Handler handler;
	String titleStr;
	private long user_id;
	private ToggleButton toggles[];
	private String[] toggleLables;
	/**
	 * Volatile because the timer thread reads it in its loop while the UI thread writes it. While
	 * true, further code requests are ignored and the countdown keeps running.
	 */
	volatile boolean hasSend = false;
	/**
	 * Code returned by the server. It stays null until a request succeeds, so neither the Save
	 * button nor the SMS path can submit before then.
	 */
	String verifycode = null;
	/**
	 * Seconds left before a resend is allowed. The timer thread decrements it, and the handler
	 * resets it to 120.
	 */
	int timeTotal = 120;
	Thread timeThread;
	Runnable timerTask;
	/**
	 * Number captured when the code arrived, so later edits to the content field do not change the
	 * number that is submitted.
	 */
	String phone_after;
	@Override
	public void loadContentView() {
		setContentView(R.layout.act_selfedit_item);
	}

	@Override
	public void initComponents() {
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Falls back to -100 when no id is stored.
		user_id = sp.getLong("userid", -100l);
		
		send_viCode = (Button) findViewById(R.id.send_viCode_bn);
		content = (EditText) findViewById(R.id.content);
		veriycode_content = (EditText) findViewById(R.id.veriycode_content);
		// The timer decrements before each message, so the first tick shows 119. After 121 ticks
		// timeTotal is -1, the button is restored and hasSend is cleared, which also ends the
		// timer loop.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(timeTotal >= 0){
					send_viCode.setText(timeTotal+"秒之后重发");
				}else{
					send_viCode.setClickable(true);
					send_viCode.setText("发送验证码");
					hasSend = false;
					timeTotal = 120;
				}
			}
		};
		
		Intent intent = getIntent();
		titleStr = intent.getStringExtra("intent_selfedit_name");
		
		final MyCustomButtonTitleWidget titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.custom_title);
		
		titleWidget.SetTitleText(titleStr);
		titleWidget.SetLeftButton(R.drawable.title_back, new OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				
				if(getString(R.string.self_edit_hometown).equals(titleStr)||getString(R.string.self_edit_school).equals(titleStr)||
						getString(R.string.self_edit_department).equals(titleStr)||getString(R.string.self_edit_grade).equals(titleStr)){
					
					// Needs a full-width comma and at least three characters. For example, "A，B"
					// (length 3) passes and "AB" fails.
					if(!(content.getText().toString().contains("，") && content.getText().toString().length()>=3)){
						Toast.makeText(SelfEditItemActivity.this, "请输入两条以上", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Intent intent = new Intent();
				// Mobile mode returns an empty string here. A new number is only returned by
				// submitNewMobile on success.
				if(getString(R.string.self_edit_mobile).equals(titleStr)){
					intent.putExtra("intent_after_edit", "");
				}else{
					if(TextUtils.isEmpty(content.getText().toString())){
						Toast.makeText(SelfEditItemActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
						return;
					}
					intent.putExtra("intent_after_edit",content.getText().toString());
				}
				setResult(0,intent);
				finish();
			}
		});
		if(this.getString(R.string.self_edit_mobile).equals(titleStr)){
			titleWidget.SetRightText("保存", new OnRightTextClickListener() {
				@Override
				public void onClick(View v) {
					// Submits only when the typed code equals the server code. Otherwise the tap
					// silently does nothing.
					if(veriycode_content.getText().toString()!=null&&verifycode!=null&&veriycode_content.getText().toString().equals(verifycode)){
						submitNewMobile();
					}
				}
			});
			((RelativeLayout)findViewById(R.id.line_vericode)).setVisibility(View.VISIBLE);
		}
		
		String data = intent.getStringExtra("intent_selfedit_content");
		content.setText(data);
		// If the content extra is absent, data is null, length() throws, and the exception is
		// swallowed, leaving the cursor where it was.
		try{
			Selection.setSelection(content.getText(), data.length());
		} catch(Exception e){
			
		}
		
		// The label loop below indexes toggleLables by toggle position, so each label array must
		// have exactly sixteen entries.
		toggles = new ToggleButton[]{(ToggleButton)findViewById(R.id.t0),(ToggleButton)findViewById(R.id.t1),(ToggleButton)findViewById(R.id.t2),(ToggleButton)findViewById(R.id.t3),
				(ToggleButton)findViewById(R.id.t4),(ToggleButton)findViewById(R.id.t5),(ToggleButton)findViewById(R.id.t6),(ToggleButton)findViewById(R.id.t7),
				(ToggleButton)findViewById(R.id.t8),(ToggleButton)findViewById(R.id.t9),(ToggleButton)findViewById(R.id.t10),(ToggleButton)findViewById(R.id.t11),
				(ToggleButton)findViewById(R.id.t12),(ToggleButton)findViewById(R.id.t13),(ToggleButton)findViewById(R.id.t14),(ToggleButton)findViewById(R.id.t15)};
		
		// Same four titles that the back button checks for the comma rule.
		if(getString(R.string.self_edit_hometown).equals(titleStr)||getString(R.string.self_edit_school).equals(titleStr)||
				getString(R.string.self_edit_department).equals(titleStr)||getString(R.string.self_edit_grade).equals(titleStr)){
			content.setLines(4);
			if(getString(R.string.self_edit_hometown).equals(titleStr)){
				toggleLables = new String[]{"超级帅","特别可爱","身材好","有素质","性感","自信","幽默风趣","活泼","爱运动","人缘好","爱干净","温柔体贴","直率","文艺","独立","知性"};
			}else if(getString(R.string.self_edit_school).equals(titleStr)){
				toggleLables = new String[]{"旅游","音乐","寿司","火锅","周杰伦","狗","电影","热闹","篮球","睡午觉","逛街","聊天","打游戏","看书","party","夜店"};
			}else if(getString(R.string.self_edit_department).equals(titleStr)){
				toggleLables = new String[]{"抽烟","喝酒","打牌","摇滚","宅","肥肉","熬夜","考试","寿司","火锅","周杰伦","睡午觉","逛街","看书","party","夜店"};
			}else if(getString(R.string.self_edit_grade).equals(titleStr)){
				toggleLables = new String[]{"超级帅","特别可爱","身材好","有素质","性感","自信","幽默风趣","活泼","爱运动","人缘好","爱干净","温柔体贴","直率","文艺","独立","知性"};
			}
			for(int i=0;i<toggles.length;i++){
				toggles[i].setText(toggleLables[i]);
				toggles[i].setTextOn(toggleLables[i]);
				toggles[i].setTextOff(toggleLables[i]);
				toggles[i].setVisibility(View.VISIBLE);
			}
			Util.setLables(content, toggles);
		}
		
		// Ticks once a second while hasSend is true. An interrupt during sleep is caught, and the
		// loop then re-checks hasSend, which onDestroy clears before interrupting.
		timerTask = new Runnable() {
			@Override
			public void run() {
				while (hasSend) {
					try {
						timeTotal--;
						handler.sendEmptyMessage(0);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		timeThread =new Thread(timerTask);
	}
	
	/**
	 * Sends the user id and phone_after. An "ok" result returns the number to the caller and
	 * finishes; any other result shows a format error; a null result is ignored.
	 */
	final void submitNewMobile(){
		Simple_Paser paser = new Simple_Paser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(user_id));
		params.put("mobile", String.valueOf(phone_after));
		Request<SimpleResult> request = new Request<SimpleResult>("http://www.campus-app.example/index.php/mobile/data/phone_chgPhone", params, paser);
		getDataFromServer(request, new RequestCallback<SimpleResult>() {
			@Override
			public void progressDate(SimpleResult data) {
				if(data != null){
					if("ok".equals(data.getResult())){
						Toast.makeText(SelfEditItemActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("intent_after_edit",phone_after);
						setResult(0,intent);
						finish();
					}else{
						Toast.makeText(SelfEditItemActivity.this, "手机号码格式不正确!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, "正在holding..");
	}

	@Override
	public void addListeners() {
		send_viCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is validated before any request, even while a countdown is running.
				if(!Util.isPhoneNumber(content.getText().toString())){
					Toast.makeText(SelfEditItemActivity.this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
					return;
				}
				// During a countdown the button is also made unclickable, so this check guards
				// against repeat requests.
				if(!hasSend){
					VeriyCode_Paser paser = new VeriyCode_Paser();
					Map<String, String> params = new HashMap<String, String>();
					params.put("mobile", String.valueOf(content.getText().toString()));
					Request<VeriyCode> request = new Request<VeriyCode>("http://www.campus-app.example/index.php/mobile/data/phone_getVeriyCode", params, paser);
					getDataFromServer(request, new RequestCallback<VeriyCode>() {
						@Override
						public void progressDate(VeriyCode data) {
							if(data !=null&&"ok".equals(data.getResult())){
								verifycode = data.getVerifycode();
								if(verifycode!=null){
									phone_after = content.getText().toString();
									hasSend = true;
									send_viCode.setClickable(false);
									//线程只能启动一次，再次发送时需新建
									if(timeThread.getState() != Thread.State.NEW){
										timeThread = new Thread(timerTask);
									}
									timeThread.start();
								}
							}
						}
					}, "正在获取验证码");
				}
			}
		});
	}

	@Override
	public void doProgress() {
		  //实例化广播监听器  
        smsBroadCastReceiver = new SMS_Recevier();  
        //实例化过滤器并设置要过滤的广播  
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");  
        //注册广播监听  
        registerReceiver(smsBroadCastReceiver, intentFilter);
	}

	/**
	 * Same result logic as the title back button, but the text is trimmed and the two-entry rule
	 * is not applied.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		if(getString(R.string.self_edit_mobile).equals(titleStr)){
			intent.putExtra("intent_after_edit", "");
		}else{
			if(TextUtils.isEmpty(content.getText().toString().trim())){
				Toast.makeText(SelfEditItemActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
				return;
			}
			intent.putExtra("intent_after_edit",content.getText().toString());
		}
		setResult(0,intent);
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Clearing hasSend stops the timer loop, interrupting wakes it from sleep, and removing
		// messages prevents button updates after the view is gone.
		unregisterReceiver(smsBroadCastReceiver);
		hasSend = false;
		timeThread.interrupt();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
     * 用来监听验证码的广播接收器，继承自BroadcastReceiver，主要重写onReceive()方法 
     */ 
	private class SMS_Recevier extends BroadcastReceiver {   
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles only the SMS_RECEIVED action registered in doProgress.
			if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
				boolean hasKey = false;
				
				// Each raw PDU from the "pdus" extra is decoded and its body appended in order.
				// The loop stops at the first part containing both keywords, so later parts are
				// not appended.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				SmsMessage[] messages = new SmsMessage[objs.length];
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < objs.length; i++) {
					messages[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
					sb.append(messages[i].getMessageBody());
					if(messages[i].getMessageBody().contains("验证码") && messages[i].getMessageBody().contains("telvaRa")){
						hasKey = true;
						break;
					}
				}
				// The code is taken from the joined text. If the split fails, vericode stays empty
				// and the field is cleared; the field is filled even when the code does not match.
				if (hasKey) {
					String vericode = "";
					try {
						//验证码位于全角冒号之后、“【”之前
						vericode = sb.toString().split("：")[1].split("【")[0];
						// If no code has been requested, verifycode is null and nothing is
						// submitted.
						if(vericode.equals(verifycode)){
							submitNewMobile();
						}
					} catch (Exception e) {
						
					}
					veriycode_content.setText(vericode);
				}
			}
	   }   
	}
}
