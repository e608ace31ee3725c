package com.android.telvara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.tataufo.model.Request;
import com.android.tataufo.model.RequestCallBack;
import com.android.tataufo.model.ResponseInfo;
import com.android.tataufo.util.RequestUtil;
import com.android.tataufo.util.ThreadPoolManager;
import com.android.tataufo.util.Util;

/**
 * 
 * @ClassName: Activity基类
 * @Description:
 * 		1.可以用getDataFromServer
 * 		和getGetDataFromServer方法进行Post和get提交
 * 		 2.可以调用showProgressDialog()
 *        和closeProgressDialog()方法控制进度框的显示
 * 
 */ 
public abstract class BaseActivity extends Activity {
	 
	public abstract void initComponents();
	public abstract void addListeners();
	public  abstract void doProgress();
	/**
	 * 
	 * @Title: loadContentView
	 * @Description: 加载view
	 * @throws
	 */
	public abstract void loadContentView();
	
	protected Context context;//应用上下文对象，可通过该对象获取全局变量
	/** This screen as a Context (subclasses read it as activityContext). */
	protected Context activityContext = this;
	private ThreadPoolManager threadPoolManager;//线程池
 
	/**
	 * 
	 * @Title:  进度框
	 * @Description: 在调用getDataFromServer方法时默认出现
	 */
	protected Dialog progressDialog;

	/** 学校搜索的状态与消息 (SearchSchoolActivity) */
	public static final int LOCAL_SEARCH_START = 100;
	public static final int LOCAL_SEARCH_HAVE_RESULTS = 101;
	public static final int LOCAL_SEARCH_NO_RESULT = 102;
	public static final int ONLINE_SEARCH_HAVE_RESULTS = 103;
	public static final int ONLINE_SEARCH_NO_RESULT = 104;
	public static final int MESSAGE_SEARCH_LIST = 105;
	public static final int CHANGE_PROGRESS_BUTTON_TXT = 106;

	/** 认证状态 as the verification screens leave it (2: proof photos submitted). */
	public static int isVerify;

	/** post提交, with the progress text given as a string resource. */
	public <T> void getDataFromServer(Request<T> request, RequestCallback<T> requestCallBack, int messageRes) {
		getDataFromServer(request, requestCallBack, getString(messageRes));
	}

	/**
	 * get提交 whose answer is a JSON object: handler.handlerSuccess gets it when it holds the field
	 * key (any object when key is null); otherwise only the progress dialog is closed.
	 */
	public <T> void getGetDataFromServer(Request<T> request, final RequestHandler<T> handler, int messageRes, final String key) {
		showProgressDialog();
		final Handler resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				closeProgressDialog();
				if (msg.obj instanceof org.json.JSONObject
						&& (key == null || ((org.json.JSONObject) msg.obj).has(key))) {
					handler.handlerSuccess((org.json.JSONObject) msg.obj);
				}
			}
		};
		threadPoolManager.execute(new GetRequestThread<T>(this, request, resultHandler, null));
	}

	/**
	 * post提交 whose answer is a JSON object: handler.handlerSuccess gets it when its result is
	 * "ok"; otherwise only the progress dialog is closed.
	 */
	public <T> void getDataFromServer(Request<T> request, final RequestHandler<T> handler, int messageRes) {
		showProgressDialog();
		final Handler resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				closeProgressDialog();
				if (msg.obj instanceof org.json.JSONObject
						&& "ok".equals(((org.json.JSONObject) msg.obj).optString("result"))) {
					handler.handlerSuccess((org.json.JSONObject) msg.obj);
				}
			}
		};
		threadPoolManager.execute(new RequestThread<T>(this, request, resultHandler));
	}

	/**
	 * The hooks run in a fixed order: views are loaded before components look them up, and
	 * listeners are attached before doProgress starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		// Each activity owns its own ThreadPoolManager.
		threadPoolManager=new ThreadPoolManager();
		loadContentView();
		initComponents();
		addListeners();
		doProgress();
		
	}

	// ******* 发送请求方式start **********
	/**
	 * 
	 * @Title: getDataFromServer
	 * @Description: post提交
	 * @param @param request传送的数据
	 * @param @param requestCallBack 回调
	 * @param @param message 进度框要显示的内容 传""不显示进度框
	 * @return void
	 * @throws
	 */
	public <T> void getDataFromServer(Request<T> request,
			RequestCallback<T> requestCallBack, String message) {
		// The dialog is shown only for a non-empty message. The message text itself is not passed
		// to it.
		if (!TextUtils.isEmpty(message)) {
			showProgressDialog();
		}
		RequestHandler<T> handler = new RequestHandler<T>(this, requestCallBack);
		RequestThread<T> thread = new RequestThread<T>(this, request, handler);
		threadPoolManager.execute(thread);
	}

	/**
	 * post提交, 结果交给RequestCallBack: onSuccess(解析结果和原文), 连不上服务器时onFailure
	 */
	public <T> void getDataFromServer(final Request<T> request,
			final RequestCallBack<T> requestCallBack, String message) {
		if (!TextUtils.isEmpty(message)) {
			showProgressDialog();
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				closeProgressDialog();
				ResponseInfo<T> info = (ResponseInfo<T>) msg.obj;
				if (info == null) {
					requestCallBack.onFailure("网络不给力，请检查网络连接");
				} else {
					requestCallBack.onSuccess(info);
				}
			}
		};
		threadPoolManager.execute(new Runnable() {
			public void run() {
				handler.sendMessage(handler.obtainMessage(0, RequestUtil.requestInfo(request)));
			}
		});
	}

	/**
	 * 
	 * @Title:  http /get提交
	 * @Description: 方法描述
	 * @param @param request 传送的数据
	 * @param @param requestCallBack 回调
	 * @param @param message 进度框要显示的内容 传""不显示进度框
	 * @param @param encode url utf-8编码
	 * @return void
	 * @throws
	 */
	public <T> void getGetDataFromServer(Request<T> request,
			RequestCallback<T> requestCallBack, String message, String encode) {
		if (!TextUtils.isEmpty(message)) {
			showProgressDialog();
		}
		RequestHandler<T> handler = new RequestHandler<T>(this, requestCallBack);
		GetRequestThread<T> thread = new GetRequestThread<T>(this, request, handler,encode);
		threadPoolManager.execute(thread);
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog() {
		// Each call dismisses and replaces progressDialog, so only the latest one stays on screen.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = Util.createLoadingDialog(this);
		if(progressDialog!=null)
		progressDialog.show();
	}
	public static interface RequestCallback<T> {
		public void progressDate(T day);

	}

	/** The older form of RequestCallback: getData gets the parsed answer, or null on failure. */
	public static interface DataListener<T> {
		public void getData(T data);
	}

	public <T> void getDataFromServer(Request<T> request,
			final DataListener<T> dataListener, String message) {
		getDataFromServer(request, new RequestCallback<T>() {
			@Override
			public void progressDate(T data) {
				dataListener.getData(data);
			}
		}, message);
	}

	public static class RequestHandler<T> extends Handler {
		final BaseActivity activity;
		private RequestCallback<T> callback;

		/** For getGetDataFromServer(request, handler, message, key): override handlerSuccess. */
		public RequestHandler() {
			this(null, null);
		}

		/** The JSON answer of a get request (see getGetDataFromServer with a key). */
		protected void handlerSuccess(org.json.JSONObject o) {
			try {
				handlerCallItems(o);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/** The items of a successful answer (what handlerSuccess hands on unless overridden). */
		protected void handlerCallItems(org.json.JSONObject o) throws Exception {
		}

		public RequestHandler(BaseActivity activity, RequestCallback<T> callback) {
			this.activity = activity;
			this.callback = callback;
		}

		/**
		 * The dialog is closed before the callback runs. closeProgressDialog is a no-op when no
		 * dialog was ever created.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (activity == null || callback == null) {
				return;
			}
			activity.closeProgressDialog();
			T day = (T) msg.obj;
			callback.progressDate(day);
		}
	}

	/**
	 * 关闭进度框
	 */
	public void dismissProgressDialog() {
		closeProgressDialog();
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public static class RequestThread<T> implements Runnable {
		final BaseActivity activity;
		private Request<T> request;
		private Handler handler;

		public RequestThread(BaseActivity activity, Request<T> request,
				Handler handler) {
			this.activity = activity;
			this.request = request;
			this.handler = handler;
		}

		public void run() {
			Message msg = Message.obtain();
			msg.obj = RequestUtil.request(request);
			// RequestHandler never reads what, so this value has no effect on dispatch.
			msg.what=2048;
			handler.sendMessage(msg);
		}

	}
	public static class GetRequestThread<T> implements Runnable {
		final BaseActivity activity;
		private Request<T> request;
		private Handler handler;
		private String flag;//指定一个标记
		public GetRequestThread(BaseActivity activity, Request<T> request,
				Handler handler, String flag) {
			this.activity = activity;
			this.request = request;
			this.handler = handler;
			this.flag = flag;
		}

		public void run() {
			Message msg = Message.obtain();
			// The encode argument arrives here as flag and is passed straight to
			// RequestUtil.getRequest. No what code is set.
			msg.obj = RequestUtil.getRequest(request, flag);
			handler.sendMessage(msg);
		}

	}
	
}
