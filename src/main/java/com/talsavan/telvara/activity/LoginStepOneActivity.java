/*
 * First step of phone sign-in: the user picks a country prefix, types a number that is regrouped
 * with spaces during typing, and asks for a verification code. The digits-only copy in
 * phoneNumber, checked against telephonePrefix, drives both the button background and the request
 * sent through RemoteRequests. loginType from the intent selects the variant: 3 shows the
 * change-number title and allows going back, and 4 also records statistics events. When
 * LoginHandler receives message 1021 it stores the register state and opens LoginStepTwoActivity
 * with the prefix, number, type and that state.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.StatisticsTracker;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.social.api.SocialProtocol.CollectResponse;
import com.telvara.tatalib.util.UserPrefs;

import java.lang.ref.WeakReference;

public class LoginStepOneActivity extends BaseActivity {


    @BindView(R.id.login_step_one_top_layout)
    View topLayout;
    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.big_title)
    TextView bigTitle;
    @BindView(R.id.prefix_text)
    TextView prefix;
    @BindView(R.id.phone_num)
    EditText phoneNum;
    @BindView(R.id.get_verify_button)
    Button getVerifyButton;
    @BindView(R.id.user_agreement)
    TextView userAgreement;

    /**
     * Compared in getVerifyCode to choose the hint for a number that is too short.
     */
    private final String defaultPrefix = "+86";
    private String telephonePrefix = "+86";
    /**
     * The typed number with spaces removed; recomputed after every edit and used for validation
     * and the request.
     */
    private String phoneNumber = "";
    private int loginType;
    private int registerState = 0;
    /**
     * Stops startStepTwo from opening step two more than once; cleared in onResume.
     */
    private boolean stepTwoStarted = false;

    private LoginHandler loginHandler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_step_one);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Defaults to 2 when the caller passes no type.
        loginType = intent.getIntExtra("is_login", 2);

        prefix.getPaint().setFakeBoldText(true);
        userAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgreement.getPaint().setFakeBoldText(true);

        // Only type 3 keeps the title bar visible, and the title bar holds the back button.
        if (loginType == 3) {
            bigTitle.setText(R.string.string_id_change_phone_num);
        } else {
            bigTitle.setText(R.string.please_input_phone_num);
            titleBar.setVisibility(View.INVISIBLE);
        }

        // Starts with the disabled background because phoneNumber is still empty.
        updateVerifyButton();

        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bigTitle.getPaint().setFakeBoldText(true);
    }

    @OnClick
    void selectTelPrefix() {
        if (loginType == 4) {
            // Type 4 records a statistics event for each prefix, verify and agreement click.
            StatisticsTracker.getInstance(activity).recordAndSend(501, 14, loginHandler);
        }
        Intent intent = new Intent(activity, ChooseCountryActivity.class);
        // Request code 2 is the one onActivityResult checks for.
        startActivityForResult(intent, 2);

    }

    /**
     * Left empty; it gives the binding's TextWatcher a target for beforeTextChanged.
     */
    @OnTextChanged(R.id.phone_num)
    void beforePhoneNumChanged(CharSequence s, int start, int count, int after) {

    }

    // Formats the number with spaces after the 3rd and 7th digit and keeps the cursor in place
    @OnTextChanged(R.id.phone_num)
    void onPhoneNumChanged(CharSequence s, int start, int before, int count) {
        // Rebuilds the text: spaces are kept only at input indexes 3 and 8, every other space is
        // dropped, and a space is inserted before the 4th and 9th output characters. Example:
        // pasting "13812345" gives "138 1234 5".
        if (s == null || s.length() == 0) return;
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // setText below calls this method again; on that pass the text is already formatted,
            // so it stops here instead of looping.
            if (!sb.toString().equals(s.toString())) {
                // Puts the cursor after the typed character, moving past a space added there or
                // back over one on delete. Example: typing a 4th digit into "138" gives start 3,
                // before 0 and text "138 1", so the cursor lands at 5.
                int index = start + 1;
                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                phoneNum.setText(sb.toString());
                phoneNum.setSelection(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnTextChanged(R.id.phone_num)
    void afterPhoneNumChanged(Editable e) {
        // Also runs after the nested change from setText, so phoneNumber ends up with every space
        // removed.
        phoneNumber = phoneNum.getText().toString().trim().replace(" ", "");
        updateVerifyButton();
    }

    @OnEditorAction(R.id.phone_num)
    boolean onInputDone() {
        // Returning true consumes the editor action, so the keyboard's action key only sends the
        // request.
        getVerifyCode();
        return true;
    }

    private void updateVerifyButton() {
        boolean isValidPhoneNumber = AppHelper.isValidPhone(phoneNumber, telephonePrefix);
        if (isValidPhoneNumber) {
            getVerifyButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.blue_button_selector));
        } else {
            getVerifyButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.big_round_rect_tataplus_disable_blue));
        }
    }

    @OnClick
    void getVerifyCode() {
        if (loginType == 4) {
            StatisticsTracker.getInstance(activity).recordAndSend(501, 16, loginHandler);
        }
        // Only a number that passes validation reaches the network; an empty or invalid one gets a
        // toast.
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showShort(getString(R.string.LoginStepOneActivity_edit_photo));
        } else if (AppHelper.isValidPhone(phoneNumber, telephonePrefix)) {
            // When changing the number, entering the current number with the same prefix is
            // rejected here without a request.
            if (loginType == 3 && UserPrefs.getUserPhonePrefix(activity).equals(telephonePrefix)
                    && UserPrefs.getUserPhoneNum(activity).equals(phoneNumber)) {
                ToastUtil.showShort(getString(R.string.LoginStepOneActivity_phone_fail));
            } else {
                RemoteRequests.createFavorite(activity, 1, phoneNumber, telephonePrefix, loginType, loginHandler);
            }
        } else {
            // With "+86", fewer than 11 digits gets its own hint; any other invalid number gets
            // the general message.
            if (telephonePrefix.equals(defaultPrefix) && phoneNumber.length() < 11) {
                ToastUtil.showShort(getString(R.string.LoginStepOneActivity_mater_phone));
            } else {
                ToastUtil.showShort(R.string.please_input_correct_phone_num);
            }

        }
    }

    @OnClick
    void gotoUserAgreement() {
        if (loginType == 4) {
            StatisticsTracker.getInstance(activity).recordAndSend(501, 15, loginHandler);
        }
        ActivityLauncher.openWebWithShare(activity, ServerUrls.getTermUrl(), false);
    }

    private void startStepTwo() {
        // Stops duplicate step-two screens if the result message arrives more than once.
        if (stepTwoStarted) {
            return;
        }
        stepTwoStarted = true;
        Intent intent = new Intent(activity, LoginStepTwoActivity.class);
        intent.putExtra("key_phone_prefix", telephonePrefix);
        intent.putExtra("key_phone_num", phoneNumber);
        intent.putExtra("is_login", loginType);
        intent.putExtra("register_state", registerState);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from the country screen opened in selectTelPrefix changes the
        // prefix; cancelling keeps the current one.
        if (requestCode == 2
                && resultCode == RESULT_OK && data != null) {
            telephonePrefix = data.getStringExtra("telephone_prefix");
            String country = data.getStringExtra("country_name");
            prefix.setText(country + " " + telephonePrefix);
            // Revalidates because a number that is valid under one prefix may not be valid under
            // another.
            updateVerifyButton();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset so that after returning from step two a new request can open it again.
        stepTwoStarted = false;
    }

    // Going back is only allowed when changing the phone number
    @Override
    public void onBackPressed() {
        if (loginType == 3) {
            super.onBackPressed();
        }
    }

    /**
     * Holds the activity weakly and ignores messages once it is gone or finishing, so a late reply
     * does not open screens from a closed activity.
     */
    private class LoginHandler extends Handler {

        WeakReference activityRef;

        public LoginHandler(Activity ac) {
            activityRef = new WeakReference(ac);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity ac = (Activity) activityRef.get();
            if (ac == null || ac.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1021:
                    if (msg.obj instanceof CollectResponse.Result) {
                        // The value is passed on to step two as "register_state".
                        registerState = ((CollectResponse.Result) msg.obj).registerState;
                        startStepTwo();
                    }
                    break;
                case 1022:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
            }
        }
    }
}
