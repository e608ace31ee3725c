/*
 * Lets the user set how many people may join an activity, from 4 to 10, and pick friends to bring,
 * then hands both back to the caller. The count arrives in the "number" extra and the friend list
 * in the "friendChooser" extra. The arrows and a text watcher keep the count in range.
 * FriendChooserActivity is started for the friend list, and its answer replaces friendchoose in
 * place so the shared adapter refreshes. Confirming returns the count and list with result code 0,
 * but only if the list is no longer than the count.
 */
package com.android.telvara;

import com.android.tataufo.FriendChooserActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.ActivityFriend;
import com.android.telvara.util.AsyncBitmapLoader;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.android.tataufo.widget.adapters.PeopleChooseAdapter;

import java.io.File;
import java.util.ArrayList;
import android.content.Context;

public class PeopleDetailActivity extends BaseActivity{
	private MyCustomButtonTitleWidget peopleTitle;
	private static final int PEOPLE_REQUEST=76;//好友选择的requestcode
	private int number;//选择的人数 
	EditText num_indicator;
	private ImageView left_controler,right_controler;
	PeopleChooseAdapter adpter;

	TextView friend_chooser,friend_adder;//好友选择按钮

	/**
	 * The adapter holds this same list object, so the list is changed in place and never
	 * reassigned after the adapter is built.
	 */
	ArrayList<ActivityFriend> friendchoose;//要参加此次活动的好友列表
	private ListView friend_attend;//参加活动的好友列表


	private ImageLoader imageLoader;//好友头像显示器
	private StringBuilder fileName;
	private AsyncBitmapLoader asyncBitmapLoader;//asyn加载图片

	private Long user_id ;//用户id
	private String private_key;//用户的密钥

	/**
	 * Reads the saved user key and id. If nothing is saved, they fall back to null and -100.
	 */
	private void getUserInfo(){
		SharedPreferences userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		private_key = userinfo.getString("userkey", null);
		user_id = userinfo.getLong("userid", -100);
	}

	/*初始化imageloader*/
	private void initImageLoader() {
		// Any failure while setting up the loader is swallowed, so imageLoader may still be null
		// afterwards.
		try{
			// 使用DisplayImageOption.Builder()创建DisplayImageOptions
			DisplayImageOptions  options = new DisplayImageOptions.Builder()
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			// 使用ImageLoaderConfiguration.Builder创建配置，并设置ImageLoader的配置
			ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getBaseContext())
			.defaultDisplayImageOptions(options)
			.memoryCache(new WeakMemoryCache())
			.build();

			// 初始化ImageLoader
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(configuration);
		}catch(Exception e){

		}

	}

	@Override
	public void addListeners() {

		friend_chooser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/*设置人数限制*/
				String text = num_indicator.getText().toString();

				Intent peopleIntent=new Intent(PeopleDetailActivity.this,FriendChooserActivity.class);
				// The current count goes along as the picker's limit. The list goes too, so the
				// picker opens with the friends already chosen.
				peopleIntent.putExtra("numlimit",Integer.parseInt(text));
				peopleIntent.putExtra("friendChooser", friendchoose);//此处为要跳转到好友设定界面而已设置的传值
				startActivityForResult(peopleIntent,PEOPLE_REQUEST);
			}
		});

		friend_adder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/*设置人数限制*/
				String text = num_indicator.getText().toString();

				Intent peopleIntent=new Intent(PeopleDetailActivity.this,FriendChooserActivity.class);
				peopleIntent.putExtra("numlimit",Integer.parseInt(text));
				peopleIntent.putExtra("friendChooser", friendchoose);//此处为要跳转到好友设定界面而已设置的传值
				startActivityForResult(peopleIntent,PEOPLE_REQUEST);
			}
		});
		/*左箭头减少*/
		left_controler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = num_indicator.getText().toString();
				// The left arrow only lowers the count while it is above 4. So 5 becomes 4, and 4
				// stays 4.
				if(Integer.parseInt(text)>4){
					num_indicator.setText(""+(Integer.parseInt(text)-1));
				}
				
			}
		});
		/*右箭头增加*/
		right_controler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = num_indicator.getText().toString();
				// The right arrow only raises the count while it is below 10, so the arrows alone
				// keep it within 4 to 10.
				if(Integer.parseInt(text)<10){
					num_indicator.setText(""+(Integer.parseInt(text)+1));
				}
			}
		});
		num_indicator.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Calling setText here fires this watcher again. The second pass sees an in-range
				// value, so the loop stops. For example, 11 becomes 10 after a toast, and 2
				// becomes 4. Text that is not a number would make parseInt throw.
				if("".equals(s.toString())){
					num_indicator.setText("4");//空不能有
				}else{
					if(Integer.parseInt(s.toString())>10){
						Toast.makeText(PeopleDetailActivity.this, "最多不能超过10个人哦~", Toast.LENGTH_SHORT).show();
						num_indicator.setText("10");
					}else if(Integer.parseInt(s.toString())<4){//小于4
						num_indicator.setText("4");
					}
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // The result code is not checked. Any returned intent with this request code replaces the
		 // list.
		 if (requestCode ==PEOPLE_REQUEST && data!=null) {
			 ArrayList<ActivityFriend> friend=(ArrayList<ActivityFriend>) data.getSerializableExtra("friendChooser");
			 // Clearing and refilling keeps the list object that the adapter holds, so
			 // notifyDataSetChanged shows the new entries.
			 friendchoose.clear();
			 friendchoose.addAll(friend);
			 // Exactly one link is shown. The first-time prompt appears when the list is empty,
			 // and the add-more link appears otherwise.
			 if(friendchoose.size()>0){
					friend_chooser.setVisibility(View.GONE);

					friend_adder.setVisibility(View.VISIBLE);
			}else{
				friend_chooser.setVisibility(View.VISIBLE);

				friend_adder.setVisibility(View.GONE);
			}
			 adpter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void doProgress() {
		
	}

	@Override
	public void initComponents() {

		
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_setpeople);
		getUserInfo();
		initImageLoader();
		// The count defaults to 4 when the caller sends none. The list falls back to an empty one
		// below when none is passed.
		number=getIntent().getIntExtra("number", 4);
		friendchoose=(ArrayList<ActivityFriend>)getIntent().getSerializableExtra("friendChooser");
		peopleTitle = (MyCustomButtonTitleWidget) findViewById(R.id.setpeople_title);
		peopleTitle.SetTitleText("设定人数");
		if(friendchoose==null){
			friendchoose=new ArrayList<ActivityFriend>();
		}
		peopleTitle.SetLeftButton(R.drawable.back_icon, new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				PeopleDetailActivity.this.finish();
			}
		});
		/*左右箭头*/
		left_controler=(ImageView)findViewById(R.id.number_left_controller);
		right_controler=(ImageView)findViewById(R.id.number_right_controller);
		
		num_indicator=(EditText)findViewById(R.id.number_num_id);
		// The field is disabled, so the user can only change it with the arrows.
		num_indicator.setEnabled(false);
		num_indicator.setText(number+"");//从初始化过来的值
		
		peopleTitle.SetRightText("确定", new MyCustomButtonTitleWidget.OnRightTextClickListener() {
			
			@Override
			public void onClick(View v) {
				int limit=Integer.parseInt(num_indicator.getText().toString());
				if(limit==0){//如果人数没写
					Toast.makeText(PeopleDetailActivity.this, "您还没有填写参加活动的人数～", Toast.LENGTH_SHORT).show();
				}else if(limit<friendchoose.size()){//如果已选好友超过人数限制
					Toast.makeText(PeopleDetailActivity.this, "您选择的好友数超过了您设置的最大人数限制～", Toast.LENGTH_SHORT).show();
				}else{//返回选择的结果
					Intent result=new Intent();
					result.putExtra("number", limit);
					result.putExtra("friendChooser",friendchoose );
					// Result code 0 is used even on success. The caller reads "number" and
					// "friendChooser" from the intent.
					PeopleDetailActivity.this.setResult(0, result);
					PeopleDetailActivity.this.finish();
				}
			}
		});
		
		
		
		friend_adder=(TextView)findViewById(R.id.friend_adder);
		/*最开始来创建好友asyncloader*/
		fileName = new StringBuilder();
		// Avatars are cached under <external storage>/telvara/history/. The trailing separator
		// lets file names be appended directly.
		fileName.append(Environment.getExternalStorageDirectory()).append(File.separator).append("telvara")
		.append(File.separator).append("history").append(File.separator);
		// The avatar loader is given to the adapter, which loads each friend's picture from this
		// folder.
		asyncBitmapLoader = new AsyncBitmapLoader(fileName.toString());

		/*最开始来创建好友列表*/
		adpter=new PeopleChooseAdapter(this, friendchoose, asyncBitmapLoader);

		friend_chooser=(TextView)findViewById(R.id.friend_chooser);
		friend_chooser.setText(Html.fromHtml("<u>有好友和你一起参加？</u>"));
		friend_adder.setText(Html.fromHtml("<u>继续添加？</u>"));
		if(friendchoose.size()>0){
			friend_chooser.setVisibility(View.GONE);

			friend_adder.setVisibility(View.VISIBLE);
		}else{
			friend_chooser.setVisibility(View.VISIBLE);

			friend_adder.setVisibility(View.GONE);
		}
		
		
		friend_attend=(ListView)findViewById(R.id.title_friend_detail);
		friend_attend.setAdapter(adpter);
		friend_attend.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
					AlertDialog.Builder builder = new AlertDialog.Builder(PeopleDetailActivity.this);
					builder.setMessage("确定要删除吗?");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The position is captured when the long press happens. The entry
							// there is removed, and the link visibility is recomputed in the same
							// way as after picking friends.
							friendchoose.remove(position);
							adpter.notifyDataSetChanged();
							
							if(friendchoose.size()>0){
								friend_chooser.setVisibility(View.GONE);

								friend_adder.setVisibility(View.VISIBLE);
							}else{
								friend_chooser.setVisibility(View.VISIBLE);

								friend_adder.setVisibility(View.GONE);
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});

					builder.create();
					builder.show();
				// Returning false leaves the long press unconsumed, so a normal item click can
				// still follow the dialog.
				return false;
			}
		});
		
		
		
	}
	
	
	@Override
	protected void onPause() {
		// Analytics session tracking is paused and resumed together with the activity's own
		// lifecycle.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
