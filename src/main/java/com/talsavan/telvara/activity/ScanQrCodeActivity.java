/*
 * Reads a QR code, either live from the camera through ZXingView or from one photo picked from the
 * album through a Play Services BarcodeDetector, and sends the decoded text to the server with
 * RemoteRequests.updateSignature. The text is kept in the static scannedText so that
 * ScanQrHandler, which receives every reply on the main thread, can fall back on it when the
 * server rejects it. A type 1 reply opens a profile. A type 2 reply leads through the handler's
 * 1241, 1243, 1244 and 1231 cases, which check membership and then either open the group chat or
 * add the current user and set up the conversation; pendingGroup holds the group between these
 * steps.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.service.ConversationManager;
import com.avoscloud.leanchatlib.utils.Constants;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.jalviza.util.PhotoSelectLauncher;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.ConvInfo;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ConvInfoDBUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.conv.nano.ConvProtos.GroupConversation;
import com.telvara.proto.api.group.GroupProtocol.GetGroupInfo.GroupInfoResult;
import com.telvara.proto.room.message.RoomProtocol.GroupMembers.GroupMembersResponse;
import com.telvara.proto.room.message.RoomProtocol.GroupMembers.GroupMembersResponse.GroupMember;
import com.telvara.proto.qrcode.nano.QrCodeProtos.QrScan.QrScanResponse;
import com.telvara.tatalib.callback.ResultCallback;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.util.ThreadPoolManager;
import com.telvara.tatalib.util.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ScanQrCodeActivity extends BaseActivity {
    @BindView(R.id.title_bar) MyCustomTitleTextWidget titleBar;
    @BindView(R.id.zxingview) ZXingView zXingView;
    @BindView(R.id.tv_des) TextView tvDes;
    @BindView(R.id.tv_my_qr_code) TextView tvMyQRCode;
    @BindView(R.id.flContent) FrameLayout flContent;

    /**
     * Static, so the camera callback, the photo worker thread and the handler all share it, and it
     * keeps its value across instances of this activity until the next scan overwrites it.
     */
    private static String scannedText = "";

    private boolean scanEnabled = true;
    /**
     * Passed as the reply target of every request made here; it also receives the local codes 102
     * and 103 posted by the photo worker.
     */
    private ScanQrHandler handler = new ScanQrHandler(this);

    /**
     * Opens the current user's own QR code screen, using the login name, nickname and id stored in
     * UserPrefs.
     */
    @OnClick(R.id.qr_code_my_tv) void setTvMyQRCode() {
        ActivityLauncher.openQRCodeDetail(activity, 1, UserPrefs.getLoginName(activity),
                UserPrefs.getNickname(activity), UserPrefs.getUserId(activity));
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        ButterKnife.bind(this);
        initTitleBar();
        checkCameraPermission();
    }

    private void initTitleBar() {
        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleBar.getRighttext().setTextColor(getResources().getColor(R.color.text_enable));
        titleBar.setRightButton(getString(R.string.String_id_album),
                new MyCustomTitleWidget.RightClickListener() {
            @Override public void onClick(View v) {
                // Opens a single-photo picker; onActivityResult reads the chosen path under
                // request code 504.
                PhotoSelectLauncher.startSinglePhotoSelect(activity);
            }
        });
    }

    private void checkCameraPermission() {
        // The result delegate is installed only after the permission is granted, so without the
        // permission nothing the camera decodes is handled.
        DeviceUtils.requestCameraPermission(activity, new ResultCallback() {
            @Override public void success() {
                //允许camera权限
                startScanning();
            }

            @Override public void failure() {
                //拒绝camera权限
                ToastUtil.showLong(getString(R.string.no_camera_auth));
            }
        });
    }

    private void startScanning() {
        zXingView.startCamera();
        zXingView.startSpotAndShowRect();
        zXingView.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String s) {
                // Empty decode results are ignored.
                if (!TextUtils.isEmpty(s)) {
                    // Scanning stops before the request so the same code is not reported again
                    // while the server call runs; the 1010 failure case restarts it.
                    stopScanning();
                    scannedText = s;
                    showDefaultOperatingDialog();
                    RemoteRequests.updateSignature(activity, scannedText, handler);
                }
            }
            @Override public void onScanQRCodeOpenCameraError() {

            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Restarted on every resume because onStop turns the camera off.
        zXingView.startCamera();
        zXingView.startSpotAndShowRect();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
        // Releases the camera whenever the screen is no longer visible; onResume turns it back on.
        zXingView.stopSpot();
        zXingView.stopCamera();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        zXingView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored, and so is a result with no data or an empty
        // photo list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 504:
                    if (data != null) {
                        ArrayList<String> resultList = data.getStringArrayListExtra(
                                "result_photos");
                        if (resultList != null && resultList.size() > 0) {
                            // Only the first picked path is used.
                            final String path = resultList.get(0);
                            showOperatingDialog(false);
                            // Decoding runs on a pool thread, and its results reach the main
                            // thread through handler messages.
                            ThreadPoolManager.getInstance().execute(new Runnable() {
                                @Override public void run() {
                                    // 清除上一次扫描的结果
                                    scannedText = "";
                                    // Because scannedText was just cleared, a photo with no code,
                                    // or a detector that is not ready, ends in the 103 branch
                                    // instead of reusing earlier text; the detector looks only for
                                    // the QR_CODE format.
                                    BarcodeDetector detector =
                                        new BarcodeDetector.Builder(activity)
                                        .setBarcodeFormats(Barcode.QR_CODE)
                                        .build();
                                    // When the detector is not operational, only a debug log is
                                    // written and scannedText stays empty, so the user gets the
                                    // 103 message.
                                    if(!detector.isOperational()){
                                        LogUtil.logDebug(tag,"barcode not available");
                                    } else {
                                        Bitmap bitmap = ImageUtil.decodeSampledBitmap(path, 1080);
                                        Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                                        SparseArray<Barcode> barcodes = detector.detect(frame);
                                        if (barcodes != null && barcodes.size() > 0) {
                                            // When several codes are found, the one at index 0 of
                                            // the SparseArray is used.
                                            Barcode code = barcodes.valueAt(0);
                                            scannedText = code.rawValue;
                                        }
                                    }
                                    // Released on both branches once detection is finished.
                                    detector.release();
                                    if (!TextUtils.isEmpty(scannedText)) {
                                        // 102 makes the handler stop the scanner on the main
                                        // thread before the server request is sent.
                                        handler.sendEmptyMessage(102);
                                        RemoteRequests.updateSignature(activity, scannedText,
                                                handler);
                                    } else {
                                        dismissDialog();
                                        // 103 makes the handler dismiss the dialog again and show
                                        // the ScanQrCodeActivity_not_qr message.
                                        handler.sendEmptyMessage(103);
                                    }
                                }
                            });
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Stops detection and hides the scan rectangle but does not call stopCamera; resumeScanning
     * restarts detection.
     */
    private void stopScanning() {
        zXingView.stopSpot();
        zXingView.hiddenScanRect();
        zXingView.stopSpotAndHiddenRect();
    }

    private void resumeScanning() {
        zXingView.startCamera();
        zXingView.startSpotAndShowRect();
    }

    private static class ScanQrHandler extends Handler {
        private WeakReference<ScanQrCodeActivity> activityRef;
        /**
         * Fully qualified because this GroupConversation type differs from the imported nano
         * GroupConversation; it holds the group from the 1241 reply for the later 1243, 1244 and
         * 1231 steps.
         */
        private com.telvara.proto.api.group.GroupProtocol.GroupConversation pendingGroup;

        public ScanQrHandler(ScanQrCodeActivity activity) {
            this.activityRef = new WeakReference<ScanQrCodeActivity>(activity);
        }

        @Override public void handleMessage(Message msg) {
            ScanQrCodeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1009:
                    activity.dismissDialog();
                    if (msg.obj != null) {
                        QrScanResponse response = (QrScanResponse) msg.obj;
                        // For type 1 the content is parsed as a user id and that profile is
                        // opened; a non-numeric value only prints the stack trace and opens
                        // nothing.
                        if (response.type == 1) {
                            String content = response.content;
                            int id = 0;
                            try {
                                id = Integer.parseInt(content);
                                ActivityLauncher.openProfileIfValid(activity, id,
                                    21,
                                    0);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                        // For type 2 the content is parsed as a group id, and a follow-up request
                        // is sent with the same handler.
                        if (response.type == 2) {
                            //扫描的是群二维码：如果当前登录用户已经是群成员，则进入群聊天界面，否则加入该群
                            LogUtil.logDebug(activity.tag, "this is a group qrcode");
                            int gid = 0;
                            try {
                                gid = Integer.parseInt(response.content);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            RemoteRequests.requestIntFlag(activity.activity, gid, activity.handler);
                        }
                    }
                    break;
                case 1010:
                    // Scanning resumes first, so the camera is live again whatever is shown below.
                    activity.dismissDialog();
                    //重新scanning
                    activity.resumeScanning();
                    // With no scanned text, only the server's String message is toasted.
                    if (TextUtils.isEmpty(scannedText)) {
                        if (msg.obj instanceof String)
                            ToastUtil.showShort((String) msg.obj);
                    } else {
                        if (scannedText.startsWith(Constants.PROD_QR_CODE_DOMAIN) ||
                            scannedText.startsWith(Constants.DEV_QR_CODE_DOMAIN) ||
                            scannedText.startsWith(Constants.FT_QR_CODE_DOMAIN)) {
                            //是我们的二维码网络请求服务器时返回失败
                            if (msg.obj instanceof String)
                                ToastUtil.showShort((String) msg.obj);
                        } else if (scannedText.startsWith("http://") ||
                            scannedText.startsWith("https://")) {
                            //打开网页
                            ActivityLauncher.openWeb(activity, scannedText);
                        } else {
                            //非我们二维码，直接toast提示
                            ToastUtil.showLong(scannedText);
                        }
                    }
                    break;
                // 1232 and 1242 only close the dialog and toast a String payload.
                case 1232:
                case 1242:
                    activity.dismissDialog();
                    if (msg.obj instanceof String)
                        ToastUtil.showShort((String) msg.obj);
                    break;
                // Posted by the photo worker once it has found text.
                case 102:
                    activity.stopScanning();
                    break;
                case 103:
                    activity.dismissDialog();
                    ToastUtil.showShort(activity.getString(R.string.ScanQrCodeActivity_not_qr));
                    break;
                case 1241:
                    //二维码返回的是群信息，走通用的获取群信息的接口
                    if (msg.obj != null) {
                        // The group in the response replaces pendingGroup, and its id is used for
                        // the next request.
                        GroupInfoResult groupInfoResult = (GroupInfoResult) msg.obj;
                        pendingGroup = groupInfoResult.group;
                        RemoteRequests.requestIntFlagAlt(activity.activity, pendingGroup.id,
                                 activity.handler);
                    }
                    break;
                case 1243:
                    //若群信息返回成功，则判断该用户是否已经是群成员，若是则走通用进群流程，否则直接把当前登录用户加入群聊成员
                    if (msg.obj instanceof GroupMembersResponse) {
                        // Scans the member list for the logged-in user's id; for example, with
                        // members 5, 9 and 12 and a current id of 9, contain becomes true on the
                        // second entry and the loop stops.
                        GroupMembersResponse response = (GroupMembersResponse) msg.obj;
                        GroupMember[] members = response.members;
                        int len = members.length;
                        boolean contain = false;
                        int id = UserPrefs.getUserId(activity.activity);
                        for (int i=0;i<len;i++) {
                            if (members[i].user.id == id) {
                                contain = true;
                                break;
                            }
                        }
                        // A member goes straight to the group chat and this screen closes; if
                        // pendingGroup is null, only the dialog is dismissed.
                        if (contain) {
                            activity.dismissDialog();
                            if (pendingGroup != null) {
                                ActivityLauncher.openChatDefault(activity.activity,
                                    pendingGroup.conversationId, pendingGroup.name,
                                    ConversationAttributes.TypeEnum.Group.getValue(),
                                    "", 0,
                                    pendingGroup.id, pendingGroup.name, null, 1);
                                activity.activity.finish();
                            }
                        } else {
                            // A non-member is added by sending the group id together with a
                            // one-element array holding the current user's id.
                            RemoteRequests.requestWithIdArrayAndExtras(activity.activity,
                                 pendingGroup.id,
                                 new int[]{UserPrefs.getUserId(activity)},
                                 activity.handler, new GroupConversation[0]);
                        }

                    }
                    break;
                case 1244:
                    // 1244 sends the same add request as the non-member branch of 1243, without
                    // any membership check.
                    RemoteRequests.requestWithIdArrayAndExtras(activity.activity,
                         pendingGroup.id,
                         new int[]{UserPrefs.getUserId(activity)},
                         activity.handler, new GroupConversation[0]);
                    break;
                case 1231:
                    activity.dismissDialog();
                    if (pendingGroup != null) {
                        String name = UserPrefs.getNickname(activity.activity);
                        // The join notice is the user's nickname followed by the
                        // string_id_join_to_group_chat text, and it is raised for the group's
                        // conversation before the conversation is created.
                        String joinText = name +
                            activity.activity.getString(R.string.string_id_join_to_group_chat);
                        ConversationManager.onAlert(pendingGroup.conversationId, joinText, name, "invate");
                        // lastTime defaults to now in milliseconds; a stored ConvInfo replaces it
                        // with its last join time multiplied by 1000, so a stored 90 becomes
                        // 90000.
                        long lastTime = System.currentTimeMillis();
                        ConvInfo convInfo = ConvInfoDBUtil.getConvInfo(pendingGroup.conversationId);
                        if (convInfo != null) {
                            lastTime = convInfo.getLastJoinTime() * 1000L;
                        }
                        ChatManagerUtil.createGroupConversationWithAttrs(activity.activity,
                                 pendingGroup.conversationId, pendingGroup.name, pendingGroup.id, -1,
                                 0, 1, lastTime);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
