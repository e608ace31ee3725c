/*
 * Lists the users who liked an item, with a footer row for paging. Intent extras choose the item
 * and the mode. doProgress then either pages through likes with loadMoreData, when
 * isFromDiscussion is set, or loads the whole list at once with refreshLikes. Both loads run off
 * the UI thread and finish through handler, which refreshes the adapter when rows were added and
 * clears the loading state. The loading flag keeps a second page load from starting while one is
 * running.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.model.LikeUserInfo;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.LikedMemberAdapter;

import java.util.ArrayList;

public class LikedMemberActivity extends BaseActivity {
	String activityId;
	String sigActivityId;
	
	String commentId;
	
	Context context = this;
	
	ArrayList<LikeUserInfo> likeUsers;
	LikedMemberAdapter likeAdapter;
	
	private ListView likeList;
	private View footerView;
	ProgressBar footerProgress;
	TextView footerMoreText;
	
	boolean isSigLike = false;
	
	//表示是否从圈聊的第一个Activity进入的
	private boolean isFromDiscussion = false;
	
	MyCustomButtonTitleWidget titleBar;
	
	//声明一个页数索引(类型为int) 可用于标记当前已加载的页数
	int pageIndex = 0;
	boolean loadedAll = false;
	/**
	 * True from the start of a load until the handler message that ends it.
	 */
	boolean loading = false;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A positive what means new rows were added; zero or less only resets the footer
			// without redrawing the list.
			if (msg.what > 0) {
				likeAdapter.notifyDataSetChanged();
			}

			loading = false;
			footerProgress.setVisibility(View.GONE);
			// After every load, with or without new rows, the footer goes back to its "more" text
			// and hidden spinner.
			footerMoreText.setText(R.string.more);
		}
	};
	
	@Override
	public void loadContentView() {
		setContentView(R.layout.liked_member_activity);
	}

	@Override
	public void initComponents() {
		activityId = getIntent().getStringExtra("activityId");
		sigActivityId = getIntent().getStringExtra("sigActivityId");
		isSigLike = getIntent().getBooleanExtra("isSigLike", false);
		commentId = getIntent().getStringExtra("comment_id");
		isFromDiscussion = getIntent().getBooleanExtra("isFromDiscussion", false);
		
		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.information_title);
		
		titleBar.setTitle(R.string.liked_members);
		
		titleBar.setLeftButton(R.drawable.head_back1, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		likeList = (ListView) findViewById(R.id.liked_member_list);
		
		// The footer starts with both spinner and text hidden; only the paging mode shows the
		// text, in doProgress.
		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
		footerMoreText = (TextView) footerView.findViewById(R.id.listview_foot_more);
		footerProgress.setVisibility(View.GONE);
		footerMoreText.setVisibility(View.GONE);
		
		likeList.addFooterView(footerView);
		
		likeUsers = new ArrayList<LikeUserInfo>();
		likeAdapter = new LikedMemberAdapter(context, likeUsers);
		likeList.setAdapter(likeAdapter);
	}

	@Override
	public void addListeners() {
		likeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LikedMemberActivity.this, HomePageActivity.class);
				// The row's adapter id, cast to int, is sent as the other user's id under request
				// code 502.
				intent.putExtra("OtherUserId", (int) id + "");
				startActivityForResult(intent, 502);
			}
		});
		
		likeList.setOnScrollListener(new LikedMemberScrollListener(this));
	}

	@Override
	public void doProgress() {
		if (isFromDiscussion) {
			footerMoreText.setVisibility(View.VISIBLE);
			loadMoreData();
		} else {
			refreshLikes();
		}
	}
	
	final void loadMoreData() {
		// Calls made while a load is running are ignored, so repeated scroll events start at most
		// one SigLikeListLoadTask at a time.
		if (!loading) {
			loading = true;
			footerProgress.setVisibility(View.VISIBLE);
			footerMoreText.setText(R.string.loading);
			TaskExecutor.getInstance().execute(new SigLikeListLoadTask(this));
		}
	}
	
	private void refreshLikes() {
		// Sets loading without the guard that loadMoreData uses, and shows progress in the title
		// bar rather than the footer.
		loading = true;

		titleBar.showProgress();

		new LikeListLoadThread(this).start();
	}
}
