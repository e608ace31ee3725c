/*
 * Final step of the room-creation flow. The user picks a member limit from 1 to 40 and toggles
 * sync and nearby visibility; the finish button then builds a CreateRoomRequest from static fields
 * set on the type and topic screens and elsewhere, plus this screen's state. With nearby
 * visibility on, a permission request and a location callback come before the submit. Results come
 * back to CreateRoomHandler: 1215 shows a tip and, a second later, opens the new room's chat and
 * finishes the creation screens; 1216 toasts the reason.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.telvara.proto.room.nano.RoomProto.ContactInfo;
import com.telvara.proto.service.api.ApiProto.CreateRoom.CreateRoomRequest;
import com.telvara.protocol.room.flash.FlashRoomProto.CreateRoomResponse.CreateRoomResult;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.callback.ResultCallback;
import com.telvara.tatalib.util.StatusBarUtils;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.AppManager;
import com.talsavan.telvara.utility.LocationCallback;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.PickerView;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建闪聊房间配置界面
 */
public class CreateFlashRoomMemCountActivity extends BaseActivity {
	@BindView(R.id.title_bar)
	MyCustomTitleTextWidget titleBar;
	@BindView(R.id.create_flash_room_mem_count_picker_view)
	PickerView pickerView;
	/*创建房间成功提示*/
	@BindView(R.id.ll_create_suc_tip)
	LinearLayout createSucTip;

	@BindView(R.id.create_flash_room_mem_sync)
	LinearLayout syncLayout;
	//是否同步
	@BindView(R.id.create_flash_room_mem_sync_iv)
	ImageView ivSync;
	@BindView(R.id.create_flash_room_mem_sync_tv)
	TextView tvSync;

	@BindView(R.id.create_flash_room_mem_neighbour)
	LinearLayout neighbourLayout;
	//是否开启附近的人可见
	@BindView(R.id.create_flash_room_mem_neighbour_iv)
	ImageView ivNeighbour;
	@BindView(R.id.create_flash_room_mem_neighbour_tv)
	TextView tvNeighbour;

	@BindView(R.id.create_flash_room_mem_count_finish)
	ImageView ivFinish;

	/**
	 * Starts at 20 so that it matches the picker's initial index 19, whose label is "20". After
	 * that, only a picker selection changes it.
	 */
	public int memberCount = 20;

	/**
	 * Kept as a field because the handler's case 0 reads name, iconUrl, description, type and
	 * memberCount back from it after the server replies. It is assigned only in setIvFinish, so
	 * case 0 sees the request from the most recent tap.
	 */
	private CreateRoomRequest createRoomRequest;

	/**
	 * Constructed during field initialization, before onCreate runs. The constructor only wraps
	 * the given activity in a WeakReference, which case 0 later passes to openChatByType.
	 */
	private CreateRoomHandler createRoomHandler = new CreateRoomHandler(activity);

	/*是否同步*/
	private boolean syncEnabled = true;
	/*是否开启附近的人可见*/
	private boolean neighbourEnabled = true;




	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_create_flash_room_mem_count );
		// Must come before the three init calls, because each of them dereferences bound view
		// fields that stay null until bind runs.
		ButterKnife.bind(activity);

		initTitleBar();

		initPickerView();

		initToggleListeners();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart rather than onCreate, so the status bar colour is applied again each time
		// the screen comes back to the foreground.
		StatusBarUtils.setTranslucentStatusBar(activity, getResources().getColor(R.color.tata_blue_45), false);
	}

	private void initTitleBar(){
		titleBar.setBackgroundRes(R.color.tata_blue_45);
		titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}


	/**
	 * Builds the request from static fields that the earlier creation screens set, so it carries
	 * whatever was last chosen there. createRoomHandler's success and failure cases dismiss the dialog
	 * shown below.
	 */
	@OnClick(R.id.create_flash_room_mem_count_finish)
	void setIvFinish(){
		createRoomRequest = new CreateRoomRequest();
		createRoomRequest.name = CreateFlashRoomInfoActivity.roomName;
		createRoomRequest.description = CreateFlashRoomInfoActivity.roomDes;
		createRoomRequest.type = CreateFlashRoomTypeActivity.selectedType;
		createRoomRequest.topic = CreateFlashRoomTopicActivity.selectedTopicName;
		createRoomRequest.iconUrl = CreateFlashRoomTopicActivity.selectedTopicIconUrl;
		createRoomRequest.memberCount = memberCount;
		createRoomRequest.syncEnabled = syncEnabled;
		createRoomRequest.nearbyVisible = neighbourEnabled;

		showOperatingDialog(false);
		// Nearby visibility needs the location permission. The submit is therefore deferred until
		// permission succeeds or fails, instead of being sent right away.
		if(neighbourEnabled){
			AppHelper.requestPermission(this, new ResultCallback() {
				@Override
				public void success() {
					// The request is sent only from inside onReceiveLocation, so it goes out once
					// a location callback arrives. The BDLocation value itself is not copied into
					// the request here.
					AppHelper.requestLocation(new LocationCallback() {
						@Override
						public void onReceiveLocation( BDLocation location ) {
							RemoteRequests.submitCreateRoom(activity, createRoomRequest, createRoomHandler);
						}
					});
				}

				@Override
				public void failure() {
					// When permission is refused, the flow does not stop. The nearby option is
					// switched off both on screen (the same icon and colour as toggling it off by
					// hand) and in the request, and the room is still created.
					ToastUtil.showLong(getString(R.string.CreateFlashRoomMemCountActivity_not_local));
					neighbourEnabled = false;
					ivNeighbour.setImageResource(R.mipmap.create_flash_chat_mainpage_unchecked);
					tvNeighbour.setTextColor(getResources().getColor(R.color.tata_hint_45));
					createRoomRequest.nearbyVisible = neighbourEnabled;
					RemoteRequests.submitCreateRoom(activity, createRoomRequest, createRoomHandler);
				}
			});
		}else{
			// Nearby visibility is off, so no permission or location is needed and the request is
			// submitted at once.
			RemoteRequests.submitCreateRoom(activity, createRoomRequest, createRoomHandler);
		}
	}


	/**
	 * Inner, non-static handler, so it reaches this activity's views and createRoomRequest
	 * directly. It handles 1215 (success) and 1216 (failure) from the submit, and what 0, which it
	 * posts to itself. Any other code does nothing.
	 */
	private class CreateRoomHandler extends Handler {
		WeakReference activityRef;
		public CreateRoomHandler( Activity activity) {
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage( Message msg ) {
			super.handleMessage( msg );
			// This can be null if the weak reference was cleared. It is used only as the context
			// for openChatByType.
			Activity activity = (Activity) activityRef.get();
			switch ( msg.what ){
				case 1215: //创建成功
					dismissDialog();
					createSucTip.setVisibility(View.VISIBLE);
					// Reposts the same payload as what 0 with a 1000 ms delay. This keeps the
					// success tip visible for a second before the screen moves to the chat.
					Message msgTemp = Message.obtain();
					msgTemp.what = 0;
					msgTemp.obj = msg.obj;
					createRoomHandler.sendMessageDelayed( msgTemp, 1000 );
					break;
				case 0: //进入新建的房间
					// A payload that is null or of any other type makes case 0 return early. The
					// screen then stays put with the success tip showing.
					if ( !(msg.obj instanceof CreateRoomResult) ) {
						return;
					}
					CreateRoomResult result = (CreateRoomResult) msg.obj;
					int roomId = result.roomId;
					String roomName = result.roomName;
					// Combines what the user chose, taken from the request, with the roomId and
					// roomName assigned by the server. Description and summary both receive the
					// room description.
					ContactInfo contactInfo = new ContactInfo();
					contactInfo.name = createRoomRequest.name;
					contactInfo.iconUrl = createRoomRequest.iconUrl;
					contactInfo.description = contactInfo.summary = createRoomRequest.description;
					contactInfo.type = createRoomRequest.type;
					contactInfo.memberCount = createRoomRequest.memberCount;
					contactInfo.roomId = result.roomId;
					contactInfo.roomName = result.roomName;

					// The current user, read from UserPrefs, is set as the room owner (owner.id, which the
					// room's settings compare with the user, and owner.nickname, which they show).
					UserInfo userInfo = new UserInfo();
					userInfo.avatarUrl = UserPrefs.getAvatarUrl(CreateFlashRoomMemCountActivity.this.activity);
					userInfo.id = UserPrefs.getUserId(CreateFlashRoomMemCountActivity.this.activity);
					userInfo.nickname = UserPrefs.getLoginName(CreateFlashRoomMemCountActivity.this.activity);
					userInfo.sex = UserPrefs.getSex(CreateFlashRoomMemCountActivity.this.activity);
					contactInfo.owner = userInfo;

					// The chat is opened first; the creation screens are closed afterwards.
					ActivityLauncher.openChatByType(activity, roomName, createRoomRequest.name, 1, roomId, contactInfo, createRoomRequest.type);
					//结束创建
					AppManager appManager = AppManager.getInstance();
					// Asks AppManager to finish each earlier creation screen by class, then
					// finish() closes this screen too.
					appManager.finishActivity(CreateFlashRoomDesActivity.class);
					appManager.finishActivity(CreateFlashRoomInfoActivity.class);
					appManager.finishActivity(CreateFlashRoomTypeActivity.class);
					appManager.finishActivity(CreateFlashRoomTopicActivity.class);
					finish();
					break;
				case 1216: //创建失败
					dismissDialog();
					// Only a String payload is shown as a toast. For any other payload, the dialog
					// is dismissed with no message.
					if(msg.obj instanceof String){
						String reason = msg.obj.toString();
						ToastUtil.showShort(reason);
					}
					break;
			}
		}
	}

	/**
	 * Each row flips its flag, then restyles its icon and text: the checked icon and tataplus_blue
	 * when on, the unchecked icon and tata_hint_45 when off. Only setIvFinish reads the flags.
	 */
	private void initToggleListeners(){

		syncLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				syncEnabled = !syncEnabled;
				if(syncEnabled){
					ivSync.setImageResource(R.mipmap.create_flash_chat_mainpage_checked);
					tvSync.setTextColor(getResources().getColor(R.color.tataplus_blue));
				}else{
					ivSync.setImageResource(R.mipmap.create_flash_chat_mainpage_unchecked);
					tvSync.setTextColor(getResources().getColor(R.color.tata_hint_45));
				}
			}
		});
		neighbourLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				neighbourEnabled = !neighbourEnabled;
				if(neighbourEnabled){
					ivNeighbour.setImageResource(R.mipmap.create_flash_chat_mainpage_checked);
					tvNeighbour.setTextColor(getResources().getColor(R.color.tataplus_blue));
				}else{
					ivNeighbour.setImageResource(R.mipmap.create_flash_chat_mainpage_unchecked);
					tvNeighbour.setTextColor(getResources().getColor(R.color.tata_hint_45));
				}
			}
		});
	}

	private void initPickerView(){
		List<String> pickerDatas = new ArrayList<>();

		// Labels run from "1" to "40": i goes from 0 to 39 and each label is i + 1, so index 19 is
		// "20".
		for ( int i = 0; i < 40; i++){
			pickerDatas.add( String.valueOf( i + 1 ) );
		}

		pickerView.setData( pickerDatas );
		pickerView.setSelected( 19 );

		pickerView.setOnSelectListener( new PickerView.OnSelectListener() {
			@Override
			public void onSelect( Integer integer, String s ) {
				try {
					// The count is parsed from the label string. All labels here are numeric, but
					// if parsing failed the previous memberCount would be kept.
					memberCount = Integer.valueOf( s );
				} catch ( NumberFormatException e ) {
					e.printStackTrace();
				}
			}
		} );
	}


}
