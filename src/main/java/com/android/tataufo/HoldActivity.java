/*
 * Shows whether the signed-in account is held (locked) on the server, and lets the user change it
 * with a toggle button and a status text. At setup it reads the user id and key from the
 * "userinfo" preferences and asks the server for the current lock state; if that request fails,
 * the screen closes. When the user toggles the button, the new lock value is sent, after a
 * confirmation dialog when locking. The fromUser flag lets the change listener tell a user's tap
 * apart from the code's own setChecked calls; it ignores the latter and then sets the flag again.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.android.telvara.model.HoldOrNot;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.HoldOrNot_Paser;
import com.android.tataufo.parser.Simple_Paser;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.telvara.widget.MyCustomTitleViewWidget.OnLeftButtonClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class HoldActivity extends BaseActivity {

	private MyCustomTitleViewWidget holdTata_title;
	private long user_id;
	private String user_key;
	TextView hold_content;
	ToggleButton hold_btn;
	/**
	 * True when the next checked change comes from the user. Code that calls setChecked on
	 * hold_btn clears it first, so the listener skips the server call.
	 */
	boolean fromUser;
	/**
	 * 获得nowStatu
	 */
	private void getNowState(){
		// Cleared before the reply arrives, so checking the button for a locked account does not
		// send a lock request.
		fromUser = false;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", String.valueOf(user_id));
		map.put("key", user_key);
		Request<HoldOrNot> requestParam = new Request<HoldOrNot>(
				"https://www.app-server.example/index.php/mobile/data/phone_hold", map, new HoldOrNot_Paser());
		getDataFromServer(requestParam, new RequestCallback<HoldOrNot>() {
			@Override
			public void progressDate(HoldOrNot data) {
				if(data!=null){
					if("ok".equals(data.getResult())){
						int locked = data.getLocked();
						// A locked value of 0 means not held. The flag is set here because the
						// button stays unchecked and no listener call will set it. A value of 1
						// checks the button, which, with the flag cleared, goes through the
						// listener's ignore branch.
						if(locked == 0){
							fromUser = true;
							hold_content.setText(getString(R.string.str_left_telvara));
						}
						else if(locked == 1){
							hold_btn.setChecked(true);
							hold_content.setText(getString(R.string.str_Hold_telvara));
						}
					}
					else{
						Toast.makeText(HoldActivity.this, data.getErrinfo(), Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				else{
					Toast.makeText(HoldActivity.this, getString(R.string.server_connect_error), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}, "正在获取状态");
	}
	/**
	 * Sends lock value 1 or 0 for the user. On success it updates the text and shows a toast. On
	 * failure it flips the button back without making a new request.
	 */
	final void pushHoldValue(final int value){
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", String.valueOf(user_id));
		map.put("key", user_key);
		map.put("lock", String.valueOf(value));
		Request<SimpleResult> requestParam = new Request<SimpleResult>(
				"https://www.app-server.example/index.php/mobile/data/hold", map, new Simple_Paser());
		getDataFromServer(requestParam, new RequestCallback<SimpleResult>() {
			@Override
			public void progressDate(SimpleResult data) {
				if(data != null){
					if("ok".equals(data.getResult())){
						// For a value other than 0 or 1, the text is kept and info stays null.
						String info = null;
						if(value == 1){
							info = "帐号已锁定！";
							hold_content.setText(getString(R.string.str_Hold_telvara));
						}
						else if(value == 0){
							info = "恢复成功！";
							hold_content.setText(getString(R.string.str_left_telvara));
						}
						Toast.makeText(HoldActivity.this, info, Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(HoldActivity.this, data.getErrinfo(), Toast.LENGTH_SHORT).show();
						// The flip always changes the state, so the listener runs and restores fromUser.
						fromUser = false;
						hold_btn.setChecked(!hold_btn.isChecked());
					}
				}
				else{
					// With no parsed reply, the button is flipped back silently, without a toast.
					fromUser = false;
					if(hold_btn.isChecked())
						hold_btn.setChecked(false);
					else if(!hold_btn.isChecked())
						hold_btn.setChecked(true);
				}
			}
		}, "正在holding..");
	}
	@Override
	public void addListeners() {
		hold_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,  boolean isChecked) {
				// A check made by the user asks for confirmation before locking. An uncheck made
				// by the user unlocks at once.
				if(isChecked&&fromUser)
					new AlertDialog.Builder(HoldActivity.this)
			.setIcon(R.drawable.ic_bottom_dialog_ask)
			.setTitle("提示")
			.setMessage("确定Hold住tataUFO吗？")
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					pushHoldValue(1);
					
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing the flag makes the unchecking below skip the listener's unlock
					// request, so cancelling returns to the unlocked state without contacting the
					// server.
					fromUser = false;
					hold_btn.setChecked(false);
					dialog.dismiss();
				}
			}).setCancelable(false).create().show();
				else if(fromUser)
					pushHoldValue(0);
				else{//如果是从服务器那边耦合来的，就什么也不做
					// A change made by code is ignored here, and the flag is set back so the
					// user's next tap is acted on.
					fromUser = true;
				}
				if(!fromUser)
					fromUser = true;
			}
		});
	}

	@Override
	public void doProgress() {
	}

	@Override
	public void initComponents() {
		holdTata_title = (MyCustomTitleViewWidget)findViewById(R.id.holdTata_title);
		holdTata_title.SetTitleText("Hold住tataUFO");
		holdTata_title.SetLeftButton(R.drawable.button_back_blue, new OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				HoldActivity.this.finish();
			}
		});
		hold_btn = (ToggleButton)findViewById(R.id.hold_btn);
		SharedPreferences sp = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Falls back to -100 and an empty key when nothing is stored; these values are sent to the
		// server as they are.
		user_id = sp.getLong("userid", -100);
		user_key = sp.getString("userkey", "");
		hold_content = (TextView)findViewById(R.id.hold_content);
		// Called after hold_btn and hold_content are looked up, because its callback writes to
		// both.
		getNowState();
	}

	@Override
	public void loadContentView() {
		this.setContentView(R.layout.hold_activity);
	}

	@Override
	protected void onPause() {
		// Pairs with the call in onResume, so analytics sees when this screen starts and stops
		// being shown.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
