/*
 * Shows the settings screen, whose rows open the profile, score, account, shop, share, feedback
 * and help screens. loadContentView reads the cached user from the "userinfo" preferences and
 * builds the rows inside an elastic scroll view, where the cached candy count is shown only to a
 * logged-in user. refreshGoods fetches the current candy count from the server, caches it and
 * clears the refreshcandy flag, and onResume runs it again while that flag is set. Results from
 * the logout and information screens reload the cached user and trigger another refresh.
 * Throughout, a user id of -100 (absent) or -1 counts as logged out.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.telvara.database.dao.SelfInfoDBManager;
import com.android.tataufo.model.MyGoods;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SelfDetailInfo;
import com.android.telvara.model.SelfInfo;
import com.android.tataufo.parser.MyGoods_Paser;
import com.android.tataufo.parser.Slef_Detail_Paser;
import com.android.tataufo.util.AppManager;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.MyElasticScrollView;
import com.android.tataufo.widget.MyElasticScrollView.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import android.content.Context;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
		private long user_id;
		SelfInfoDBManager selfInfoDBManager;
		/**
		 * Each request code pairs with a public result code returned by the screen it opens;
		 * onActivityResult acts only when both match.
		 */
		private static final int LOGOUTREQUEST = 1365;
		public static final int LOGOUTRERESULT = 1366;
		private static final int INFORMATIONREQUEST = 1367;
		public static final int INFORMATIONRESULT = 1368;
		private TableRow self_info, myscore,myAcount,myShop,myShare,myFeedback,myHelp;
		TextView candy_total;
		ImageView candy_image;
		private boolean longout = false;
		SharedPreferences sp;
		private TextView myPinfen;
		private MyCustomTitleViewWidget myCustomTitle;
		@Override
		public void addListeners() {
			//初始化组件事件
			self_info.setOnClickListener(this);
			myscore.setOnClickListener(this);
			myAcount.setOnClickListener(this);
			myShop.setOnClickListener(this);
			myShare.setOnClickListener(this);
			myFeedback.setOnClickListener(this);
			myHelp.setOnClickListener(this);
		}

		private Boolean hasLoad = false;
		@Override
		public void doProgress() {
			// -100 means no id was stored. An id of -1 still reaches refreshGoods, which then
			// sends nothing because it requires an id above zero.
			if (user_id != -100) {
				refreshGoods();
			}
		}

		@Override
		public void initComponents() {
			selfInfoDBManager = new SelfInfoDBManager(this);
		}
		private String user_key;
		@Override
		public void loadContentView() {
			setContentView(R.layout.more);
			// sp is assigned only here, and every other method that reads it relies on this having
			// run first.
			sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			user_name = sp.getString("realname", "");
			user_email = sp.getString("useremail", "");
			user_id = sp.getLong("userid", -100);
			user_key  = sp.getString("userkey", "");
			myCustomTitle = (MyCustomTitleViewWidget) findViewById(R.id.titlebarMore);
			myCustomTitle.SetTitleText("设置");
			AppManager.getAppManager().addActivity(this);
			
			addScroll();
		}
		
		 String user_name; //用户名
		 String user_email; //邮箱
		 String photoURL;
		  SelfDetailInfo detailinfo;
		 MyElasticScrollView scrollview2;
		private void addScroll() {
			 // The rows live in the inflated more_item layout, so each row and candy view is
			 // looked up on that child view and not on the activity.
			 scrollview2 = (MyElasticScrollView) findViewById(R.id.ElasticScrollView);
			//ScrollView的顶部控件
			View child = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.more_item, null);
			//将顶部控件填充至scrollview2
			scrollview2.addChild(child, 1);
			 self_info = (TableRow) child.findViewById(R.id.self_info);
			 myscore = (TableRow) child.findViewById(R.id.myscore);
			 myAcount = (TableRow) child.findViewById(R.id.myAcount);
			 myShop = (TableRow) child.findViewById(R.id.myShop);
			 myShare = (TableRow) child.findViewById(R.id.myShare);
			 myFeedback = (TableRow) child.findViewById(R.id.myFeedback);
			 myHelp = (TableRow) child.findViewById(R.id.myHelp);
			 candy_total = (TextView) child.findViewById(R.id.candy_total);
			 candy_image = (ImageView) child.findViewById(R.id.candy_image);
			 int candytocal = 0;
			 // Shows the last cached candy count right away; refreshGoods later overwrites it with
			 // the server value.
			 candytocal = sp.getInt("candytocal", 0);
			if(sp.getLong("userid", -100)==-100||sp.getLong("userid", -100)==-1){
				 candy_total.setVisibility(View.GONE);
				 candy_image.setVisibility(View.GONE);
			}else {
				candy_total.setText(candytocal+"");
				 candy_total.setVisibility(View.VISIBLE);
				 candy_image.setVisibility(View.VISIBLE);
			}
			
			  
			
			//设置刷新监听事件
			scrollview2.setonRefreshListener(new OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// Pull-to-refresh only ends the refresh state at once and reloads nothing.
					scrollview2.onRefreshComplete();
				}
			});	
		}
		
		
		   private  void refreshGoods() {
				 // 刷新糖果数量
		     	user_id = sp.getLong("userid", -100);
		     	if(user_id>0){
		     		MyGoods_Paser parser = new MyGoods_Paser();
		     		Map<String, String> params = new HashMap<String, String>();
		     		params.put("userid", String.valueOf(user_id));
		     		getDataFromServer(new Request<MyGoods>("http://www.sample.example/index.php/mobile/data/get_treasure", params,parser),
		     		          new RequestCallback<MyGoods>() {
		     		              @Override
		     		              public void progressDate(MyGoods t) {
		     		                  // A null result leaves the cached count and the views
		     		                  // unchanged.
		     		                  if (t != null) {
		     		                	  int mycandy = t.getMycandy();
		     		                	  SharedPreferences.Editor editor = sp.edit();
			     		     				editor.putInt("candytocal", mycandy);
			     		     				// Clearing refreshcandy stops onResume from fetching
			     		     				// again until something sets the flag back to true.
			     		     				editor.putBoolean("refreshcandy", false);
			     		     				editor.commit(); 
			     		     				// The login state is checked again when the reply is
			     		     				// handled, so the candy views are hidden if the stored
			     		     				// id is now -100 or -1.
			     		     				if(sp.getLong("userid", -100)==-100||sp.getLong("userid", -100)==-1){
			     		     	   				 candy_total.setVisibility(View.GONE);
			     		     	   				 candy_image.setVisibility(View.GONE);
			     		     	   			}else {
			     		     	   				candy_total.setText(mycandy+"");
			     		     	   				 candy_total.setVisibility(View.VISIBLE);
			     		     	   				 candy_image.setVisibility(View.VISIBLE);
			     		     	   			}
		     		     				
		                	  }
		     		              }
		     		         }, "");
		     	}
		     	
		    }
			@Override
			protected void onActivityResult(int requestCode, int resultCode,
			        Intent data) {
			    // After a logout result carrying the longout extra, the cached name, email, id and
			    // key are reloaded from preferences before refreshing, so the screen follows the
			    // new login state.
			    if(requestCode==LOGOUTREQUEST&&resultCode == LOGOUTRERESULT){
			    	boolean longout1 = data.getBooleanExtra("longout", false);
			    	
			    	if(longout1){
			    	   longout = true;
			    	   user_name = sp.getString("realname", "");
			  		 user_email = sp.getString("useremail", "");
			  		 user_id = sp.getLong("userid", -100);
			  		 user_key = sp.getString("userkey", "");
			    	   doProgress();
			    	}
			    }else if(requestCode==INFORMATIONREQUEST&&resultCode==INFORMATIONRESULT){
			    	// The information screen requests a refresh through its needRefresh extra;
			    	// without that extra nothing is reloaded.
			    	boolean needRefresh= data.getBooleanExtra("needRefresh", false);
			    	if(needRefresh){
			    		doProgress();
			    	}
			    }
			    super.onActivityResult(requestCode, resultCode, data);
			}
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.self_info:
					//我的信息
					SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
					// A logged-in user goes to profile editing, and anyone else is sent to login.
					if(sp.getLong("userid", -100)!=-100&&sp.getLong("userid", -100)!=-1){
						Intent slef_info_edit = new Intent(this,SlefInfoEditActivity.class);
						
						startActivity(slef_info_edit);
					}else{
						Intent login = new Intent(this,LoginActivity.class);
						
						startActivity(login);
					}
					break;
				case R.id.myscore:
					//我的积分
					Intent slef_info_score = new Intent(this,MyScoreActivity.class);
					startActivity(slef_info_score);
					break;
				case R.id.myAcount:
					//账号管理
					Intent slef_info_account = new Intent(this,AccountManageActivity.class);
					startActivity(slef_info_account);
					break;
				case R.id.myShare:
					//分享设置
					Intent slef_info_share = new Intent(this,ShareActivity.class);
					startActivity(slef_info_share);
					break;
				case R.id.myShop:
					//休息区商店
					Intent slef_info_shop = new Intent(this,ShopActivity.class);
					startActivity(slef_info_shop);
					break;
				case R.id.myFeedback:
					//意见反馈
					Intent slef_info_feedback = new Intent(this,SuggestActivity.class);
					startActivity(slef_info_feedback);
					break;
				case R.id.myHelp:
					//使用帮助
					Intent slef_info_help = new Intent(this,UserHelpActivity.class);
					startActivity(slef_info_help);
					break;
				default:
					break;
				}
				
			}
			
			private Handler handler = new Handler() {

		        @Override
		        public void handleMessage(Message msg) {
		        	// Any message posted to this handler just ends the scroll view's refresh
		        	// state.
		        	scrollview2.onRefreshComplete();

		            super.handleMessage(msg);
		        }
		    };
		    
		    @Override
		    protected void onPause() {
		    	// The analytics session calls come in pairs, with onPause here matched by onResume
		    	// in onResume.
		    	MobclickAgent.onPause(this);	
		    	super.onPause();
		    }
		    @Override
		    protected void onResume() {
		    	MobclickAgent.onResume(this);
		    	// Candy is fetched again on resume only for a logged-in user with the refreshcandy
		    	// flag set, so simply returning to the screen makes no request.
		    	if(sp.getLong("userid", -100)!=-100&&sp.getLong("userid", -100)!=-1){
		    		if(sp.getBoolean("refreshcandy", false)){
		    			refreshGoods();
		    		}
		    		
		    	}
		    	super.onResume();
		    }
		    
		    @Override
		    protected void onStart() {
		    	super.onStart();
		    }
		    @Override
		    protected void onStop() {
		    	super.onStop();
		    }

			 public void reFresh(){
				   
		       		// Fetches the full profile using the user id and key. On an "ok" result the
		       		// detail record is written to the local database through insertOrUpdate, and
		       		// nothing on screen changes.
		       		Slef_Detail_Paser parser = new Slef_Detail_Paser();
		       		Map<String, String> params = new HashMap<String, String>();
		       		params.put("userid", String.valueOf(user_id));
		       		params.put("key", user_key);
		       		getDataFromServer(new Request<SelfInfo>("http://www.sample.example/index.php/mobile/data/myinfo", params,parser),
		       		          new RequestCallback<SelfInfo>() {
		       		              @Override
		       		              public void progressDate(SelfInfo t) {
		       		                  if (t != null) {
		       		                	  if("ok".equals(t.getResult())){
		       		               			 detailinfo = t.getDetailinfo();
		       		                       	 //插入本地数据库
		       		               				selfInfoDBManager.insertOrUpdate(detailinfo);
		       		               				detailinfo.getAvatarurl();
		       		               				
		       		               			}
		       		                	
		       		                }
		       		              }
		       		         }, "");
		 }
}
