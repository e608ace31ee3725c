/*
 * Shows a permission guide with two exits. The title bar's left icon reports status 3 through
 * RemoteRequests.updateStatus, then closes with a slide-down animation. The settings button opens
 * the app's system details page and closes. onBackPressed is overridden with an empty body, so the
 * back key does not leave this screen.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.DeviceUtils;

public class ContactPermissionGuideActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyToolBarWidget titleBar;
    /**
     * Handles replies to updateStatus. Code 1102 with a String payload is toasted only when
     * MediaConstants.enabled is set; every other code is ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1102:
                    if (MediaConstants.enabled && msg.obj instanceof String)
                        ToastUtil.showShort(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_permission_guide);
        ButterKnife.bind(this);
        titleBar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RemoteRequests.updateStatus(activity, 3, messageHandler);
                finish();
                // Replaces the default exit transition: no enter animation for the screen beneath,
                // and push_down_out for this one.
                overridePendingTransition(0, R.anim.push_down_out);
            }
        });
    }

    @OnClick(R.id.enter_system_setting)
    void gotoSystemSetting() {
        DeviceUtils.openAppDetailsSettings(activity);
        finish();
    }

    @Override
    public void onBackPressed() {

    }
}
