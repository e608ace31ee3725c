/*
 * Shows pending requests to join the association given by the "associationId" extra.
 * loadContentView sets the title, binds MemberRequestAdapter over requests and starts
 * loadRequests, which runs LoadRequestsTask on TaskExecutor. addListeners registers
 * RequestActionListener on the adapter. handleRequest shows a progress dialog and runs
 * HandleRequestTask with the member and the accept flag.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.android.telvara.model.AssociationMember;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.adapters.MemberRequestAdapter;

import java.util.ArrayList;

public class AssRequestMemberList extends BaseActivity {
	Context context = this;
	MyCustomTitleViewWidget titleWidget;
	private String sigName = "";
	
	String associationId = "";
	private ListView noticeList;
	TextView noDataTips;
	ArrayList<AssociationMember> requests;
	ArrayList<AssociationMember> processedRequests;
	MemberRequestAdapter requestAdapter;
	String title;
	
	Handler handler = new RequestListHandler(this);
	
	public void loadRequests() {
		titleWidget.showProgress();
		TaskExecutor.getInstance().execute(new LoadRequestsTask(this));
	}
	
	public void handleRequest(boolean accept, AssociationMember am) {
		showProgressDialog();
		TaskExecutor.getInstance().execute(new HandleRequestTask(this, am, accept));	
	}
	
	@Override
	public void doProgress() {
		
	}

	@Override
	public void initComponents() {
		
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.association_notification);
		associationId = getIntent().getStringExtra("associationId");
		sigName = getIntent().getStringExtra("sigName");
		
		titleWidget = (MyCustomTitleViewWidget) findViewById(R.id.assnotice_title);
		// A "sigName" extra, when present, becomes the title; otherwise the new_mem_req string is
		// used.
		if (sigName != null)
			title = sigName;
		else 
			title = getString(R.string.new_mem_req);
    	titleWidget.setTitle(title);
    	titleWidget.setLeftButton(R.drawable.head_back1, new RequestListBackListener(this));
		noticeList = (ListView) findViewById(R.id.ass_notice_list);
		noDataTips = (TextView) findViewById(R.id.no_data_tips);
		
		//初始化数据
		requests = new ArrayList<AssociationMember>();
		// processedRequests starts empty, separate from requests, which is the list the adapter
		// displays.
		processedRequests = new ArrayList<AssociationMember>();
		requestAdapter =new MemberRequestAdapter(this , requests);
		noticeList.setAdapter(requestAdapter);
		loadRequests();
	} 
		
	@Override
	public void addListeners() {
		requestAdapter.setOnRequestListener(new RequestActionListener(this));
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}
}
