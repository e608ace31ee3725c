/*
 * Shows the account screen: the user ID and phone number read from UserPrefs, with rows that open
 * the phone-change flow and the ID-change screen. onCreate binds the views, wires the back icon,
 * then initData loads the stored values and calls refreshUserId. refreshUserId compares userId
 * with ownUserId to decide how the ID row looks. A later result with code 31 can replace userId
 * and run refreshUserId again, so userId is the state that loading, results and display all share.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.util.UserPrefs;

public class SettingAccountActivity extends BaseActivity {

  @BindView(R.id.userid_title)
    TextView useridTitle;
    @BindView(R.id.phone_title)
    TextView phoneTitle;
    @BindView(R.id.setting_account_phone)
    LinearLayout settingAccountPhone;
    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    @BindView(R.id.setting_account_tata_id)
    LinearLayout itemTataId;
    @BindView(R.id.profile_info_userid)
    TextView tvUserId;
    @BindView(R.id.setting_account_tata_id_iv)
    ImageView ivTataId;
    @BindView(R.id.setting_account_tata_id_des_tv)
    TextView tvTataIdDes;
    @BindView(R.id.profile_info_phone_num)
    TextView tvPhoneNum;

    private String ownUserId = "";
    private String userId = "";
    private String phonePrefix = "";
    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);
        ButterKnife.bind(this);
        initTitleBar();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 31 is acted on, whichever request produced it, and a null Intent leaves
        // the screen as it is.
        switch (resultCode) {
            case 31:
                if (data == null) {
                    return;
                }
                String result = data.getStringExtra("his_id");
                if (!userId.equals(result)) {
                    userId = result;
                    refreshUserId();
                }
                break;
        }
    }

    private void initTitleBar() {
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        useridTitle.getPaint().setFakeBoldText(true);
        phoneTitle.getPaint().setFakeBoldText(true);
        ownUserId = UserPrefs.getUserIdString(activity);
        userId = UserPrefs.getTataId(activity);
        phonePrefix = UserPrefs.getUserPhonePrefix(activity);
        phoneNumber = UserPrefs.getUserPhoneNum(activity);
        // With no separate ID stored, the account's own ID is shown; it then equals ownUserId, so
        // refreshUserId keeps the icon and description visible. A stored ID makes the text
        // selectable at once.
        if (TextUtils.isEmpty(userId)) {
            userId = ownUserId;
        } else {
            tvUserId.setTextIsSelectable(true);
        }
        // Prefix and number are joined by one space, e.g. prefix "44" and number "7000" show as
        // "44 7000"; two empty values still leave the single space.
        tvPhoneNum.setText(phonePrefix + " " + phoneNumber);
        refreshUserId();
    }

    private void refreshUserId() {
        tvUserId.setText(userId);
        // This runs after ButterKnife.bind, whose setOnClickListener made the row clickable, so
        // setting it non-clickable here takes effect and taps no longer reach gotoChangeTataId.
        if (!userId.equals(ownUserId)) {
            itemTataId.setClickable(false);
            tvUserId.setTextIsSelectable(true);
            ivTataId.setVisibility(View.GONE);
            tvTataIdDes.setVisibility(View.GONE);
        } else {
            ivTataId.setVisibility(View.VISIBLE);
            tvTataIdDes.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.setting_account_phone)
    void changePhoneListener() {
        // The current prefix and number travel with the Intent so the next screen starts from
        // them.
        Intent intent = new Intent(activity, LoginStepOneActivity.class);
        intent.putExtra("key_phone_prefix", phonePrefix);
        intent.putExtra("key_phone_num", phoneNumber);
        intent.putExtra("is_login", 3);
        startActivity(intent);
    }

    @OnClick(R.id.setting_account_tata_id)
    void gotoChangeTataId() {
        ActivityLauncher.openChangeTataId(activity, 30);
    }
}
