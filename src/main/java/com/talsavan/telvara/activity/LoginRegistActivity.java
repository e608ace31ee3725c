/*
 * Runs the phone-number sign-in and sign-up screen, chosen by the is_login extra: the user picks a
 * country prefix, types a number, requests an SMS or voice code and submits the number with the
 * code. Two countdowns, index 0 for SMS and 1 for voice, share the timers, timerTasks and
 * remainingMillis arrays, and SmsHandler routes their tick messages to tickCountdown. The same
 * handler is passed to every RemoteRequests call here, and its reply codes chain further requests,
 * toasts and navigation. Text watchers keep phoneNumber and verifyCodeNum current, and
 * updateDoneButton decides from them whether the number and code can be submitted.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.talsavan.telvara.R;
import com.talsavan.telvara.constant.AppConstants;
import com.talsavan.telvara.util.EventLogger;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.tatalib.util.ArrayUtil;
import com.telvara.tatalib.util.PrefUtil;
import com.telvara.tatalib.util.StringUtil;
import com.telvara.tatalib.widget.ClearEditText;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册登陆界面
 */
public class LoginRegistActivity extends BaseActivity {

    @BindView(R.id.login_regist_top_layout)
    LinearLayout topLayout;

    //公共部分，标题栏
    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;


    //手机号输入公共部分
    @BindView(R.id.telprefix_layout)
    FrameLayout telefix;
    @BindView(R.id.prefix_text)
    TextView prefix; //手机号前缀
    @BindView(R.id.phone_num)
    ClearEditText phoneNum; //手机号

    //点击手机号后验证码输入部分
    @BindView(R.id.verify_code)
    ClearEditText verifyCode; //验证码

    @BindView(R.id.verify_button)
    TextView verifyBtn;

    @BindView(R.id.voice_verify_button)
    TextView voiceVerifyBtn;

    @BindView(R.id.user_agreement_layout)
    View userAgreementLayout;

    @BindView(R.id.get_voice_code_layout)
    View getVoiceCodeLayout;

    @BindView(R.id.user_agreement)
    TextView userAgreement; //用户协议

    @BindView(R.id.done_button)
    Button doneBtn;


    /**
     * Read once from the is_login extra in onCreate; false, also the result when the extra is
     * absent, gives the registration layout with the agreement row shown.
     */
    private boolean isLoginMode;
    /**
     * 2 in login mode and 1 in registration mode; sent with each SMS or voice code request.
     */
    private int userType;
    /**
     * Starts as +86, the only prefix that also gets the AppHelper.isValidPhone check; replaced by
     * the stored prefix when the country picker returns RESULT_OK.
     */
    String countryCode = "+86";

    /**
     * Parsed value of the code field, 0 when the field is blank; updateDoneButton accepts only
     * 1000 to 9999, so a typed code such as 0123 parses to 123 and leaves submission disabled.
     */
    int verifyCodeNum;
    /**
     * Trimmed phone field text, refreshed after each edit and sent unchanged with every request.
     */
    String phoneNumber;
    private int enabledColor, disabledColor, enabledDoneColor, disabledDoneColor;
    private String countdownSuffix = "秒后重试";
    private String resendText = "重新发送";
    private String resendVoiceText = "重新获取语音验证码";

    /**
     * Index 0 is the SMS countdown and index 1 the voice countdown. cancelCountdown nulls both
     * slots, and tickCountdown returns early while timers[type] is null, so a tick that arrives
     * after a cancel changes nothing.
     */
    private Timer[] timers = new Timer[2];
    private TimerTask[] timerTasks = new TimerTask[2];
    /**
     * Milliseconds left per countdown; getVoiceVerify refuses a new voice request while index 1 is
     * above 0, and a 1022 message sets both entries to 0.
     */
    private long[] remainingMillis = new long[2];
    /**
     * Handed to every RemoteRequests call in this class; replies and countdown ticks are both
     * handled in its handleMessage.
     */
    SmsHandler smsHandler = new SmsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_regist);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        isLoginMode = intent.getBooleanExtra("is_login", false); //是否是登陆模式，否：注册模式


        // Both modes wire the title's right button to loginApp and start it unclickable;
        // updateDoneButton turns it on together with doneBtn.
        if (isLoginMode) {
            titleBar.setTitle(R.string.login);
            titleBar.setRightButton(R.string.enter_to_app, new MyCustomTitleWidget.RightClickListener() {
                @Override
                public void onClick(View v) {

                    loginApp();
                }
            });
            titleBar.setRightTextClickable(false);
            userAgreementLayout.setVisibility(View.GONE);
            doneBtn.setText(R.string.enter_to_app);
            userType = 2;
        } else {
            titleBar.setTitle(R.string.regist);
            titleBar.setRightButton(R.string.next, new MyCustomTitleWidget.RightClickListener() {
                @Override
                public void onClick(View v) {
                    loginApp();
                }
            });
            titleBar.setRightTextClickable(false);
            userAgreementLayout.setVisibility(View.VISIBLE);
            doneBtn.setText(R.string.next);
            userType = 1;
        }

        titleBar.setLeftButton(R.mipmap.back_blue, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {

                // In login mode back returns to the previous screen; in registration mode it goes
                // through ActivityLauncher.openHomeOrRegister instead.
                if (isLoginMode) {
                    onBackPressed();
                } else {
                    ActivityLauncher.openHomeOrRegister((Context) activity);
                }
            }
        });


        disabledColor = ContextCompat.getColor(activity, R.color.tataplus_title1_note);
        enabledColor = ContextCompat.getColor(activity, R.color.tataplus_blue);
        enabledDoneColor = ContextCompat.getColor(activity, R.color.white);
        disabledDoneColor = ContextCompat.getColor(activity, R.color.tataplus_title1_note);
        // The voice-code row stays hidden until the SMS countdown drops below 30 seconds.
        getVoiceCodeLayout.setVisibility(View.GONE);
        AppHelper.setupHideKeyboardOnTouch(this, topLayout);
    }

    @Override
    protected void onDestroy() {
        // Cancels both timers so neither keeps scheduling ticks after the activity is gone.
        cancelCountdown(0);
        cancelCountdown(1);
        super.onDestroy();
    }


    /**************************************************************************
     *
     *  方法和点击事件
     *
     ***************************************************************************/

    /**
     * 重制短信验证码状态
     *
     * @param type 0表示发送短信验证码，1表示语音验证码
     */
    private void resetVerifyState(int type) {
        // Used by the 1022 branch for both indices; it leaves remainingMillis alone, so that
        // branch zeroes it afterwards.
        resetButtonText(type);
        cancelCountdown(type);
        phoneNum.setEnabled(true);
    }

    /**
     * 开始倒计时
     *
     * @param type   0表示发送短信验证码，1表示语音验证码
     * @param millis
     */
    private void startCountdown(int type, long millis) {
        initCountdown(type, millis);

        // Only the SMS countdown locks the phone field and shows its seconds; the voice countdown
        // changes no view, and repeat voice requests are blocked through remainingMillis[1] in
        // getVoiceVerify.
        if (type == 0) {
            phoneNum.setEnabled(false);
            showCountdown(type);
        }
        // Delay 0 and period 1000 run the first tick at once, then one per second. For the 60000
        // ms SMS countdown the button shows 60, then 59 down to 0; the tick that shows 0 drops the
        // value to -1000 and resets the button, 61 ticks in all.
        timers[type].schedule(timerTasks[type], 0, 1000);
    }

    private void tickCountdown(int type) {
        // Ignores indices outside 0..1 and ticks for a countdown already cancelled.
        if (!ArrayUtil.isValidIndex(type, remainingMillis) || timers[type] == null) {
            return;
        }

        switch (type) {
            case 0:
                // The label is written before the decrement, so it shows the seconds left at the
                // start of this tick.
                verifyBtn.setText(remainingMillis[type] / 1000 + countdownSuffix);
                remainingMillis[type] -= 1000;

                // Example: the tick labelled 30 leaves 29000, which is below 30000, so the
                // voice-code row appears then and stays visible.
                if (remainingMillis[type] < 30 * 1000 && getVoiceCodeLayout.getVisibility() == View.GONE) {
                    getVoiceCodeLayout.setVisibility(View.VISIBLE);
                }
                if (remainingMillis[type] < 0) {
                    resetButtonText(type);
                    cancelCountdown(type);
                    phoneNum.setEnabled(true);
                }
                break;
            case 1:
                // The voice countdown only counts down; after the 61st tick it reaches -1000, its
                // timer is cancelled and the negative value lets getVoiceVerify send again.
                remainingMillis[type] -= 1000;
                if (remainingMillis[type] < 0) {
                    cancelCountdown(type);
                }
                break;
        }
    }

    /**
     * Called by startCountdown before schedule; the new task is built with the activity and the
     * index, and tickCountdown switches on that index.
     */
    private void initCountdown(int type, long millis) {
        remainingMillis[type] = millis;

        timers[type] = new Timer();
        timerTasks[type] = new CountdownTask(this, type);
    }

    /**
     * Called only for the SMS countdown in this class; sets the first label, e.g. 60000 ms shows
     * 60 with the suffix, and disables the button until the countdown ends.
     */
    private void showCountdown(int type) {
        if (!ArrayUtil.isValidIndex(type, remainingMillis)) {
            return;
        }

        switch (type) {
            case 0:
                verifyBtn.setText(remainingMillis[type] / 1000 + countdownSuffix);
                verifyBtn.setTextColor(disabledColor);
                verifyBtn.setEnabled(false);
                break;
            case 1:
                voiceVerifyBtn.setText(remainingMillis[type] / 1000 + countdownSuffix);
                voiceVerifyBtn.setTextColor(disabledColor);
                voiceVerifyBtn.setEnabled(false);
                break;
        }
    }

    /**
     * 恢复按钮为可重新发送状态
     *
     * @param type 0表示发送短信验证码，1表示语音验证码
     */
    private void resetButtonText(int type) {
        // Indices other than 0 and 1 match no case and change nothing.
        switch (type) {
            case 0:
                verifyBtn.setEnabled(true);
                verifyBtn.setText(resendText);
                verifyBtn.setTextColor(enabledColor);
                break;
            case 1:
                voiceVerifyBtn.setEnabled(true);
                voiceVerifyBtn.setText(resendVoiceText);
                voiceVerifyBtn.setTextColor(enabledColor);
                break;
        }
    }

    /**
     * 取消倒计时
     *
     * @param type 0表示发送短信验证码，1表示语音验证码
     */
    private void cancelCountdown(int type) {
        // Cancels the task, then the timer, nulling each slot, so repeat calls, as from onDestroy
        // after a finished countdown, do nothing.
        if (ArrayUtil.isValidIndex(type, timerTasks) && timerTasks[type] != null) {
            timerTasks[type].cancel();
            timerTasks[type] = null;
        }

        if (ArrayUtil.isValidIndex(type, timers) && timers[type] != null) {
            timers[type].cancel();
            timers[type] = null;
        }
    }

    private void updateDoneButton() {
        // Needs a non-empty number and a code of exactly four decimal digits, that is 1000 to
        // 9999: 5821 enables submission, 582 or 0 disables it. The title's right button follows
        // the same state, and onInputDone reads it.
        if (StringUtil.isNotEmpty(phoneNumber) && verifyCodeNum > 0 && String.valueOf(verifyCodeNum).length() == 4) {
            doneBtn.setEnabled(true);
            doneBtn.setTextColor(enabledDoneColor);
            titleBar.setRightTextClickable(true);
        } else {
            doneBtn.setEnabled(false);
            doneBtn.setTextColor(disabledDoneColor);
            titleBar.setRightTextClickable(false);
        }
    }

    /**************************************************************************
     *
     *                                 事件
     *
     ***************************************************************************/

    @OnClick(R.id.telprefix_layout)
    void selectTelPrefix() {
        if (isLoginMode) {
            EventLogger.getInstance(activity).logEvent("登录-点切换地区代码");
        } else {
            EventLogger.getInstance(activity).logEvent("注册-点切换地区代码");
        }

        Intent intent = new Intent(activity, ChooseCountryActivity.class);
        // Request code 2 is the one onActivityResult accepts.
        startActivityForResult(intent, 2);
    }

    @OnTextChanged(value = R.id.phone_num,
            callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onPhoneNumChanged(CharSequence chars, int start, int before, int count) {
    }

    @OnTextChanged(value = R.id.phone_num,
            callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    void beforePhoneNumChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @OnTextChanged(value = R.id.phone_num,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterPhoneNumChanged(Editable text) {
        phoneNumber = phoneNum.getText().toString().trim();
        updateDoneButton();


        // Any non-empty number enables both code buttons; length and format are checked only when
        // one is clicked.
        if (phoneNumber.length() > 0) {
            verifyBtn.setTextColor(enabledColor);
            verifyBtn.setEnabled(true);
            voiceVerifyBtn.setTextColor(enabledColor);
            voiceVerifyBtn.setEnabled(true);
        } else {
            verifyBtn.setEnabled(false);
            verifyBtn.setTextColor(disabledColor);
            voiceVerifyBtn.setTextColor(disabledColor);
            voiceVerifyBtn.setEnabled(false);
        }
    }


    @OnTextChanged(value = R.id.verify_code,
            callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    void beforeVerifyCodeChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @OnTextChanged(value = R.id.verify_code,
            callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onVerifyCodeChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @OnTextChanged(value = R.id.verify_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterVerifyCodeChanged(Editable editable) {
        // A blank field sets the code to 0, which updateDoneButton treats as incomplete.
        if(!TextUtils.isEmpty(editable.toString().trim())){
            verifyCodeNum = Integer.valueOf(editable.toString().trim());
        }else{
            verifyCodeNum=0;
        }

        updateDoneButton();
    }

    @OnEditorAction(R.id.verify_code)
    boolean onInputDone() {
        // The title button's clickable state records whether number and code are complete;
        // returning true consumes the editor action either way.
        if(titleBar.getRighttext().isClickable()){
            loginApp();
        }
        return true;
    }

    @OnClick(R.id.done_button)
    void loginApp() {
        // The button path passes 1 as the fourth login argument; the handler's 1023 branch
        // passes 0.
        if (isLoginMode) {
            EventLogger.getInstance(this).logEvent("登录-点进入");
            RemoteRequests.updateProfile(activity, phoneNumber, verifyCodeNum, 1, smsHandler);
        } else {
            EventLogger.getInstance(this).logEvent("注册-下一步");
            RemoteRequests.updateAddress(activity, phoneNumber, countryCode, verifyCodeNum, smsHandler);
        }

    }

    @OnClick(R.id.phone_num)
    void phoneNUmClick() {
        if (isLoginMode) {
            EventLogger.getInstance(activity).logEvent("登录-点输入手机号码");
        } else {
            EventLogger.getInstance(activity).logEvent("注册-点输入手机号码");
        }
    }

    @OnClick(R.id.verify_code)
    void verifyCodeClick() {
        if (isLoginMode) {
            EventLogger.getInstance(activity).logEvent("登录-点输入验证码");
        } else {
            EventLogger.getInstance(activity).logEvent("注册-点输入验证码");
        }
    }

    @OnClick(R.id.verify_button)
    void getVerifyCode() {

        if (isLoginMode) {
            EventLogger.getInstance(this).logEvent("登录-点发送验证码");
        } else {
            EventLogger.getInstance(this).logEvent("注册-点发送验证码");
        }

        // Numbers shorter than 4 characters are rejected for every prefix; only +86 then goes
        // through AppHelper.isValidPhone.
        if (phoneNumber.length() < 4) {
            phoneNum.showError();
            Toast.makeText(activity, R.string.please_input_correct_phone_num, Toast.LENGTH_SHORT).show();
            return;
        }
        if (countryCode.equals("+86")) {
            if (StringUtil.isEmpty(phoneNumber) || !AppHelper.isValidPhone(phoneNumber, countryCode)) {
                phoneNum.showError();
                Toast.makeText(activity, R.string.please_input_correct_phone_num, Toast.LENGTH_SHORT).show();
                return;
            }
            // The countdown starts before the request is sent. A 1022 message resets both
            // countdowns and unlocks the phone field.
            startCountdown(0, 60 * 1000);
            // The second argument is 1 here and 2 in getVoiceVerify; userType carries the screen
            // mode.
            RemoteRequests.createFavorite(activity, 1, phoneNumber, countryCode, userType, smsHandler);
        } else {
            // Other prefixes skip the format check and send at once.
            startCountdown(0, 60 * 1000);
            RemoteRequests.createFavorite(activity, 1, phoneNumber, countryCode, userType, smsHandler);
        }
    }

    @OnClick(R.id.voice_verify_button)
    void getVoiceVerify() {
        if (isLoginMode) {
            EventLogger.getInstance(this).logEvent("登录-点获取语音验证码");
        } else {
            EventLogger.getInstance(this).logEvent("注册-点获取语音验证码");
        }

        if (phoneNumber.length() < 4) {
            phoneNum.showError();
            Toast.makeText(activity, R.string.please_input_correct_phone_num, Toast.LENGTH_SHORT).show();
            return;
        }

        // A voice countdown still running blocks another request; the SMS path has no such check
        // because its button stays disabled while counting.
        if (remainingMillis[1] > 0) {
            Toast.makeText(activity, R.string.please_wait_moment, Toast.LENGTH_SHORT).show();
            return;
        }

        if (countryCode.equals("+86")) {
            if (StringUtil.isEmpty(phoneNumber) || !AppHelper.isValidPhone(phoneNumber, countryCode)) {
                phoneNum.showError();
                Toast.makeText(activity, R.string.please_input_correct_phone_num, Toast.LENGTH_SHORT).show();
                return;
            }
            // The voice countdown starts without changing any view, and the toast reports the
            // request as sent before any reply arrives.
            startCountdown(1, 60 * 1000);
            RemoteRequests.createFavorite(activity, 2, phoneNumber, countryCode, userType, smsHandler);
            Toast.makeText(activity, R.string.verify_voice_sended, Toast.LENGTH_SHORT).show();
        } else {
            startCountdown(1, 60 * 1000);
            RemoteRequests.createFavorite(activity, 2, phoneNumber, countryCode, userType, smsHandler);
            Toast.makeText(activity, R.string.verify_voice_sended, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.user_agreement)
    void gotoUserAgreement() {
        EventLogger.getInstance(activity).logEvent("注册-点用户协议");
        ActivityLauncher.openWebWithShare(activity, AppConstants.USER_AGREEMENT_URL, false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chosen prefix is read from PrefUtil; the result Intent itself is not read.
        if ((requestCode == 2) && (resultCode == RESULT_OK)) {
            countryCode = PrefUtil.getTelPrefix(activity);
            prefix.setText(countryCode);
        }
    }

    /**************************************************************************
     *
     *                                 事件监听类
     *
     ***************************************************************************/


    class SmsHandler extends Handler {

        /**
         * Holds the activity passed in; handleMessage reaches the activity's fields and views
         * through the enclosing instance.
         */
        WeakReference activityRef;

        public SmsHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 0 and 1 are countdown ticks whose what is the countdown index. The other codes are
            // handled as replies to RemoteRequests calls, which all receive this handler: 1023
            // (registered) leads to login, 1025 (signed in) to fetching the account status, 1027
            // to the main screen or the registration.
            switch (msg.what) {
                case 0: //短信倒计时消息
                case 1: //语音倒计时消息
                    tickCountdown(msg.what);
                    break;
                case 1023:
                    RemoteRequests.updateProfile(activity, phoneNumber, verifyCodeNum, 0, smsHandler);
                    break;
                case 1025:
                    RemoteRequests.rateItem(activity, 0, 0, smsHandler);
                    break;
                case 1027:
                    ActivityLauncher.openHomeOrRegister((Context) activity);
                    break;
                case 1022:
                    if (msg.obj instanceof String) {
                        Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    // Both countdowns are reset whichever was running; zeroing remainingMillis
                    // lets the voice button send again at once.
                    for (int i = 0; i < 2; i++) {
                        resetVerifyState(i);
                        remainingMillis[i] = 0;
                    }
                    break;
                case 1024:
                case 1028:
                    // These codes only show their text, and only when obj is a String.
                    if (msg.obj instanceof String) {
                        Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Unlike 1022, 1024 and 1028, this branch does not test msg.obj, so a 1026 message
                // must carry a non-null obj.
                case 1026:
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

}
