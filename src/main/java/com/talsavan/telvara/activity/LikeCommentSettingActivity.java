/*
 * Shows two notification toggles, each tied to a numeric setting id (501 and 502), and sends every
 * tap to the server. A tap hides the toggle behind its progress bar and sends the toggle's new
 * state through RemoteRequests.setSwitch. The result comes back as a Message to SettingHandler,
 * which shows the toggle again; on failure it also flips the toggle back and shows a toast. The id
 * travels in arg1, so one handler serves both toggles.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.setting.SettingSwitchHelper;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.CheckedListeners;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.ComplexTitleWidget;

import java.lang.ref.WeakReference;

public class LikeCommentSettingActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    ComplexTitleWidget titleBar;

    @BindView(R.id.like_setting_noti_switch)
    ToggleButton likeSwitch;
    @BindView(R.id.like_setting_noti_switch_pb)
    ProgressBar likeSwitchPb;
    @BindView(R.id.comment_setting_noti_switch)
    ToggleButton commentSwitch;
    @BindView(R.id.comment_setting_noti_switch_pb)
    ProgressBar commentSwitchPb;
    @BindView(R.id.like_title)
    TextView likeTitle;
    @BindView(R.id.comment_title)
    TextView commentTitle;

    /**
     * Receives the results of RemoteRequests.setSwitch. arg1 carries the setting id (501 or 502)
     * and picks which toggle and progress bar to restore.
     */
    private class SettingHandler extends Handler {
        WeakReference<LikeCommentSettingActivity> activityRef;

        public SettingHandler(LikeCommentSettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1017:
                    // setting updated
                    switch (msg.arg1) {
                        case 501:
                            hideSwitchProgress(501);
                            break;
                        case 502:
                            hideSwitchProgress(502);
                            break;
                    }
                    break;
                case 1018:
                    // setting update failed, arg2 holds the requested state
                    boolean isShowing = AppHelper.isEqualToOne(msg.arg2);
                    String msgStr;
                    // A String in obj becomes an extra first line of the toast; an obj of any
                    // other type is dropped.
                    if (msg.obj instanceof String) {
                        msgStr = msg.obj.toString() + "\n";
                    } else {
                        msgStr = "";
                    }
                    // Example: switching like on sends true, so a failure carries the "on" state,
                    // isShowing is true, the toast reports that turning on failed, and the like
                    // toggle is reset to unchecked.
                    if (isShowing) {
                        ToastUtil.showShort(msgStr + "打开通知失败！");
                    } else {
                        ToastUtil.showShort(msgStr + "关闭通知失败！");
                    }
                    setSwitchResultAfterUpdateFail(msg.arg1, isShowing);
                    hideSwitchProgress(msg.arg1);
                    break;
            }
        }

        /**
         * Undoes the change the tap made: the click already set the check state to isShowing, so
         * setting !isShowing returns the toggle to its state before the tap. Ids other than 501
         * and 502 change nothing.
         */
        private void setSwitchResultAfterUpdateFail(int notiId, boolean isShowing) {
            switch (notiId) {
                case 501:
                    likeSwitch.setChecked(!isShowing);
                    break;
                case 502:
                    commentSwitch.setChecked(!isShowing);
                    break;
            }
        }
    }

    /**
     * Built together with the activity, so it is tied to the activity's (main) thread and can
     * touch views directly.
     */
    private SettingHandler handler = new SettingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_comment_setting);
        ButterKnife.bind(this);

        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        likeTitle.getPaint().setFakeBoldText(true);
        commentTitle.getPaint().setFakeBoldText(true);

        // ToggleButton flips its checked state before calling the click listener, so isChecked()
        // here is the state the user just asked for.
        likeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showSwitchProgress(501);
                updateNotiSetting(501, likeSwitch.isChecked());
            }
        });
        // The listener is installed before the initial setChecked, so it also runs when the stored
        // value differs from the layout's default.
        likeSwitch.setOnCheckedChangeListener(CheckedListeners.create());
        likeSwitch.setChecked(SettingSwitchHelper.isEnabled(501));

        commentSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showSwitchProgress(502);
                updateNotiSetting(502, commentSwitch.isChecked());
            }
        });
        commentSwitch.setOnCheckedChangeListener(CheckedListeners.create());
        commentSwitch.setChecked(SettingSwitchHelper.isEnabled(502));
    }

    /**
     * INVISIBLE keeps the toggle's space, so the bar takes its place without shifting the row, and
     * an invisible toggle takes no taps, which blocks a second request while one is pending.
     * Unknown ids do nothing.
     */
    private void showSwitchProgress(int notiId) {
        if (notiId == 501) {
            likeSwitch.setVisibility(View.INVISIBLE);
            likeSwitchPb.setVisibility(View.VISIBLE);
        } else if (notiId == 502) {
            commentSwitch.setVisibility(View.INVISIBLE);
            commentSwitchPb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of showSwitchProgress; called on both the success and the failure reply, so the
     * toggle becomes usable again after either.
     */
    private void hideSwitchProgress(int notiId) {
        if (notiId == 501) {
            likeSwitchPb.setVisibility(View.INVISIBLE);
            likeSwitch.setVisibility(View.VISIBLE);
        } else if (notiId == 502) {
            commentSwitchPb.setVisibility(View.INVISIBLE);
            commentSwitch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reply is handled by SettingHandler, which reads notiId back from arg1 to find the
     * matching toggle.
     */
    private void updateNotiSetting(int notiId, boolean isShow) {
        RemoteRequests.setSwitch((Context) activity, notiId, isShow, (Handler) handler);
    }
}
