/*
 * Verifies a phone number with a four-digit code. It shows the number from the launching intent,
 * lets the user request the code again by SMS or by voice, and submits the typed code through a
 * RemoteRequests call chosen by loginType and registerState. Two resend countdowns live in
 * parallel arrays, with slot 0 for SMS and slot 1 for voice. Each java.util.Timer posts a tick
 * every second to ActivityHandler, which updates remainingMillis and the views on the main thread.
 * Remote replies come back through the same handler as MSG_ codes that show toasts, close dialogs,
 * chain a follow-up request or leave the screen. A text watcher keeps inputCode and inputState
 * current for submitCode, and onDestroy stops both timers and drains the handler.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class LoginStepTwoActivity extends BaseActivity {
    @BindView(R.id.login_step_two_top_layout)
    View topLayout;

    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.big_title)
    TextView bigTitle;
    @BindView(R.id.sent_info)
    TextView sentInfo;
    @BindView(R.id.sms_timer)
    TextView smsTimer;
    @BindView(R.id.not_received)
    TextView notReceived;
    @BindView(R.id.voice_verify_button)
    TextView voiceVerifyBtn;
    @BindView(R.id.verify_code)
    EditText verifyCode;

    //输入验证码后面出现语音验证的提示
    @BindView(R.id.get_voice_code_layout)
    View getVoiceCodeLayout;

    @BindView(R.id.login_button)
    Button loginButton;

    private String phoneNum;
    private final String defaultPrefix = "+86";
    /**
     * Overwritten in onCreate by the intent extra; defaultPrefix is still used as the +86 value
     * behind the 11-digit length hint shown for an invalid number.
     */
    private String phonePrefix = defaultPrefix;

    private String inputCode = "";
    /**
     * noteColor tints the SMS link while it counts down, and hintColor tints it once it returns to
     * the resend state.
     */
    private int hintColor, noteColor;
    /**
     * These codes share Message.what with the timer ticks, which post the slot index 0 or 1, so
     * none of them may take either of those values.
     */
    private final int MSG_DIALOG_DISMISS            = 1024;                          //对话框关闭
    private final int MSG_OPEN_SYSTEM_SETTING       = 1025;                          //打开系统设置
    private final int MSG_COLLECT_REQUEST_SUCC      = 1021;                         //搜集信息，获取验证码，成功
    private final int MSG_PHONE_LOGIN_SUCC          = 1023;                         //验证码请求成功
    private final int MSG_PHONE_LOGIN_FAIL          = 1022;                         //验证码请求失败
    private final int MSG_SMS_LOGIN_SUCC            = 1027;                     //短信验证成功
    private final int MSG_ERROR                     = 1028;                              //网络获取信息失败
    private final int MSG_ACCOUNT_NOTALLOW_MODIFY   = 1026;                     //不允许修改
    private final int MSG_CHANGE_BIND_SUCC          = 1085;                           //修改绑定成功
    private final int MSG_CURRENT_ACCOUNT_BINDED    = 1086;                      //当前账号已经绑定

    /**
     * Indexed by slot: 0 is the SMS resend countdown and 1 the voice one. A slot's Timer and
     * TimerTask become null once cancelled, and remainingMillis drops by 1000 on each tick.
     */
    private Timer[] timers = new Timer[2];
    private TimerTask[] timerTasks = new TimerTask[2];
    private long[] remainingMillis = new long[2];

    private int loginType;
    private int registerState;
    /**
     * Set to 1 after an SMS request and 2 after a voice request; the reply handler reads it to
     * pick the matching toast.
     */
    private int verifyType = 1;

    /**
     * Created while the activity is constructed, so the no-argument Handler constructor binds it
     * to the main looper and every tick and reply runs on the UI thread.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    private class ActivityHandler extends Handler {
        WeakReference activityRef;

        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                case 1:                                                       //倒计时更新
                    updateCountdown(msg.what);
                    break;

                // The toast follows verifyType, which the click handler sets right after it issues
                // the request. A reply queued through the handler runs only after that click
                // handler returns, so it sees the new value.
                case MSG_COLLECT_REQUEST_SUCC:
                    if(verifyType == 1){
                        ToastUtil.showShort(getString(R.string.LoginStepTwoActivity_sms_send));
                    }else if(verifyType == 2){
                        ToastUtil.showShort(R.string.verify_voice_sent);
                    }
                    // A reply carrying a CollectResponse result overwrites registerState, which
                    // changes the request that submitCode sends.
                    if (msg.obj instanceof com.telvara.proto.social.api.SocialProtocol.CollectResponse.Result) {
                        registerState = ((com.telvara.proto.social.api.SocialProtocol.CollectResponse.Result) msg.obj).registerState;
                    }
                    break;

                case MSG_PHONE_LOGIN_FAIL:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    // On failure both countdowns stop and show their resend state. Zeroing
                    // remainingMillis[1] lets getVoiceVerify send again at once instead of
                    // answering with the wait toast.
                    for (int i = 0; i < 2; i++) {
                        resetTimer(i);
                        remainingMillis[i] = 0;
                    }
                    break;

                case MSG_PHONE_LOGIN_SUCC:
                    // Chains a second request with the same code and 0 as its fourth argument; the
                    // registerState 2 branch of submitCode sends the same call with 1.
                    RemoteRequests.updateProfile(activity, phoneNum, Integer.valueOf(inputCode), 0, handler);
                    break;

                case MSG_DIALOG_DISMISS:
                case MSG_ERROR:
                case MSG_CURRENT_ACCOUNT_BINDED:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;

                case MSG_SMS_LOGIN_SUCC:
                    AppHelper.hideSoftInputFromActivity(activity);
                    dismissDialog();
                    ActivityLauncher.openHomeOrRegister((Context) activity);
                    break;

                case MSG_OPEN_SYSTEM_SETTING:
                    RemoteRequests.fetchUserInfo(activity, null);
                    RemoteRequests.rateItem(activity, 0, 0, handler);
                    break;

                case MSG_ACCOUNT_NOTALLOW_MODIFY:
                    dismissDialog();
                    // Unlike the cases above, msg.obj is used without a type check, so this reply
                    // must carry a non-null object whose toString is the text to show.
                    Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

                case MSG_CHANGE_BIND_SUCC: {
                    dismissDialog();
                    AppHelper.hideSoftInputFromActivity(activity);
                    ToastUtil.showShort(getString(R.string.LoginStepTwoActivity_change_phone_succ));
                    Intent intent = new Intent();
                    // FLAG_ACTIVITY_CLEAR_TOP brings back an existing SettingAccountActivity in
                    // the task and closes everything above it; finish then removes this screen
                    // too.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(activity, SettingAccountActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_step_two);
        ButterKnife.bind(this);

        // Missing extras give loginType 2 and registerState 0. submitCode sends nothing for
        // loginType 2, and under loginType 4 it sends nothing for registerState 0.
        loginType = getIntent().getIntExtra("is_login", 2);
        phonePrefix = getIntent().getStringExtra("key_phone_prefix");
        phoneNum = getIntent().getStringExtra("key_phone_num");
        registerState = getIntent().getIntExtra("register_state", 0);

        bigTitle.getPaint().setFakeBoldText(true);
        // formatPhone reads phonePrefix, so this must run after the prefix is taken from the
        // intent.
        sentInfo.setText(formatPhone(phoneNum));
        sentInfo.getPaint().setFakeBoldText(true);

        // Paint.setFlags replaces every paint flag with the underline flag alone, so fake bold has
        // to be set after it.
        voiceVerifyBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        voiceVerifyBtn.getPaint().setFakeBoldText(true);
        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        noteColor = ContextCompat.getColor(appContext, R.color.tataplus_title1_note);
        hintColor = ContextCompat.getColor(appContext, R.color.tata_black_45);

        getVoiceCodeLayout.setVisibility(View.GONE);
        // Only loginType 4 with registerState 1 labels the button "next"; every other case shows
        // "finish".
        if (loginType == 4 && registerState == 1) {
            loginButton.setText(getString(R.string.next));
        } else {
            loginButton.setText(getString(R.string.finish));
        }

        updateLoginButton();

        // The SMS resend link is locked for 60 seconds as soon as the screen opens.
        startTimer(0, 60000L);
    }

    /**
     * Left empty; the binding's TextWatcher still calls it on every edit, as it does the next
     * method.
     */
    @OnTextChanged(R.id.verify_code)
    void beforeVerifyCodeChanged(CharSequence s, int start, int count, int after) {

    }

    @OnTextChanged(R.id.verify_code)
    void onVerifyCodeChanged(CharSequence s, int start, int before, int count) {

    }


    // 0：未输入，1：已输入4位，2：位数不对
    private int inputState = 0;
    @OnTextChanged(R.id.verify_code)
    void afterVerifyCodeChanged(Editable e) {
        // trim drops only outer whitespace. " 1234 " becomes 1234 with state 1, while 123 or 12345
        // give state 2 and an empty field gives 0.
        inputCode = e.toString().trim();
        if(TextUtils.isEmpty(inputCode)){
            inputState = 0;
        }else if(inputCode.length() == 4){
            inputState = 1;
        }else{
            inputState = 2;
        }
        updateLoginButton();
    }

    @OnEditorAction(R.id.verify_code)
    boolean onInputDone() {
        submitCode();
        return true;
    }

    /**
     * Only the background changes. The button stays clickable in every state, and submitCode
     * answers an empty or wrong-length code with a toast.
     */
    private void updateLoginButton() {
        int inputCodeLength = inputCode.length();
        if (inputState == 1) {
            loginButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.blue_button_selector));
        } else {
            loginButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.big_round_rect_tataplus_disable_blue));
        }
    }

    @OnClick(R.id.sms_timer)
    void getVerifyCode() {
        if (AppHelper.isValidPhone(phoneNum, phonePrefix)) {

            // With loginType 3, a number equal to the one stored in UserPrefs is refused with a
            // toast, and no request or countdown starts.
            if (loginType == 3 && UserPrefs.getPhonePrefix(activity).equals(phonePrefix) && UserPrefs.getPhoneNum(activity).equals(phoneNum)) {
                ToastUtil.showShort(R.string.LoginStepOneActivity_phone_fail);
            } else {
                // The countdown restarts before the request, so the link locks even if the request
                // then fails; a failure reply resets both slots.
                startTimer(0, 60000L);
                RemoteRequests.createFavorite(activity, 1, phoneNum, phonePrefix, loginType, handler);
                verifyType = 1;
                MarkRecorder.getInstance(activity).recordAndSend(504, 22, handler);
            }
        } else {
            // A +86 number shorter than 11 digits gets a specific hint, and any other invalid
            // number gets the generic one.
            if (phonePrefix.equals(defaultPrefix) && phoneNum.length() < 11) {
                ToastUtil.showShort(R.string.LoginStepOneActivity_mater_phone);
            } else {
                ToastUtil.showShort(R.string.please_input_correct_phone_num);
            }
        }
    }

    @OnClick(R.id.voice_verify_button)
    void getVoiceVerify() {
        // Logged before any check, so the event is recorded even when the request is then refused.
        if(loginType == 4){
            MarkRecorder.getInstance(activity).recordAndSend(504, 23, handler);
        }
        if (AppHelper.isValidPhone(phoneNum, phonePrefix)) {
            // Slot 1 shows no countdown, so this check is its only gate. Started at 60000, it
            // reaches 0 on the tick at about 59 seconds, and requests are allowed from then on;
            // the timer stops one tick later at -1000.
            if (remainingMillis[1] > 0) {
                ToastUtil.showShort(R.string.please_wait_moment);
            } else {
                if (loginType == 3 && UserPrefs.getPhonePrefix(activity).equals(phonePrefix) && UserPrefs.getPhoneNum(activity).equals(phoneNum)) {
                    ToastUtil.showShort(R.string.LoginStepOneActivity_phone_fail);
                } else {
                    startTimer(1, 60000L);
                    // Type 2 is the voice counterpart of the SMS call's type 1, and verifyType
                    // records which one was sent.
                    RemoteRequests.createFavorite(activity, 2, phoneNum, phonePrefix, loginType, handler);
                    verifyType = 2;
                }
            }
        } else {
            if (phonePrefix.equals(defaultPrefix) && phoneNum.length() < 11) {
                ToastUtil.showShort(R.string.LoginStepOneActivity_mater_phone);
            } else {
                ToastUtil.showShort(R.string.please_input_correct_phone_num);
            }
        }
    }

    @OnClick(R.id.login_button)
    void gotoNextStep() {
        submitCode();
    }

    private void submitCode() {
        // Under loginType 4 the attempt is logged as 504/25 or 504/24 by registerState before the
        // code is checked, so invalid attempts are logged too.
        if(loginType == 4){
            if(registerState == 1){
                MarkRecorder.getInstance(activity).recordAndSend(504, 25, handler);
            }else if(registerState == 2){
                MarkRecorder.getInstance(activity).recordAndSend(504, 24, handler);
            }
        }
        if (inputState == 0) {
            ToastUtil.showShort(getString(R.string.LoginStepTwoActivity_code));
        } else if(inputState == 2){
            ToastUtil.showShort(getString(R.string.LoginStepTwoActivity_mater_code));
        } else {
            // isDigitsOnly runs first, because a letter in the code would make Integer.valueOf
            // throw.
            if (!TextUtils.isDigitsOnly(inputCode)) {
                ToastUtil.showShort(getString(R.string.LoginStepTwoActivity_code_fail));
            } else {
                // Only loginType 3 and 4 send anything. Under 4, a registerState other than 1 or 2
                // sends nothing and opens no dialog.
                switch (loginType) {
                    case 3:
                        showOperatingDialog(false);
                        RemoteRequests.saveUserSetting(activity, phonePrefix, phoneNum, Integer.valueOf(inputCode), handler);
                        break;

                    case 4:
                        if (registerState == 1) {
                            showLoadingDialog(getString(R.string.string_id_logining), false);
                            RemoteRequests.updateAddress(activity, phoneNum, phonePrefix, Integer.valueOf(inputCode), handler);
                        } else if (registerState == 2) {
                            showLoadingDialog(R.string.string_id_logining, false);
                            RemoteRequests.updateProfile(activity, phoneNum, Integer.valueOf(inputCode), 1, handler);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For loginType 4 the event is logged after the default back handling has already begun to
        // finish the activity.
        super.onBackPressed();
        if(loginType == 4){
            MarkRecorder.getInstance(activity).recordAndSend(504, 21, handler);
        }
    }

    /************************ timer ************************/

    /**
     * 开启定时器，同时初始化剩余时间和事件
     *
     * @param flag   0 代表短信验证码，1代表语音验证码
     * @param millis 剩余时间（毫秒）
     */
    private void startTimer(int flag, long millis) {
        // createTimer must run first, because it sets remainingMillis, which showCountdown
        // displays, and it builds the Timer and task scheduled below.
        createTimer(flag, millis);
        if (flag == 0) {
            // 此处更新等待时间
            showCountdown(flag);
        }

        // The first tick fires at once and then once a second on the Timer's own thread. The task
        // only posts a message, and the handler does the work on the main thread.
        timers[flag].schedule(timerTasks[flag], 0, 1000);
    }

    private void resetTimer(int flag) {
        showResendState(flag);
        cancelTimer(flag);
    }

    private void updateCountdown(int i) {
        // A tick already queued when cancelTimer ran still arrives; the null timer check drops it
        // so the count does not change after the stop.
        if (!DeviceUtils.isValidIndex(i, remainingMillis)) return;
        if (timers[i] == null) return;

        switch (i) {
            case 0: // 发送验证码
                smsTimer.setText(getString(R.string.string_id_after_seconds_resend, remainingMillis[i] / 1000));
                smsTimer.getPaint().setUnderlineText(false);
                smsTimer.getPaint().setFakeBoldText(false);

                // Run from 60000: each tick shows the current seconds and then subtracts 1000. So
                // 60 shows at the start; 30 shows at about 30 s and leaves 29000, which reveals
                // the voice layout; 0 shows at about 60 s and leaves -1000, which restores the
                // resend link and stops the timer.
                remainingMillis[i] -= 1000;

                // 获取验证码到30S会支持语音验证
                if (remainingMillis[i] < 30*1000 && getVoiceCodeLayout.getVisibility() == View.GONE) {
                    getVoiceCodeLayout.setVisibility(View.VISIBLE);
                }

                if (remainingMillis[i] < 0) {
                    showResendState(i);
                    cancelTimer(i);
                }
                break;

            case 1:
                // The voice slot only counts down; getVoiceVerify reads remainingMillis[1] to
                // decide whether the user must wait.
                remainingMillis[i] -= 1000;
                if (remainingMillis[i] < 0) {
                    cancelTimer(i);
                }
                break;

            default:
                break;
        }

    }

    private void showCountdown(int i) {
        if (!DeviceUtils.isValidIndex(i, remainingMillis)) return;
        switch (i) {
            case 0:
                smsTimer.setText(getString(R.string.string_id_after_seconds_resend, remainingMillis[i] / 1000));
                smsTimer.setTextColor(noteColor);
                // A disabled view ignores clicks, so the SMS link stays inert until
                // showResendState enables it again.
                smsTimer.setEnabled(false);
                smsTimer.getPaint().setUnderlineText(false);
                smsTimer.getPaint().setFakeBoldText(false);
                break;

            case 1:
                smsTimer.setText(getString(R.string.string_id_after_seconds_resend, remainingMillis[i] / 1000));
                voiceVerifyBtn.setTextColor(noteColor);
                voiceVerifyBtn.setEnabled(false);
                smsTimer.getPaint().setUnderlineText(false);
                smsTimer.getPaint().setFakeBoldText(false);
                break;

            default:
                break;
        }
    }

    private void showResendState(int i) {

        switch (i) {
            case 0:
                // Re-enabling lets getVerifyCode receive clicks again, and the countdown text is
                // replaced by the resend label.
                smsTimer.setEnabled(true);
                smsTimer.setText(getString(R.string.string_id_resend));
                smsTimer.setTextColor(hintColor);
                smsTimer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                smsTimer.getPaint().setFakeBoldText(true);
                break;

            case 1:
                voiceVerifyBtn.setEnabled(true);
                voiceVerifyBtn.setText(R.string.string_id_get_voice_code);
                voiceVerifyBtn.setTextColor(hintColor);
                smsTimer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                smsTimer.getPaint().setFakeBoldText(true);
                break;

            default:
                break;
        }

    }

    private void createTimer(final int i, long millis) {
        // A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once, so
        // every start builds a fresh pair and resets the slot's remaining time.
        remainingMillis[i] = millis;

        timers[i] = new Timer();
        timerTasks[i] = new TimerTask() {
            @Override
            public void run() {
                // handler is set to null in onDestroy, so a task that still runs after that posts
                // nothing.
                if (handler != null) {
                    handler.sendEmptyMessage(i);
                }
            }
        };
    }

    private void cancelTimer(int i) {
        // The null checks make repeated calls harmless. Both task and timer are cleared so that
        // updateCountdown sees the slot as stopped.
        if (DeviceUtils.isValidIndex(i, timerTasks) && timerTasks[i] != null) {
            timerTasks[i].cancel();
            timerTasks[i] = null;
        }

        if (DeviceUtils.isValidIndex(i, timers) && timers[i] != null) {
            timers[i].cancel();
            timers[i] = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Passing null removes every pending tick and reply message, so none of them is
            // handled after the screen is gone.
            handler.removeCallbacksAndMessages(null);
        }
        cancelTimer(0);
        cancelTimer(1);
        handler = null;
    }

    private String formatPhone(String phone) {
        // 中国大陆，三个数字中间空格，四个数字，四个数字
        if ("+86".equals(phonePrefix)
                && phone != null && phone.length() == 11) {
            StringBuilder sb = new StringBuilder();
            sb.append(phone);
            // Inserting at 7 before 3 keeps the first index unshifted: 13812345678 becomes 1381234
            // 5678 and then 138 1234 5678. Other prefixes or lengths come back unchanged, as does
            // null.
            sb.insert(7, " ");
            sb.insert(3, " ");

            phone = sb.toString();
        }

        return phone;
    }
}
