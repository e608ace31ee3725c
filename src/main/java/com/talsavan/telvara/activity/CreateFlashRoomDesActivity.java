/*
 * Shows the description step of room creation and gates its button on a count fetched when the
 * screen opens. onCreate shows the operating dialog and sends requestValueQuery. The handler
 * stores arg1 in chatNum on 1227, and dismisses the dialog on 1227 or 1228. The button opens
 * CreateFlashRoomInfoActivity unless chatNum is exactly 0.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.tatalib.util.StatusBarUtils;

/**
 * 对应于新建群描述界面
 */
public class CreateFlashRoomDesActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.create_flash_room_des_btn)
    Button btnCrate;

    /**
     * -1 means no count yet, and only 0 blocks the next step. A press before any reply, or after a
     * 1228 reply (which leaves -1), still opens the info screen; a 1227 reply with arg1 = 0 shows
     * the toast instead.
     */
    private int chatNum = -1;
    private CreateFlashRoomMessageHandler messageHandler = new CreateFlashRoomMessageHandler();


    @OnClick(R.id.create_flash_room_des_btn)
    void setBtnCrate() {
        if (chatNum == 0) {
            ToastUtil.showShort(getString(R.string.CreateFlashRoomDesActivity_not_chat_num));
        } else {
            startActivity(new Intent(activity, CreateFlashRoomInfoActivity.class));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_flash_room_des);
        ButterKnife.bind(activity);
        initTitleBar();

        showOperatingDialog(false);
        RemoteRequests.requestValueQuery(activity, messageHandler);
    }


    @Override
    protected void onStart() {
        super.onStart();
        //系统统一状态栏颜色
        StatusBarUtils.applyStatusBarColor(activity, getResources().getColor(R.color.tata_blue_45), false);
    }

    private void initTitleBar() {
        titleBar.setBackgroundRes(R.color.tata_blue_45);
        //左边的返回键
        titleBar.setLeftButton(R.drawable.close_blue_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    class CreateFlashRoomMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1227:
                    dismissDialog();
                    chatNum = msg.arg1;
                    break;
                case 1228:
                    dismissDialog();
                    break;
            }
        }
    }
}
