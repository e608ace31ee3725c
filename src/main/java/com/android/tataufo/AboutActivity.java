/*
 * Builds the About screen as a four-row list: the installed version, the newest known version, an
 * about page and a user agreement page. doProgress fills the shared Vitems list, and MyListAdapter
 * draws rows from that same list object. The item click listener looks up each row's
 * OnItemClickEvent by position. The second row starts as a copy of the installed version. It
 * becomes a link to VersionDialog only when a version with a higher code is found, either cached
 * in UpdateChecker or fetched from the server and then cached there.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tataufo.model.Request;
import com.android.tataufo.model.VersionBean;
import com.android.tataufo.parser.Version_Paser;
import com.android.telvara.update.UpdateChecker;
import com.android.tataufo.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutActivity extends BaseActivity{

	private ListView version_list;
	List<VersionItem> Vitems;
	MyListAdapter mListAdapter;
	/**
	 * Kept as its own field so the update check can change the second row in place; the adapter
	 * draws from the same list, so no row has to be replaced.
	 */
	VersionItem newVersionItem;
	/**
	 * Built from the installed version code and name; its code is the baseline every server
	 * version is compared with.
	 */
	VersionBean versionBean_now;
	
	@Override
	public void loadContentView() {
		setContentView(R.layout.aboutactivity);
	}

	@Override
	public void initComponents() {
		version_list = (ListView)findViewById(R.id.version_list);	
		
		TextView titleText = (TextView) findViewById(R.id.title);
		titleText.setText("关 于");
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                finish();
	            }
	        });
	}

	@Override
	public void addListeners() {
		version_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes Vitems directly, which holds because the adapter was given
				// this same list object. Rows whose event is null ignore taps, as both version
				// rows do until a newer version is found.
				OnItemClickEvent event = Vitems.get(position).getOnItemClickEvent();
				if (event != null) {
					event.onItemClicked();
				}
			}
		});
	}

	@Override
	public void doProgress() {
		versionBean_now = new VersionBean(Util.getVersion(this),Util.getVersionName(this),0);//当前版本
		Vitems = new ArrayList<VersionItem>();
		Vitems.add(new VersionItem(this, "当前版本", versionBean_now.getName(), false, null));
		
		// Starts out showing the installed version name and not clickable; only a strictly higher
		// version code changes it.
		newVersionItem = new VersionItem(this, "最新版本", versionBean_now.getName(), false, null);
		Vitems.add(newVersionItem);
		Vitems.add(new VersionItem(this, "关于Orbitly", null, true, new OnItemClickEvent() {
			
			@Override
			public void onItemClicked() {
				Intent intent = new Intent(AboutActivity.this, AboutUsActivity.class);
				startActivity(intent);
			}
		}));
		Vitems.add(new VersionItem(this, "用户协议", null, true, new OnItemClickEvent() {
			
			@Override
			public void onItemClicked() {
				Intent intent = new Intent(AboutActivity.this, NoticeWebActivity.class);
				intent.putExtra("notice_page_title", "用户协议");
				intent.putExtra("notice_page_weburl", "http://www.orbitly.example/index.php/viewer/page/contract");
				startActivity(intent);
			}
		}));
		

		
		// Relies on initComponents having already assigned version_list.
		mListAdapter = new MyListAdapter(this, Vitems);
        version_list.setAdapter(mListAdapter);
        
        // A version cached in UpdateChecker by an earlier check is reused and no request is sent;
        // otherwise the server is asked and its answer is cached for later visits.
        if (UpdateChecker.getInstance().getVersion()!=null) {
			// The comparison is strictly greater. For example, server code 12 against installed 10
			// turns the row into a link showing the server's version name, while 10 against 10
			// leaves the row unchanged.
			if (UpdateChecker.getInstance().getVersion().getVersion()>versionBean_now.getVersion()) {
				newVersionItem.setVersionCode(UpdateChecker.getInstance().getVersion().getName());			
				newVersionItem.setCouldClick(true);
				newVersionItem.setOnItemClickEvent(new OnItemClickEvent() {
					
					@Override
					public void onItemClicked() {
						// Reads the bean from UpdateChecker when tapped, not the one seen when the
						// row was set up.
						setOnNewVersionListener(UpdateChecker.getInstance().getVersion());
					}
				});
				// Changing the item's fields does not redraw the list; this call makes getView run
				// again with the new values.
				mListAdapter.notifyDataSetChanged();
			}
		}
        else {
			Map<String, String> params = new HashMap<String, String>();
			// The installed version code is sent as the "version" parameter, and the reply is
			// parsed into a VersionBean by Version_Paser.
			params.put("version", String.valueOf(Util.getVersion(this)));
			Request<VersionBean> request = new Request<VersionBean>("http://www.orbitly.example/index.php/mobile/data/android_getversion",params,new Version_Paser());
			getDataFromServer(request, new RequestCallback<VersionBean>() {

				@Override
				public void progressDate(VersionBean result) {
					// A null reply leaves the row unchanged and caches nothing, so the next visit
					// asks the server again.
					if (result!=null) {
						UpdateChecker.getInstance().setVersion(result);
						if (result.getVersion()>versionBean_now.getVersion()) {
							newVersionItem.setVersionCode(result.getName());
							newVersionItem.setCouldClick(true);
							newVersionItem.setOnItemClickEvent(new OnItemClickEvent() {
								
								@Override
								public void onItemClicked() {
									setOnNewVersionListener(UpdateChecker.getInstance().getVersion());
								}
							});
							mListAdapter.notifyDataSetChanged();
						}
						
					}
				}
			},"");

        }
	}
	
	/**
	 * Opens VersionDialog with the bean's name and content under the extras keys "verion_name" and
	 * "verion_content", spelled as shown; the receiving screen must read these exact keys.
	 */
	final void setOnNewVersionListener(VersionBean event){
		Intent intent = new Intent(this, VersionDialog.class);
		intent.putExtra("verion_name", event.getName());
		intent.putExtra("verion_content", event.getContent());
		startActivity(intent);
	}
	
    /**
     * Holds one row: a label, an optional version text, an arrow flag and a tap action. couldClick
     * only controls the arrow image, while taps are handled only when the event is non-null, so
     * the two are set together by the callers.
     */
    class VersionItem{
    	private String versionCode;
    	private String info;
		private OnItemClickEvent onItemClickEvent;
		private boolean couldClick;
		
		final AboutActivity activity;

		public VersionItem(AboutActivity activity,String info,String versionCode,boolean couldClick,OnItemClickEvent onItemClickEvent){
			this.activity = activity;
			this.couldClick = couldClick;
			this.versionCode = versionCode;
			this.info = info;
			this.onItemClickEvent = onItemClickEvent;

		}
		
		public String getInfo() {
			return info;
		}
		
		public OnItemClickEvent getOnItemClickEvent() {
			return onItemClickEvent;
		}
		
		public String getVersionCode() {
			return versionCode;
		}
		
		public boolean isCouldClick() {
			return couldClick;
		}
		
		public void setCouldClick(boolean couldClick) {
			this.couldClick = couldClick;
		}
				
		public void setInfo(String info) {
			this.info = info;
		}
		
		public void setOnItemClickEvent(OnItemClickEvent onItemClickEvent) {
			this.onItemClickEvent = onItemClickEvent;
		}
				
		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}
    }
    
    class MyListAdapter extends BaseAdapter
    {
    	final AboutActivity activity;

    	private LayoutInflater inflater;
    	private List<VersionItem> items;
    	public MyListAdapter(AboutActivity activity,List items)
    	{
    		this.activity = activity;
    		this.inflater = LayoutInflater.from(activity);
    		this.items = items;
    	}
    	@SuppressWarnings("deprecation")
		private void setBackgroundDrawable(View v,int drawable)
        {
                v.setBackgroundDrawable(activity.getResources().getDrawable(drawable));
        }
    	
    	public int getCount() {
    		return items.size();
    	}

    	public Object getItem(int position) {
    		return items.get(position);
    	}
    	public long getItemId(int position) {
    		return position;
    	}

    	public void setItems(List<VersionItem> items) {
    		this.items = items;
    	}
    	
    	@Override
    	public View getView(int position, View view, ViewGroup parent) {
    		ImageView levelImg;
    		TextView version_code;
    		TextView info;
    		// Inflates a new row on every call instead of reusing the passed view, so the gray
    		// text color set conditionally below never carries over to another row.
    		view = inflater.inflate(R.layout.version_item_view,null);
    		version_code = (TextView) view.findViewById(R.id.version_code);
          	info = (TextView) view.findViewById(R.id.version_info);	
          	levelImg = (ImageView) view.findViewById(R.id.level_img);
          	
          	VersionItem item = items.get(position);
          	
          	
          	if (item.isCouldClick()) {
          		levelImg.setVisibility(View.VISIBLE);
				
			}
          	else {
          		levelImg.setVisibility(View.INVISIBLE);
          	}
          	
          	// A null version text hides the view with GONE so it takes no space; the about and
          	// agreement rows pass null.
          	if (item.getVersionCode()!=null) {
          		version_code.setVisibility(View.VISIBLE);
          		version_code.setText(item.getVersionCode());
			}
          	else {
				version_code.setVisibility(View.GONE);
			}
          	// Only a second row that has been turned into a link meets both conditions. The
          	// installed-version row is not clickable, and the two link rows have no version text.
          	if (item.isCouldClick()&&(item.getVersionCode()!=null)) {
          		version_code.setTextColor(activity.getResources().getColor(R.color.friend_info_graycolor));
          		
			}
          	
          	
          	info.setText(item.getInfo());
    		return view;    		
          }
    }
    
     
    interface OnItemClickEvent{
    	void onItemClicked();
    }
}
