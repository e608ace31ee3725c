/*
 * Lets the user edit an alias for the record given by the "his_id" extra and hands the result back
 * to the caller. onCreate fills the MaxCharEdit from the "ikey_alias" extra. The save button trims
 * the text into newAlias, shows a dialog and passes the request to RemoteRequests along with the
 * shared handler. The handler closes the dialog. On what-code 1089 it returns newAlias as the
 * activity result and finishes; on 1090 it only shows any error text that came with the message.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;

/**
 * 设置别名页面
 */
public class ProfileSetAliasActivity extends BaseActivity {


    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.profile_set_alias_et)
    MaxCharEdit etAlias;

    private String alias = "";
    private String newAlias = "";
    private int hisId;
    /**
     * Created with the no-arg Handler constructor while the activity is being constructed, so
     * messages run on that thread's looper, where views can be touched and finish() can be called.
     */
    private ProfileSetAliasHandler handler = new ProfileSetAliasHandler();

    class ProfileSetAliasHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1089:
                    dismissDialog();
                    ToastUtil.showShort(getString(R.string.ProfileSetAliasActivity_setting_succ));
                    Intent intent = new Intent();
                    // newAlias holds the text captured when save was tapped, not whatever the box
                    // contains now.
                    intent.putExtra("ikey_alias", newAlias);
                    // The caller gets result code 24, with the new alias stored under
                    // "ikey_alias".
                    setResult(24, intent);
                    finish();
                    break;
                case 1090:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
            }
        }
    }

    /***** Life Cycle *****/

    /*
     * 创建活动
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_set_alias);
        ButterKnife.bind(this);

        alias = getIntent().getStringExtra("ikey_alias");
        hisId = getIntent().getIntExtra("his_id", 0);
        // 设置标题栏的响应点击事件
        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleBar.setRightButton(R.string.save, new MyCustomTitleWidget.RightClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before it is sent, so "  abc " is both sent and returned as
                // "abc".
                newAlias = etAlias.getText().toString().trim();
                showOperatingDialog(false);
                RemoteRequests.setRecordName(activity, hisId, newAlias, handler);
            }
        });

        etAlias.setMaxChineseCharCount(10, new MaxCharEdit.OnOutCharCountListener() {
            @Override
            public void onOutCharCount() {
                // Fills the exceed-info message with 10 and 20. The listener runs when input goes
                // past the 10 given to setMaxChineseCharCount.
                ToastUtil.showShort(String.format(getString(R.string.edit_num_exceed_info), 10, 20));
            }
        });

        // With no alias extra the box starts empty. Otherwise the cursor is placed after the last
        // character, for example at index 3 for "abc".
        if (!TextUtils.isEmpty(alias)) {
            etAlias.setText(alias);
            etAlias.setSelection(alias.length());
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when alias is non-null and the text being edited differs
        // from it.
        String current = etAlias.getText().toString();
        if (alias != null && !current.equals(alias)) {
            AppHelper.showExitConfirm(this, titleBar);
        } else {
            // This path never calls setResult, so the caller receives no "ikey_alias" extra.
            finish();
        }
    }
}
