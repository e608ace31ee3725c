/*
 * Account settings screen whose rows open the password, city, blacklist and hold screens. Logout
 * runs through a confirmation dialog. Confirming first resets the login entries in the "userinfo"
 * preferences, then removexmppAccount wipes the chat account and local personal data. It then asks
 * the server to drop the push alias, and the screen returns its result and finishes only when that
 * request's callback runs. The sp and longout fields carry state between the dialog handler and
 * that callback.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tataufo.database.dao.FriendsDBManager;
import com.android.telvara.database.dao.SelfInfoDBManager;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.Simple_Paser;
import com.android.tataufo.util.AppManager;
import com.android.telvara.util.Constant;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.umeng.analytics.MobclickAgent;
import com.dorrotro.android.data.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class AccountManageActivity extends BaseActivity{
	private MyCustomTitleViewWidget account_title;
	private RelativeLayout change_pwd;
	private RelativeLayout change_city;
	private RelativeLayout logout;
	private RelativeLayout account_hold;
	private RelativeLayout account_friends_manager;
	private TextView account_content;
	/**
	 * Assigned only when logout is confirmed; it is then reused to read the push alias.
	 */
	SharedPreferences sp;
	/**
	 * Set to true on confirmation, stored in preferences and returned to the caller as the
	 * "longout" extra.
	 */
	boolean longout = false;
	
	@Override
	public void addListeners() {
		logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logOut();

			}
		});
		
		change_pwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountManageActivity.this, ChangePwdActivity.class);
				startActivity(intent);
			}
		});
		
		account_friends_manager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountManageActivity.this, BlackManagerActivity.class);
				startActivity(intent);
			}
		});
		
		change_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountManageActivity.this,ChangeCityActivity.class);
				startActivity(intent);
			}
		});

		account_hold.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountManageActivity.this,HoldActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Only shows the dialog; nothing is cleared unless the user confirms.
	 */
	final void logOut(){
		makeSuretoLogout();
	}
	
	private void makeSuretoLogout(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定要注销登录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                    int whichButton) 
            {
            	longout = true;
            	sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            	SharedPreferences.Editor editor = sp.edit();
            	// Overwrites the login fields but leaves "userpushid" alone, so the alias is still
            	// readable after the commit.
            	editor.putLong("userid", -100);
            	editor.putString("useremail", "");
            	editor.putBoolean("jsconnected", false);
            	editor.putBoolean("longout", longout);
            	editor.putBoolean("changed", true);
            	editor.putBoolean("refreshfriend", true);
            	editor.commit();
            	removexmppAccount();

            	Simple_Paser paser = new Simple_Paser();
        		Map<String, String> params = new HashMap<String, String>();
        		// Falls back to an empty string when no push alias was ever stored.
        		params.put("alias", sp.getString("userpushid", ""));
        		Request<SimpleResult> request = new Request<SimpleResult>("http://www.orbitly.example/index.php/mobile/data/phone_delpush",params,paser);
        		// The screen finishes only inside this callback, with result code 1366 and the
        		// "longout" extra; the SimpleResult itself is not inspected.
        		getDataFromServer(request, new RequestCallback<SimpleResult>() {

    				@Override
    				public void progressDate(SimpleResult result) {
    	            	Intent intent=new Intent();
    	            	intent.putExtra("longout", longout);
    	            	setResult(1366,intent);
    	            	finish();
    				}
    			}, "longouting...");
            	
            } 
        }) 
        .setNegativeButton("取消", new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) { 
                dialog.dismiss(); 
            } 
        }).create().show(); 
	}
	
	/**
	 * 移除XMPP账号，并删除本地关于自己的数据
	 */
	final void removexmppAccount(){
		SharedPreferences xmppaccount = getSharedPreferences("xmpp_account", Context.MODE_PRIVATE);
		String account = xmppaccount.getString("account", null);
		// When no chat account is stored, nothing below runs, including the database wipes, the
		// notification cancel and the counter reset.
		if (!TextUtils.isEmpty(account)) {
			try{
				// Any exception from the removal is swallowed so the local cleanup still runs.
				AccountManager.getInstance().removeAccount(account);
			}
			catch (Exception e) {
			}
			
			SharedPreferences.Editor editor = xmppaccount.edit();
			editor.putString("account", null);
			editor.putString("selfpath", "");
			editor.commit();
			
			//删除本地所有有关个人的数据库数据
			FriendsDBManager manager = new FriendsDBManager(AccountManageActivity.this);
			manager.deleteAll();
			
			SelfInfoDBManager mselfInfoDBManager = new SelfInfoDBManager(AccountManageActivity.this);
			mselfInfoDBManager.deleteAll();
			
			//取消所有通知
			NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			
			// Resets the shared message counter to zero along with the cleared notifications.
			Constant.messageCount = 0;
		}
	}
	
	public void back(View v){
		finish();
	}
	@Override
	public void doProgress() {
		// Registers this screen with AppManager's shared activity list.
		AppManager.getAppManager().addActivity(AccountManageActivity.this);
	}

	@Override
	public void initComponents() {
		account_title = (MyCustomTitleViewWidget)findViewById(R.id.account_title);
		account_title.SetTitleText("账号管理");
		account_title.SetLeftButton(R.drawable.title_back, new MyCustomTitleViewWidget.OnLeftButtonClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		change_pwd = (RelativeLayout)findViewById(R.id.change_pwd);
		change_city = (RelativeLayout)findViewById(R.id.change_city);
		logout = (RelativeLayout)findViewById(R.id.logout);
		account_hold = (RelativeLayout)findViewById(R.id.account_hold);
		account_friends_manager = (RelativeLayout)findViewById(R.id.account_friends_manager);
		// Yields an empty string when no email is stored, so the label shows its prefix with
		// nothing after it.
		String s  = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("useremail", "");
		account_content = (TextView)findViewById(R.id.account_content);
		account_content.setText("帐号：" + s);
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.account_manage_layout);
	}

	@Override
	protected void onPause() {
		 // Pairs with the onResume call below so the analytics agent sees each visible session of
		 // this screen.
		 MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
