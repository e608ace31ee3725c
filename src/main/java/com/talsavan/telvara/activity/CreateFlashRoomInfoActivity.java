/*
 * Collects a room name and description as the info step of room creation. Each edit trims the text
 * into the static roomName and roomDes, and the next arrow is enabled only while the trimmed name
 * is non-empty. Leaving with either value set asks for confirmation through
 * AppHelper.showQuitConfirm; with both empty it finishes at once. onDestroy resets both statics to
 * empty.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.tatalib.util.KeyboardUtils;
import com.telvara.tatalib.util.StatusBarUtils;

/**
 * 对应于新建群信息界面
 */
public class CreateFlashRoomInfoActivity extends BaseActivity {


    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.create_flash_room_info_tv2)
    TextView tvDes;
    @BindView(R.id.create_flash_room_info_name_et)
    MaxCharEdit etName;
    @BindView(R.id.create_flash_room_info_des_et)
    MaxCharEdit etDes;
    @BindView(R.id.activity_create_flash_room_info)
    LinearLayout llTop;
    @BindView(R.id.create_flash_room_info_next)
    ImageView ivNext;

    /**
     * Tracks ivNext's enabled state, so enableNext and disableNext touch the view only on a
     * change. It starts at true so that the disableNext call in initTitleBar really disables the
     * arrow; starting at false would make that call do nothing.
     */
    private boolean nextEnabled = true;
    //群名称
    public static String roomName = "";
    //群描述
    public static String roomDes = "";


    @OnClick(R.id.create_flash_room_info_next)
    void setIvNext() {
        startActivity(new Intent(activity, CreateFlashRoomTypeActivity.class));
    }

    @OnClick(R.id.create_flash_room_info_scrollview_inside)
    void setScrollView() {
        // Tapping the area inside the scroll view hides the keyboard.
        KeyboardUtils.hideKeyboardFromActivity(activity);
    }

    @OnTextChanged(R.id.create_flash_room_info_name_et)
    void setEtName() {
        // Trimmed, so a name of only spaces counts as empty and keeps the arrow disabled: for
        // example "  " becomes "".
        roomName = etName.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)) {
            disableNext();
        } else {
            enableNext();
        }
    }

    @OnTextChanged(R.id.create_flash_room_info_des_et)
    void setEtDes() {
        // Stored trimmed but has no effect on the next arrow, so the description does not gate
        // moving on.
        roomDes = etDes.getText().toString().trim();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_flash_room_info);
        ButterKnife.bind(activity);
        initTitleBar();

    }

    @Override
    protected void onStart() {
        super.onStart();
        //统一系统状态栏颜色
        StatusBarUtils.applyStatusBarColor(activity, getResources().getColor(R.color.tata_blue_45), false);
    }

    private void initTitleBar() {
        titleBar.setBackgroundRes(R.color.tata_blue_45);
        //左边箭头返回键
        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts disabled because the name field is empty when the screen opens.
        disableNext();
        // The limit is read from resources and passed twice to the format string, once for each
        // placeholder.
        final int maxGroupName = getResources().getInteger(R.integer.max_group_name);
        etName.setMaxChineseCharCount(maxGroupName, new MaxCharEdit.OnOutCharCountListener() {
            @Override
            public void onOutCharCount() {
                String des = String.format(getResources().getString(R.string.CreateFlashRoomInfoActivity_max_text_num2), maxGroupName, maxGroupName);
                ToastUtil.showShort(des);
            }
        });
        etName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        // The description limit is the literal 400 passed to setMaxEnglishCharCount, unlike the
        // resource-driven name limit.
        etDes.setMaxEnglishCharCount(400, new MaxCharEdit.OnOutCharCountListener() {
            @Override
            public void onOutCharCount() {
                ToastUtil.showShort(getString(R.string.CreateFlashRoomInfoActivity_max_text_num));
            }
        });
        etDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //按键切换
        etName.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both actions of the enter key are consumed. On release it makes the
                // description field focusable and moves focus to it.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            etDes.setFocusable(true);
                            etDes.setFocusableInTouchMode(true);
                            etDes.requestFocus();
                            break;
                        case KeyEvent.ACTION_DOWN:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

    }

    private void enableNext() {
        if (!nextEnabled) {
            nextEnabled = true;
            ivNext.setEnabled(true);
        }
    }

    private void disableNext() {
        if (nextEnabled) {
            nextEnabled = false;
            ivNext.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Reads the statics, which hold trimmed text, so fields containing only spaces leave
        // without a prompt.
        if (TextUtils.isEmpty(CreateFlashRoomInfoActivity.roomName) && TextUtils.isEmpty(CreateFlashRoomInfoActivity.roomDes)) {
            finish();
        } else {
            AppHelper.showQuitConfirm(activity, titleBar);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here because static fields outlive the activity; otherwise a later instance
        // would start holding the old values and prompt on back even with empty fields.
        roomDes = "";
        roomName = "";
    }
}
