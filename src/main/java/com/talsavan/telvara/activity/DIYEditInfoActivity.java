/*
 * Edits hometown, major, height, birthday and monolog from the cached profile and saves them in
 * one request. onCreate reads the cached ProfileInfo into string fields, and buildItems turns
 * those fields into the rows the adapter shows. Picker activities started for result hand values
 * back to onActivityResult, which updates the fields and change flags, rebuilds the rows and
 * re-evaluates the save button. The monolog text is edited inline through the watcher set in
 * bindEdit. Save sends every field whenever any flag is set, the handler finishes the activity on
 * success, and leaving with unsaved changes goes through a confirm dialog.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.DiyInfoAdapter;
import com.talsavan.telvara.model.DIYKeyValueModel;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.MaxCharEdit;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.account.api.model.ProfileInfo;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest;
import com.telvara.tatalib.util.OwnerChecker;

import java.util.ArrayList;

public class DIYEditInfoActivity extends BaseActivity implements DiyInfoAdapter.EditBinder {
    /**
     * The adapter is built on this list; buildItems clears and refills the same instance.
     */
    private ArrayList<DIYKeyValueModel> items = new ArrayList<>();
    @BindView(R.id.lv_edit_content)
    ListView lvEditContent;
    @BindView(R.id.titlebar)
    MyCustomTitleTextWidget titlebar;
    /**
     * Row objects are created anew on every buildItems call.
     */
    private DIYKeyValueModel hometownItem;
    private DIYKeyValueModel majorItem;
    private DIYKeyValueModel heightItem;
    private DIYKeyValueModel birthdayItem;

    private DIYKeyValueModel monologItem;


    /**
     * The empty defaults stay when no profile is cached or the cached bytes fail to parse.
     */
    private String province = "";
    private String city = "";
    private String hometown = "";
    private String hometownDraft = "";
    private String major = "";
    private String heightDraft = "";
    private String birthday = "";
    private String height = "";
    private String monolog = "";
    /**
     * Parsed from birthday and passed to DatePickerActivity; the picker's returned array replaces
     * it.
     */
    private int[] birthdayArray;

    /**
     * Flags are only ever set to true here, so once set the screen counts as changed until it
     * finishes.
     */
    private boolean monologChanged = false;
    private boolean majorChanged = false;
    private boolean hometownChanged = false;
    private boolean heightChanged = false;
    private boolean birthdayChanged = false;
    private Handler handler = new EditInfoHandler();

    private DiyInfoAdapter adapter;

    /**
     * Save starts disabled; updateSaveButton and the monolog watcher enable it.
     */
    private void initTitleBar() {
        titlebar.setLeftButton(R.mipmap.back_blue, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        disableSaveButton();
        titlebar.setRightButton(R.string.save, new MyCustomTitleWidget.RightClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
    }

    /**
     * Reads the bytes stored under "profile_info"; a parse failure is printed and the defaults
     * stay.
     */
    private void loadProfile() {
        ProfileInfo.Data info = null;
        byte[] data = AppHelper.getUserCache().getBytes("profile_info");
        if (data != null) {
            try {
                info = ProfileInfo.Data.parseFrom(data);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        if (null != info) {
            province = info.province;
            city = info.city;
            major = info.major;
            birthday = info.birthday;
            height = info.height;
            monolog = info.monolog;
        }
    }

    /**
     * Rows are always added in the order hometown, major, height, birthday, monolog; the birthday
     * row has an empty key.
     */
    private void buildItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        // Province and city are joined with a space only when at least one is non-empty; otherwise
        // hometown keeps its previous value.
        if (!TextUtils.isEmpty(province) || !TextUtils.isEmpty(city)) {
            hometown = province + " " + city;
        }
        hometownItem = new DIYKeyValueModel("hometown", hometown, "家乡");
        items.add(hometownItem);

        majorItem = new DIYKeyValueModel("major", major, "专业");
        items.add(majorItem);

        heightItem = new DIYKeyValueModel("height", height, "身高");
        items.add(heightItem);

        birthdayItem = new DIYKeyValueModel("", birthday, "生日");
        birthdayArray = AppHelper.parseDate(birthday);
        items.add(birthdayItem);
        monologItem = new DIYKeyValueModel("monolog", monolog, "匹配宣言");
        items.add(monologItem);
    }

    private void setItemClickListener() {
        lvEditContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                MaxCharEdit edit = (MaxCharEdit) view.findViewById(R.id.diy_edit_info_item_value_et);
                // Dispatches on the row's display label, so these labels must match the ones in
                // buildItems; the monolog row is edited in place and needs no picker.
                switch (items.get(position).displayKey) {
                    case "匹配宣言":
                        break;
                    case "专业":
                        // Every picker uses request code 0; onActivityResult tells the results
                        // apart by result code.
                        Intent intent = new Intent(activity, ProfileChangeInfoActivity.class);
                        intent.putExtra("key_str_wheel_type", 2);
                        intent.putExtra("key_str_result_1", major);
                        startActivityForResult(intent, 0);
                        break;
                    case "生日":
                        intent = new Intent(activity, DatePickerActivity.class);
                        intent.putExtra("birthday", birthdayArray);
                        startActivityForResult(intent, 0);
                        break;
                    case "家乡":
                        intent = new Intent(activity, ProfileChangeInfoActivity.class);
                        intent.putExtra("key_str_wheel_type", 4);
                        intent.putExtra("key_str_result_1", province);
                        intent.putExtra("key_str_result_2", city);
                        startActivityForResult(intent, 0);
                        break;
                    case "身高":
                        intent = new Intent(activity, ProfileChangeInfoActivity.class);
                        intent.putExtra("key_str_wheel_type", 0);
                        intent.putExtra("key_str_result_1", height);
                        startActivityForResult(intent, 0);
                        break;
                }
            }
        });
    }

    private boolean hasChanges() {
        return (birthdayChanged || heightChanged || hometownChanged || monologChanged || majorChanged);
    }

    private void updateSaveButton() {
        if (hasChanges()) {
            enableSaveButton();
        } else {
            disableSaveButton();
        }
    }

    /**
     * Clickability and color change together so the button's look matches whether it responds.
     */
    private void enableSaveButton() {
        titlebar.getRighttext().setClickable(true);
        titlebar.getRighttext().setTextColor(ContextCompat.getColor(activity, R.color.text_enable));
    }

    private void disableSaveButton() {
        titlebar.getRighttext().setTextColor(ContextCompat.getColor(activity, R.color.text_disable));
        titlebar.getRighttext().setClickable(false);
    }

    /**
     * An empty monolog blocks saving even if other fields changed; with no changes nothing is
     * sent.
     */
    private void saveProfile() {
        if (TextUtils.isEmpty(monolog)) {
            ToastUtil.showShort("匹配宣言不能为空");
            return;
        }
        if (hasChanges()) {
            // All fields are sent, not only the changed ones.
            AvatarRequest.AvatarBody request = new AvatarRequest.AvatarBody();
            request.major = major;
            request.hometownProvince = province;
            request.hometownCity = city;
            request.birthday = birthday;
            request.bodyLength = height;
            request.intro = monolog;
            showOperatingDialog(false);
            RemoteRequests.updateAvatar(activity, request, handler);
        }
    }

    @Override
    public void bindEdit(MaxCharEdit edit) {
        // Limits the text to 20 characters and shows a toast when the limit is reached.
        edit.setMaxChars(20, new MaxCharEdit.LimitListener() {
            @Override
            public void onLimitReached() {
                ToastUtil.showShort("最多20个字或40个英文哦~");
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares trimmed text, so typing "hi " over a monolog of "hi" changes nothing;
                // typing back the original text does not clear the flag.
                if (!s.toString().trim().equals(monolog)) {
                    monologChanged = true;
                    monolog = s.toString().trim();
                    enableSaveButton();
                }
            }
        });
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Swallows the Enter key so no line break or action runs; any other action returns
                // false for default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    // result codes returned by the picker activities
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on result code, not request code; with null data the fields stay, but the
        // rows are still rebuilt below.
        switch (resultCode) {
            case 16:
                if (null != data) {
                    height = data.getStringExtra("key_str_result_1");
                    heightChanged = true;
                }
                break;
            case 18:
                if (null != data) {
                    province = data.getStringExtra("key_str_result_1");
                    city = data.getStringExtra("key_str_result_2");
                    hometownChanged = true;
                    // Hometown, major and birthday are also written to OwnerChecker at once,
                    // before any save; height is not.
                    OwnerChecker.setProvince(activity, province);
                    OwnerChecker.setCity(activity, city);
                }
                break;
            case 22:
                if (null != data) {
                    major = data.getStringExtra("key_str_result_1");
                    majorChanged = true;
                    OwnerChecker.setMajor(activity, major);
                }
                break;
            case 14:
                if (null != data) {
                    birthdayArray = data.getIntArrayExtra("birthday");
                    // Formats the returned array back into the string shown in the row and sent on
                    // save.
                    birthday = AppHelper.formatDate(birthdayArray);
                    birthdayChanged = true;
                    items.remove(birthdayItem);
                    OwnerChecker.setBirthday(activity, birthday);
                }
                break;

        }
        // Runs for every result, including a cancel, so the rows always mirror the current fields.
        buildItems();
        adapter.notifyDataSetChanged();
        updateSaveButton();
    }


    @Override
    public void onBackPressed() {
        // Any set change flag routes back through the exit confirmation instead of finishing.
        if (hasChanges()) {
            AppHelper.showExitConfirm(activity, titlebar);
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_edit_info);
        // Binding must come first because initTitleBar uses titlebar, and loadProfile must run
        // before buildItems so the rows hold cached values.
        ButterKnife.bind(activity);
        initTitleBar();
        loadProfile();
        buildItems();

        adapter = new DiyInfoAdapter(activity, items);
        lvEditContent.setAdapter(adapter);
        setItemClickListener();
    }

    class EditInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // profile saved
                case 1035:
                    dismissDialog();
                    setResult(RESULT_OK);
                    finish();
                    break;
                // request failed
                case 1036:
                // Both codes share the failure path: dismiss the dialog and show any server text.
                case 215:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                // reload the profile
                case 214:
                    // Syncs the profile, sending the outcome back to this same handler.
                    RemoteRequests.syncProfile(Application.appContext, handler);
                    break;
            }
        }
    }

}
