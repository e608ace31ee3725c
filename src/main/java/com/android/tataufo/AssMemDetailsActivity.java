/*
 * Lists an association's members in one of two modes chosen by the "isnormalPeple" extra. Visitors
 * get a plain list with GroupMemberAdapter; others get a MyListView with ManageMemberAdapter, item
 * and long-click listeners and a context menu. Both adapters share the members list, where section
 * rows with user id -1 head the members and administrators and keep a count in their size.
 * loadMembers fills the list through LoadMembersTask, a member returned to onActivityResult is
 * appended, and onBackPressed hands back the real members if anything changed.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.telvara.model.AssociationMember;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.adapters.GroupMemberAdapter;
import com.android.tataufo.widget.adapters.ManageMemberAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AssMemDetailsActivity extends BaseActivity {
	Context context = this;
	MyCustomTitleViewWidget titleWidget;
	String sigName = "";
	private boolean isNormalPeople = true;

	String associationId = "";
	
	private ListView visitMemberList;
	private MyListView memberList;
	private View attentPanel;
	PopupWindow popupWindow;
	
	ArrayList<AssociationMember> members;
	HashMap<String, ArrayList<AssociationMember>> membersByGroup;
	ManageMemberAdapter memberAdapter;
	GroupMemberAdapter visitMemberAdapter;
	
	AssociationMember memberHeader;
	AssociationMember adminHeader;
	
	/**
	 * onActivityResult accepts only results that carry this code.
	 */
	private final int requestCode = 2456;
	boolean membersChanged = false;
	
	Handler handler = new MemberListHandler(this);
	
	public void loadMembers() {
		titleWidget.showProgress();
		TaskExecutor.getInstance().execute(new LoadMembersTask(this));
	}
	
	public void showMemberDetail(AssociationMember member) {
		titleWidget.showProgress();
		TaskExecutor.getInstance().execute(new ShowMemberDetailTask(this, member));	
	}
	
	@Override
	public void doProgress() {
		
	}

	@Override
	public void initComponents() {
		
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.ass_mem_activity);
		// The key spelled "isnormalPeple" must match the sender's; when it is absent, the default
		// true selects the visitor list.
		isNormalPeople = getIntent().getBooleanExtra("isnormalPeple",true);
		associationId = getIntent().getStringExtra("associationId");
		sigName = getIntent().getStringExtra("sigName");
		
		titleWidget = (MyCustomTitleViewWidget) findViewById(R.id.ass_mem_detail);
		titleWidget.setTitle(R.string.assoc_mem);
		titleWidget.setLeftButton(R.drawable.head_back1, new MemberListBackListener(this));
		visitMemberList = (ListView) findViewById(R.id.visit_mem_list);
		memberList = (MyListView) findViewById(R.id.ass_mem_list);
		// headview holds the attent panel that addListeners wires up. footview is added to both
		// lists, and only one of them is left visible below.
		View headview = LayoutInflater.from(context).inflate(R.layout.ass_mem_activity_footer, null);
		View footview = LayoutInflater.from(context).inflate(R.layout.newsfeed_null_footer, null);
		attentPanel = headview.findViewById(R.id.check_attent_pannel);
		registerForContextMenu(memberList);
		memberList.addHeaderView(headview);
		memberList.addFooterView(footview);
		visitMemberList.addFooterView(footview);
		//初始化数据
		members = new ArrayList<AssociationMember>();
		membersByGroup = new HashMap<String, ArrayList<AssociationMember>>();

		// Both adapters wrap the same members list, so filling it updates whichever list is shown
		// once its adapter is notified.
		memberAdapter = new ManageMemberAdapter(this, members);
		visitMemberAdapter = new GroupMemberAdapter(this, members);

		if(isNormalPeople){
			memberList.setVisibility(View.GONE);
			visitMemberList.setAdapter(visitMemberAdapter);
			visitMemberList.setOnItemClickListener(new VisitMemberClickListener(this));
		} else {
			visitMemberList.setVisibility(View.GONE);
			memberList.setAdapter(memberAdapter);
			memberList.setOnItemClickListener(new MemberItemClickListener(this));
			memberList.setOnItemLongClickListener(new MemberItemLongClickListener(this));
		}
		
		// Section rows use user id -1 so onBackPressed can drop them; size starts at 0 and counts
		// the entries under each heading.
		memberHeader = new AssociationMember();
		memberHeader.setSize(0);
		memberHeader.setUserid(-1);
		memberHeader.setUsername("成员");
		
		adminHeader = new AssociationMember();
		adminHeader.setSize(0);
		adminHeader.setUserid(-1);
		adminHeader.setUsername("管理员");
		
		loadMembers();
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
			AssociationMember member = (AssociationMember) data.getSerializableExtra("associationMember");
			// Permission depends on the current counts: 2 members and 2 admins give 2+2+1 = 5 > 4,
			// so permission 4; 1 and 1 give 3, so permission 3.
			if (memberHeader.getSize() + adminHeader.getSize() + 1 > 4) {
				member.setPermission(4);
				// In both branches, the first member appended here brings the member heading in
				// just before it at the end of the list; later ones only raise its count.
				if (memberHeader.getSize() == 0) {
					memberHeader.setSize(1);
					members.add(memberHeader);
					members.add(member);
				} else {
					memberHeader.setSize(memberHeader.getSize() + 1);
					members.add(member);
				}
			} else {
				member.setPermission(3);
				if (memberHeader.getSize() == 0) {
					memberHeader.setSize(1);
					members.add(memberHeader);
					members.add(member);
				} else {
					memberHeader.setSize(memberHeader.getSize() + 1);
					members.add(member);
				}
			}
			// Only the manage-mode adapter is notified, and membersChanged makes the back press
			// return the list.
			memberAdapter.notifyDataSetChanged();
			membersChanged = true;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void addListeners() {
		attentPanel.setOnClickListener(new AttentPanelClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// Builds a fresh list without the -1 section rows, and only when onActivityResult added
		// someone; otherwise no result is set.
		if (membersChanged) {
			Intent intent = new Intent();
			ArrayList<AssociationMember> members = new ArrayList<AssociationMember>();
			int size = this.members == null ? 0 : this.members.size();
			for (int i = 0;i < size;i++) {
				if (this.members.get(i).getUserid() != -1) {
					members.add(this.members.get(i));
				}
			}
			intent.putExtra("members",members);
			setResult(Activity.RESULT_OK,intent);
		}
		super.onBackPressed();
	}
}
