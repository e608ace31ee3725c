/*
 * Collects a school and a gender as part of completing registration, then sends them to the
 * server. The school comes back from FindSchoolActivity through onActivityResult, and the gender
 * comes from the two tappable layouts. Each of these paths ends in updateDoneButton, which enables
 * the done button and the title bar's right text only once both are set. The done button sends the
 * gender with the stored avatar and login name, and sends the school as an education entry. The
 * outcome of the education entry reaches RegistrationHandler, which either moves on to the home or
 * register flow or shows an error toast.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.util.EventLogger;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.tatalib.util.RegistrationStore;
import com.telvara.tatalib.util.StringUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.protocol.api.request.user.profile.BasicInfoRequest;

import java.lang.ref.WeakReference;

public class FullRegInfoCollegeActivity extends BaseActivity{

    @BindView(R.id.title_bar) MyCustomTitleTextWidget titleBar;
    @BindView(R.id.select_school) TextView selectSchool;
    @BindView(R.id.left_image) ImageView leftImage;
    @BindView(R.id.left_text) TextView leftText;
    @BindView(R.id.left_arrow) ImageView leftArrow;
    @BindView(R.id.right_image) ImageView rightImage;
    @BindView(R.id.right_text) TextView rightText;
    @BindView(R.id.right_arrow)ImageView rightArrow;
    @BindView(R.id.done_button) Button doneBtn;
    /**
     * Shared by the handler, the preference reads and both remote requests.
     */
    private Context context = this;

    /**
     * Filled from the "school_id" extra, or -1 when that extra is absent.
     */
    private int schoolId;
    /**
     * Starts empty so the done button stays disabled until a school has been picked.
     */
    private String schoolName = "";
    /**
     * -1 means no choice yet; selectFemale sets 0 and selectMale sets 1.
     */
    private int gender = -1;//0 表示女;
    /**
     * Set on the first tap of either gender layout, before the gender value itself is compared.
     */
    private boolean genderChosen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_reg_info_college);
        ButterKnife.bind(this);
        titleBar.setLeftButton(R.mipmap.back_blue, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setRightButton(R.string.finish, new MyCustomTitleWidget.RightClickListener() {

            @Override
            public void onClick(View view) {
                EventLogger.getInstance(FullRegInfoCollegeActivity.this).logEvent("完善个人资料-学院性别点击跳过");
                finish();}
        });
        // Disabled at start; updateDoneButton turns it back on once both a school and a gender are
        // set.
        titleBar.setRightTextClickable(false);
    }

    /**
     * Receives the result of submitEducation on the main thread. A 1107 message marks the user as
     * registered and opens the next screen, and a 1108 message shows its text.
     */
    private class RegistrationHandler extends Handler {
        WeakReference activityRef;

        public RegistrationHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1107:
                    //上传成功
                    RegistrationStore.setRegistered(context, true);
                    ActivityLauncher.openHomeOrRegister(context);
                    break;
                case 1108:
                    // A 1108 message whose obj is not a String shows nothing.
                    if (msg.obj instanceof String) {
                        Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Passed with the school entry (RemoteRequests.submitEducation), so its 1107/1108 cases are the
     * outcomes of that submission.
     */
    private RegistrationHandler handler = new RegistrationHandler(this);

    /**
     * 更新完成按钮样式
     */
    private void updateDoneButton() {
        // Uses the same condition as the guard in submitBasicInfo, so the button is enabled only
        // when a submission would go through.
        if (StringUtil.isNotEmpty(schoolName) && genderChosen) {
            //完成按钮亮起
            doneBtn.setEnabled(true);
            doneBtn.setTextColor(ContextCompat.getColor(activity,R.color.white));
            titleBar.setRightTextClickable(true);
        } else {
            //完成按钮变暗
            doneBtn.setEnabled(false);
            doneBtn.setTextColor(ContextCompat.getColor(activity,R.color.time_and_footer_color));
            titleBar.setRightTextClickable(false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Request code 1 is the one selectSchool starts the school search with; other codes
        // go straight to the superclass.
        if(requestCode!=1){
            super.onActivityResult(requestCode,resultCode,data);
            return;
        }
        if(data!=null) {
            // When the search returns without data, the earlier choice and the button state stay
            // as they were.
            schoolId = data.getIntExtra("school_id", -1);
            schoolName = data.getStringExtra("school_name");
            selectSchool.setText(schoolName);
            updateDoneButton();
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    @OnClick(R.id.right_layout)
    void selectFemale(){
        EventLogger.getInstance(FullRegInfoCollegeActivity.this).logEvent("注册-选择性别");
        genderChosen = true;
        // Repeated taps on the same gender still log the event but skip restyling the layouts.
        if(gender!=0) {
            gender = 0;
            leftImage.setBackgroundResource(R.mipmap.male_unselected);
            leftText.setText(R.string.male_unselected);
            leftText.setTextColor(ContextCompat.getColor(activity, R.color.tataplus_light_blue));
            leftArrow.setBackgroundResource(R.mipmap.left_arrow_unselected);
            rightImage.setBackgroundResource(R.mipmap.female_selected);
            rightText.setText(R.string.female_selected);
            rightText.setTextColor(ContextCompat.getColor(activity, R.color.tataplus_blue));
            rightArrow.setBackgroundResource(R.mipmap.right_arrow_selected);
            updateDoneButton();
        }
    }

    @OnClick(R.id.left_layout)
    void selectMale(){
        EventLogger.getInstance(FullRegInfoCollegeActivity.this).logEvent("注册-选择性别");
        genderChosen = true;
        // Mirrors selectFemale with the selected and unselected resources swapped between the two
        // sides.
        if(gender!=1) {
            gender = 1;
            leftImage.setBackgroundResource(R.mipmap.male_selected);
            leftText.setText(R.string.male_selected);
            leftText.setTextColor(ContextCompat.getColor(activity, R.color.tataplus_blue));
            leftArrow.setBackgroundResource(R.mipmap.left_arrow_selected);
            rightImage.setBackgroundResource(R.mipmap.female_unselected);
            rightText.setText(R.string.female_unselected);
            rightText.setTextColor(ContextCompat.getColor(activity, R.color.tataplus_light_blue));
            rightArrow.setBackgroundResource(R.mipmap.right_arrow_unselected);
            updateDoneButton();
        }
    }

    @OnClick(R.id.select_school)
    void selectSchool(){
        EventLogger.getInstance(FullRegInfoCollegeActivity.this).logEvent("注册-点选择学校");
        // Request code 1 is what onActivityResult checks for before reading the school extras.
        startActivityForResult(new Intent(activity, FindSchoolActivity.class), 1);
    }

    @OnClick(R.id.done_button)
    void submitBasicInfo(){
        if(StringUtil.isNotEmpty(schoolName) && genderChosen){
            EventLogger.getInstance(FullRegInfoCollegeActivity.this).logEvent("注册-学校性别-点击进入");
            // Shows a toast instead of sending anything when gender is neither 0 nor 1.
            if(gender ==0 || gender == 1) {
                // The gender goes with the basic info saved by the step before, the school as the
                // profile's school entry.
                BasicInfoRequest info = new BasicInfoRequest();
                info.avatar = UserPrefs.getAvatarUrl(context);
                info.nickname = UserPrefs.getLoginName(context);
                info.gender = gender;
                // Passes no handler, so this screen never sees the outcome of this call;
                // navigation depends only on the submitEducation result.
                RemoteRequests.reportContent(context, info, null);
                EduCompanyModel school = new EduCompanyModel();
                school.type = 1;
                school.schoolCompany = schoolName;
                // Left empty because this screen only asks for the school name.
                school.majorPost = "";
                RemoteRequests.submitEducation(context, school, handler);
            } else {
                ToastHelper.show("请选择性别！");
            }
        }
    }
}
