/*
 * Topic picker screen. It shows twelve topics in a grid, each built from the entries at the same
 * index in three parallel arrays: selector drawable, icon path and localized label. Tapping a
 * topic stores its name and icon url in public static fields and opens the member-count screen,
 * which reads those statics to build the create request. Labels need getString, so they are filled
 * in initTitleBar, which must run before initTopicGrid.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.CreateFlashRoomTopicAdapter;
import com.talsavan.telvara.model.ChatTopicModel;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.tatalib.util.StatusBarUtils;

import java.util.ArrayList;

/**
 * 创建闪聊房间话题选择界面
 */
public class CreateFlashRoomTopicActivity extends BaseActivity {
	@BindView(R.id.title_bar)
	MyCustomTitleTextWidget titleBar;
	@BindView(R.id.create_flash_room_topic_gv)
	GridView gvTopic;

	/**
	 * These arrays, topicIconPaths and topicLabels are index-aligned, with 12 entries each. The
	 * loop in initTopicGrid uses the literal 12, so adding a topic means extending all three
	 * arrays and changing that bound.
	 */
	private static final int[] topicIconResIds = new int[]{R.drawable.flash_room_qinggan_selector, R.drawable.flash_room_fashion_selector, R.drawable.flash_room_buagua_selector,
			R.drawable.flash_room_meishi_selector, R.drawable.flash_room_dianying_selector, R.drawable.flash_room_yishu_selector,
			R.drawable.flash_room_acg_selector, R.drawable.flash_room_yundong_selector, R.drawable.flash_room_gaoxiao_selector,
			R.drawable.flash_room_zatan_selector, R.drawable.flash_room_kexue_selector, R.drawable.flash_room_yinyue_selector};
	private static final String[] topicIconPaths = new String[]{"sys/flashroom/icon_qinggan.png", "sys/flashroom/icon_fashion.png", "sys/flashroom/icon_bagua.png",
			"sys/flashroom/icon_meishi.png", "sys/flashroom/icon_dianying.png", "sys/flashroom/icon_yishu.png",
			"sys/flashroom/icon_ACG.png", "sys/flashroom/icon_yundong.png", "sys/flashroom/icon_gaoxiao.png",
			"sys/flashroom/icon_zatan.png", "sys/flashroom/icon_kexue.png", "sys/flashroom/icon_yinyue.png"};
	/**
	 * Static, but rebuilt from string resources in initTitleBar on every onCreate.
	 */
	private static  String[] topicLabels;

	private CreateFlashRoomTopicAdapter topicAdapter;
	private ArrayList<ChatTopicModel> topicList;
	/**
	 * Both selection fields outlive this activity. They keep the last tapped topic until another
	 * tap overwrites them.
	 */
	public static String selectedTopicName;
	public static String selectedTopicIconUrl;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_create_flash_room_topic );
		ButterKnife.bind(activity);
		initTitleBar();
		// Order matters: topicLabels is still null until initTitleBar runs, and initTopicGrid
		// indexes into it.
		initTopicGrid();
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
		topicLabels = new String[]{ getString(R.string.string_id_flash_chat_feeling), getString(R.string.string_id_flash_chat_fashion), getString(R.string.string_id_flash_chat_entertainment),
				getString(R.string.string_id_flash_chat_food), getString(R.string.string_id_flash_chat_movie), getString(R.string.string_id_flash_chat_art),
				getString(R.string.string_id_flash_chat_game), getString(R.string.string_id_flash_chat_sport), getString(R.string.string_id_flash_chat_laugh),
				getString(R.string.string_id_flash_chat_bytalk), getString(R.string.string_id_flash_chat_science), getString(R.string.string_id_flash_chat_music) };
	}

	private void initTopicGrid(){
		topicList = new ArrayList<>();
		for ( int i = 0; i < 12 ; i++){
			ChatTopicModel topicModel = new ChatTopicModel(topicIconPaths[i], topicIconResIds[i], topicLabels[i]);
			topicList.add( topicModel );
		}
		topicAdapter = new CreateFlashRoomTopicAdapter( this, topicList );
		gvTopic.setAdapter( topicAdapter );
		gvTopic.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				// position indexes topicList in grid order; for example, position 0 is the first
				// entry of each of the three arrays.
				selectedTopicName = topicList.get(position).getTypeName();
				selectedTopicIconUrl = topicList.get(position).getTypeIconUrl();

				topicAdapter.notifyDataSetChanged();
				// No extras are passed; the next screen reads the static selection fields instead.
				Intent intent = new Intent(activity, CreateFlashRoomMemCountActivity.class);
				startActivity(intent);
			}
		} );
	}

}
