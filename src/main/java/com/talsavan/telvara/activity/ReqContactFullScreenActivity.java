/*
 * Full-screen prompt asking the user to let the app search their contacts. The search button
 * settles the READ_CONTACTS permission, either directly or through the system request, and routes
 * every outcome into onRequestPermissionsResult. A grant uploads the contacts through
 * ContactsHelper, with ContactHandler as the reply target. ContactHandler stores any contacts it
 * receives and calls initData, which opens the maybe-known list when that list is non-empty and
 * then closes the screen. The later button reports a status and closes at once, and the back key
 * is disabled, so the screen closes only through these buttons or a handler reply.
 */
package com.talsavan.telvara.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ContactsHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.StatisticsTracker;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.proto.contact.messages.ContactMessages.ContactSearch.ContactSearchResponse;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.EmptyChecks;

import java.lang.ref.WeakReference;

public class ReqContactFullScreenActivity extends BaseActivity {
    @BindView(R.id.tv_msg1) TextView tv_msg1;
    @BindView(R.id.bt_search_contact) Button btSearchContact;
    @BindView(R.id.tv_later) TextView tvLater;

    /**
     * Null until a successful search reply sets it; initData treats null and empty the same way
     * and simply closes.
     */
    private ContactSearchResponse.ContactItem[] contacts;
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contacts != null && contacts.length > 0) {
                ActivityLauncher.openMaybeKnown(activity, contacts, null, null, 0, 31);
            }
            finish();
        }
    };
    private Handler handler = new ContactHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_req_contact_full_screen);
        ButterKnife.bind(this);
        // counter is passed as the first argument of every StatisticsTracker.recordAndSend call on
        // this screen.
        counter = 105;
        tv_msg1.getPaint().setFakeBoldText(true);
    }


    @OnClick(R.id.tv_later)
    void clickLater() {
        // The status update is sent with the handler as its target, but the screen finishes right
        // away without waiting for the reply.
        RemoteRequests.updateStatus(activity, 1, handler);
        finish();
        overridePendingTransition(0, R.anim.push_down_out);
        StatisticsTracker.getInstance(activity).recordAndSend(counter,
            42, 0);
    }

    /**
     * Left empty, so the back key has no effect on this screen.
     */
    @Override public void onBackPressed() {

    }

    @OnClick(R.id.bt_search_contact)
    public void clickNext() {
        // On a custom ROM the system dialog is never shown; the current permission state is passed
        // straight into onRequestPermissionsResult as a granted or denied result, using the same
        // request code 111 as the real request.
        if (DeviceUtils.isCustomRom()) {
            if (AppHelper.hasContactPermission(activity, true)) {
                onRequestPermissionsResult(111,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                onRequestPermissionsResult(111,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    new int[]{PackageManager.PERMISSION_DENIED});
            }
        } else if (AppHelper.hasContactPermission(activity, true)) {
            onRequestPermissionsResult(111,
                new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        } else {
            // This is the only path that shows the system permission dialog; its answer comes back
            // through onRequestPermissionsResult.
            DeviceUtils.requestContactsPermission(activity, null, 111);
        }
        StatisticsTracker.getInstance(activity).recordAndSend(counter,
            41, 0);
    }

    private void initData() {
        if (contacts != null && contacts.length > 0) {
            ActivityLauncher.openMaybeKnown(activity, contacts, null, null, 0, 31);
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not examined; only the first permission has to be READ_CONTACTS, which
        // holds both for the simulated calls in clickNext and for the real request.
        if (EmptyChecks.isNotEmpty(permissions) && permissions[0].equals( Manifest.permission.READ_CONTACTS)) {
            // Only the first grant result is read, which matches the single permission asked for.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //同意通讯录权限
                showLoadingDialog(R.string.contact_searching, false);
                // ContactHandler's 1091 and 1092 cases dismiss this loading dialog and close the
                // screen.
                ContactsHelper.uploadContacts(activity, handler);
                //统计
                StatisticsTracker.getInstance(activity).recordAndSend(counter,
                    44, 0);

            } else {
                //拒绝通讯录权限，发送网络请求给服务器，统计
                RemoteRequests.updateStatus(activity, 4, handler);
                // On denial a status is still reported and the screen stays open after this toast,
                // so the user can tap search again or choose later.
                ToastUtil.showLong(getString(R.string.ReqContactFullScreenActivity_hint));
                //统计
                StatisticsTracker.getInstance(activity).recordAndSend(counter,
                    43, 0);
            }
        }

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued for this handler, so replies already posted are not
        // handled after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    static class ContactHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while a request still holds the handler;
         * messages then find null and are ignored.
         */
        private WeakReference<ReqContactFullScreenActivity> activityRef;

        private ContactHandler(ReqContactFullScreenActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ReqContactFullScreenActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1095:
                    case 1096:
                        // Codes 1095 and 1096 send a follow-up fetchSettingItem request with this
                        // same handler, so its reply comes back into this switch.
                        RemoteRequests.fetchSettingItem(activity.activity, 0, activity.handler);
                        break;
                    case 1101:
                    case 1102:
                        activity.finish();
                        break;
                    case 1091:
                        if (msg.obj != null) {
                            // The contacts from the reply replace the field only when they are
                            // non-null, so a reply without contacts keeps whatever was stored
                            // before.
                            ContactSearchResponse response = (ContactSearchResponse) msg.obj;
                            if (response.contacts != null)
                                activity.contacts = response.contacts;
                        }
                        activity.dismissDialog();
                        activity.initData();
                        break;
                    // 1092 closes the screen the same way as 1091, but without updating contacts.
                    case 1092:
                        activity.dismissDialog();
                        activity.initData();
                        break;
                }
            }
        }
    }

}
