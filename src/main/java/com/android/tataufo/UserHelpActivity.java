/*
 * Shows a help page from the server in a WebView with scripts and zoom enabled. Links tapped
 * inside the page load in the same WebView, and such a navigation shows a loading dialog. When the
 * chrome client reports progress of 99 or more, it posts message 1 to mHandler, which dismisses
 * the dialog and clears the field so the next link creates a fresh one. The first loadUrl call
 * does not pass through shouldOverrideUrlLoading, so the initial page shows no dialog.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.tataufo.util.Util;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.umeng.analytics.MobclickAgent;

import android.view.View;

public class UserHelpActivity extends BaseActivity{

	private MyCustomButtonTitleWidget help_u_Title;
    private WebView noticeWebView;
    Dialog loadingDialog;
    
	@Override
	public void addListeners() {
		  
	}

	@Override
	public void doProgress() {
	}

	@Override
	public void initComponents() {

	}

	@Override
	public void loadContentView() {
		// All view setup happens here, after setContentView, so findViewById can find the title
		// and the WebView.
		setContentView(R.layout.user_help);
		help_u_Title = (MyCustomButtonTitleWidget) this.findViewById(R.id.help_u_Title);
	
		help_u_Title.SetTitleText("使用帮助");
    	help_u_Title.SetLeftButton(R.drawable.zguanli_sharetab_xingqu, new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	//初始化显示的webview
        noticeWebView = (WebView)this.findViewById(R.id.noticeWebView);
        noticeWebView.getSettings().setJavaScriptEnabled(true);
        //上面的是让webview能加载javascript脚本支持
        noticeWebView.getSettings().setUseWideViewPort(true);
        noticeWebView.getSettings().setLoadWithOverviewMode(true);
        noticeWebView.getSettings().setSupportZoom(true);//支持缩放
        noticeWebView.getSettings().setBuiltInZoomControls(true);//显示有关缩放的控制按钮
        noticeWebView.loadUrl("http://www.service.example/public/help");
        
    	noticeWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only one dialog exists at a time; a second link tap before loading finishes
				// keeps the one already showing.
				if(loadingDialog == null){
	    			loadingDialog = Util.createLoadingDialog(UserHelpActivity.this );
	    			if(loadingDialog != null){
	    				loadingDialog.show();
	    			}
				}
				view.loadUrl( url );
				// Returning true after loading the url here keeps the navigation inside this
				// WebView instead of handing it to another app.
				return true ;
			}
        });

    noticeWebView.setWebChromeClient(new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        	//网页加载进度..
        	if(newProgress >= 99 ) {
    			mHandler.sendEmptyMessage(1);
    		}
            super.onProgressChanged(view, newProgress);
        }
    });
	}

  
    /**
     * Every message is handled the same way, so several progress reports of 99 or more are
     * harmless: the null check skips a dialog that is already cleared.
     */
    Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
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

}
