/*
 * Room-type picker. It builds a list of three types: general (type 1), voice (type 2), and either
 * a boy-only room (type 4) or a girl-only room (type 5), chosen by the user's stored sex. It shows
 * them in a list. A tap stores the chosen type in the static selectedType, which the member-count
 * screen copies into the request and the new room's ContactInfo, and then opens the topic screen.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.FlashRoomTypeAdapter;
import com.talsavan.telvara.model.FlashRoomModel;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.tatalib.util.StatusBarUtils;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建闪聊房间类型选择界面
 */
public class CreateFlashRoomTypeActivity extends BaseActivity {
	@BindView(R.id.title_bar)
	MyCustomTitleTextWidget titleBar;
	@BindView(R.id.create_flash_room_type_lv)
	ListView lvType;

	private FlashRoomTypeAdapter roomTypeAdapter;

	/**
	 * Initialized at declaration so the adapter receives a non-null list; loadRoomTypes fills it
	 * once, during onCreate.
	 */
	private List<FlashRoomModel> roomTypes = new ArrayList<>();

	/**
	 * Static: it stays 0 until a type is tapped, and afterwards keeps the last choice across
	 * screens.
	 */
	public static int selectedType;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_create_flash_room_type );
		ButterKnife.bind(activity);
		initTitleBar();
		initTypeList();
	}

	@Override
	protected void onStart() {
		super.onStart();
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

	private void initTypeList(){
		loadRoomTypes();

		roomTypeAdapter = new FlashRoomTypeAdapter( activity, roomTypes );
		lvType.setAdapter( roomTypeAdapter );
		lvType.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				// position follows the order in which loadRoomTypes added entries: 0 is general, 1
				// is voice, and 2 is the sex-specific room.
				selectedType = roomTypes.get(position).getType();
				Intent intent = new Intent(activity, CreateFlashRoomTopicActivity.class);
				startActivity(intent);
			}
		} );
	}

	private void loadRoomTypes(){
		FlashRoomModel room1 = new FlashRoomModel();
		room1.setResId( R.mipmap.flashroom_type_common );
		room1.setName( getString( R.string.string_id_universal_chat_room ) );
		room1.setDescription(getString( R.string.string_id_content_text_audio_img));
		room1.setType( 1 );
		roomTypes.add( room1 );

		FlashRoomModel room2 = new FlashRoomModel();
		room2.setResId( R.mipmap.flashroom_type_voice );
		room2.setName( getString( R.string.string_id_audio_room ) );
		room2.setDescription(getString(R.string.string_id_content_audio));
		room2.setType( 2 );
		roomTypes.add( room2 );

		// A stored sex of 1 adds the boy room (type 4); any other value adds the girl room (type
		// 5). Either way the list holds exactly three entries.
		if ( UserPrefs.getSex( activity ) == 1 ) {
			FlashRoomModel room3 = new FlashRoomModel();
			room3.setResId( R.mipmap.flashroom_type_boy );
			room3.setName( getString( R.string.string_id_boy_room ) );
			room3.setDescription(getString(R.string.string_id_only_boy));
			room3.setType( 4 );
			roomTypes.add( room3 );


		} else {
			FlashRoomModel room4 = new FlashRoomModel();
			room4.setResId( R.mipmap.flashroom_type_girl );
			room4.setName( getString( R.string.string_id_girl_chat_room ) );
			room4.setDescription(getString( R.string.string_id_only_girl ));
			room4.setType( 5 );
			roomTypes.add( room4 );
		}

	}



}
