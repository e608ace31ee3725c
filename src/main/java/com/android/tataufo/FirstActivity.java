/*
 * Startup screen that restores the saved user id and starts the XMPP service when no account
 * matches the saved account name. Each resume runs a version check against the server. Its
 * callback may post an update notification or prepare an update dialog. It then requests the
 * user's treasure data and opens the main tabs. When the treasure reply arrives, the candy count
 * is saved into the same "userinfo" preferences that hold the user id.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;

import com.android.tataufo.model.MyGoods;
import com.android.tataufo.model.Request;
import com.android.tataufo.model.VersionBean;
import com.android.tataufo.parser.MyGoods_Paser;
import com.android.tataufo.parser.Version_Paser;
import com.android.telvara.update.UpdateChecker;
import com.android.tataufo.util.Util;
import com.dorrotro.android.data.account.AccountItem;
import com.dorrotro.android.data.account.AccountManager;
import com.dorrotro.android.service.DorrotroService;

import java.util.HashMap;
import java.util.Map;

public class FirstActivity extends BaseActivity {
	/**
	 * Opened in onCreate and reused by the treasure callback to write the candy count, so onCreate
	 * must run before checkNewVersion.
	 */
	SharedPreferences sp2;
	/**
	 * Sent as the "userid" parameter; holds -100 when no user id has been saved.
	 */
	long user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_first);
		sp2 = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		user_id = sp2.getLong("userid", -100);
		// The account name is saved under "xmpp_account" and may be null if nothing was stored.
		SharedPreferences sp=getSharedPreferences("xmpp_account", Context.MODE_PRIVATE);
		String name=sp.getString("account", null);
		AccountItem account = AccountManager.getInstance().getAccount(name);
		if (account == null) {
			//开启xmpp服务
			startService(DorrotroService.createIntent(this));
		}

	}

	@Override
	public void loadContentView() {
		
	}

	@Override
	public void initComponents() {
		
	}

	@Override
	public void addListeners() {

	}

	@Override
	public void doProgress() {

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	
	//对版本信息进程处理
	private void checkNewVersion() {
		Version_Paser parser = new Version_Paser();// 传递自己的解析器
		Map<String, String> params = new HashMap<String, String>();// 发送参数
		// Sends the installed version code so the server can decide which release info to return.
		params.put("version", String.valueOf(Util.getVersion(FirstActivity.this)));
		Request<VersionBean> request = new Request<VersionBean>(
				"http://api.starlight.example/index.php/mobile/data/android_getversion", params,
				parser);// 建立一个请求：URL，解析器，发送的参数
		getDataFromServer(request, new RequestCallback<VersionBean>() {
			@Override
			public void progressDate(VersionBean t) {
				// Set only in the level-2 branch below; it decides whether a second activity is
				// launched after the main tabs.
				Intent update = null;
				// A null reply skips the update logic, but startup still continues to the treasure
				// request and the main tabs.
				if(t!=null){
					// 检查更新的对象是single
					UpdateChecker.getInstance().setVersion(t);
					int version=Util.getVersion(FirstActivity.this);
					// Only a strictly newer server version counts: server 5 against installed 4
					// triggers the switch, while 4 against 4 does nothing.
					if(t.getVersion()>version){
						// 更新
						
						switch (t.getLevel()) {
						// Level 1 only posts a notification and lets startup go on normally.
						case 1:
							showNotify(t.getName(), t.getContent());
							break;
						// Level 2 prepares the update dialog now and starts it after
						// MainTabActivity.
						case 2:
							update = new Intent(FirstActivity.this,VersionDialog.class);
							update.putExtra("verion_name", t.getName());
							update.putExtra("verion_content", t.getContent());
						    break;

						// Any other level is ignored, even when a newer version exists.
						default:
							break;
						}
						
					}
			}
				MyGoods_Paser parser=new MyGoods_Paser();
				Map<String, String> params2=new HashMap<String, String>();
				// If no user was saved, this sends -100.
				params2.put("userid", String.valueOf(user_id));
				Request<MyGoods> request2=new Request<MyGoods>("http://api.starlight.example/index.php/mobile/data/get_treasure", params2, parser);
				getDataFromServer(request2, new RequestCallback<MyGoods>() {
					@Override
					public void progressDate(MyGoods t2) {
						if(t2!=null){
							int mycandy=t2.getMycandy();
							Editor editor=sp2.edit();
							// Stores the server's candy count under "candytocal" for other screens
							// to read from "userinfo".
							editor.putInt("candytocal", mycandy);
							editor.commit();
						}
					}
				}, "");
				// Navigation does not depend on the treasure reply; that reply is handled by the
				// callback above.
				Intent intent=new Intent(FirstActivity.this,MainTabActivity.class);
				startActivity(intent);
				// Started after the main tabs, so the update dialog opens on top of them.
				if(update!=null){
					startActivity(update);
				}
				// Removes this startup screen from the back stack once the next screen is
				// launched.
				finish();

				
			}
		}, "");
	}

	/**
	 * Posts a notification that opens VersionDialog with the same "verion_name" and
	 * "verion_content" extras as the level-2 path.
	 */
	final void showNotify(String n, String c) {
		Intent intent = new Intent(this, VersionDialog.class);
		intent.putExtra("verion_name", n);
		intent.putExtra("verion_content", c);
		// Android 12 and later require a mutability flag on PendingIntents; request code 10
		// identifies this one.
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				10, intent, PendingIntent.FLAG_IMMUTABLE);
		
		Notification.Builder builder = new Notification.Builder(this);
		// From Android 8 a notification needs a channel, and creating the "update" channel again
		// does not add a duplicate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel("update", "版本更新", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "update");
		}
		Notification notif = builder
				.setSmallIcon(R.drawable.ic_launcher).setTicker("发现新的版本")
				.setWhen(System.currentTimeMillis()).setContentTitle("Starlight")
				.setContentText("发现新的版本，点击下载").setContentIntent(pendingIntent).build();
		// Plain assignment replaces every flag the builder set, leaving only auto-cancel, which
		// dismisses the notification when tapped.
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// With a fixed id of 100, a later update notice replaces this one instead of stacking.
		manager.notify(100, notif);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
			//检查版本更新信息				
			checkNewVersion();	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
