/*
 * Shows the forum channel list and keeps each channel's last-read time so the server can report
 * what is new. At start, loadContentView fills the list from a local cache file, and doProgress
 * starts a network refresh. refreshForumCatogories sends the known last-read times on a worker
 * thread, and mHandler merges the answer back on the thread that created it. forumcatogories backs
 * the adapter. timemap keeps last-read times by category id across refreshes, and both are written
 * back to "bbsmainactivity.data" when a channel is opened or a refresh succeeds.
 */
package com.android.tataufo;

import com.android.telvara.BBSActivity;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.telvara.model.ForumCategory;
import com.android.telvara.model.ForumCategoryResult;
import com.android.telvara.service.NotificationCenterService;
import com.android.tataufo.util.AppManager;
import com.android.tataufo.util.HttpCacheUtil;
import com.android.tataufo.util.HttpUtils;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.MyListView.OnRefreshListener;
import com.android.tataufo.widget.adapters.ForumCatoryAdapter;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsMainActivity extends BaseActivity{
	/**
	 * Created in loadContentView before the adapter exists; after that it is only cleared and
	 * refilled in place, so the adapter keeps seeing the same list object.
	 */
	ArrayList<ForumCategory> forumcatogories;
	MyListView listView;
	ForumCatoryAdapter basadpter;
	private MyCustomTitleViewWidget bbs_actionbar;
	private LayoutInflater inflater;
	/**
	 * Message codes handled by mHandler; the two FORUMCATERGORY codes are posted by the refresh
	 * thread.
	 */
	private static final int COUNTFINISH=1092;
	private static final int FORUMCATERGORYFINISH=1093;
	private static final int FORUMCATERGORYERROR = 1094;

	long user_id;
	String privatekey;
	/**
	 * Result code that, together with FORUMNAMEREQUEST, makes onActivityResult redraw the list.
	 */
	public static final int FORUMNAMEEXIT = 1091;
    /**
     * Last-read time in seconds, keyed by the category id as a string; it is filled from the cache
     * and from clicks, and copied onto fresh server results.
     */
    Map<String , Long> timemap = new HashMap<String, Long>();

	private ImageLoader imageLoader;
	private static final int FORUMNAMEREQUEST = 1025;
	/**
	 * Failures are swallowed, which leaves imageLoader unset; RGB_565 halves bitmap memory, and
	 * the weak memory cache lets the VM reclaim images.
	 */
	private void initImageLoader() { // 这里只是初始化ImageLoader
		try {
			// Construct ImageLoader configuration
	           
	         DisplayImageOptions options = new DisplayImageOptions.Builder()
	            .cacheOnDisc(true)
	            .imageScaleType(ImageScaleType.EXACTLY)
	            .bitmapConfig(Bitmap.Config.RGB_565)
	            .build();
	        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getBaseContext())
	            .defaultDisplayImageOptions(options)
	            .memoryCache(new WeakMemoryCache())
	            .build();
	         imageLoader=ImageLoader.getInstance();
	        imageLoader.init(configuration);

		} catch (Exception e) {
			
		}
	}
	@Override
	public void addListeners() {
		listView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {
				// List positions are one-based here: row p maps to category p-1.
				if(position<=forumcatogories.size()){
					
					Intent intent = new Intent();
					intent.setClass(BbsMainActivity.this, BBSActivity.class);
					intent.putExtra("forum_name", forumcatogories.get(position-1).getName());
					// Marking the channel read before opening it makes the next refresh send this
					// time and makes the row show no unread count.
					forumcatogories.get(position-1).setLastread(System.currentTimeMillis()/1000);
					forumcatogories.get(position-1).setUnread_count(0);
					
					BbsMainActivity.this.startActivityForResult(intent, FORUMNAMEREQUEST);
				    

				    if(forumcatogories.size()>0){
			                    // Stores the new time in timemap too, so a later server refresh
			                    // restores it, and saves the whole list so a restart keeps it.
			                    timemap.put(forumcatogories.get(position-1).getId()+"", forumcatogories.get(position-1).getLastread());
							HttpCacheUtil.saveObjectToFile(BbsMainActivity.this, "bbsmainactivity.data", forumcatogories);
				    }
				}
			}
			
		});
	}

	@Override
	public void doProgress() {
		// Refreshes from the server after the cached list has been shown.
		refreshForumCatogories();
        AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void initComponents() {
		
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.sns_bbs_main);
		
		bbs_actionbar = (MyCustomTitleViewWidget)findViewById(R.id.bbs_actionbar);
		bbs_actionbar.SetTitleText("频道");
		
		listView = (MyListView) findViewById(R.id.actualListView);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initImageLoader();
		forumcatogories = new ArrayList<ForumCategory>();
		try {
			// The cache may be missing or unreadable; the finally block ensures the adapter never
			// gets a null list.
			forumcatogories = (ArrayList<ForumCategory>) HttpCacheUtil.readObjFromFile(this, "bbsmainactivity.data");
                        // Seeds timemap so that times from the cache survive the first server
                        // refresh.
                        for(ForumCategory item:forumcatogories){
                            timemap.put(item.getId()+"", item.getLastread());
                        }
		} catch (Exception e1) {
			e1.printStackTrace();
		}finally{
			if(forumcatogories==null)
				forumcatogories = new ArrayList<ForumCategory>();
		}

		basadpter = new ForumCatoryAdapter(this,forumcatogories,imageLoader);
		listView.setAdapter(basadpter);
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshForumCatogories();
			}
		});
		// Stops any refresh indicator, since the cached data is already final.
		basadpter.notifyDataSetChanged();
		listView.onRefreshComplete();

		AppManager.getAppManager().addActivity(this);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode==FORUMNAMEREQUEST&&resultCode==FORUMNAMEEXIT){
			basadpter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Runs on the thread that created the activity, so it may change the adapter's list and views
	 * that the worker thread must not touch.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			//得到最新数据
			case FORUMCATERGORYFINISH:
				String result_cat;
				try {
					result_cat = (String) msg.obj;

					Gson gson = new Gson();
					ForumCategoryResult aresult = gson.fromJson(result_cat,
							ForumCategoryResult.class);
					if(aresult!=null){
						// The list is replaced only when Gson produced a result; a null result
						// leaves the old entries shown.
						forumcatogories.clear();
						for(ForumCategory item:aresult.getData()){
							
							try {
                                                                // Server data carries no read time of its own, so
                                                                // the locally kept time is copied on; a failure here
                                                                // is caught per item so the category is still added.
                                                                item.setLastread(timemap.get(item.getId()+""));
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							forumcatogories.add(item);
						}
						// An empty answer is not cached, so it cannot overwrite a good cached
						// list.
						if(forumcatogories.size()>0)
							HttpCacheUtil.saveObjectToFile(BbsMainActivity.this, "bbsmainactivity.data", forumcatogories);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				basadpter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			// On a network failure the list is reloaded from the cache, and only when the cache
			// holds at least one entry.
			case FORUMCATERGORYERROR:
				try {
					ArrayList<ForumCategory> forumcatogories1  = (ArrayList<ForumCategory>) HttpCacheUtil.readObjFromFile(BbsMainActivity.this, "bbsmainactivity.data");
					if(forumcatogories1!=null&&forumcatogories1.size()>0){
						forumcatogories.clear();
						forumcatogories.addAll(forumcatogories1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				basadpter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			case COUNTFINISH:
				basadpter.notifyDataSetChanged();
				listView.onRefreshComplete();
				break;
			}
		}



	};
	
   
	
   public  boolean onKeyDown(int keyCode, KeyEvent event) {
	   
        // Back on this screen stops the notification service and ends the whole process, not just
        // this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
     	   stopService(new Intent(this,NotificationCenterService.class));
    	   AppManager.getAppManager().AppExit(this);
    	   finish();
    	   System.exit(0);
    	   
    	   return true;
        }
        return super.onKeyDown(keyCode, event);
    }
   
	protected void onPause() {
	    MobclickAgent.onPause(this);
	    super.onPause();
	}

	protected void onResume() {
	    MobclickAgent.onResume(this);
	    super.onResume();
	}
   
   
	/**
	 * Credentials are read here on the calling thread; the worker thread captures only their
	 * values and a snapshot of the list.
	 */
	public void refreshForumCatogories(){
		SharedPreferences settings;
		settings = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		user_id = settings.getLong("userid", -1);
		privatekey = settings.getString("userkey", null);
		// Copying the list lets the worker iterate while mHandler clears and refills the original.
		final ArrayList<ForumCategory> catogoriesCopy = new ArrayList<ForumCategory>(forumcatogories);
		new Thread() {
			@Override			
			public void run() {
				JSONObject json = new JSONObject();
				JSONArray array = new JSONArray();
				try {
					for(int j=0;j<catogoriesCopy.size();j++)
					try {
						// Only categories with a positive read time are reported; for example,
						// times of 0 and 500 produce a single entry {"id":…,"time":500}.
						if(catogoriesCopy.get(j).getLastread()>0){
							JSONObject json2 = new JSONObject();
							json2.put("id", catogoriesCopy.get(j).getId());
							json2.put("time", catogoriesCopy.get(j).getLastread());
							array.put(json2);
						}
					} catch (Exception e) {
					}

					// The values -1 (no saved user) and -100 are both sent as user 0.
					if (user_id != -1 && user_id != -100)
						json.put("userid", user_id);
					else
						json.put("userid", 0);

					if (privatekey != null) {
						json.put("session_id", privatekey);
					}
					json.put("threads", array);
				} catch (Exception e) {
					
				}

				StringBuffer s = new StringBuffer();
				s.append("https://py.sns-host.example/forum/all/");

				String tmpresult = null;
				try {
					// When no category has been read yet, a fixed body with no threads and user 0
					// is sent in place of the built one, so session_id is left out.
					if (json.getJSONArray("threads") != null
							&& json.getJSONArray("threads").length() > 0) {

						s.append("?data=" + URLEncoder.encode(json.toString(), "utf-8"));
					} else {
						s.append("?data=" + URLEncoder.encode("{\"threads\":[],\"userid\":0}".toString(), "utf-8"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Any exception from the request posts FORUMCATERGORYERROR; otherwise the raw
				// response text is handed to mHandler for parsing.
				try {
					tmpresult = HttpUtils.doHttpGet(s.toString());
					Message msg = Message.obtain();
					msg.obj = tmpresult;
					msg.what = FORUMCATERGORYFINISH;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					
					mHandler.sendEmptyMessage(FORUMCATERGORYERROR);
				}

			}
		}.start();
	}

   
}
