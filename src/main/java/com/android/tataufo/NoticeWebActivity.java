/*
 * Displays a web page named by the intent in a WebView under a titled bar, with a loading dialog
 * shown while pages load. onCreate reads the url, title and blog flag and appends the stored user
 * id as a query parameter when one exists. It installs two clients: the view client re-shows the
 * dialog for each link followed inside the view and strips two logo elements from blog pages. The
 * chrome client posts to mHandler, which closes the dialog near full progress. Back moves through
 * page history before leaving the screen.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.telvara.widget.MyCustomTitleViewWidget.OnLeftButtonClickListener;
import com.umeng.analytics.MobclickAgent;

public class NoticeWebActivity extends Activity {
	/**
	 * 显示公告的视图
	 */
	private WebView noticeWebView = null;
	private MyCustomTitleViewWidget noticeTitle;
	private String url;
	Dialog loadingDialog;
	/**
	 * Set from the "isblog" extra; when true, each finished page has its logo1 and logo2 elements
	 * removed.
	 */
	boolean isblog=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.notice_detail_layout);
		noticeWebView = (WebView) this.findViewById(R.id.notice_detail_webView);
		// Shown before loading starts and dismissed through mHandler once progress reaches 99.
		loadingDialog=Util.createLoadingDialog(this);
		loadingDialog.show();
		url = this.getIntent().getStringExtra("notice_page_weburl");
		String title=this.getIntent().getStringExtra("notice_page_title");
		isblog= this.getIntent().getBooleanExtra("isblog", false);
		noticeTitle=(MyCustomTitleViewWidget)findViewById(R.id.notice_detail_mytitlebar);
		noticeTitle.SetTitleText(title);
		noticeTitle.SetLeftButton(R.drawable.title_back_bg, new OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				NoticeWebActivity.this.finish();
				
			}
		});
	
		noticeWebView.getSettings().setJavaScriptEnabled(true); // 支持JavaScript
		noticeWebView.getSettings().setUseWideViewPort(true);
		noticeWebView.getSettings().setLoadWithOverviewMode(true);
		noticeWebView.getSettings().setSupportZoom(true);
		noticeWebView.getSettings().setBuiltInZoomControls(true);
		
		SharedPreferences _sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		long user_id=_sp.getLong("userid", -100);
		
		StringBuffer sb=new StringBuffer(url);
		
		// -100 means no stored id and -1 is skipped too; an id of 42 turns the url into
		// url?userid=42.
		if(user_id!=-100 && user_id!=-1)
			sb.append("?userid="+user_id);
			
		
		noticeWebView.loadUrl(sb.toString());
		noticeWebView.setWebViewClient(new WebViewClient(){

			 @Override
			public void onPageFinished(WebView view, String url) {
				// Runs as a javascript: url after each load and deletes either logo element only
				// if it exists.
				if(isblog)
					 view.loadUrl("javascript:var navDiv1 = document.getElementById('logo1');"
                               + "  var navDiv2 = document.getElementById('logo2');"
		                       +" if (navDiv1 != null)navDiv1.parentNode.removeChild(navDiv1);"
		                       +" if (navDiv2 != null)navDiv2.parentNode.removeChild(navDiv2);");
		                          
				 super.onPageFinished(view, url);
			}

			// Returning true keeps every link inside this WebView, which loads it directly after
			// re-showing the loading dialog.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				if (null == loadingDialog) {
					loadingDialog = Util.createLoadingDialog(NoticeWebActivity.this);
				}
				if (null != loadingDialog && !loadingDialog.isShowing())
					loadingDialog.show();
				view.loadUrl(url);
				return true;
			}
			
			
		});
		noticeWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
				// Every report of 99 or more sends message 1; the handler ignores the code, so
				// repeated reports only dismiss a dialog that is still showing.
				if(newProgress>=99){
					mHandler.sendEmptyMessage(1);
					}
				super.onProgressChanged(view, newProgress);
			}
			
		});

	}
	
	/**
	 * Created with the activity on the main thread, so dismissal runs there; it acts only when the
	 * dialog is showing.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (null != loadingDialog && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
	          }
		};
	
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Back steps through page history first and finishes only when there is none; either way
		// the key is consumed by returning true.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(noticeWebView.canGoBack())
				noticeWebView.goBack();
		else 
			finish();
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Reports pause and resume to the analytics agent around the superclass calls.
	 */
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

}
