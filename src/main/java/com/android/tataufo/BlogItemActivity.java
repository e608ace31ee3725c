/*
 * Shows one blog post in a WebView and lets the user share it. After each page finishes loading,
 * the WebViewClient injects scripts that remove two logo elements and report the title, excerpt
 * and image URL through JavaScript prompt calls. The WebChromeClient intercepts those prompts and
 * stores the values through three small holder classes, while share_URL takes the URL of the
 * finished page. Share icons go through onClick and begin_to_share to a per-platform sender:
 * OnekeyShare for Sina Weibo, Tencent Weibo, QZone and Renren, and direct ShareParams for WeChat
 * and Moments.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import com.android.tataufo.util.Util;

import java.util.HashMap;

public class BlogItemActivity extends Activity implements OnClickListener,
PlatformActionListener {

	private String url;
	WebView blogView = null;
	Dialog loadingDialog;

	/**
	 * Any message closes the loading dialog; onProgressChanged posts one as the page nears
	 * completion.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

		}
	};
	Animation animation_back;
	private ImageButton top_back;
	private TextView title;
	private ImageView share_timeline;
	private ImageView share_renren;
	private ImageView share_qzone;
	private ImageView share_wechat;
	private ImageView share_tecentweibo;
	private ImageView share_sinaweibo;
	ImageView share_btn;
	LinearLayout share_group;
	/**
	 * The img_url, share_URL, share_content and share_title fields stay null until a page finishes
	 * and the injected prompts are answered.
	 */
	String img_url;
	String share_URL;
	String share_content;
	String share_title;
	private Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.more_blog);
		ShareSDK.initSDK(this);

		title = (TextView) findViewById(R.id.send_blogcontent_cancle);
		top_back = (ImageButton) findViewById(R.id.send_blogcontent_send);
		title.setText(getIntent().getStringExtra("blogtitle"));
		loadingDialog = Util.createLoadingDialog(this);
		loadingDialog.show();
		share_group = (LinearLayout) findViewById(R.id.share_group);
		share_btn = (ImageView) findViewById(R.id.share_btn);
		share_btn.setVisibility(View.VISIBLE);

		share_timeline = (ImageView) findViewById(R.id.share_timeline);
		share_renren = (ImageView) findViewById(R.id.share_renren);
		share_qzone = (ImageView) findViewById(R.id.share_qzone);
		share_wechat = (ImageView) findViewById(R.id.share_wechat);
		share_tecentweibo = (ImageView) findViewById(R.id.share_tecentweibo);
		share_sinaweibo = (ImageView) findViewById(R.id.share_sinaweibo);
		animation = AnimationUtils.loadAnimation(this, R.anim.pop_menu_in);

		animation_back = AnimationUtils.loadAnimation(this,
				R.anim.pop_menu_out);
		blogView = (WebView) findViewById(R.id.webView1);
		share_timeline.setOnClickListener(this);
		share_renren.setOnClickListener(this);
		share_qzone.setOnClickListener(this);
		share_wechat.setOnClickListener(this);
		share_tecentweibo.setOnClickListener(this);
		share_sinaweibo.setOnClickListener(this);

		share_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shareCompShow();

			}
		});

		url = this.getIntent().getStringExtra("blogurl");

		final GetTitle getTitle = new GetTitle();
		final GetImgURL getImgurl = new GetImgURL();
		final GetContent getContent = new GetContent();
		// On API levels 11 through 16, removes these named JavaScript interfaces before JavaScript
		// is enabled below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			blogView.removeJavascriptInterface("searchBoxJavaBridge_");
			blogView.removeJavascriptInterface("accessibility");
			blogView.removeJavascriptInterface("accessibilityTraversal");
		}

		WebViewClient client = new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// The share link is the last page that finished loading, which after navigation
				// inside the view can differ from the intent's URL.
				share_URL = url;
				// Each prompt script passes a key as the message and the page value as the default
				// text. If the named element is missing, the script throws before prompt runs, so
				// the earlier stored value is kept.
				view.loadUrl("javascript:var navDiv1 = document.getElementById('logo1');  var navDiv2 = document.getElementById('logo2'); if (navDiv1 != null)navDiv1.parentNode.removeChild(navDiv1); if (navDiv2 != null)navDiv2.parentNode.removeChild(navDiv2);");
				view.loadUrl("javascript:prompt('getTitle', document.getElementsByName('content_title')[0].innerHTML);");
				view.loadUrl("javascript:prompt('getContent', document.getElementsByName('content_excerpt')[0].firstChild.innerHTML);");
				view.loadUrl("javascript:prompt('getImgurl', document.getElementsByName('content_image')[0].innerHTML);");

				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A new dialog is created only when the field is null.
				if (loadingDialog==null) {
					loadingDialog = Util.createLoadingDialog(BlogItemActivity.this);
					if (loadingDialog!=null) {
						loadingDialog.show();
					}
				}
				// video links are handed to an external player
				if (url.indexOf(".3gp") == -1 && url.indexOf(".mp4") == -1
						&& url.indexOf(".flv") == -1) {

					view.loadUrl(url);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					view.getContext().startActivity(intent);
				}
				return true;
			}

		};

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// Known keys are confirmed, so the page's prompt call returns without showing a
				// dialog; any other message gets the default handling.
				if ("getTitle".equals(message)) {
					getTitle.onGetTitle(defaultValue);
				} else if ("getContent".equals(message)) {
					getContent.onGetContent(defaultValue);
				} else if ("getImgurl".equals(message)) {
					getImgurl.onGetImgurl(defaultValue);
				} else {
					return super.onJsPrompt(view, url, message, defaultValue, result);
				}
				result.confirm();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Fires at 99 and again at 100. The handler dismisses the dialog only while it is
				// showing.
				if (newProgress >= 99) {
					mHandler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, newProgress);
			}
		};
		// 设置setWebChromeClient对象
		blogView.setWebChromeClient(wvcc);

		// 设置WebViewClient
		blogView.setWebViewClient(client);
		blogView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// While the share panel is open, a touch only closes it and is consumed, so the
				// page does not receive it.
				if (share_group.getVisibility() == View.VISIBLE) {

					share_group.setAnimation(animation_back);
					share_group.setVisibility(View.GONE);
					share_btn.setVisibility(View.VISIBLE);
					return true;
				}
				return false;
			}
		});

		// JavaScript must be on for the injected scripts and the prompt channel to work.
		blogView.getSettings().setJavaScriptEnabled(true);
		blogView.getSettings().setUseWideViewPort(true);
		blogView.getSettings().setPluginState(WebSettings.PluginState.ON);
		blogView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		blogView.getSettings().setAllowFileAccess(true);
		blogView.getSettings().setDefaultTextEncodingName("utf-8");

		blogView.getSettings().setLoadWithOverviewMode(true);
		blogView.getSettings().setUseWideViewPort(true);
		blogView.loadUrl(url);
		top_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The top back button walks back through web history before closing the activity.
				if (blogView.canGoBack()) {
					blogView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like the top back button. The menu key opens the share panel only
		// when the share button is visible, and is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (keyCode == KeyEvent.KEYCODE_BACK && blogView.canGoBack()) {
				blogView.goBack();
			} else {
				finish();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (share_btn.getVisibility() == View.VISIBLE) {
				shareCompShow();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the panel with the pop-in animation and hides the share button; the visibility checks
	 * make repeated calls do nothing.
	 */
	final void shareCompShow() {
		if (share_group.getVisibility() == View.GONE) {

			share_group.setVisibility(View.VISIBLE);
			share_group.startAnimation(animation);
		}
		if (share_btn.getVisibility() == View.VISIBLE) {

			share_btn.setVisibility(View.GONE);
		}

	}

	/**
	 * Reverse of shareCompShow: slides the panel out and brings back the share button.
	 */
	private void shareCompHiden() {
		if (share_group.getVisibility() == View.VISIBLE) {

			share_group.setAnimation(animation_back);
			share_group.setVisibility(View.GONE);
			share_btn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Type codes: 0 Moments, 1 Sina Weibo, 2 Tencent Weibo, 3 QZone, 4 Renren, 5 WeChat; other
	 * codes do nothing. The panel is closed first even when nothing is shared.
	 */
	private void begin_to_share(int type) {

		shareCompHiden();
		
			
			// Empty until a page has finished loading, so sharing is skipped before then.
			if (!TextUtils.isEmpty(share_URL)) {
				switch (type) {

				case 1:

					showShare(true, SinaWeibo.NAME);
					break;
				case 2:
					showShare(true, TencentWeibo.NAME);
					break;
				case 3:

					showShare(true, QZone.NAME);
					break;
				case 4:

					showShare(true, Renren.NAME);
					break;
				case 5:
					sharetoWechat();
					break;
				case 0:
					sharetoTimeLine();
					break;

				}
				
			}
		
	}

	/**
	 * Uses the last platform in ShareSDK's list whose name equals type, and sends the OnekeyShare
	 * request map keyed by that platform.
	 */
	private void share(OnekeyShare oks, String type) {

		Platform[] platformList = ShareSDK
				.getPlatformList(BlogItemActivity.this);
		Platform p = null;
		for (int i = 0; i < platformList.length; i++) {
			if (type.equals(platformList[i].getName())) {
				p = platformList[i];
			}
		}

		HashMap<Platform, HashMap<String, Object>> hashMap = new HashMap<Platform, HashMap<String, Object>>();
		hashMap.put(p, oks.getReqMap());
		oks.share(hashMap);
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.share_renren:
			begin_to_share(4);
			break;
		case R.id.share_qzone:
			begin_to_share(3);
			break;
		case R.id.share_wechat:
			begin_to_share(5);
			break;
		case R.id.share_timeline:
			begin_to_share(0);
			break;
		case R.id.share_tecentweibo:
			begin_to_share(2);
			break;
		case R.id.share_sinaweibo:
			begin_to_share(1);
			break;

		}
	}

	/**
	 * Sends a web-page share to Moments with the scraped title, excerpt, link and image; results
	 * go to this activity's listener methods.
	 */
	private void sharetoTimeLine() {
		Platform circles = ShareSDK.getPlatform(BlogItemActivity.this,
				WechatMoments.NAME);
		circles.setPlatformActionListener(this);
		WechatMoments.ShareParams circlesSp = new WechatMoments.ShareParams();
		circlesSp.title = share_title;
		circlesSp.text = share_content;
		circlesSp.shareType = Platform.SHARE_WEBPAGE;
		circlesSp.url = share_URL;
		circlesSp.imageUrl = img_url;
		// 执行图文分享
		circles.share(circlesSp);
	}

	/**
	 * Same as sharetoTimeLine, but sends to a WeChat chat.
	 */
	private void sharetoWechat() {
		Platform wechat = ShareSDK.getPlatform(BlogItemActivity.this,
				Wechat.NAME);
		wechat.setPlatformActionListener(this);
		Wechat.ShareParams wechatSp = new Wechat.ShareParams();
		wechatSp.title = share_title;
		wechatSp.text = share_content;
		wechatSp.shareType = Platform.SHARE_WEBPAGE;
		wechatSp.url = share_URL;
		wechatSp.imageUrl = img_url;

		// 执行图文分享
		wechat.share(wechatSp);
	}

	/**
	 * Builds a OnekeyShare request from the scraped fields. Sina Weibo gets the title followed
	 * directly by the link as its text and no image, and Renren also gets a fixed comment.
	 */
	private void showShare(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare(BlogItemActivity.this);

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题
		oks.setTitle(share_title);
		// titleUrl跳转链接
		oks.setTitleUrl(share_URL);
		// text是分享文本
		oks.setText(share_content);
		if (SinaWeibo.NAME.equals(platform))
			oks.setText(share_title + share_URL);
		// imageUrl是网络图片的url地址
		if (!SinaWeibo.NAME.equals(platform))
			oks.setImageUrl(img_url);
		// comment是对这条分享的评论
		if (platform.equals(Renren.NAME))
			oks.setComment("分享链接");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(share_URL);

		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 设置自定义的外部回调
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeImple());

		share(oks, platform);
	}

	/**
	 * The share result callbacks (complete, error, cancel) take no action.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

	/**
	 * Called from onJsPrompt; writes the scraped title that the share methods read.
	 */
	class GetTitle {
		public void onGetTitle(String title) {
			share_title = title;

		}
	}

	/**
	 * Called from onJsPrompt; writes the scraped image URL.
	 */
	class GetImgURL {
		public void onGetImgurl(String imgurl) {
			img_url = imgurl;

		}
	}

	/**
	 * Called from onJsPrompt; writes the scraped excerpt used as share text.
	 */
	class GetContent {
		public void onGetContent(String content) {
			share_content = content;

		}
	}

}
