/*
 * Shows and edits the school, major and start/end years of the signed-in user's profile, then
 * submits them as one education entry. loadProfile reads the cached profile into the string fields
 * and posts initialStep to the handler, whose setupViews fills the text views and wires their
 * click listeners. Each picker screen returns through onActivityResult, which updates a field, its
 * text view and its change flag, then re-evaluates the submit button. submitChanges builds the
 * request from the fields, and MessageHandler closes the dialog and either shows the failure text
 * or syncs the profile and finishes with RESULT_OK.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.ComplexTitleWidget;
import com.telvara.proto.account.api.model.ProfileInfo;
import com.telvara.tatalib.util.StringUtil;
import com.telvara.tatalib.util.UserInfoUtil;

import java.lang.ref.WeakReference;

public class FillSchoolInfoActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    ComplexTitleWidget titlebar;
    @BindView(R.id.profile_info_school)
    TextView tvSchool;
    @BindView(R.id.profile_info_major)
    TextView tvMajor;
    @BindView(R.id.profile_info_enter_graduate)
    TextView tvGraduate;
    @BindView(R.id.cmd_btn)
    TextView btnCmd;

    @BindView(R.id.school_label)
    TextView schoolLabel;
    @BindView(R.id.major_label)
    TextView majorLabel;
    @BindView(R.id.graduate_label)
    TextView graduateLabel;

    /**
     * Message code posted by loadProfile; MessageHandler runs setupViews when it receives it.
     */
    private final int initialStep = 1;
    /**
     * These flags are set only in onActivityResult and never cleared; they gate the submit button,
     * the submit request and the exit confirmation on back.
     */
    private boolean schoolChanged = false;
    private boolean majorChanged = false;
    private boolean graduateChanged = false;

    private String major = "";
    private String schoolName = "";
    /**
     * Stays -1 until the profile has a school or the school picker returns one; submitChanges does
     * not copy it into the request.
     */
    private int schoolId = -1;

    /**
     * Holds the start year as text; graduateSeason holds the end year as text, or the up_to_now
     * string when the profile's end year is -1.
     */
    private String graduateYear = "";
    private String graduateSeason = "";

    /**
     * Example: "2015" and "2019" give "2015-2019"; a null or empty part on either side gives "",
     * so the graduate line shows nothing unless both years are known.
     */
    private String joinWithDash(String start, String end)
    {
        StringBuilder builder = new StringBuilder();
        if((start == null) || (end == null)){
            return builder.toString();
        }
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end))
        {
            builder.append(start);
            builder.append("-");
            builder.append(end);
        }
        return builder.toString();
    }

    /**
     * Runs from the handler after loadProfile has set the fields, so the views show the cached
     * profile.
     */
    private void setupViews() {
        tvSchool.setText(schoolName);
        tvMajor.setText(major);
        tvGraduate.setText(joinWithDash(graduateYear,graduateSeason));

        tvSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A school can be picked only while none is set; the picker's reply comes back
                // under request code 3.
                if(StringUtil.isEmpty(schoolName)) {
                    startActivityForResult(new Intent(activity, FindSchoolActivity.class), 3);
                } else {
                    com.talsavan.telvara.utility.ToastUtil.showShort("学校不可以修改");
                }
            }
        });
        tvGraduate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                ActivityLauncher.openChangeInfoWheel(activity, graduateYear, graduateSeason, 0);
            }
        });
        tvMajor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, ProfileChangeInfoActivity.class);
                // onActivityResult reads the new value from key_str_result_1 when the result code
                // is 22.
                intent.putExtra("key_str_wheel_type", 2);
                intent.putExtra("key_str_result_1", major);
                startActivityForResult(intent,0);
            }
        });
        btnCmd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                submitChanges();
            }
        });
    }

    /**
     * Example: with everything filled but no flag set, the button stays disabled.
     */
    private void updateSubmitState() {
        if(isFormFilled() && hasAnyChange()) {
            btnCmd.setEnabled(true);
        } else {
            btnCmd.setEnabled(false);
        }
    }

    /**
     * The profile's school entry is sent whole: fields not changed here go as they were loaded.
     */
    private void submitChanges() {
        // Unchanged fields are sent with their loaded values, so the whole entry is overwritten.
        EduCompanyModel request = new EduCompanyModel();
        request.type = 1;
        request.schoolCompany = schoolName;
        request.majorPost = major;
        // Both years are there once the form is filled, as the submit button needs.
        if(isFormFilled()) {
            if(TextUtils.isDigitsOnly(graduateYear)) {
                request.startYear = Integer.parseInt(graduateYear);
            }

            // The up_to_now text is not all digits, so it maps back to -1, the same value
            // loadProfile turned into that text.
            if(TextUtils.isDigitsOnly(graduateSeason)) {
                request.endYear = Integer.parseInt(graduateSeason);
            } else {
                request.endYear = -1;
            }
        }
        if(hasAnyChange()) {
            showDefaultOperatingDialog();
            // The outcome comes back on the handler as what 1107 (success) or 1108 (failure).
            RemoteRequests.submitEducation(activity, request, handler);
        } else {
            ToastUtil.showShort("您未做任何修改");
        }
    }

    /**
     * Checks the graduate view's text rather than the two year fields; by joinWithDash that text
     * is non-empty only when both years are.
     */
    private boolean isFormFilled() {
        boolean isFilled = StringUtil.isNotEmpty(major) && StringUtil.isNotEmpty(tvGraduate.getText()) && StringUtil.isNotEmpty(schoolName);
        return isFilled;
    }

    private boolean hasAnyChange() {
        return graduateChanged || majorChanged || schoolChanged;
    }

    /**
     * Reads the protobuf bytes cached under "profile_info"; a missing or unparsable cache triggers
     * a profile sync and a toast, and returns before initialStep is posted, so setupViews never
     * runs and the views get no listeners.
     */
    private void loadProfile() {
        byte[] userProfile = AppHelper.getUserCache().getBytes("profile_info");

        ProfileInfo.Data profile = null;
        if (userProfile != null) {
            try {
                profile = ProfileInfo.Data.parseFrom(userProfile);
            } catch (InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }
        }
        if (profile == null) {
            RemoteRequests.syncProfile(activity, null);
            ToastUtil.showShort("没有获取到个人信息");
            return;
        }
        //填充基本信息
        if(profile.school != null) {
            schoolName = profile.school.name;
            schoolId = profile.school.id;
        }
        major = profile.major;
        // A start year of 0 is treated as unset and shown as an empty string.
        int startYear = profile.startYear;
        String numStr = "";
        if (startYear != 0)
            numStr = String.valueOf(profile.startYear);
        graduateYear = numStr;
        if (profile.endYear == -1)
        {
            graduateSeason = getString(R.string.up_to_now);
        } else{
            int endYear = profile.endYear;
            String endYearText = "";
            if (endYear != 0)
                endYearText = String.valueOf(profile.endYear);
            graduateSeason = endYearText;
        }
        // Sending a message defers setupViews to a later pass of the main loop rather than calling
        // it inline.
        handler.sendEmptyMessage(initialStep);
    }

    /**
     * Created during construction, so it exists before onCreate calls loadProfile.
     */
    FillSchoolInfoActivity.MessageHandler handler = new FillSchoolInfoActivity.MessageHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reply without data changes nothing, but the button state is still recomputed below.
        if(data != null) {
            if(requestCode == 3 && resultCode == RESULT_OK) { //修改学校
                schoolId = data.getIntExtra("school_id",-1);
                schoolName = data.getStringExtra("school_name");
                tvSchool.setText(schoolName);
                schoolChanged = true;
            } else{
                // Other replies are matched by result code: 22 carries a new major, 26 carries
                // both years.
                switch (resultCode) {
                    case 22:
                        major = data.getStringExtra("key_str_result_1");
                        majorChanged = true;
                        tvMajor.setText(major);
                        break;
                    case 26:
                        graduateYear = data.getStringExtra("key_str_result_1");
                        // The second extra becomes the end-year text shown after the dash.
                        graduateSeason = data.getStringExtra("key_str_result_2");
                        graduateChanged = true;
                        tvGraduate.setText(joinWithDash(graduateYear, graduateSeason));
                        break;
                    default:
                        break;
                }
            }
        }
        updateSubmitState();
    }

    @Override
    public void onBackPressed() {
        //如果有修改，弹出确认的窗口
        if (hasAnyChange()) {
            // Confirmation is shown instead of leaving, since edits would otherwise be lost.
            AppHelper.showExitConfirm(activity,titlebar);
        } else{
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_school_info);
        ButterKnife.bind(this);

        // Must follow ButterKnife.bind, because on success setupViews later uses the bound views.
        loadProfile();
        titlebar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Routes the title bar's back icon through the same change check as the system
                // back key.
                onBackPressed();
            }
        });

        schoolLabel.getPaint().setFakeBoldText(true);
        majorLabel.getPaint().setFakeBoldText(true);
        graduateLabel.getPaint().setFakeBoldText(true);
        tvSchool.getPaint().setFakeBoldText(true);
        tvMajor.getPaint().setFakeBoldText(true);
        tvGraduate.getPaint().setFakeBoldText(true);
        btnCmd.getPaint().setFakeBoldText(true);

        // Always disabled here, since no change flag can be set yet.
        updateSubmitState();

    }

    /**
     * Message codes: initialStep sets up the views, 1107 is submit success, 1108 is failure with an
     * optional String to show.
     */
    private class MessageHandler extends Handler {
        WeakReference activityRef;

        public MessageHandler(Activity activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            switch (msg.what) {
                case initialStep:
                    //初始化页面
                    setupViews();
                    break;
                case 1108:
                    //表示提交失败
                    dismissDialog();
                    // The failure toast appears only when the request code put a String in obj.
                    if((msg.obj instanceof String)) {
                        ToastUtil.showShort((String)(msg.obj));
                    }
                    break;
                case 1107:
                    //成功
                    dismissDialog();
                    // The locally stored major is updated only when it was edited in this screen.
                    if(majorChanged) {
                        UserInfoUtil.saveMajor(activity,major);
                    }
                    // Refreshes the cached profile, then finishes with RESULT_OK.
                    RemoteRequests.syncProfile(activity,null);
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
