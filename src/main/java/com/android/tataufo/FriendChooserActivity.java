/*
 * Lets the user pick friends for an activity, up to a limit, and hands the picks back to the
 * caller. loadContentView reads the earlier picks ("friendChooser") and the limit ("numlimit")
 * from the launching intent and shows a count line. It then wires a FriendFateAdapter over
 * myfriendlist and calls requestFriend, which fetches the friend list with the stored user id and
 * key. The reply refills myfriendlist and marks rows whose user id matches an earlier pick, and a
 * FRIEND_HAS_LOAD message through handler redraws the list. The confirm text copies every checked
 * row into friendChooser and returns it.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.telvara.model.ActivityFriend;
import com.android.telvara.model.FriendResult;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.FriendResultParser;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnRightTextClickListener;
import com.android.tataufo.widget.adapters.FriendFateAdapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FriendChooserActivity extends BaseActivity {

	private MyCustomButtonTitleWidget fri_chooser_title;
	private TextView friend_add_metion;
	private ListView my_fri_list;
	private String private_key;
	private Long user_id;
	ArrayList<ActivityFriend> myfriendlist;
	/**
	 * Message code used only to tell handler that myfriendlist was refilled.
	 */
	private static final int FRIEND_HAS_LOAD = 0xb0;
	private ImageLoader imageLoader;
	FriendFateAdapter myadapter;
	/**
	 * Maximum number of friends who may join, from the "numlimit" extra; 0 when the extra is
	 * absent.
	 */
	private int numlimit;
	/**
	 * Number of friends already picked when the screen opened; it is passed to the adapter
	 * together with numlimit.
	 */
	private int hasAttend = 0;
	private ActivityFriend ativityfriend;
	/**
	 * Picks passed in and passed back under the same "friendChooser" extra key; on confirm it is
	 * reused as the output list.
	 */
	ArrayList<ActivityFriend> friendChooser;

	@Override
	public void loadContentView() {
		myfriendlist = new ArrayList<ActivityFriend>();
		setContentView(R.layout.friend_chooser_list);

		// Null when the caller sent no earlier picks; the cast assumes the caller put an ArrayList
		// of ActivityFriend under this key.
		friendChooser = (ArrayList<ActivityFriend>) this.getIntent()
				.getSerializableExtra("friendChooser");
		fri_chooser_title = (MyCustomButtonTitleWidget) findViewById(R.id.friend_chooser_title);
		fri_chooser_title.SetTitleText("选择好友");
		fri_chooser_title.SetLeftButton(R.drawable.back,
				new OnLeftButtonClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		fri_chooser_title.SetRightText("确定", new OnRightTextClickListener() {

			@Override
			public void onClick(View v) {
				// The output is rebuilt only from the checked flags, so an earlier pick is
				// returned only if its row is still checked after the server load marked it.
				if (friendChooser == null) {
					friendChooser = new ArrayList<ActivityFriend>();
				}
				friendChooser.clear();
				for (int i = 0; i < myfriendlist.size(); i++) {
					if (myfriendlist.get(i).getIsChecked() == true) {
						friendChooser.add(myfriendlist.get(i));
					}
				}
				Intent intent = new Intent();
				intent.putExtra("friendChooser", friendChooser);
				// The caller finds the checked friends in the returned intent under
				// "friendChooser".
				FriendChooserActivity.this.setResult(0, intent);
				finish();
			}
		});
		friend_add_metion = (TextView) findViewById(R.id.friend_chooser_metion);
		my_fri_list = (ListView) findViewById(R.id.my_friend_list);
		numlimit = getIntent().getIntExtra("numlimit", 0);
		// The credentials must be loaded before requestFriend builds its parameters, and the image
		// loader must be set up before the adapter receives it.
		getUserInfo();
		initImageLoader();
		if (friendChooser != null) {
			hasAttend = friendChooser.size();
			// Places left, for example numlimit 5 with 2 earlier picks shows 2 chosen and 3 left.
			// With 5 or more picks against a limit of 5, the else branch shows 0 left.
			int reset = numlimit - hasAttend;
			if (reset > 0) {
				friend_add_metion.setText("已选择" + hasAttend + "人,"
						+ "还有" + (numlimit - hasAttend) + "人可参加");
			} else {
				friend_add_metion.setText("已选择" + hasAttend + "人,"
						+ "还有0人可参加");
			}
		} else {
			// With no earlier picks an empty list is created, so the matching loop and the confirm
			// handler can iterate it.
			friendChooser = new ArrayList<ActivityFriend>();
			friend_add_metion.setText("已选择" + 0 + "人，" + "还可以选" + numlimit
					+ "人参加");
		}
		// The adapter holds myfriendlist by reference, so refilling that list and notifying is
		// enough to redraw. It also receives hasAttend, numlimit and the count text view.
		myadapter = new FriendFateAdapter(this, myfriendlist, imageLoader, hasAttend,numlimit,friend_add_metion);
		my_fri_list.setAdapter(myadapter);
		my_fri_list.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}

		});
		requestFriend();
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

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		SharedPreferences userInfoShared = getSharedPreferences("userinfo",
				Activity.MODE_PRIVATE); // 获得SharedPreferences对象

		private_key = userInfoShared.getString("userkey", null);
		// When nothing was stored, the defaults are a null key and -100 as the id.
		user_id = userInfoShared.getLong("userid", -100);
	}

	/**
	 * 照片下载配置
	 */
	private void initImageLoader() {
		// Any exception while building or initializing is ignored. imageLoader stays null if the
		// exception happens before getInstance.
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getBaseContext()).defaultDisplayImageOptions(options)
					.memoryCache(new WeakMemoryCache()).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {

		}
	}

	/**
	 * The no-argument constructor binds this handler to the thread that builds the activity. The
	 * load callback posts FRIEND_HAS_LOAD here, so the adapter is notified on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRIEND_HAS_LOAD:
				myadapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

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

	/**
	 * 获取好友信息
	 */
	private void requestFriend() {
		showProgressDialog();
		FriendResultParser simple_Paser;
		Request<FriendResult> request;
		String url = "https://www.service-host.example/index.php/mobile/data/friend_list/";
		simple_Paser = new FriendResultParser();
		Map<String, String> map = new HashMap<String, String>();
		// The user id and stored key are the only request parameters; FriendResultParser turns the
		// reply into a FriendResult.
		map.put("userid", String.valueOf(user_id));
		map.put("key", private_key);
		request = new Request<FriendResult>(url, map,
				simple_Paser);

		getDataFromServer(request, new RequestCallback<FriendResult>() {

			@Override
			public void progressDate(FriendResult result) {
				if (result != null) {
					try {
						// The list is cleared first so a repeated load does not duplicate rows.
						// "match" entries are added before "other" entries.
						myfriendlist.clear();
						if (result.getMatch() != null
								&& result.getMatch().length > 0) {
							try {
								ActivityFriend[] tmpMatchList = result
										.getMatch();
								for (int i = 0; i < tmpMatchList.length; i++) {
									myfriendlist.add(tmpMatchList[i]);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (result.getOther() != null
								&& result.getOther().length > 0) {
							try {

								ActivityFriend[] tmpOtherList = result
										.getOther();
								for (int i = 0; i < tmpOtherList.length; i++) {
									myfriendlist.add(tmpOtherList[i]);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (friendChooser == null) {
							friendChooser = new ArrayList<ActivityFriend>();
						}
						// User ids are compared as strings, and each earlier pick marks only the
						// first row with an equal id. For example, an earlier pick with id 42
						// checks the row whose id is 42.
						for (int i = 0; i < friendChooser.size(); i++) {
							for (int j = 0; j < myfriendlist.size(); j++) {
								if ((""+friendChooser.get(i).getUserid())
										.equals(""+ myfriendlist.get(j)
												.getUserid())) {
									myfriendlist.get(j).setIsChecked(true);
									break;
								}
							}
						}
						// The refresh goes through handler instead of calling the adapter
						// directly.
						handler.sendEmptyMessage(FRIEND_HAS_LOAD);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// The dialog closes even when result is null; in that case myfriendlist keeps its
				// previous contents.
				closeProgressDialog();
			}

		}, "");
	}
}
