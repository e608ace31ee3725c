/*
 * Lists the users the current user has blocked and lets each be unblocked. doProgress fetches the
 * list over HTTP with the id and key that initComponents reads, so initComponents has to run
 * first. FriendListAdapter draws one row per blocked user, with an avatar cached under fileName.
 * The unblock button runs markAsUnblocked, which first sends an XMPP privacy request and only
 * after an answer reports the change over HTTP, then drops the row.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.FriendInfo;
import com.android.tataufo.model.MyFriends;
import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.MyFriends_Paser;
import com.android.tataufo.parser.Simple_Paser;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.telvara.util.AsyncBitmapLoader.ImageCallBack;
import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.umeng.analytics.MobclickAgent;
import com.dorrotro.android.data.NetworkException;
import com.dorrotro.android.data.connection.ConnectionManager;
import com.dorrotro.android.data.connection.OnResponseListener;

import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Privacy;
import org.jivesoftware.smack.packet.PrivacyItem;
import android.content.Context;

public class BlackManagerActivity extends BaseActivity {
	private MyCustomTitleViewWidget blacl_mana_title;
	ListView blackListView;
	long user_id;
	String user_key;
	/**
	 * Null until the fetch returns at least one entry; the adapter is attached only after that,
	 * because getCount reads this list.
	 */
	List<FriendInfo> blackFriends;
	FriendListAdapter friendListAdapter;
	TextView tv_no_data;
	/**
	 * Directory on external storage used by AsyncBitmapLoader to cache avatar files.
	 */
	StringBuilder fileName;
	/**
	 * Holds the drawable last made from a loaded avatar; it is shared by all rows.
	 */
	BitmapDrawable ob;
	/**
	 * XMPP account used to send privacy requests; null when no account has been saved.
	 */
	private String mAccount;
	@Override
	public void addListeners() {
		

	}

	@Override
	public void doProgress() {
		MyFriends_Paser paser=new MyFriends_Paser();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid",String.valueOf(user_id));
		params.put("key", user_key);
		Request<MyFriends> request=new Request<MyFriends>("http://www.sns-host.example/index.php/mobile/data/phone_get_privcy_pusername",params,paser);
		getDataFromServer(request, new RequestCallback<MyFriends>() {
			public void progressDate(MyFriends result) {
				if(result!=null){
					FriendInfo info[]=result.getInfo();
					// An empty or missing result shows the "no data" text in place of a list.
					if(info!=null&&info.length>0){
						blackFriends=new ArrayList<FriendInfo>();
						for(FriendInfo f:info){
							blackFriends.add(f);
						}
						
						blackListView.setAdapter(friendListAdapter);
					}else{
						 tv_no_data.setVisibility(View.VISIBLE);
					}
				}else{
					 tv_no_data.setVisibility(View.VISIBLE);
				}
			}
		}, "requesting");
		
	}

	@Override
	public void initComponents() {
		blacl_mana_title=(MyCustomTitleViewWidget)findViewById(R.id.blacl_mana_title);
		blacl_mana_title.SetTitleText("黑名单管理");
		blacl_mana_title.SetLeftButton(R.drawable.back_btn, new MyCustomTitleViewWidget.OnLeftButtonClickListener(){
			public void onClick(View v) {
				finish();
			}});
		blackListView=(ListView)findViewById(R.id.blackListView);
		tv_no_data=(TextView)findViewById(R.id.tv_no_date);
		 // Defaults of -100 and "" are sent as they are when no user is saved.
		 user_id = getSharedPreferences("userinfo", Context.MODE_PRIVATE)
					.getLong("userid", -100);
		 user_key = getSharedPreferences("userinfo", Context.MODE_PRIVATE)
					.getString("userkey", "");
		mAccount = getSharedPreferences("xmpp_account",
				0).getString("account", null);
		fileName=new StringBuilder();
				fileName.append(Environment.getExternalStorageDirectory())
						.append(File.separator).append("telvara").append(File.separator)
						.append("history").append(File.separator);
		friendListAdapter=new FriendListAdapter(this);
		
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.blackmain);

		
	}
	

	class FriendListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public FriendListAdapter(BlackManagerActivity coontext) {
			inflater = LayoutInflater.from(coontext);
		}

		private void setBackgroundDrawable(View view, int resId) {
			view.setBackgroundDrawable(getResources().getDrawable(resId));
		}

     
		public int getCount() {
			
			return  blackFriends.size();
		}

		public Object getItem(int position) {
			return  blackFriends.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final FriendInfo info=blackFriends.get(position);		
			View view = inflater.inflate(R.layout.attents_cai,
					null);
			TextView nameTv = (TextView) view.findViewById(R.id.flrname);
			nameTv.setText(info.getRealname());
		    Button btn_chai=(Button)view.findViewById(R.id.btn_chai);
		    btn_chai.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					// Builds the privacy list name; for example, user 12 unblocking user 34 gives
					// "12-block-34".
					StringBuffer buffer=new StringBuffer();
					buffer.append(user_id);
					buffer.append("-block-");
					buffer.append(info.getUserid());
					markAsUnblocked(buffer.toString(),info);
				}
				});
			// The avatar URL is the image host joined with the user's photo path.
			final ImageView photoV=(ImageView) view.findViewById(R.id.photo);
		    String imgUrl="http://img.sns-host.example/" + info.getPhotourl();
		    loadSmallImg(photoV,imgUrl);
			return view;
		}
		
		private void loadSmallImg(final ImageView i,String url){
			new AsyncBitmapLoader(fileName.toString()).loadBitmap(i, url,new ImageCallBack(){
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if(bitmap!=null){
						// The bitmap is set as the view background, not as its image content.
						ob =new BitmapDrawable(getResources(), bitmap); 
						imageView.setBackgroundDrawable(ob);
					}
				}
			});
             
		}
	}
  
	protected void onPause() {
	    MobclickAgent.onPause(this);
	    super.onPause();
	}

	protected void onResume() {
	    MobclickAgent.onResume(this);
	    super.onResume();
	}
    final void markAsUnblocked(String privacyList, final FriendInfo item) {
		// The dialog is shared through progressDialog, and every callback path dismisses it.
		progressDialog=Util.createLoadingDialog(this);
		if(progressDialog!=null)
			progressDialog.show();
		// Request updates to the privacy list
		Privacy request = new Privacy();
		request.setType(IQ.Type.SET);
		// Setting the named list with no items empties it, which lifts the block on the XMPP side.
		request.setPrivacyList(privacyList, new ArrayList<PrivacyItem>());
		try {
			ConnectionManager.getInstance().sendRequest(mAccount, request,new OnResponseListener(){

				@Override
				public void onDisconnect(String arg0, String arg1) {
					if(progressDialog!=null&&progressDialog.isShowing())
						progressDialog.dismiss();
					Toast.makeText(BlackManagerActivity.this, "解除失败,请重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(String arg0, String arg1, IQ arg2) {
					if(progressDialog!=null&&progressDialog.isShowing())
						progressDialog.dismiss();
					Toast.makeText(BlackManagerActivity.this, "解除失败,请重试", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onReceived(String arg0, String arg1, IQ arg2) {
					Simple_Paser paser=new Simple_Paser();
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", String.valueOf(user_id));
					params.put("flag",String.valueOf(0));
					params.put("fid",String.valueOf(item.getUserid()));
					params.put("key", user_key);
					Request<SimpleResult> request=new Request<SimpleResult>("http://www.sns-host.example/index.php/mobile/data/phone_update_userstatus",params,paser);
					getDataFromServer(request, new RequestCallback<SimpleResult>(){
						@Override
						public void progressDate(SimpleResult result) {
							if(progressDialog!=null&&progressDialog.isShowing())
								progressDialog.dismiss();
							 // The row is removed only when the server replies "ok"; any other
							 // reply just closes the dialog.
							 if(result!=null&&"ok".equals(result.getResult())){
								 blackFriends.remove(item);	
				    			 friendListAdapter.notifyDataSetChanged();
				    			 SharedPreferences preferences=getSharedPreferences("userinfo", MODE_PRIVATE);
				    			 SharedPreferences.Editor editor=preferences.edit();
				    			 // Flags the friend list for a reload by whichever screen reads
				    			 // "refreshfriend".
				    			 editor.putBoolean("refreshfriend", true);
				    		     editor.commit();
							 }
						}
					},"");
					
					
				}

				@Override
				public void onTimeout(String arg0, String arg1) {
					if(progressDialog!=null&&progressDialog.isShowing())
						progressDialog.dismiss();
					Toast.makeText(BlackManagerActivity.this, "解除失败,请重试", Toast.LENGTH_SHORT).show();
				}});
		} catch (NetworkException e) {
			e.printStackTrace();
			if(progressDialog!=null&&progressDialog.isShowing())
				progressDialog.dismiss();
			Toast.makeText(BlackManagerActivity.this, "解除失败,请重试", Toast.LENGTH_SHORT).show();
		}
	}

}
