/*
 * Lists the discussions of one forum with pull-to-refresh, a footer row and a floating button for
 * new posts. doProgress first replays pending requests stored in the request database under
 * "BBSActivity"; only when none are stored does it load posts on a PostLoadThread. Results from
 * the post and detail screens update the shared discussions list in place, using insertIndex as
 * the top slot and selectedPosition for the item last opened. Leaving by back or the title's back
 * button always returns the forum name with result code 1091.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.telvara.database.dao.RequestDBManager;
import com.android.telvara.model.Discussion1;
import com.android.telvara.model.RequestModel;
import com.android.tataufo.util.ActivityStack;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.adapters.ListDiscussionAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

public class BBSSectionActivity extends com.android.telvara.BaseActivity {
 	Context context = this;
 	/**
 	 * pageNo, offset and insertIndex are set back to 0 by resetPaging, which also clears
 	 * isLoading.
 	 */
 	int pageNo = 0;
 	int offset = 0;
 	boolean reachedEnd = false;
 	/**
 	 * Slot where new posts and posts with new replies are inserted.
 	 */
 	private int insertIndex = 0;
 	MyListView listView;
 	ProgressBar footerProgress;
 	TextView footerMore;
 	 View footerParent;	
 	FloatingActionButton createButton;
 	View footerView;
 	ListDiscussionAdapter adapter;
 	List<Discussion1> discussions;
    int selectedPosition;
 	MyCustomTitleViewWidget titleView;
 	/**
 	 * loadPosts returns at once while this is true.
 	 */
 	boolean isLoading = false;
 	String forumName;
	boolean canLoad = true;
	private RequestDBManager dbManager;
	

 	@Override
	public void loadContentView() {
		setContentView(R.layout.bbsactivity_main);
	}
 	
 	@Override
 	public void initComponents() {
 		
 		dbManager = new RequestDBManager();
 		forumName = getIntent().getStringExtra("forum_name");
 		
 		titleView = ((MyCustomTitleViewWidget)findViewById(R.id.bbs_title));
 		if(forumName != null){
 			titleView.setTitle(forumName);
 		} else {
 			titleView.setTitle(R.string.bbs_title_str);
 		}
 		titleView.setLeftButton(R.drawable.head_back1, new OnClickListener(){
 			@Override
 			public void onClick(View v){
 				finishWithForum();
 			}
 		});
 		// Tapping the title scrolls the list back to the first row.
 		titleView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listView.setSelection(0);
				
			}
		});
 		createButton = (FloatingActionButton)findViewById(R.id.create_new);
 		createButton.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				Intent intent = new Intent();
 				intent.setClass(context, PostDiscussionActivity.class);
 				if(forumName != null)
 					intent.putExtra("forum_name", forumName);
 				// Request code 10 marks a new post; detail screens use 11.
 				startActivityForResult(intent, 10);
 			}
 		});
		
		listView = (MyListView)findViewById(R.id.mList);
		listView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadPosts(true);
			}
		});
		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerParent = footerView.findViewById(R.id.listview_foot_parent);
		// The footer stays hidden until loadPosts shows it.
		footerParent.setVisibility(View.GONE);
		footerProgress = (ProgressBar)footerView.findViewById(R.id.listview_foot_progress);
		footerMore = (TextView)footerView.findViewById(R.id.listview_foot_more);
		listView.addFooterView(footerView);
		footerView.setClickable(false);
		
		discussions = new ArrayList<Discussion1>();
		adapter = new ListDiscussionAdapter(context, discussions, R.layout.news_listitem);
		listView.setAdapter(adapter);
		// The scroll listener treats the empty string tag differently from this numeric start
		// value.
		listView.setTag(1);
		registerForContextMenu(listView);
		
	}

	@Override
	public void addListeners(){
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!StringUtils.isNumberString(view.getTag())) {
					Discussion1 discuss = null;
					// Position size + 1 is the footer row; it opens the last discussion's link
					// only when that discussion's operation is 3. Other positions map to item
					// position - 1, which is remembered for the detail result.
					if (position == discussions.size() + 1) {
						if(!discussions.isEmpty() && (discussions.get(discussions.size() - 1)).getOperation() == 3){
							Intent intent = new Intent();
							intent.putExtra("link", discussions.get(discussions.size() - 1).getLink());
							StartActivity.toLinkActivity(context, intent);
						}
						return;
					}
					discuss = discussions.get(position - 1);
					selectedPosition = position - 1;
					Intent intent = new Intent();
					intent.putExtra("key_discussion", discuss);
					intent.setClass(context, DiscussionDetailActivity.class);
					startActivityForResult(intent, 11);
				}
			}
		});
		
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				int lastPosition = listView.getLastVisiblePosition();
				// Only scrolls that show one of the last two rows continue.
				if (!(lastPosition >= listView.getCount() - 2)) {
					return;
				}
				if ("".equals(listView.getTag())) {
					if (pageNo > 10) {
						if (listView.getTag() == null || (Integer) listView.getTag() == 0) {
							footerMore.setText(R.string.load_more);
						} else {
							listView.setTag("");
							footerMore.setText(R.string.loading);
							footerProgress.setVisibility(View.VISIBLE);
						}
					} else {
						// With pageNo at 10 or below the footer simply offers to load more.
						footerMore.setText(R.string.load_more);
					}
				} else {
					// With 20 discussions, first row 14 and 8 visible rows, 14 + 8 - 2 = 20, so
					// the tag becomes 0 once the list count also equals 21.
					if (listView.getCount() - 1 == discussions.size()
							&& (firstVisibleItem + visibleItemCount - 2 == discussions.size())) {
						listView.setTag(0);
					}
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
		});
		
	}

	@Override
	public void doProgress() {
		// Stored requests for this screen take priority; posts are loaded only when the list is
		// null or empty.
		ArrayList<RequestModel> requestList = dbManager.getRequestByActivity("BBSActivity");
		if(requestList != null && requestList.size() > 0){
			loadRequests(requestList);
		} else {
			loadPosts(false);
		}
        ActivityStack.getInstance().addActivity(this);
	}
	
	private void loadPosts(boolean refresh){
		if(isLoading) return;
		// A refresh after the end was reached hides the footer; any other load shows the progress
		// and loading text.
		if(refresh && reachedEnd) {
			footerParent.setVisibility(View.GONE);
		} else {
			footerProgress.setVisibility(View.VISIBLE);
			footerMore.setText(R.string.loading);
			footerParent.setVisibility(View.VISIBLE);
		}
		
		// A new thread is started per call; isLoading is only tested at the top of this method.
		new PostLoadThread(this, refresh).start();
		
	}
	final void resetPaging() {
		offset = 0; 
		insertIndex = 0;
		pageNo = 0;
		isLoading = false;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A new post goes in at insertIndex and the list scrolls to it, for example slot 0 after
		// resetPaging.
		if(requestCode == 10 && resultCode == RESULT_OK) {
			Discussion1 discussion = (Discussion1) data.getSerializableExtra("PUBED_RESULT");
			if(discussion != null) {
				discussion.setTitle(discussion.getTitle());
				discussions.add(insertIndex, discussion);
				adapter.notifyDataSetChanged();
				listView.setSelection(insertIndex);
			}
		} else if(requestCode == 11 && resultCode == 10) {
			// New replies raise the post count and move the post to insertIndex; selectedPosition
			// follows it so the like and edit updates below hit the moved item. Exceptions here
			// are dropped.
			try {
				int replycount = data.getIntExtra("key_comment_count", 0);
				String lastReplyName = data.getStringExtra("key_lastname");
				if(replycount > 0){
					Discussion1 dis = discussions.get(selectedPosition);
					dis.setNum_posts(dis.getNum_posts()+replycount);
					TextUtils.isEmpty(lastReplyName);
					//Move to top of list
					discussions.remove(selectedPosition);
					discussions.add(insertIndex, dis);
					selectedPosition = insertIndex;
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
			}
			
			if (data.getBooleanExtra("key_comment_has_liked", false)) {
				Discussion1 dis = discussions.get(selectedPosition);
				boolean newLikeValue = data.getBooleanExtra("key_comment_liked_value", false);
				boolean originLikeValue = data.getBooleanExtra("userlike", false);
				// Likes go up 1 when the post became liked, down 1 when it was unliked, and stay
				// put otherwise.
				if (newLikeValue && !originLikeValue) {
					dis.setNum_likes(dis.getNum_likes() + 1);
				} else if (!newLikeValue && originLikeValue) {
					dis.setNum_likes(dis.getNum_likes() - 1);
				}
				adapter.notifyDataSetChanged();
			}
			
			if(data.getBooleanExtra("key_comment_has_edited", false)){
				Discussion1 dis = (Discussion1)data.
						getSerializableExtra("key_discussion");
				if(dis != null){
					// An edited post replaces the one at selectedPosition.
					discussions.set(selectedPosition, dis);
					adapter.notifyDataSetChanged();
				}
			}
			
		} else if(requestCode == 11 && resultCode == 11) {
			discussions.remove(selectedPosition);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		// Umeng session tracking is paired between onResume and onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	Handler handler = new PostListHandler(this);
	
	@Override
	public void onBackPressed() {
		finishWithForum();
	}
	
	public void finishWithForum(){
		Intent intent = new Intent();
		intent.putExtra("forum_name", this.forumName);
		// Result 1091 carries the forum name back to the caller, null when none was given.
		setResult(1091, intent);
		finish();
	}
	
	public void loadRequests(ArrayList<RequestModel> requests){
		for(int i=0; i < requests.size(); i++){
			// One PendingRequestTask per stored request, each given the whole list and its own
			// index.
			TaskExecutor.getInstance().execute(new PendingRequestTask(this,requests, i));
		}
	}
	
	
}
