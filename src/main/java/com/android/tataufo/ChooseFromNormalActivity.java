/*
 * Lists the members of an association so that one can be chosen as an admin. loadContentView reads
 * associationId from the intent and the user's credentials from the "userinfo" preferences, binds
 * an empty member list to its adapter and starts the member request right away; MemberListCallback
 * receives the result. A member click goes through MemberItemClickListener, and addAdminMember
 * runs AddAdminTask on the shared TaskExecutor.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.ListView;

import com.android.telvara.model.AssociationMember;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.MembersRequestHandler;
import com.android.tataufo.util.ApiUrls;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.MyCustomTitleViewWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChooseFromNormalActivity extends BaseActivity {
	Context context = this;
	
	ArrayList<AssociationMember> members;
	
	MyCustomTitleViewWidget titleBar;
	private ListView memberListView;
	
	com.android.tataufo.widget.adapters.GroupMemberAdapter memberAdapter;
	
	private long userId;
	private String userKey;
	String associationId;

	/**
	 * Falls back to -100 and an empty key when no user is stored.
	 */
	public void loadUserCredentials() {
		SharedPreferences spPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userId = spPreferences.getLong("userid", -100);
		userKey = spPreferences.getString("userkey", "");
	}
	
	public void addAdminMember(AssociationMember member) {
		TaskExecutor.getInstance().execute(new AddAdminTask(this, member));
	}
	
	Handler handler = new ChooseFromNormalHandler(this);
	
	@Override
	public void initComponents() {
		// Uses memberListView, which loadContentView binds, so loadContentView must run first.
		memberListView.setOnItemClickListener(new MemberItemClickListener(this));
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.choose_from_normal);
		this.associationId = getIntent().getStringExtra("associationId");
		
		loadUserCredentials();
		
		titleBar = (MyCustomTitleViewWidget) findViewById(R.id.choose_from_title);
		titleBar.setTitle(R.string.add_admin);
		titleBar.setLeftButton(R.drawable.head_back1, new ChooseFromNormalBackClickListener(this));
		
		memberListView = (ListView) findViewById(R.id.choose_list);
		
		members = new ArrayList<AssociationMember>();
		memberAdapter = new com.android.tataufo.widget.adapters.GroupMemberAdapter(this, members);
		memberListView.setAdapter(memberAdapter);
		
		loadMembers();
	}
	
	/**
	 * Shows the title-bar loading indicator, then sends the credentials, associationId, the
	 * current time and a handleType of 3 under the parameter names written here.
	 * MembersRequestHandler parses the response and MemberListCallback handles it.
	 */
	public void loadMembers() {
		titleBar.showLoading();
		
		String url = ApiUrls.ASSOCIATION_MEMBER_LIST;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(userId));
		params.put("key", String.valueOf(userKey));
		params.put("assocaitionId", associationId);
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("handleType", "3");

		MembersRequestHandler handler = new MembersRequestHandler();
		
		Request request = new Request(url.toString(),
				params, handler);

		getDataFromServer(request, new MemberListCallback(this), "");
	}
	
	@Override
	public void addListeners() {
		
	}

	@Override
	public void doProgress() {
		
	}

}
