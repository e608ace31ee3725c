/*
 * Manages the administrators of one association, whose id comes from the intent, with a limit of
 * two shown as "count/2". loadMembers runs a background load, and on message 10 the handler
 * appends pendingMembers to the shown list. Adding goes through a member-select screen opened for
 * a result; the returned member has its permission mapped and is appended. Removing goes through a
 * swipe action and a confirm dialog that marks the member with operation 5 and sends it through
 * addManager, whose task reports back on codes 14 to 17. The add button is hidden at two
 * administrators and shown again below two.
 */
package com.android.telvara;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.AssociationMember;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.SwipeListView;
import com.android.tataufo.widget.adapters.ManagerAdapter;

import java.util.ArrayList;

public class AssociationManagerActivity extends BaseActivity {

    SwipeListView listView;
    ArrayList<AssociationMember> members;
    ArrayList<AssociationMember> pendingMembers;
    LinearLayout addButton;
    private TextView infoText;
	ManagerAdapter adapter;
	LinearLayout panel;
	MyCustomTitleViewWidget titleView;
	String associationId;
	Context context = this;
	/**
	 * Links the member-select screen's result back to onActivityResult.
	 */
	private final int REQUEST_CODE = 1364;
	
	@Override
	public void initComponents() {
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.association_mana_activity);
		this.associationId = getIntent().getStringExtra("associationId");
		this.titleView = (MyCustomTitleViewWidget)findViewById(R.id.ass_mana_title);
		this.titleView.setTitle(R.string.set_admin);
		this.titleView.setLeftButton(R.drawable.head_back1, new 
				View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		panel = (LinearLayout)findViewById(R.id.association_pannel);
		addButton = (LinearLayout)findViewById(R.id.add_manager);
        infoText = (TextView) findViewById(R.id.ass_mem_info);
		listView = (SwipeListView)findViewById(R.id.ass_mana_list);
		// members is kept if already set, so only a missing list is replaced.
		if(members==null){
			members = new ArrayList<AssociationMember>();
		}
		pendingMembers = new ArrayList<AssociationMember>();
		// The list stays hidden until a load succeeds or a member is added.
		listView.setVisibility(View.GONE);
		updateAdminCount(0);
		// The swipe list's right-side width is handed to the adapter for its action area.
		adapter = new ManagerAdapter(this, members, listView.getRightViewWidth());
		listView.setAdapter(adapter);
		loadMembers();
		
	}

	@Override
	public void doProgress() {
		
	}

	public void loadMembers(){
		this.titleView.showProgress();
		TaskExecutor.getInstance().execute(new ManagerLoadTask(this));
	}
	
	public void updateAdminCount(int count){
        // For example a count of 1 shows "管理员 (1/2)"; the 2 is fixed text.
        infoText.setText("管理员 (" + count + "/2)");
	}
	
	public void addManager(AssociationMember mem){
	   this.showProgressDialog();
	   TaskExecutor.getInstance().execute(new ManagerUpdateTask(this, mem));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		// Only the request code and a non-null intent are tested, so the member is taken whatever
		// the result code is.
		if(requestCode == REQUEST_CODE && intent != null){
			AssociationMember currentMem = (AssociationMember)intent.getSerializableExtra("currentMem");
			if(currentMem != null){
				// Permission 3 becomes 1 and 4 becomes 2; any other value is kept.
				if(currentMem.getPermission() == 3){
					currentMem.setPermission(1);
				} else if (currentMem.getPermission() == 4){
					currentMem.setPermission(2);
				}
				this.members.add(currentMem);
				this.updateAdminCount(this.members.size());
				// At two administrators the add button goes away; message 16 brings it back.
				if(this.members.size() >= 2){
					this.addButton.setVisibility(View.GONE);
				}
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void addListeners() {
		this.addButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("associationId", associationId);
				intent.setClass(context, AssociationMemberSelectActivity.class);
				
				startActivityForResult(intent, REQUEST_CODE);
			}});
		
		adapter.setOnRightItemClickListener(new MyListView.IOnItemRightClickListener() {
        
			// position indexes members directly, and the dialog closes over it, so the member is
			// looked up again when confirmed.
			public void onRightItemClick(View v, final int position) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("解除管理员");
				builder.setMessage("确定要解除【" + members.get(position).getName() + "】为管理员么？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						AssociationMember currentMem = members.get(position);
						// Operation 5 is set on the listed member object itself before it goes to
						// ManagerUpdateTask.
						currentMem.setOperation(5);
						addManager(currentMem);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
        
		});         
	}
	
	/**
	 * Message codes: 10 load done, 12 load failed, 14 toast of the string in obj, 15 update done,
	 * 16 member in obj removed, 17 update failed; 14 to 17 also close the progress dialog opened
	 * by addManager.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {		
			case 10:
				members.addAll(pendingMembers);
				updateAdminCount(members.size());
				titleView.hideProgress();
				if(members.size() >= 2){
					addButton.setVisibility(View.GONE);
				}
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;
			case 12:
				titleView.hideProgress();
				Toast loadFailedToast = Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT);
				loadFailedToast.setGravity(Gravity.BOTTOM, 0, 0);
				loadFailedToast.show();
				break;
				
			case 14: //toast
				dismissProgressDialog();
				String toastStr = (String)msg.obj;
				Toast toast = Toast.makeText(context, toastStr, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
				break;
			case 15: //add
				dismissProgressDialog();
				AssociationMember currentMember = (AssociationMember)msg.obj;
				if(currentMember != null){
					adapter.notifyDataSetChanged();
				}
				break;
			case 16: //remove
				dismissProgressDialog();
				AssociationMember currentMem = (AssociationMember)msg.obj;
				if(currentMem != null){
					// remove(Object) uses AssociationMember's equals to find the entry, and the
					// count and the add button follow the new size.
					members.remove(currentMem);
					adapter.notifyDataSetChanged();
					updateAdminCount(members.size());
					if(members.size() < 2){
						addButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 17:
				dismissProgressDialog();
				Toast failedToast = Toast.makeText(context, "操作失败，请重试", Toast.LENGTH_SHORT);
				failedToast.setGravity(Gravity.BOTTOM, 0, 0);
				failedToast.show();
				break;
			}
		}
	};
}
