/*
 * Runs the settings screen for a flash chat room: it reads the room id, conversation id and
 * serialized room record from the launching intent, fills in the owner, name, size, summary and
 * switches, and loads the member grid. Changes go out through RemoteRequests with flashChatHandler
 * as the reply target, and every reply comes back as a Message whose what code picks a case in
 * FlashChatHandler. That handler updates roomInfo and the views, and it hands the updated room
 * back to the caller as a serialized result extra. Only the room owner gets an editable summary,
 * the nearby-visibility switch and the add-member tile in the grid.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.baidu.location.BDLocation;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ChatMemberAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.CheckedListeners;
import com.talsavan.telvara.utility.LocationCallback;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.room.nano.RoomProto.ContactInfo;
import com.telvara.proto.room.nano.RoomProto.QueueList;
import com.telvara.proto.room.message.RoomProtocol.RoomMembers.RoomMembersResponse;
import com.telvara.proto.room.message.RoomProtocol.GroupMembers.GroupMembersResponse;
import com.telvara.proto.user.UserProtocol;
import com.telvara.tatalib.callback.ResultCallback;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.KeyboardUtils;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class FlashChatSettingActivity extends ChatSettingActivity
{

	@BindView(R.id.title_bar)
	MyToolBarWidget titleBar;

	@BindView(R.id.flash_chat_setting_mem_list_title)
	TextView memListTitle;

	@BindView(R.id.chat_name_content)
	TextView chatName;

	@BindView(R.id.chat_size_content)
	TextView chatSize;

	@BindView(R.id.flash_chat_setting_mem_list_pb)
	View memListPb;
	@BindView(R.id.online_mem_list)
	TataGridView onlineMemList;

	@BindView(R.id.rl_exit)
	View exitChat;

	@BindView(R.id.chat_setting_report)
	View reportChat;

	@BindView(R.id.chat_setting_no_kickout_switch_pb)
	View noKickoutSwitchPb;

	@BindView(R.id.flash_chat_setting_top_layout)
	View toplayout;
	@BindView(R.id.chat_setting_no_kickout_switch)
	ToggleButton noKickoutSwitch;

	@BindView(R.id.nokickoff_title)
	TextView nokickoffTitle;

	@BindView(R.id.silent_title)
	TextView silentTitle;

	@BindView(R.id.creator_title)
	TextView creatorTitle;

	@BindView(R.id.flashchat_name_title)
	TextView flashchatNameTitle;

	@BindView(R.id.flashchat_size_title)
	TextView flashchatSizeTitle;

	@BindView(R.id.flashchat_summary_title)
	TextView flashchatSummaryTitle;

	@BindView(R.id.report_title)
	TextView reportTitle;

	@BindView(R.id.exit_flash_chat)
	TextView exitFlashChat;

	@BindView(R.id.chat_creator_content)
	TextView chatOwner;

	@BindView(R.id.creator_layout)
	RelativeLayout chatOwnerLayout;

	@BindView(R.id.item_setting_switch_ll)
	LinearLayout itemNeighbourSwitch;

	@BindView(R.id.item_setting_button)
	ToggleButton tbNeighbour;

	@BindView(R.id.item_setting_name)
	TextView tvNeighbour;

	@BindView(R.id.chat_summary_content)
	MaxCharEdit chatSummary;

	@BindView(R.id.flash_setting_scroll)
	NestedScrollView chatScroll;

	/**
	 * Stays null when the intent has no room bytes or they fail to parse. In that case
	 * bindRoomInfo never runs, and the kickout switch keeps its loading state until a 1251 or 1252
	 * reply arrives.
	 */
	private ContactInfo roomInfo;
	private String convId;
	private String hisName;
	private int roomId;
	/**
	 * Defaults to 1 when the extra is missing; the exit listener sends type 1 when this is 2 and
	 * type 2 for any other value.
	 */
	private int roomState;
	private UserProtocol.UserInfo owner;

	private ChatMemberAdapter memberAdapter;
	private ArrayList<UserProtocol.UserInfo> members;

	/**
	 * Holds the pending summary text that the save button and the Done key send. It is null once a
	 * save reply has been handled.
	 */
	private String editedSummary;
	private String summaryHint;
	private int maxSummaryCount;
	/**
	 * Set while bindRoomInfo calls setChecked on tbNeighbour, so that its checked listener does
	 * not send a visibility request for a value that came from the server.
	 */
	private boolean bindingNeighbour;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash_chat_setting);
		ButterKnife.bind(this);
		creatorTitle.getPaint().setFakeBoldText(true);
		flashchatNameTitle.getPaint().setFakeBoldText(true);
		silentTitle.getPaint().setFakeBoldText(true);
		nokickoffTitle.getPaint().setFakeBoldText(true);
		flashchatSizeTitle.getPaint().setFakeBoldText(true);
		flashchatSummaryTitle.getPaint().setFakeBoldText(true);
		reportTitle.getPaint().setFakeBoldText(true);
		exitFlashChat.getPaint().setFakeBoldText(true);

		tvNeighbour.setText(R.string.string_id_visible_to_nearby_users);
		tvNeighbour.getPaint().setFakeBoldText(true);

		hisName = this.getIntent().getStringExtra("ikey_his_name");
		// -1 means the caller passed no room id; it is still used as-is in every request.
		roomId = this.getIntent().getIntExtra("ikey_room_id", -1);
		convId = this.getIntent().getStringExtra("ikey_conv_id");
		roomState = getIntent().getIntExtra("ikey_room_state", 1);

		byte[] flashRoom = this.getIntent().getByteArrayExtra("ikey_flashroom_info");
		if (EmptyChecks.isNotEmpty(flashRoom))
		{
			try
			{
				roomInfo = ContactInfo.parseFrom(flashRoom);
			} catch (InvalidProtocolBufferNanoException e)
			{
				e.printStackTrace();
			}
		}

		// The order matters. showSilenceProgress creates summaryHint, the member adapter and the
		// summary limit, and hideSilenceProgress attaches the listeners; bindRoomInfo then relies
		// on summaryHint and sets tbNeighbour while its listener is already attached.
		showSilenceProgress();
		hideSilenceProgress();
		// Hidden again only by bindRoomInfo or by a 1251 or 1252 reply.
		showKickoutSwitchLoading();
		if (roomInfo != null)
		{
			bindRoomInfo(roomInfo);
		}
		RemoteRequests.requestModeQuery(activity, roomId, flashChatHandler);

		AppHelper.setupHideKeyboardOnTouch(this, toplayout);

	}

	/**
	 * Read from the picker result; a value of 1 selects the "temporarily" wording in the 1253
	 * case.
	 */
	private int sourceType;
	private ArrayList<Integer> invitedUserIds;
	/**
	 * Counts replies (1253 or 1254) to the per-user requests sent from onActivityResult; the
	 * member list reloads once it reaches the number of ids.
	 */
	private int invitedCount;
	private String invitedUserName = "";

	/**
	 * Field initializers run before onCreate, so flashChatHandler already exists when onCreate passes it
	 * to the first requests. Its Handler is bound to the looper of the thread that builds the
	 * activity.
	 */
	private FlashChatHandler flashChatHandler = new FlashChatHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with request code 103 carries invited users.
		if (RESULT_OK == resultCode && requestCode == 103)
		{
			// invite user
			invitedUserIds = data.getIntegerArrayListExtra("user_info");
			invitedUserName = data.getStringExtra("invited_user_name");
			sourceType = data.getIntExtra("ikey_source_type", 1);
			if (EmptyChecks.isNotEmpty(invitedUserIds))
			{
				// Reset before the loop so that replies from an earlier batch do not count. For
				// example, with three ids, three requests go out, and the third reply of either
				// kind triggers loadMembers.
				invitedCount = 0;
				for (int i = 0; i < invitedUserIds.size(); i++)
				{
					RemoteRequests.requestThreeInts(activity, roomId, invitedUserIds.get(i), sourceType, flashChatHandler);
				}
			}
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	private MaxCharEdit.OnOutCharCountListener maxCharListener = new MaxCharEdit.OnOutCharCountListener() {
		@Override
		public void onOutCharCount() {

			// The hint suffix counts against the editor's limit, so it is taken off before the
			// toast reports the number. For example, a limit of 60 and a hint of 10 characters
			// passes 50 and 100 to the format string.
			int num = maxSummaryCount - summaryHint.length();
			String text = String.format(getResources().getString(R.string.CreateFlashRoomInfoActivity_max_text_num2), num, num*2);
			ToastUtil.showShort(text);

		}
	};

	/**
	 * Sets up the summary limit, the hint, the base class and the member grid, then starts the
	 * first member load. The summary field stays disabled until bindRoomInfo finds that the
	 * current user is the owner.
	 */
	public void showSilenceProgress()
	{
		summaryHint = activity.getResources().getString(R.string.summary_hint);
		maxSummaryCount = getResources().getInteger(R.integer.max_summary_count);
		View topView = getWindow().getDecorView();
		super.setup(activity, titleBar, topView, true, "", roomId, hisName, convId);

		members = new ArrayList<UserProtocol.UserInfo>();
		memberAdapter = new ChatMemberAdapter(this, members, ConversationAttributes.TypeEnum.Group.getValue());
		onlineMemList.setAdapter(memberAdapter);
		// 从网络上拉取聊天成员
		loadMembers();
		chatSummary.setEnabled(false);
		chatSummary.setMaxChineseCharCount(maxSummaryCount, summaryHint, maxCharListener);
	}

	/**
	 * Attaches the screen's listeners: back and save on the title bar, the grid, report and exit,
	 * the summary editor, and both switches.
	 */
	public void hideSilenceProgress()
	{
		titleBar.setLeftIconClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KeyboardUtils.hideKeyboard(activity, chatSummary);
				// Calls the base class's back handling directly, after the keyboard has been
				// closed.
				FlashChatSettingActivity.super.onBackPressed();
			}
		});
		titleBar.setFunctionTextAndClickListener(getString(R.string.save), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Sends the current editedSummary; the reply arrives as 1225.
				RemoteRequests.updateTextField(activity, roomId, editedSummary, flashChatHandler);
			}
		});

		onlineMemList.setOnItemClickListener(itemClickListener);
		reportChat.setOnClickListener(reportClickListener);
		exitChat.setOnClickListener(exitClickListener);

		chatSummary.addTextChangedListener(summaryWatcher);
		chatSummary.setOnFocusChangeListener(summaryFocusListener);
		chatSummary.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		chatSummary.setOnEditorActionListener(editorActionListener);
		// The request is tied to clicks, not to checked changes. The programmatic setChecked calls
		// in bindListeners and in case 1252 therefore never send a new setting.
		noKickoutSwitch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showKickoutSwitchLoading();
				// By the time a ToggleButton's click listener runs, it has already toggled, so
				// isChecked is the state the user asked for.
				updateSilence(noKickoutSwitch.isChecked());
			}
		});
		noKickoutSwitch.setOnCheckedChangeListener(CheckedListeners.createDefaultListener());

		tbNeighbour.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (bindingNeighbour) {
				return;
			}
			// Turning the switch on needs permission and a location fix before the server is told.
			// setChecked(false), on a refused permission or in case 1256, fires this listener
			// again with false and sends setNotificationEnabled(false).
			if(isChecked){

					AppHelper.requestPermission(activity, new ResultCallback() {
						@Override
						public void success() {
							AppHelper.requestLocation(new LocationCallback() {
								@Override
								public void onReceiveLocation(BDLocation bdLocation) {
									RemoteRequests.setNotificationEnabled(activity, roomId, true, flashChatHandler);

								}
							});
						}

						@Override
						public void failure() {
							tbNeighbour.setChecked(false);
							ToastUtil.showLong(getResources().getString(R.string.CreateFlashRoomMemCountActivity_not_local));
						}
					});

				}else {
					RemoteRequests.setNotificationEnabled(activity, roomId, false, flashChatHandler);
				}
			}
		});



	}

	// 举报的监听器
	private View.OnClickListener reportClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ActivityLauncher.reportContent(activity, UserPrefs.getUserId(activity), 5, roomId);
		}
	};

	private PopupWindow popupWindow2;
	// 退出闪聊的监听器
	private View.OnClickListener exitClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// roomState 2 maps to exit type 1, and any other state maps to 2.
			final int type = roomState == 2 ? 1 : 2;

			if (owner != null && (owner.id == UserPrefs.getUserId(activity)))
			{ // creator of the room
				popupWindow2 = PopupUtils.showSingleButtonPopup(activity, popupWindow2, getString(R.string.string_id_quit_flashroom_prompt), titleBar, true,
						new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								RemoteRequests.updateConversationState(activity, convId, roomId, 2, type, flashChatHandler);

							}
						});
			} else
			{
				RemoteRequests.updateConversationState(activity, convId, roomId, 2, type, flashChatHandler);

			}
		}
	};

	// 点击相应的成员将要出现对应的操作
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Object obj = parent.getItemAtPosition(position);
			if (obj instanceof UserProtocol.UserInfo)
			{
				UserProtocol.UserInfo item = (UserProtocol.UserInfo) obj;
				// "-2" marks the add tile that appendAddButton puts at the end of the list for the
				// owner.
				if (item.marker.equals("-2"))
				{
					GroupMembersResponse gmr = new GroupMembersResponse();
					// The array has as many slots as members, but the "-2" entry gets no
					// GroupMember, so its slot (the last one) stays null.
					GroupMembersResponse.GroupMember[] results = new GroupMembersResponse.GroupMember[members.size()];
					gmr.members = results;
					for (int i = 0; i < members.size(); i++)
					{
						UserProtocol.UserInfo t = members.get(i);
						if (!t.marker.equals("-2"))
						{
							results[i] = new GroupMembersResponse.GroupMember();
							results[i].user = t;
						}
					}
					ActivityLauncher.openFriendSelect(FlashChatSettingActivity.this, gmr, 0,
							101, ConversationAttributes.TypeEnum.Flash.getValue(),
							103);
				} else
				{
					// 点击成员，进入该成员主页
					ActivityLauncher.openProfileIfValid(activity, item.id, 9, roomId);
				}
			}
		}
	};

	private TextWatcher summaryWatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String changed = s.toString();
			changed = changed.trim();
			// When the field is not focused, it shows the summary plus a coloured hint suffix.
			// Removing that suffix leaves only the text the user actually wrote.
			changed = DeviceUtils.removeSuffix(changed, summaryHint);
			if (!roomInfo.summary.equals(changed))
			{
				titleBar.setFunctionTextStatus(true);
				// Edits longer than the limit are cut to the first maxSummaryCount characters. For
				// example, a limit of 60 and 70 typed characters sends only the first 60.
				if (changed.length() < maxSummaryCount)
				{
					editedSummary = changed;
				} else
				{
					editedSummary = changed.substring(0, maxSummaryCount);
				}
			} else
			{
				// The save button is not switched off here; only the 1225 reply turns it off.
				editedSummary = changed;
			}
		}
	};

	private View.OnFocusChangeListener summaryFocusListener = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus)
			{
				// While editing, the field shows the bare stored summary with the cursor at its
				// end.
				chatSummary.setText(roomInfo.summary);
				chatSummary.setSelection(roomInfo.summary.length());
				KeyboardUtils.showKeyboard(activity, chatSummary);
			} else
			{
				// This setText fires summaryWatcher, which removes the suffix and resets
				// editedSummary to the stored summary, so unsaved edits are dropped when focus
				// leaves.
				SpannableString ss = DeviceUtils.createColoredSuffix(activity, roomInfo.summary, summaryHint, R.color.telvara_text_description_color);
				chatSummary.setText(ss);
				KeyboardUtils.hideKeyboardFromActivity(FlashChatSettingActivity.this);

			}
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// For IME actions, event can be null, so the Enter key check tests for null first.
			if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
			{

				RemoteRequests.updateTextField(activity, roomId, editedSummary, flashChatHandler);
				return true;
			}
			return false;
		}
	};

	private class FlashChatHandler extends Handler
	{
		WeakReference activityRef;

		public FlashChatHandler(Activity activity)
		{
			this.activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1221:
				{
					// A reply with any other object type is ignored.
					RoomMembersResponse rmr = msg.obj instanceof RoomMembersResponse ? (RoomMembersResponse) msg.obj : null;
					if (rmr != null)
					{
						showMembers(rmr.users);
					}

					break;
				}
				case 1251:
				{
					int arg = msg.arg1;
					if (roomInfo != null)
					{
						// arg1 carries the new alwaysIn value, and bindListeners treats 1 as on.
						// The updated room is returned to the caller under "room_state".
						roomInfo.alwaysIn = arg;
						setResultWithRoom(RESULT_OK, roomInfo, "room_state");
					}
					hideKickoutSwitchLoading();
					break;
				}
				case 1252:
				{
					// the setting failed, so the switch goes back to its old state
					boolean isOpen = msg.arg1 == 1;
					if (isOpen)
					{
						ToastUtil.showShort(R.string.string_id_open_always_in_fail);
					} else
					{
						ToastUtil.showShort(R.string.string_id_close_always_in_fail);
					}
					// arg1 of 1 means the user tried to turn the setting on, so the switch goes
					// back to off; setChecked does not fire the click listener, so no new request
					// goes out.
					noKickoutSwitch.setChecked(!isOpen);
					hideKickoutSwitchLoading();
					break;
				}
				case 1225:
				{
					if (!EmptyChecks.isEmpty(editedSummary) && !editedSummary.equals(roomInfo.summary))
					{
						SpannableString ss = DeviceUtils.createColoredSuffix(activity, editedSummary, summaryHint, R.color.telvara_text_description_color);
						chatSummary.setText(ss);
						// roomInfo.summary must be updated before clearFocus, because the focus
						// listener redraws the field from roomInfo.summary.
						roomInfo.summary = editedSummary;
						setResultWithRoom(RESULT_OK, roomInfo, "room_state");
					}
					chatSummary.clearFocus();
					// null shows that no edit is pending; the title bar's save action is disabled
					// along with it.
					editedSummary = null;
					titleBar.setFunctionTextStatus(false);
					AppHelper.hideSoftInput(chatSummary, activity);
					break;
				}
				case 1253:
				{
					// The notice is posted only when the reply that completes the count is a 1253.
					// If the last reply is a 1254, the list reloads without it.
					invitedCount++;
					if (EmptyChecks.isNotEmpty(invitedUserIds) && invitedCount >= invitedUserIds.size())
					{
						loadMembers();

						String ss;
						if (sourceType == 1)
						{
							ss = getString(R.string.has_been_removed_from_flash_temporarily, invitedUserName);
						} else
						{
							ss = getString(R.string.has_been_removed_from_flash, invitedUserName);
						}
						AppHelper.postStringEvent(ss, "invate");
					}
					break;
				}
				case 1254:
				{
					invitedCount++;
					if (EmptyChecks.isNotEmpty(invitedUserIds) && invitedCount >= invitedUserIds.size())
					{
						loadMembers();
					}
					break;
				}
				case 1256:
					ToastUtil.showLong(getResources().getString(R.string.CreateFlashRoomMemCountActivity_not_local));
				    // setChecked(false) here reaches the tbNeighbour listener, because
				    // bindingNeighbour is false outside bindRoomInfo.
				    roomInfo.visibleToNearby = false;
					tbNeighbour.setChecked(roomInfo.visibleToNearby);
					break;
				case 1219:
				{
					// The exit flag is put on the launching intent, which is returned as the
					// result before the screen closes.
					setResult(RESULT_OK, getIntent().putExtra("exit_chatting", true));
					finish();
					break;
				}

				case 1220:
				case 1222:
				case 1226:
				{
					// Failure replies show the server's text only when it is a String; otherwise
					// nothing is shown.
					if (msg.obj instanceof String)
					{
						ToastUtil.showShort(msg.obj.toString());
					}
					break;
				}
				case 1223:
				{
					memListPb.setVisibility(View.INVISIBLE);
					// The cast assumes that 1223 always carries a QueueList.Response.
					QueueList.Response membersInfo = (QueueList.Response) msg.obj;
					if (membersInfo != null)
					{
						showMembers(membersInfo.users);
					}
					break;
				}
				case 1224:
			{
				// In the failure case, only the progress bar is hidden and the current list stays
				// as it is.
				memListPb.setVisibility(View.INVISIBLE);
				break;
			}
			}
		}
	}

	private void loadMembers()
	{
		memListPb.setVisibility(View.VISIBLE);
		// Shows the grid's progress bar; the 1223 and 1224 cases hide it again.
		RemoteRequests.updatePair(activity, roomId, 1, flashChatHandler);
	}

	private void setResultWithRoom(int result, ContactInfo contact, String key)
	{
		// Each call stores the bytes in the same launching intent under the key given, so the
		// latest room state replaces the earlier one.
		byte[] b = ContactInfo.toByteArray(contact);
		setResult(result, getIntent().putExtra(key, b));
	}

	private void showMembers(UserProtocol.UserInfo[] results)
	{
		// The list is refilled from the reply, and then members is replaced by the copy that
		// appendAddButton returns.
		if (EmptyChecks.isNotEmpty(members))
		{
			members.clear();
		}
		Collections.addAll(members, results);
		// The count shows only the real users. For example, an owner with 5 members sees 5 here
		// but 6 grid cells, the last one being the add tile.
		memListTitle.setText(String.format(getString(R.string.current_member), results.length));
		members = appendAddButton(members);
		memberAdapter.setMembers(members);
	}

	private ArrayList<UserProtocol.UserInfo> appendAddButton(ArrayList<UserProtocol.UserInfo> src)
	{
		ArrayList<UserProtocol.UserInfo> res = new ArrayList<UserProtocol.UserInfo>();
		res.addAll(src);
		// The add tile appears only for the owner and only when there is more than one member.
		if (res.size() > 1 && owner != null && owner.id == UserPrefs.getUserId(activity))
		{
			// 有权限显示
			UserProtocol.UserInfo add = new UserProtocol.UserInfo();
			add.marker = "-2";
			res.add(add);
		}
		return res;
	}

	private void bindRoomInfo(ContactInfo contact)
	{
		roomInfo = contact;
		owner = contact.owner;
		// contact.owner is read without a null check, and the id is copied into a final local for
		// the click listener.
		final int ownerId = owner.id;
		chatOwner.setText(owner.nickname);
		chatOwnerLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActivityLauncher.openProfileIfValid(activity, ownerId, 9, roomId);
			}
		});

		chatName.setText(contact.name);
		chatSize.setText(getString(R.string.member_num, contact.memberCount));
		// Only the owner gets the editable summary with its hint suffix, the disabled-until-edited
		// save button and the nearby switch.
		if (ownerId == UserPrefs.getUserId(activity))
		{
			editedSummary = contact.summary;
			SpannableString ss = DeviceUtils.createColoredSuffix(activity, contact.summary, summaryHint, R.color.telvara_text_description_color);
			chatSummary.setText(ss);
			chatSummary.setEnabled(true);
			titleBar.setFunctionTextStatus(false);

			itemNeighbourSwitch.setVisibility(View.VISIBLE);
			// Guards the next setChecked so that binding the server value does not send a
			// visibility request.
			bindingNeighbour = true;
			tbNeighbour.setChecked(contact.visibleToNearby);
			bindingNeighbour = false;
		} else
		{
			editedSummary = null;
			chatSummary.setText(contact.summary);
			titleBar.setFunctionTextStatus(false);
			// Non-owners have no save button, and the summary field stays disabled from
			// showSilenceProgress.
			titleBar.setFunctionTextVisibility(false);

			itemNeighbourSwitch.setVisibility(View.GONE);
		}
		bindListeners();
		hideKickoutSwitchLoading();
	}

	private void updateSilence(boolean isOpen)
	{
		// 1 turns the setting on and 2 turns it off; the reply is 1251 on success and 1252 on
		// failure.
		if (isOpen)
		{
			RemoteRequests.setRoomSetting(activity, roomId, 1, flashChatHandler);
		} else
		{
			RemoteRequests.setRoomSetting(activity, roomId, 2, flashChatHandler);
		}
	}

	public void bindListeners()
	{
		// A missing room counts as off.
		boolean isOpen = roomInfo == null ? false : roomInfo.alwaysIn == 1;
		noKickoutSwitch.setChecked(isOpen);
	}

	private void showKickoutSwitchLoading()
	{
		// INVISIBLE rather than GONE, so the row keeps its layout while the progress bar takes the
		// switch's place.
		noKickoutSwitch.setVisibility(View.INVISIBLE);
		noKickoutSwitchPb.setVisibility(View.VISIBLE);
	}

	private void hideKickoutSwitchLoading()
	{
		noKickoutSwitchPb.setVisibility(View.INVISIBLE);
		noKickoutSwitch.setVisibility(View.VISIBLE);
	}
}
