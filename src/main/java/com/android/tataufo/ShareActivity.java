/*
 * Lets the user invite friends through SMS, WeChat or four social platforms, and rewards a
 * successful WeChat Moments share with candy from the server. initComponents reads the stored user
 * id, builds the personal invite URL from it, and writes the logo to a PNG file used as the share
 * image. addListeners needs the views and URL that initComponents assigns. Platform results arrive
 * through the listener methods, which pack them into Messages for the handler; the handler shows
 * toasts or calls addStarCandy.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.android.tataufo.model.Request;
import com.android.telvara.model.ShareCandy;
import com.android.tataufo.parser.ShareCandyParser;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.telvara.widget.MyCustomTitleViewWidget.OnLeftButtonClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import android.content.Context;

public class ShareActivity extends BaseActivity implements PlatformActionListener {

	private MyCustomTitleViewWidget share_title;
	private RelativeLayout share_sina;
	private RelativeLayout share_renren;
	private RelativeLayout share_qzone;
	private RelativeLayout share_tencentweibo;
	private RelativeLayout share_shortmessage;
	private RelativeLayout share_wechat_friend;
	private RelativeLayout share_wechat_pengyouquan;
	/**
	 * Defaults to -100 when no "userid" is stored; it goes into both the invite URL and the candy
	 * request.
	 */
	private long u_id;
	/**
	 * Null until initComponents runs; every share path except WeChat appends or sets it.
	 */
	String share_URL;

	/**
	 * Appended to a storage root by initImagePath, so the image lands in a "telvara" subdirectory.
	 */
	private static final String FILE_NAME=File.separator+"telvara"+File.separator+"tataufoshare.png";
	/**
	 * Static, so it is shared by all instances; it stays null if initImagePath fails and shares
	 * then carry no local image.
	 */
	public static String TEST_IMAGE;

	private static final short ACTION_SINAWEIBO=5;
	private static final short ACTION_QZONE=6;
	private static final short ACTION_TENCENTWEIBO=7;
    /**
     * The result extra key and result code that addStarCandy sets; SHARE_SUCCESS is 1, which
     * equals Activity.RESULT_FIRST_USER, so the caller must check for that value.
     */
    public static String SHARE_RESULT="share_result";
    public static int SHARE_SUCCESS=1;
	@Override
	public void loadContentView() {
		setContentView(R.layout.share_layout);
	}

	@Override
	public void initComponents() {

		// Must run before any ShareSDK.getPlatform or getPlatformList call made by the click
		// handlers.
		ShareSDK.initSDK(this);

		share_title=(MyCustomTitleViewWidget) findViewById(R.id.share_title);
		share_title.SetTitleText("分享给朋友");
		share_title.SetLeftButton(R.drawable.title_back, new OnLeftButtonClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Runs before any click can happen, so TEST_IMAGE is settled when showShare and the
		// Moments handler read it.
		initImagePath();

		share_sina = (RelativeLayout) findViewById(R.id.share_sina);
		share_renren = (RelativeLayout) findViewById(R.id.share_renren);
		share_qzone = (RelativeLayout) findViewById(R.id.share_qzone);
		share_tencentweibo = (RelativeLayout) findViewById(R.id.share_tencent_weibo);
		share_shortmessage = (RelativeLayout)findViewById(R.id.share_short_message);
		share_wechat_friend =(RelativeLayout) findViewById(R.id.share_wechat_friends);
		share_wechat_pengyouquan = (RelativeLayout)findViewById(R.id.share_wechat_pengyouquan);

		SharedPreferences userInfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		u_id = userInfo.getLong("userid", -100);
		// For example, a stored id of 42 gives a URL ending in "?uid=42", while a missing id gives
		// "?uid=-100".
		share_URL ="http://www.shareapp.example/welcome.php?uid=" + u_id;
	}

	@Override
	public void addListeners() {

		// All four of these platforms go through showShare, which sends directly to the named
		// platform.
		share_sina.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(true,SinaWeibo.NAME);
			}
		});
		share_renren.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(true,Renren.NAME);
			}
		});
		share_qzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(true,QZone.NAME);
			}
		});
		share_tencentweibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShare(true,TencentWeibo.NAME);
			}
		});
		share_shortmessage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The invite text ends with the personal URL, so the recipient's link carries this
				// user's id.
				String message="邀请你一起来玩tataUFO，找“同伙”，寻真爱，发起活动，有想法就去实现，不给大学留遗憾！"+share_URL;
				// A "smsto:" URI with no number opens the SMS app with the body filled and lets
				// the user pick the recipient.
				Uri uri = Uri.parse("smsto:");
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, uri);
				mIntent.putExtra("sms_body", message);
				startActivity(mIntent);
			}
		});
		share_wechat_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分享纯文本
				String name=Wechat.NAME;
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.setTitle(ShareActivity.this.getString(R.string.app_tata_share_wechat_title));
				sp.setText("我发誓你从来没见过这样的APP，找“同伙”，寻真爱，发起活动，集体出逃，有想法就去实现，不给大学留遗憾！特想让你也加入进来一起玩，但我也只能帮你到这了.\nhttp://www.shareapp.example");
				sp.setUrl("http://www.shareapp.example");
				// Sends text only; setting this activity as listener routes the result to
				// onComplete, onError or onCancel.
				sp.setShareType(Platform.SHARE_TEXT);
				Platform plat = ShareSDK.getPlatform(ShareActivity.this, name);
				plat.setPlatformActionListener(ShareActivity.this);
				plat.share(sp);
			}
		});
		share_wechat_pengyouquan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			  String name = WechatMoments.NAME;
				// A completed share on this platform is the only result that makes the handler
				// call addStarCandy.
				Platform pyq = ShareSDK.getPlatform(ShareActivity.this, name);
				pyq.setPlatformActionListener(ShareActivity.this);
				Wechat.ShareParams wcsp = new Wechat.ShareParams();
				wcsp.setTitle(ShareActivity.this.getString(R.string.app_tata_share_wechat_title));
				wcsp.setText("我发誓你从来没见过这样的APP，找“同伙”，寻真爱，发起活动，集体出逃，有想法就去实现，不给大学留遗憾！特想让你也加入进来一起玩，但我也只能帮你到这了.\nhttp://www.shareapp.example/qr.php");
				wcsp.setShareType(Platform.SHARE_TEXT);
				wcsp.setImagePath(TEST_IMAGE);
				wcsp.setUrl("http://www.shareapp.example");
				pyq.share(wcsp);
			}
		});
	}

	/**
	 * Used by the handler to label the action in messages; any value not listed returns "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
			case Platform.ACTION_AUTHORIZING: {
                return "ACTION_AUTHORIZING";
            }
			case Platform.ACTION_GETTING_FRIEND_LIST: {
                return "ACTION_GETTING_FRIEND_LIST";
            }
			case Platform.ACTION_FOLLOWING_USER: {
                return "ACTION_FOLLOWING_USER";
            }
			case Platform.ACTION_SENDING_DIRECT_MESSAGE :{
                return "ACTION_SENDING_DIRECT_MESSAGE";
            }
			case Platform.ACTION_TIMELINE: {
                return "ACTION_TIMELINE";
            }
			case Platform.ACTION_USER_INFOR: {
                return "ACTION_USER_INFOR";
            }
			case Platform.ACTION_SHARE: {
                return "ACTION_SHARE";
            }
		}
		return "UNKNOWN";
	}



	@Override
	public void doProgress() {

	}

	/**
	 * Writes the logo once and reuses it afterwards, because the decode and write only happen when
	 * the file is absent. Any Throwable, such as a failed mkdirs or write, is caught and leaves
	 * TEST_IMAGE null.
	 */
	private void initImagePath() {
		try {
			int resId = R.drawable.logo;
			// Without mounted external storage the app's internal
			// files directory is used.
			if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
					&& android.os.Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
						+ FILE_NAME;
			} else {
				TEST_IMAGE =getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				// Creates the "telvara" directory first, since createNewFile fails when the parent
				// is missing.
				file.getParentFile().mkdirs();
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), resId);
				FileOutputStream fos = new FileOutputStream(file);
				// Quality 100 is ignored for PNG, which is lossless.
				pic.compress(CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch(Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * platform must be non-null, since equals is called on it. It is matched against every
	 * registered platform's name; if several match, the last one wins. If none matches, chooseP
	 * stays null and the map entry is keyed by null.
	 */
	private void share(OnekeyShare oks,String platform) {

		Platform[] platList=ShareSDK.getPlatformList(this);

		Platform chooseP=null;
		for(int i=0;i<platList.length;i++){
		    if(platform.equals(platList[i].getName())){
			    chooseP=platList[i];
			}
	    }

		HashMap<Platform,HashMap<String,Object>> map=new  HashMap<Platform, HashMap<String,Object>>();
		// A map with a single entry limits the share to that one platform, using the parameters
		// collected by showShare.
		map.put(chooseP, oks.getReqMap());
		oks.share(map);

	}

	// 不弹出界面，直接分享到指定平台
	final void showShare(boolean silent, String platform) {
		final OnekeyShare oks = new OnekeyShare(this);
		oks.setNotification(R.drawable.app_icon, getString(R.string.app_name));
		oks.setTitle(getResources().getString(R.string.app_tata_share_title));
        oks.setTitleUrl(share_URL);
		// 文本
		oks.setText(getString(R.string.app_tata_share_content)+share_URL);
		// Both a local image path and a remote image URL are given; the local path may be null if
		// initImagePath failed.
		oks.setImagePath(TEST_IMAGE);
		oks.setImageUrl("http://www.shareapp.example/resources/images/telvara_share.png");
		oks.setUrl(share_URL);
		oks.setAppPath(TEST_IMAGE);
		oks.setComment(getString(R.string.app_tata_share_text));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(share_URL);
		if(platform!=null){
			oks.setPlatform(platform);
		}
		// The callback leaves every platform's parameters unchanged.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeImple());
		share(oks,platform);
	}

	/**
	 * Sends userid and type to the server. An "ok" reply shows an award toast only when the award
	 * is nonzero, returns the candy count under SHARE_SUCCESS and closes the activity. Any other
	 * reply toasts the server's error text, and a null result is ignored. The handler passes type
	 * 5 for Moments.
	 */
	public void addStarCandy(int type) {
		ShareCandyParser parser = new ShareCandyParser();
		Map<String, String> urlparams = new HashMap<String, String>();
		urlparams.put("userid", String.valueOf(u_id));
		urlparams.put("type",String.valueOf(type));
		getDataFromServer(new Request<ShareCandy>("http://www.shareapp.example/index.php/mobile/data/phone_share", urlparams,
				parser), new RequestCallback<ShareCandy>() {

			@Override
			public void progressDate(ShareCandy result) {
				if (result != null) {
					if ("ok".equals(result.getResult())) {
						if(result.getAward()!=0){
						Toast.makeText(ShareActivity.this, "恭喜您获得奖励 "+result.getAward()+" 颗星星糖", Toast.LENGTH_LONG).show();}
						Intent data=new Intent();
						data.putExtra(SHARE_RESULT, result.getCandy());			//传入分享成功的结果，当前糖果数
						setResult(SHARE_SUCCESS,data);
						finish();
					} else {
						Toast.makeText(ShareActivity.this, result.getErrinfo(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, "");
	}

	@Override
	public void onCancel(Platform platform, int action) {
	    // arg1 3 marks a cancel; arg2 carries the action code for actionToString.
	    Message msg=new Message();
		msg.arg1=3;
		msg.arg2=action;
		msg.obj=platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
	    // arg1 1 marks success; res is not forwarded, and only the platform travels in obj.
	    Message msg=new Message();
		msg.arg1=1;
		msg.arg2=action;
		msg.obj=platform;
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
	    Message msg=new Message();
		msg.arg1=2;
		msg.arg2=action;
		// Unlike the other callbacks, obj holds the Throwable, which the handler case 2 checks by
		// type.
		msg.obj=t;
		handler.sendMessage(msg);
	}

	/**
	 * Dispatches on arg1: 1 is success, 2 is error, 3 is cancel. It is created as a field, so it
	 * runs on the thread that built the activity.
	 */
	private Handler handler=new Handler() {
	    public void handleMessage(Message msg) {
			String toastMsg;
			String messageToShow = actionToString(msg.arg2);
			switch (msg.arg1) {
				case 1:
					// 成功
					Platform platform1=(Platform)msg.obj;
				    String name=platform1.getName();
					if (WechatMoments.NAME.equalsIgnoreCase(name))
					{
						addStarCandy(5);
					}

					break;
				case 2:
					// 失败
					if (msg.obj instanceof WechatClientNotExistException) {
						toastMsg = ShareActivity.this.getString(R.string.wechat_client_inavailable);
					}
					else if (msg.obj instanceof WechatTimelineNotSupportedException)
					{
						toastMsg = ShareActivity.this.getString(R.string.wechat_client_inavailable);
					}
					else {
						toastMsg = ShareActivity.this.getString(R.string.share_failed);
					}
					Toast.makeText(ShareActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
					break;
				// A cancel produces no toast and no activity result.
				case 3:
					// 取消
					Platform platform3=(Platform)msg.obj;
					String str3=(platform3.getName()+" canceled at "+messageToShow);
					break;
			}
	    };
	};


	@Override
	protected void onResume() {
		// Umeng analytics needs onResume and onPause paired to measure the session.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
