/*
 * Opens a web page whose address comes from the intent, with user parameters appended.
 * loadContentView reads the URL and title before initComponents uses the title. doProgress then
 * builds urlBuilder: with a stored user key it appends parameters and loads at once; otherwise it
 * marks needsLogin and starts UserKeyCallback. Each load arms a 15-second timeout task on
 * timeoutHandler. JavaScript functions on the page can be called by name, and when the activity
 * returns to the foreground a stored callback is called again.
 */
package com.android.telvara;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tataufo.model.VersionBean;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.tataufo.util.UserSession;
import com.android.telvara.widget.MyCustomTitleViewWidget;

import io.rong.imkit.util.DeviceUtils;

public class WebViewActivity extends BaseActivity {

	Context context=this;
	WebView webView;
	MyCustomTitleViewWidget titleBar;
    RelativeLayout topLayer,errorLayout;
    TextView errorText,loadingText;
    ProgressBar loadingBar;
    boolean loadFailed=false,loaded=false;
    /**
     * The callback field holds the name of a JavaScript function that onResume calls again after
     * the activity comes back.
     */
    String userKey="",url,extra,callback;
    private String title;
    int type,errorCode;
    boolean firstLoad=true;
    String loadingHint;
    String jsCallback=null;
    /**
     * Starts true so the first onResume, which is part of creation, does not fire the callback.
     */
    private boolean resumed=true;
    boolean needsLogin=false;
    private String baseUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	 private PopupWindow dialog;
	    /**
	     * Reuses the single dialog field, so repeated errors share one popup.
	     */
	    private void showErrorDialog(String message,int code){
	    	String hint=getString(R.string.dialog_btn_ok);
	    	dialog=DialogUtils.showMessage(context, dialog, message, hint, titleBar, true);
	    }
    Handler timeoutHandler=new WebViewHandler(this);
    Runnable timeoutTask=new WebViewLoadTimeoutTask(this);
    View.OnClickListener retryListener=new RetryClickListener(this);
    private StringBuffer urlBuilder;
     final void appendUserParams(String userKey) {
        long timestamp = System.currentTimeMillis();
        long userId = UserSession.getUserId(context);
        String version=new VersionBean(CommonUtils.getVersionCode(this),CommonUtils.getVersionName(this),0).getName();
        if(userId!=-100 && userId!=-1){
        	if(urlBuilder.toString().contains("?")){
        		urlBuilder.append(
                        "&timestamp=" + timestamp + "&userid=" + userId + "&userkey=" + userKey + "&platform=1"
                                + "&version=" + version + ",SDK" + android.os.Build.VERSION.RELEASE + ",INT" + Build.VERSION.SDK_INT);
        	}else{
        		urlBuilder.append(
                        "?timestamp=" + timestamp + "&userid=" + userId + "&userkey=" + userKey + "&platform=1"
                                + "&version=" + version + ",SDK" + android.os.Build.VERSION.RELEASE + ",INT" + Build.VERSION.SDK_INT);
        	}
        }
        
        start();
    }

    final void fetchUserKey(){
    	TaskExecutor.getInstance().execute(new UserKeyCallback(this));
    }

    public void start(){
    	loadUrl();
    }

    public void callJs(String js) {
        // For example, js "refresh" becomes "javascript:refresh()"; the name is not escaped.
        String cmd = "javascript:"+js+"()";
        webView.loadUrl(cmd);
    }

    public void callJsWithArg(String js,String arg){
    	// The argument is put into the script as it stands, so string arguments must already carry
    	// their own quotes.
    	String cmd="javascript:"+js+"("+arg+")";
    	webView.loadUrl(cmd);
    }

    public void loadUrl() {
        // Replaces the plain WebChromeClient set in initComponents on every load.
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        String webUrl=urlBuilder.toString();
        webView.loadUrl(webUrl);
        loadFailed=false;
        // The timeout is posted on every load, so each load arms its own 15-second task.
        timeoutHandler.postDelayed(timeoutTask, 15000);
    }

    /**
     * Resets the loading overlay as for a fresh page load and then calls the script; a null
     * function name does nothing.
     */
    public void loadWithCallback(String jsCall,String arg){
    	if(jsCall!=null){
    		firstLoad=true;
            loaded=false;
            loadingBar.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.loading);
            loadingText.setTextColor(this.getResources().getColor(R.color.tuatara_black));
            errorLayout.setVisibility(View.GONE);
            loadingText.setOnClickListener(null);
    		if(arg==null){
    			callJs(jsCall);
    		}else{
    			callJsWithArg(jsCall, arg);
    		}
    	}
    }

	@Override
	public void addListeners() {
		webView.setWebViewClient(new WebViewClientImpl(this));
	}

	@Override
	public void doProgress() {
		// The buffer is rebuilt from baseUrl each time, so parameters from an earlier run are
		// dropped.
		urlBuilder = new StringBuffer();
		urlBuilder.append(baseUrl);
		String key=UserSession.getUserKey(context);
		if(!key.equals("")){
			appendUserParams(key);
		}else{
			needsLogin=true;
			fetchUserKey();
		}
	}

	@Override
	public void initComponents() {
		webView=(WebView) findViewById(R.id.webView_voteDetail);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        if (DeviceUtils.hasHoneycomb()) {
			webView.getSettings().setDisplayZoomControls(false);
        }
		errorText = (TextView) findViewById(R.id.voteDetail_web_err_detail);
        errorLayout = (RelativeLayout) findViewById(R.id.voteDetail_web_err_layout);
        topLayer = (RelativeLayout) findViewById(R.id.voteDetail_web_top_layer);
		titleBar = (MyCustomTitleViewWidget) findViewById(R.id.voteDetailTitle);
        loadingText = (TextView) findViewById(R.id.voteDetail_web_loading_txt);
        loadingBar = (ProgressBar) findViewById(R.id.voteDetail_web_loading_pb);

        titleBar.setTitle(this.title);
        titleBar.setLeftButton(R.drawable.head_back1, new WebTitleBackListener(this));
        
        loadingHint=getString(R.string.loading);
	}

	@Override
	public void loadContentView() {
		// Read here because initComponents needs the title right after setContentView; missing
		// extras fall back to the defaults shown.
		baseUrl=getIntent().getExtras().getString("webview_url", "http://www.telvara.com");
        title = getIntent().getExtras().getString("webview_title","telvaRa");
		setContentView(R.layout.activity_sig_vote_detail);
	}
	
	@Override
	protected void onResume() {
		// Calls the callback only on resumes after the first, for example after returning from
		// another screen.
		if(resumed==false){
			if(callback!=null){
				loadWithCallback(callback, null);
			}
		}
		resumed=false;
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back steps through the page history first and leaves the activity only when there is
			// none.
			if( webView.canGoBack()){      
                webView.goBack();
	        }else{
	        	super.onBackPressed();
	            return true;
	        }
        }else{
        	   return super.onKeyDown(keyCode, event);
        }
   
        return true;
	}
}
