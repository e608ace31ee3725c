/*
 * Drives a complaint screen through three visible states: input, verifying and failed. onResume,
 * and taps on the status image or text, request the current status. The shared messageHandler
 * receives a ComplainStatusInfo, and setComplainState switches which views are shown. Submitting
 * sends the typed text through RemoteRequests.verifyCode, and later reply codes on the same
 * handler move the screen to verifying or back to input. EventBus events either refetch the status
 * or close the page, and the title bar opens a logout popup whose request also replies to the
 * handler.
 */
package com.talsavan.telvara.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.AppManager;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.callback.SimpleCallback;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.proto.api.model.Models.Complain.ComplainStatusInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ComplainActivity extends BaseActivity {

    @BindView(R.id.complain_root_view)
    View rootView;
    @BindView(R.id.small_title)
    TextView titleBar;
    @BindView(R.id.et_complain)
    EditText et_complain;
    @BindView(R.id.bt_submit)
    TextView bt_submit;
    @BindView(R.id.warning_info)
    TextView wrningInfo;
    @BindView(R.id.complain_status_img)
    ImageView complainStatusImg;
    @BindView(R.id.complain_status_tv)
    TextView complainStatusTv;

    /**
     * Reused across calls: showLogoutDialog passes the previous popup in and stores whatever
     * PopupUtils returns.
     */
    private PopupWindow popupWindow;

    /**
     * Created during field initialisation on the UI thread, so the no-argument Handler binds to
     * that thread's looper and every reply below is handled there. Every remote request in this
     * class passes this one instance.
     */
    private ComplainMessageHandler messageHandler = new ComplainMessageHandler();

    /**
     * Mirrors the edit text on every change. It starts empty, so submitting before typing shows
     * the opinion toast instead of sending a request.
     */
    private String complainText = "";

    /**
     * Status codes compared against ComplainStatusInfo.status in setComplainState. Being final
     * ints set from literals, they are constant variables, which is what lets them serve as switch
     * case labels.
     */
    private final int verifyingState = 1;
    private final int failedState = 2;
    private final int inputState = 3;
    private final int idleState = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        ButterKnife.bind(this);

        // Guarded because EventBus throws when the same subscriber registers twice; the matching
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        complainStatusTv.getPaint().setFakeBoldText(true);
        // Clears every notification this app has posted as soon as the screen opens.
        NotificationManager mNotificationManager = (NotificationManager) activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        AppHelper.setupHideKeyboardOnTouch(this, rootView);
        // The dialog stays up until a 1103 or 1104 reply reaches the handler, since those branches
        // call dismissDialog.
        showOperatingDialog(false);

    }

    @OnClick(R.id.small_title)
    void logoutApp() {
        showLogoutDialog();
    }

    @OnClick(R.id.bt_submit)
    void submitComplain() {
        // The button label doubles as the state marker. Only failedState sets it to
        // complain_again, so a click in that state returns to input instead of sending anything.
        if (bt_submit.getText().toString().equals(getString(R.string.complain_again))) {
            setComplainState(inputState);
        } else {
            AppHelper.hideSoftInputFromActivity(activity);
            // Only non-empty text is sent, with messageHandler for the reply; empty text just
            // shows a toast.
            if(EmptyChecks.isNotEmpty(complainText)) {
                RemoteRequests.verifyCode(Application.appContext, complainText, messageHandler);
            }else {
                ToastUtil.showShort(getString(R.string.opinion_string));
            }
        }
    }


    /**
     * Keeps complainText in step with the field and enables submit only while the text is
     * non-empty.
     */
    @OnTextChanged(R.id.et_complain)
    void setEtomplain() {
        complainText = et_complain.getText().toString();
        if (EmptyChecks.isNotEmpty(complainText)) {
            bt_submit.setEnabled(true);
        } else {
            bt_submit.setEnabled(false);
        }

    }

    void showLogoutDialog() {
        // Confirming dismisses the popup after a delay, and only once that finishes requests the
        // default config, with the reply going to messageHandler.
        popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow, getString(R.string.string_id_do_you_logout), titleBar, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupUtils.dismissDelayedWithCallback(popupWindow, new SimpleCallback() {
                    @Override
                    public void onFinished() {
                        RemoteRequests.fetchDefaultConfig(activity, messageHandler);
                    }
                });
            }
        });
    }

    /**
     * Maps a status code to view visibility. Verifying hides the editor and button. Failed hides
     * the editor and relabels the button complain_again. Input restores the editor, resets the
     * label and opens the keyboard. Any other value, for example 4 (idleState) or 0, falls to
     * default and closes the page.
     */
    private void setComplainState(int state) {
        switch (state) {
            case verifyingState:
                et_complain.setVisibility(View.GONE);
                bt_submit.setVisibility(View.GONE);
                complainStatusImg.setImageResource(R.mipmap.complaining);
                complainStatusImg.setVisibility(View.VISIBLE);
                complainStatusTv.setText(R.string.string_id_complain_verifing);
                complainStatusTv.setVisibility(View.VISIBLE);
                return;
            case failedState:
                et_complain.setVisibility(View.GONE);
                bt_submit.setText(R.string.complain_again);
                bt_submit.setEnabled(true);
                bt_submit.setVisibility(View.VISIBLE);
                complainStatusImg.setImageResource(R.mipmap.complain_failed);
                complainStatusImg.setVisibility(View.VISIBLE);
                complainStatusTv.setText(R.string.string_id_complain_failed);
                complainStatusTv.setVisibility(View.VISIBLE);
                return;
            case inputState:
                et_complain.setVisibility(View.VISIBLE);
                bt_submit.setText(R.string.submit_complain);
                // Re-derives enabled from the kept text, so coming back from failed with text
                // still in the field leaves submit usable.
                bt_submit.setEnabled(!TextUtils.isEmpty(complainText));
                bt_submit.setVisibility(View.VISIBLE);
                complainStatusImg.setVisibility(View.GONE);
                complainStatusTv.setVisibility(View.GONE);
                et_complain.requestFocus();
                AppHelper.showSoftInput2(activity, et_complain);
                return;
            default:
                exitPage();
        }
    }

    @Override
    public void onBackPressed() {
        // Handed to the app-wide confirm dialog; only its confirm click finishes this activity and
        // ends the process.
        View.OnClickListener exitListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // 点击退出
                LogUtil.logDebug(tag, "dispatchKeyEvent():exit(0)");
                finish();
                System.exit(0);
            }
        };

        AppManager.getInstance().exitAppWithConfirm(activity, titleBar, exitListener);
    }

    /**
     * POSTING runs the subscriber on whichever thread posted the event. This event closes the page
     * outright.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void unFrozonEvent(AppHelper.UnfreezeEvent event) {
        exitPage();
    }

    /**
     * Does not change state directly; it asks for a fresh status, so the screen follows the status
     * the server returns.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void complainFailedEvent(AppHelper.ComplainFailedEvent event) {
        updateComplainStatus();
    }

    /**
     * Hides the keyboard first, since the input state may have opened it.
     */
    void exitPage() {
        AppHelper.hideSoftInputFromActivity(activity);
        finish();
    }


    /**
     * Also bound to taps on the status image and text, which lets the user refresh the status by
     * hand.
     */
    @OnClick({R.id.complain_status_img, R.id.complain_status_tv})
    void updateComplainStatus() {
        RemoteRequests.fetchNotice(activity, messageHandler);
    }

    /**
     * Refetched on every resume, so returning from another screen refreshes the state.
     */
    @Override
    public void onResume() {
        super.onResume();
        RemoteRequests.fetchNotice(activity, messageHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on msg.what. 1103 expects a ComplainStatusInfo: a warning replaces wrningInfo
     * only when it is non-empty, and status drives setComplainState. 1104 returns to input,
     * toasting obj only when MediaConstants.enabled is set. 1063 toasts success and moves to
     * verifying. 1100 and 1064 only toast obj.
     */
    class ComplainMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1099:
                    AppHelper.logout(activity, 0);
                    break;
                case 1103:
                    dismissDialog();
                    // Any other obj type leaves the views unchanged, though the dialog has already
                    // been dismissed.
                    if (msg.obj instanceof ComplainStatusInfo) {
                        ComplainStatusInfo unFreezeInfo = (ComplainStatusInfo) msg.obj;
                        String warningMsg = unFreezeInfo.warningInfo;
                        int state = unFreezeInfo.status;
                        if (EmptyChecks.isNotEmpty(warningMsg)) {
                            wrningInfo.setText(warningMsg);
                        }
                        setComplainState(state);
                    }
                    break;
                case 1104:
                    dismissDialog();
                    if (MediaConstants.enabled && msg.obj instanceof String)
                        ToastUtil.showShort(msg.obj.toString());
                    setComplainState(inputState);
                    break;
               case 1063:
                    ToastUtil.showShort(getString(R.string.frozen_suc));
                    setComplainState(verifyingState);
                    break;
                case 1100:
                    if (msg.obj instanceof String)
                        ToastUtil.showShort((String) msg.obj);
                    break;
                case 1064:
                    ToastUtil.showShort(msg.obj.toString());
                    break;
            }
        }
    }
}
