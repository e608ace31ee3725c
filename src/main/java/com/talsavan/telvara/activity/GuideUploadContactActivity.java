/*
 * Asks for permission to read contacts, uploads them through ContactsHelper, and then opens
 * GuideContactUserActivity with the matches, or the guide end screen when there are none. Skipping
 * via the toolbar, or being denied the permission, calls RemoteRequests.updateStatus instead.
 * Replies 1095 or 1096 then trigger a settings fetch, and replies 1101 or 1102 move on. All
 * results arrive as Messages on UploadContactHandler, which holds the activity only weakly.
 * onDestroy empties its queue.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ContactsHelper;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.proto.contact.messages.ContactMessages.ContactSearch.ContactSearchResponse;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;

import java.lang.ref.WeakReference;

/**
 * 引导上传联系人页面
 */
public class GuideUploadContactActivity extends BaseActivity {

    @BindView(R.id.my_toolbar)
    MyToolBarWidget titleBar;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.bt_next)
    Button btNext;
    @BindView(R.id.iv_guide)
    ImageView ivGuide;

    /**
     * Used by the skip listener and the permission result, and read by the handler to chain the
     * settings fetch.
     */
    private Handler uploadContactHandler = new UploadContactHandler(this);
    /**
     * Stays null until reply 1091 carries a contact list. openContactList opens
     * GuideContactUserActivity only when EmptyChecks.isNotEmpty accepts this array.
     */
    private ContactSearchResponse.ContactItem[] contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_upload_contact);
        ButterKnife.bind(this);

        tvMsg.getPaint().setFakeBoldText(true);
        btNext.getPaint().setFakeBoldText(true);
        titleBar.setFunctionTextColor(ContextCompat.getColor(activity, R.color.tata_note_45));
        titleBar.setFunctionTextAndClickListener(getString(R.string.string_id_skip), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接跳过
                MarkRecorder.getInstance(activity).recordAndSend(603, 94, null);
                // The skip path sends status 1; the denial path sends 4 to the same call.
                RemoteRequests.updateStatus(activity, 1, uploadContactHandler);
            }
        });
        ImageLoader.loadObjectWithPlaceholder(activity, R.mipmap.guide_upload_contact, ivGuide, R.mipmap.guide_upload_contact_static);

        MarkRecorder.getInstance(activity).recordAndSend(603, 92, null);
    }

    @Override
    public void onBackPressed() {
        // disable back button ...
    }

    /**
     * On a custom ROM no system dialog is requested. The current permission state goes straight
     * into onRequestPermissionsResult, so a denial takes the skip path at once. Elsewhere a
     * missing permission triggers the request, whose answer later arrives with request code 111.
     */
    @OnClick(R.id.bt_next)
    void clickUploadContact() {
        MarkRecorder.getInstance(activity).recordAndSend(603, 93, null);
        if (DeviceUtils.isCustomRom()) {
            if (AppHelper.hasContactPermission(activity, true)) {
                onRequestPermissionsResult(111, new String[]{"android.permission.READ_CONTACTS"},
                        new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                onRequestPermissionsResult(111, new String[]{"android.permission.READ_CONTACTS"},
                        new int[]{PackageManager.PERMISSION_DENIED});
            }
        } else {
            if (AppHelper.hasContactPermission(activity, true)) {
                onRequestPermissionsResult(111, new String[]{"android.permission.READ_CONTACTS"},
                        new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                DeviceUtils.requestContactsPermission(activity, null, 111);
            }
        }
    }

    /**
     * Passes the contacts through the static field GuideContactUserActivity.contactUsers before
     * starting it. Both branches finish this screen.
     */
    private void openContactList() {
        if (EmptyChecks.isNotEmpty(contacts)) {
            Intent intent = new Intent(activity, GuideContactUserActivity.class);
            GuideContactUserActivity.contactUsers = contacts;
            startActivity(intent);
        } else {
            ActivityLauncher.openGuideEnd(activity);
        }
        finish();
    }

    /**
     * Any result whose first permission is READ_CONTACTS is handled, whatever the request code,
     * and grantResults[0] is read only then. On a grant it shows the loading dialog, which the
     * handler's 1091 and 1092 cases dismiss.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (EmptyChecks.isNotEmpty(permissions) && permissions[0].equals("android.permission.READ_CONTACTS")) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showLoadingDialog(R.string.contact_searching, false);
                ContactsHelper.uploadContacts(activity, uploadContactHandler);
            } else {
                RemoteRequests.updateStatus(activity, 4, uploadContactHandler);    // 拒绝权限跳过 引导找朋友
                // The denial hint appears only when MediaConstants.enabled is set.
                if (MediaConstants.enabled) {
                    ToastUtil.showLong(getString(R.string.ReqContactFullScreenActivity_hint));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending messages keeps a late reply from calling openContactList after this
        // screen is destroyed.
        uploadContactHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Turns each result code into the next step of the flow. Messages that arrive after the
     * activity has been collected are ignored.
     */
    static class UploadContactHandler extends Handler {

        private WeakReference<GuideUploadContactActivity> activityRef;

        private UploadContactHandler(GuideUploadContactActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GuideUploadContactActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1091: {
                        // A reply with no object or with null contacts leaves contacts as it was
                        // and still moves on.
                        if (msg.obj != null) {
                            ContactSearchResponse response = (ContactSearchResponse) msg.obj;
                            if (response.contacts != null) {
                                activity.contacts = response.contacts;
                            }
                        }
                        activity.dismissDialog();
                        activity.openContactList();
                        break;
                    }
                    case 1092: {
                        // 即使后台报错 也跳进入下一步页面
                        activity.dismissDialog();
                        activity.openContactList();
                        break;
                    }
                    // Both status-update replies are handled alike by chaining a settings fetch.
                    case 1095:
                    case 1096: {
                        RemoteRequests.fetchSettingItem(activity.activity, 0, activity.uploadContactHandler);
                        break;
                    }
                    // Either settings reply moves on. Unless an upload reply set contacts earlier,
                    // this opens the guide end.
                    case 1101:
                    case 1102: {
                        activity.openContactList();
                        break;
                    }
                }
            }
        }
    }

}
