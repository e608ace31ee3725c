/*
 * Builds the app's five-tab home screen and runs the start-up work tied to it. onCreate inflates
 * one indicator view per tab from the name and image arrays, starts the notification and location
 * services, may show a rating prompt driven by launch counters in the "userinfo" preferences, and
 * creates a chat room for each locally stored group. While the screen is in the foreground it
 * listens for chat changes and shows an unread count on the friends tab badge, and onStart reports
 * the login time from a background thread. The tag of the selected tab is kept in a static field
 * that a public static getter exposes.
 */
package com.android.tataufo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.InvitationActivity;
import com.android.telvara.database.dao.GroupDBManager;
import com.android.telvara.model.ActivityGroupDetail;
import com.android.tataufo.model.VersionBean;
import com.android.tataufo.service.LocationService;
import com.android.telvara.service.NotificationCenterService;
import com.android.tataufo.util.AppManager;
import com.android.telvara.util.Constant;
import com.android.tataufo.util.HttpUtils;
import com.android.tataufo.util.Util;
import com.dorrotro.android.data.Application;
import com.dorrotro.android.data.extension.muc.MUCManager;
import com.dorrotro.android.data.message.OnChatChangedListener;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends TabActivity implements
		TabHost.OnTabChangeListener, OnChatChangedListener {
	TabHost tabHost;
	TabWidget tabWidget;
	int lastIndex = -1;
	/**
	 * Counter view inside the third tab's indicator; it is assigned in onCreate and read by
	 * onResume and onChatChanged, so those depend on onCreate having run.
	 */
	private TextView indicator;
	/**
	 * Static, so one value is shared by every instance; it holds the tag of the last tab switched
	 * to, such as "bbs".
	 */
	private static String currentTab;
	
	// chat
	private int messageCount = Constant.messageCount;

	@Override
	@SuppressLint("ResourceAsColor")
	public void onContentChanged() {
		super.onContentChanged();

	}

	/**
	 * Labels and icons are parallel arrays read by index 0 to 4 in tab order; the fourth tab takes
	 * its label from a literal rather than name[3].
	 */
	private String[] name = { "首页", "活动", "好友", "论坛", "更多" };
	// 选项卡图标
	private int[] image = { R.drawable.tb_1, R.drawable.tb_2, R.drawable.tb_3,
			R.drawable.tb_4, R.drawable.tb_5 };

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fruit_tabhost);

		tabHost = this.getTabHost();

		// 新建一个SpecView作为要创建的“新选项卡”
		View v1 = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.tablebutton, null);
		ImageView icon1 = (ImageView) v1.findViewById(R.id.icon);
		icon1.setImageResource(image[0]);
		TextView tv1 = (TextView) v1.findViewById(R.id.name);
		tv1.setText(name[0]);
		TabSpec spec;// Resusable TabSpec for each tab
		// Each spec's tag is the string that onTabChanged later receives and getCurrentTab
		// returns.
		spec = tabHost.newTabSpec("fate").setIndicator(v1)
				.setContent(new Intent(this, FatesActivity.class));
		// 将新建的TabSpec装入到TabHost中
		tabHost.addTab(spec);
		// 将第二个选项卡装入

		View v2 = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.tablebutton, null);
		ImageView icon2 = (ImageView) v2.findViewById(R.id.icon);
		icon2.setImageResource(image[1]);
		TextView tv2 = (TextView) v2.findViewById(R.id.name);
		tv2.setText(name[1]);
		spec = tabHost
				.newTabSpec("invitation")
				.setIndicator(v2)
				.setContent(new Intent(this, InvitationActivity.class));
		tabHost.addTab(spec);

		// 将第三个选项卡装入
		View v3 = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.tablebutton, null);
		ImageView icon3 = (ImageView) v3.findViewById(R.id.icon);
		icon3.setImageResource(image[2]);
		TextView tv3 = (TextView) v3.findViewById(R.id.name);
		tv3.setText(name[2]);
		// Only this tab keeps a reference to its counter view, so the unread badge can appear on
		// the friends tab alone.
		indicator = (TextView) v3.findViewById(R.id.counter);
		spec = tabHost
				.newTabSpec("message")
				.setIndicator(v3)
				.setContent(new Intent(this, FriendListActivity.class));
		tabHost.addTab(spec);
		// 将第四个选项卡装入
		View v4 = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.tablebutton, null);
		ImageView icon4 = (ImageView) v4.findViewById(R.id.icon);
		icon4.setImageResource(image[3]);
		TextView tv4 = (TextView) v4.findViewById(R.id.name);
		tv4.setText("社区");
		spec = tabHost.newTabSpec("bbs").setIndicator(v4)
				.setContent(new Intent(this, BbsMainActivity.class));
		tabHost.addTab(spec);

		// 将第五个选项卡装入
		View v5 = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.tablebutton, null);
		ImageView icon5 = (ImageView) v5.findViewById(R.id.icon);
		icon5.setImageResource(image[4]);
		TextView tv5 = (TextView) v5.findViewById(R.id.name);
		tv5.setText(name[4]);
		spec = tabHost.newTabSpec("blog").setIndicator(v5)
				.setContent(new Intent(this, MoreActivity.class));
		tabHost.addTab(spec);
		// 设置Tab的默认显示，首页。

		versionBean_now = new VersionBean(Util.getVersion(this),
				Util.getVersionName(this), 0);
		versionname = versionBean_now.getName();

		// The change listener is attached only after this call, so this initial selection never
		// reaches onTabChanged and currentTab stays null until the user switches tabs.
		tabHost.setCurrentTab(0);

		// 如果想要对选项卡的改变进行监听则使用TabChange方法
		// 传TabHost.OnTabChangeListener参数，并实现其onTabChanged(String tabid)方法
		tabHost.setOnTabChangedListener(this);

		// Started here and stopped in onDestroy, so the notification service runs for as long as
		// this activity exists.
		startService(new Intent(this, NotificationCenterService.class));

		// 打分提示

		sp = this.getSharedPreferences("userinfo", MODE_PRIVATE);
		// hasLoadCount counts launches and becomes -1 once the user cancels or rates; freequent
		// becomes 1 after "remind later".
		int hasLoadCount = sp.getInt("hasLoadCount", 0);
		int freequent = sp.getInt("freequent", 0);
		// The counter advances only while it is non-negative, so the value -1 stops the prompt for
		// good.
		if (hasLoadCount >= 0) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("hasLoadCount", (hasLoadCount + 1));
			editor.commit();
		}

		// The check uses the value read before the increment. With freequent 0 the prompt shows on
		// the launch that reads 10, the eleventh launch. After "remind later" resets the count to
		// 0 and sets freequent to 1, it shows on the launch that reads 5. It also needs registpass
		// to be true.
		if (((hasLoadCount == 10 && freequent == 0) || (hasLoadCount == 5 && freequent == 1))
				&& sp.getBoolean("registpass", false)) {
			new AlertDialog.Builder(MainTabActivity.this)
					.setMessage("如果你喜欢《tataUFO》,你可以：")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									SharedPreferences.Editor editor = sp
											.edit();
									editor.putInt("hasLoadCount", -1);
									editor.commit();
								}
							})
					.setPositiveButton("打分鼓励",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// 去market给个评分吧~
									try {
										SharedPreferences.Editor editor = sp
												.edit();
										// The count is set to -1 before the store is opened, so
										// the prompt stops even when no app handles the intent and
										// the catch shows a toast instead.
										editor.putInt("hasLoadCount", -1);
										editor.commit();
										// A market-scheme URI built from this package name points
										// the view intent at the app's store listing.
										String str = "market://details?id="
												+ getPackageName();
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setData(Uri.parse(str));
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(MainTabActivity.this,
												"没有发现应用市场～", Toast.LENGTH_SHORT).show();
									}
								}
							})
					.setNeutralButton("以后提醒",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									SharedPreferences.Editor editor = sp
											.edit();
									// Restarts the launch count and switches to the shorter
									// interval of 5 launches.
									editor.putInt("hasLoadCount", 0);
									editor.putInt("freequent", 1);
									editor.commit();
								}
							}).create().show();
		}
		startService(new Intent(this, LocationService.class));

		// 进入群聊
		SharedPreferences conf = getSharedPreferences(
				"xmpp_account", MODE_PRIVATE);
		// Without a saved chat account these default to null and -1, and both are passed to
		// createRoom unchanged.
		String account = conf.getString("account", null);
		long userid = conf.getLong("userid", -1);

		// Any exception from the database or from room creation is printed and swallowed so the
		// activity still opens; groups handled before the failure stay in ROOMIDS.
		try {
			GroupDBManager groupDBManager = new GroupDBManager(this);
			List<ActivityGroupDetail> groups = groupDBManager.getAll();
			for (int i = 0; i < groups.size(); i++) {
				// Each stored group gets a room addressed by its pk plus the conference host
				// suffix, and its pk as a string is appended to the shared ROOMIDS list.
				MUCManager.getInstance().createRoom(
						account,
						groups.get(i).getPk() + "@conference.vps.sample.example",
						userid + "", "", true);
				// 群的数组
				Constant.ROOMIDS.add(groups.get(i).getPk() + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * TabHost calls this on every tab switch, passing the tag given to newTabSpec.
	 */
	public void onTabChanged(String tabId) {
		currentTab = tabId;
	}

	/** 当前选项卡的标签 (e.g. "message"), null before the tabs are shown */
	public static String getCurrentTab() {
		return currentTab;
	}

	private VersionBean versionBean_now;
	String versionname = "";
	SharedPreferences sp;

	protected void onDestroy() {
		stopService(new Intent(this, NotificationCenterService.class));
		super.onDestroy();
	}

	ArrayList<TabSpec> arrayList = new ArrayList<TabSpec>();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app through AppManager rather than only leaving this activity, and
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().AppExit(this);
			finish();
			return true;
		}

		else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with addUIListener in onResume, so chat changes update the badge only while this
		// screen is in the foreground.
		Application.getInstance().removeUIListener(OnChatChangedListener.class,
				this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		// 显示未读消息数

		super.onResume();
		// On every resume the count is reloaded from the shared Constant value, which replaces any
		// local increments from onChatChanged; a value of zero or below hides the badge.
		messageCount = Constant.messageCount;
		if (messageCount > 0) {
			indicator.setText(messageCount + "");
			indicator.setVisibility(View.VISIBLE);

		} else {
			indicator.setVisibility(View.GONE);
		}
		Application.getInstance().addUIListener(OnChatChangedListener.class,
				this);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// -100 is the default when no user id is stored, and -1 is also treated as logged out;
		// only other ids send the report.
		if (sp.getLong("userid", -100) != -100
				&& sp.getLong("userid", -100) != -1)
			new Thread() {
				@Override
				public void run() {
					StringBuffer urlsbf = new StringBuffer();
					// The platform value takes the form android<versionName>,SDK<release>,INT<sdk
					// level>, with no separator between "android" and the version name.
					urlsbf.append("https://www.sample.example/")
							.append("index.php/mobile/data/updatelogintime?key=")
							.append(sp.getString("userkey", ""))
							.append("&userid=")
							.append(String.valueOf(sp.getLong("userid", -100)))
							.append("&platform=android" + versionname
									+ ",SDK" + android.os.Build.VERSION.RELEASE
									+ ",INT" + android.os.Build.VERSION.SDK_INT);
					HttpUtils.doHttpGet(urlsbf.toString());
				}
			}.start();

	
	}

	@Override
	public void onChatChanged(String account, String user, boolean incoming) {
		// Only incoming messages raise the count; outgoing ones leave the badge as it is.
		if (incoming) {
			messageCount++;
			indicator.setText(messageCount + "");
			indicator.setVisibility(View.VISIBLE);

		}
	}

}
