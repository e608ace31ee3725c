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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.util.AuthApi;
import com.talsavan.telvara.util.EventLogger;
import com.talsavan.telvara.util.Navigator;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.util.RegistrationStore;
import com.telvara.tatalib.util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * Collects the user's school and gender. The done button and the title bar's right button are
 * enabled only once a school name and a gender are both set.
 */
public class FullRegInfoCollegeActivity extends BaseActivity{

    @Bind(R.id.title_bar) MyCustomTitleTextWidget titleBar;
    @Bind(R.id.select_school) TextView selectSchool;
    @Bind(R.id.left_image) ImageView leftImage;
    @Bind(R.id.left_text) TextView leftText;
    @Bind(R.id.left_arrow) ImageView leftArrow;
    @Bind(R.id.right_image) ImageView rightImage;
    @Bind(R.id.right_text) TextView rightText;
    @Bind(R.id.right_arrow)ImageView rightArrow;
    @Bind(R.id.done_button) Button doneBtn;
    private Context context = this;

    private int schoolId;
    private String schoolName = "";
    /**
     * -1 means no gender picked yet; selectMale sets 1.
     */
    private int gender = -1;//0 表示女;
    /**
     * Set by either gender tap, separately from the value stored in gender.
     */
    private boolean genderChosen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_reg_info_college);
        ButterKnife.bind(this);
        titleBar.setLeftButton(R.mipmap.back_blue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setRightButton(R.string.finish, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EventLogger.getInstance(FullRegInfoCollegeActivity.this).logEvent("完善个人资料-学院性别点击跳过");
                finish();}
        });
        // Starts disabled; only updateDoneButton turns it back on.
        titleBar.disableRightButton();
    }

    private class RegistrationHandler extends Handler {
        WeakReference activityRef;

        public RegistrationHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Marks the user as registered locally before navigating on, so the flag is
                // already set when the next screen opens.
                case 208:
                    //上传成功
                    RegistrationStore.setRegistered(context, true);
                    Navigator.openAfterRegistration(context);
                    break;
                case 209:
                    // Only String payloads are shown; any other obj is dropped silently.
                    if (msg.obj instanceof String) {
                        Toast.makeText(activityContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * Passed to AuthApi.submitSchoolAndGender, so its 208/209 cases are the outcomes of that
     * submission.
     */
    private RegistrationHandler handler = new RegistrationHandler(this);

    /**
     * 更新完成按钮样式
     */
    private void updateDoneButton() {
        // Must match the check in submitBasicInfo so the enabled state and the submit guard agree.
        if (StringUtil.isNotEmpty(schoolName) && genderChosen) {
            //完成按钮亮起
            doneBtn.setEnabled(true);
            doneBtn.setTextColor(ContextCompat.getColor(activityContext,R.color.white));
            titleBar.enableRightButton();
        } else {
            //完成按钮变暗
            doneBtn.setEnabled(false);
            doneBtn.setTextColor(ContextCompat.getColor(activityContext,R.color.time_and_footer_color));
            titleBar.disableRightButton();
        }
    }


    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // Request code 1 is the one selectSchool passes to Navigator.openSchoolSelect; other codes
        // go straight to the superclass.
        if(requestCode!=1){
            super.onActivityResult(requestCode,resultCode,data);
            return;
        }
        // With null data, the previous school and the button state are left unchanged.
        if(data!=null) {
            // A missing id extra gives -1 while the name may still be set.
            schoolId = data.getIntExtra("tata_mkey_school_id", -1);
            schoolName = data.getStringExtra("tata_mkey_school_name");
            selectSchool.setText(schoolName);
            updateDoneButton();
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    @OnClick(R.id.right_layout)
    void selectFemale(){
        EventLogger.getInstance(FullRegInfoCollegeActivity.this).logEvent("注册-选择性别");
        genderChosen = true;
        // Tapping the already-selected gender still logs the event, but skips the redraw.
        if(gender!=0) {
            gender = 0;
            leftImage.setBackgroundResource(R.mipmap.male_unselected);
            leftText.setText(R.string.male_unselected);
            leftText.setTextColor(ContextCompat.getColor(activityContext, R.color.tataplus_light_blue));
            leftArrow.setBackgroundResource(R.mipmap.left_arrow_unselected);
            rightImage.setBackgroundResource(R.mipmap.female_selected);
            rightText.setText(R.string.female_selected);
            rightText.setTextColor(ContextCompat.getColor(activityContext, R.color.tataplus_blue));
            rightArrow.setBackgroundResource(R.mipmap.right_arrow_selected);
            updateDoneButton();
        }
    }

    @OnClick(R.id.left_layout)
    void selectMale(){
        EventLogger.getInstance(FullRegInfoCollegeActivity.this).logEvent("注册-选择性别");
        genderChosen = true;
        if(gender!=1) {
            gender = 1;
            leftImage.setBackgroundResource(R.mipmap.male_selected);
            leftText.setText(R.string.male_selected);
            leftText.setTextColor(ContextCompat.getColor(activityContext, R.color.tataplus_blue));
            leftArrow.setBackgroundResource(R.mipmap.left_arrow_selected);
            rightImage.setBackgroundResource(R.mipmap.female_unselected);
            rightText.setText(R.string.female_unselected);
            rightText.setTextColor(ContextCompat.getColor(activityContext, R.color.tataplus_light_blue));
            rightArrow.setBackgroundResource(R.mipmap.right_arrow_unselected);
            updateDoneButton();
        }
    }

    @OnClick(R.id.select_school)
    void selectSchool(){
        EventLogger.getInstance(FullRegInfoCollegeActivity.this).logEvent("注册-点选择学校");
        Navigator.openSchoolSelect(FullRegInfoCollegeActivity.this,1);
    }

    @OnClick(R.id.done_button)
    void submitBasicInfo(){
        // Repeats the enable condition, so a click arriving while the state is incomplete does
        // nothing.
        if(StringUtil.isNotEmpty(schoolName) && genderChosen){
            EventLogger.getInstance(FullRegInfoCollegeActivity.this).logEvent("注册-学校性别-点击进入");
            // Guards the gender values directly; only 0 or 1 is sent.
            if(gender ==0 || gender == 1) {
                AuthApi.submitSchoolAndGender(context, schoolId, gender, handler);
            } else {
                ToastHelper.show("请选择性别！");
            }
        }
    }
}
