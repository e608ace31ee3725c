/*
 * Lets the user pick a school by typing. A local list of schools and campuses is parsed from a raw
 * JSON resource on a background thread while the input is disabled, and message 1 re-enables it.
 * Each text change filters the local list at once and posts a debounced MESSAGE_SEARCH_LIST that
 * filters again on the UI thread. The handler also routes search-state messages: a local miss
 * schedules an online search after 500 ms, and local results start one at once. The results list
 * backs the adapter, so every search clears or appends to it and then notifies the adapter.
 * Tapping a row returns the name to the caller as "school".
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tataufo.callback.SearchSchoolCallback;
import com.android.tataufo.model.Request;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.HandlerUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSchoolActivity extends BaseActivity {

	Context context;
	private View loadingLayout;
	EditText searchInput;
	private TextView cancelButton;
	ImageView clearButton;
	ListView schoolList;
	/**
	 * Index i of schoolNames is the school whose campus names are campusNames[i].
	 */
	String[] schoolNames;
	String[][] campusNames;
	int searchState;
	ArrayAdapter<String> resultAdapter;
	/**
	 * Guards against overlapping searches; it is set while a filter or online search runs and
	 * cleared when the handler gets its result.
	 */
	boolean searching = false;
	
	TextView loadingText;

	ArrayList<String> results = new ArrayList<String>();
	
	/**
	 * Appends rather than clears, so callers clear results first. A school whose name contains the
	 * input adds all of its campuses; otherwise only campuses containing the input are added. For
	 * input "Tech", school "North Tech" adds all its campuses, while school "Lake" adds only
	 * campus "Lake Tech Park". With no match, a single "not found" row holding the input is added
	 * and searchState becomes 2.
	 */
	final void filterSchools(final String input){
		for(int i= 0;i < schoolNames.length ; i++){
			if(schoolNames[i].contains(input)){
				for(int j = 0; j < campusNames[i].length ; j++){
					results.add(campusNames[i][j]);
				}
			}else{
				for(int j = 0; j < campusNames[i].length ; j++){
					if(campusNames[i][j].contains(input)){
						results.add(campusNames[i][j]);
					}
				}
			}
		}
		
		if(results.size()==0){
			searchState = 2;
			results.add(context.getResources().getString(R.string.not_find_school_in_local,input));
		}else{
			searchState = 1;
		}
	}
	
	/**
	 * The online reply replaces results: the first row is always the "not found" row for the
	 * input, followed by each "name" in the "comments" array. A single row therefore means no
	 * online result. A parse error keeps the rows added so far, and the final state is posted to
	 * the handler.
	 */
	final void searchOnlineSchools(final String input){
		SearchSchoolCallback callback = new SearchSchoolCallback();
	    StringBuffer url = new StringBuffer().append(ApiUrls.searchSchoolUrl(input));
		getGetDataFromServer(new Request(url.toString(), null, callback), new RequestHandler() {
			@Override
			protected void handlerSuccess(JSONObject o) {
				try {
					results.clear();
					results.add(context.getResources().getString(R.string.not_find_school_in_local,input));
					searchState = BaseActivity.ONLINE_SEARCH_NO_RESULT;
					JSONArray datas = o.getJSONArray("comments");
					for(int i=0;i<datas.length();i++){
						JSONObject jsonObject = datas.getJSONObject(i);
						results.add(jsonObject.getString("name"));
					}
				} catch (Exception e) {
					
				}
				if(results.size()==1){
					searchState = BaseActivity.ONLINE_SEARCH_NO_RESULT;
				}else{
					searchState = BaseActivity.ONLINE_SEARCH_HAVE_RESULTS;
				}
				handler.sendEmptyMessage(searchState);
			};
		}, R.string.searching, "comments");
	}
	
	/**
	 * The "university" array holds objects with "name" and a "content" array of campus objects
	 * with "name". Any parse error is swallowed, but message 1 is sent either way so the loading
	 * view always closes.
	 */
	private void loadSchoolData(){
		showLoading();
		Thread loadDataThread = new Thread(){
			@Override
			public void run() {
				try{
					JSONObject universityJson = new JSONObject(readUniversityFile());
					JSONArray jsonArray = universityJson.getJSONArray("university");
					schoolNames = new String[jsonArray.length()];
					campusNames = new String[jsonArray.length()][];

					for(int i=0; i<jsonArray.length();i++){
						JSONObject schoolNode =jsonArray.getJSONObject(i);
						schoolNames[i] = schoolNode.getString("name");
						JSONArray campusArray = schoolNode.getJSONArray("content");
						String[] schoolCampusNames = new String[campusArray.length()];
						for(int j=0;j<campusArray.length();j++){
							JSONObject universityNode = campusArray.getJSONObject(j);
							schoolCampusNames[j] = universityNode.getString("name");
						}
						campusNames[i] = schoolCampusNames;
					}
				}catch (Exception e) {
				}
				handler.sendEmptyMessage(1);   
			}
		};
		loadDataThread.start();
		
	}

	/**
	 * Lines are joined without separators, which JSON parsing tolerates. On any error the text
	 * read so far is returned, possibly "", which the JSONObject constructor then rejects.
	 */
	final String readUniversityFile(){	
		String res = "";
		try{
			InputStream in=getResources().openRawResource(R.raw.university);  
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");  
			BufferedReader bufReader = new BufferedReader(reader);
			String line = "";
			while((line = bufReader.readLine())!=null){
				res+=line;
			}
			reader.close();
			return res;
		}catch(Exception e){
			System.out.println("读取文件内容操作出错");
			e.printStackTrace();
		}
		
		return res;
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(msg.what==ONLINE_SEARCH_NO_RESULT||msg.what==LOCAL_SEARCH_NO_RESULT){
				searching = false;
				resultAdapter.notifyDataSetChanged();
				if(msg.what==LOCAL_SEARCH_NO_RESULT){
					// A local miss triggers the online search after a 500 ms delay.
					HandlerUtils.postDelayed(handler, 500, onlineSearchTask);
				}
			}else if(msg.what==ONLINE_SEARCH_HAVE_RESULTS||msg.what==LOCAL_SEARCH_HAVE_RESULTS){
				searching = false;
				resultAdapter.notifyDataSetChanged();
				if(msg.what==LOCAL_SEARCH_HAVE_RESULTS){
					String  input = searchInput.getText().toString();
					if(!input.equals("")&&!searching){
						searchOnlineSchools(input);
					}
				}
			}else if(msg.what==1){
				hideLoading();
				searchState=LOCAL_SEARCH_HAVE_RESULTS;
			}else if(msg.what==MESSAGE_SEARCH_LIST){
				// When a search is already running, the same message is re-sent after one second
				// through searchRetryTask instead of being dropped.
				if(!searching){
					searching = true;
					searchState=LOCAL_SEARCH_START;
					results.clear();
					filterSchools(searchInput.getText().toString());
					resultAdapter.notifyDataSetChanged();
					searching = false;
				}else{
					HandlerUtils.postDelayed(handler, 1000, searchRetryTask);
				}
			}else if(msg.what==CHANGE_PROGRESS_BUTTON_TXT){
				loadingText.setText(R.string.try_search_onlline);
			}
		}
	};
	
	int pendingCount = 0;

    /**
     * Starts an online search only for non-empty input when none is running; the handler clears
     * searching when the result message arrives.
     */
    Runnable onlineSearchTask = new Runnable(){
		@Override
		public void run() {
			String input = searchInput.getText().toString();
			if(!input.equals("")&&!searching){
				searchOnlineSchools(input);
				searching = true;
			}
		}
    };

    Runnable searchRetryTask = new Runnable(){
		@Override
		public void run() {
			Message msg = new Message();
			msg.what=MESSAGE_SEARCH_LIST;
			handler.sendMessage(msg);
		}
    };

    /**
     * Disables the input during loading. If results are still empty after two seconds, the loading
     * text changes to the online-search hint.
     */
    public void showLoading(){

    	searchInput.setEnabled(false);
    	searchInput.setBackgroundResource(R.drawable.round_rect_grey);
    	loadingLayout.setVisibility(View.VISIBLE);

		HandlerUtils.postDelayed(handler, 2000, new Runnable(){
			@Override
			public void run() {
				if(results.size()==0){
					searchState = BaseActivity.LOCAL_SEARCH_START;
					handler.sendEmptyMessage(CHANGE_PROGRESS_BUTTON_TXT);
				}
			}
		});
    }
    
	public void hideLoading(){

    	searchInput.setEnabled(true);
    	searchInput.setBackgroundResource(R.drawable.round_rect_white);
    	CommonUtils.showSoftInput(context, searchInput);
		loadingLayout.setVisibility(View.GONE);
    }

	@Override
	public void addListeners() {
		searchInput.addTextChangedListener(new android.text.TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			// An empty text clears the list. Otherwise any pending MESSAGE_SEARCH_LIST is removed
			// and reposted 550 ms later, so only the last keystroke in a burst reaches the
			// handler. The local filter also runs at once unless a search is in progress.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text in a disabled field triggers nothing here.
				if(TextUtils.isEmpty(s)){
					results.clear();
					resultAdapter.notifyDataSetChanged();
				}else if(!searchInput.isEnabled()){
					
				}else if(!TextUtils.isEmpty(s)){
					handler.removeMessages(MESSAGE_SEARCH_LIST);
					handler.sendEmptyMessageDelayed(MESSAGE_SEARCH_LIST, 550);
					if(!searching){
						results.clear();
						filterSchools(searchInput.getText().toString());
						resultAdapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		searchInput.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which clears the list; then the pending
				// debounced search is cancelled.
				searchInput.setText("");
				handler.removeMessages(MESSAGE_SEARCH_LIST);
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		schoolList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// hand the chosen school back to the caller
				Intent intent = new Intent();
				// position indexes results, the list backing the adapter; the "not found" row
				// offers the typed name itself.
				String school = results.get(position);
				String input = searchInput.getText().toString();
				intent.putExtra("school", school.equals(getString(R.string.not_find_school_in_local, input)) ? input : school);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	
	}

	@Override
	public void doProgress() {
		loadSchoolData();
	}

	@Override
	public void initComponents() {
		
		loadingLayout = findViewById(R.id.search_school_loading_layout);
		loadingText = (TextView) findViewById(R.id.search_school_loading_txt);
		searchInput = (EditText) findViewById(R.id.search_school);
		cancelButton = (TextView) findViewById(R.id.cancel);
		clearButton =(ImageView) findViewById(R.id.clear_school);
		schoolList = (ListView) findViewById(R.id.school_list);
		// The adapter wraps results directly, so clearing or appending to it followed by
		// notifyDataSetChanged updates the list. context must already be set by loadContentView.
		resultAdapter = new ArrayAdapter<String>(context, R.layout.school_list_item, results);
		schoolList.setAdapter(resultAdapter);
		
	}

	@Override
	public void loadContentView() {
		context = this;
		setContentView(R.layout.search_school_activity);
		
	}

	@Override
	public void onBackPressed() {
		// Hides the soft keyboard before the screen closes.
		CommonUtils.hideSoftInput((Activity) context);
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
