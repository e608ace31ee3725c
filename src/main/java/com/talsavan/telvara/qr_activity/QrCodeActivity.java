/*
 * Runs a QR scan screen that reads codes from the live camera or from an album picture and acts on
 * the decoded text. The camera preview starts only once camera permission is granted and the
 * SurfaceView surface exists. The preview then runs through a static CaptureHandler that is
 * created in startPreview and torn down in onPause. Decoded text is kept raw in the static
 * scanResult and sent through RemoteRequests with resultHandler. MessageHandler then acts on
 * numbered messages: it shows toasts and dialogs, opens a profile or a web page, or leads the user
 * through joining a group. The group join passes pendingGroup from the 1241 popup into the 1243,
 * 1244 and 1231 steps, so those steps rely on 1241 having run first.
 */
package com.talsavan.telvara.qr_activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.service.ConversationManager;
import com.avoscloud.leanchatlib.utils.Constants;
import com.avoscloud.leanchatlib.utils.Utils;
import com.google.zxing.Result;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.model.ConvInfo;
import com.talsavan.telvara.qr_decode.CaptureHandler;
import com.talsavan.telvara.qr_decode.DecodeCallback;
import com.talsavan.telvara.qr_decode.DecodeImageTask;
import com.talsavan.telvara.qr_decode.ScanActivityMonitor;
import com.talsavan.telvara.qr_decode.ScanDialogHelper;
import com.talsavan.telvara.qr_view.QrCodeFinderView;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.ConvInfoDBUtil;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.ViewUtil;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.api.group.GroupProtocol.GetGroupInfo.GroupInfoResult;
import com.telvara.proto.api.group.GroupProtocol.GroupConversation;
import com.telvara.proto.qrcode.nano.QrCodeProtos.QrScan.QrScanResponse;
import com.telvara.proto.room.message.RoomProtocol.GroupMembers.GroupMembersResponse;
import com.telvara.proto.room.message.RoomProtocol.GroupMembers.GroupMembersResponse.GroupMember;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.ImagePicker;
import com.telvara.tatalib.util.Logger;
import com.telvara.tatalib.util.OwnerChecker;
import com.telvara.tatalib.util.TaskExecutor;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QrCodeActivity extends BaseActivity implements SurfaceHolder.Callback {
    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.qr_code_my_tv)
    TextView tvMyQRCode;

    /**
     * Used for the activity's own camera and scan-failure dialogs, and kept apart from the
     * handler's instance.
     */
    private final ScanDialogHelper alertHelper = new ScanDialogHelper();
    /**
     * Static so the static MessageHandler can read it in case 1010. It holds the raw text of the
     * latest scan, and the album path writes it from a background thread.
     */
    private static String scanResult = "";
    private boolean scanEnabled = true;
    private ScanActivityMonitor scanHelper;
    private QrCodeFinderView finderView;
    private SurfaceView previewView;
    private PopupWindow groupPopup;
    private Executor decodeExecutor;
    private Handler resultHandler;
    /**
     * Static so the static resetScanner can reach it from MessageHandler and popup listeners. It
     * is non-null only between a successful startPreview and the next onPause.
     */
    private static CaptureHandler captureHandler;
    /**
     * Recomputed by updateCameraPermission on every onResume, because the permission can change
     * while the screen is paused.
     */
    private boolean hasCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between
     * starting the preview now and waiting for the surface callback.
     */
    private boolean surfaceReady;
    private boolean playBeep;
    private boolean shouldVibrate;
    private MediaPlayer beepPlayer;

    /**
     * Static, holding the activity only through a WeakReference, so that messages still queued do
     * not keep a finished activity in memory.
     */
    private static class MessageHandler extends Handler {
        private WeakReference<QrCodeActivity> activityRef;
        private ScanDialogHelper alertHelper = new ScanDialogHelper();
        /**
         * Set by the group info response (1241) and read by the later member check (1243), add
         * (1244) and join (1231) steps.
         */
        private GroupConversation pendingGroup;

        public MessageHandler(QrCodeActivity activity) {
            activityRef = new WeakReference<QrCodeActivity>(activity);
        }

        /**
         * Shows msg in a dialog whose only button closes it. Case 1 uses it to show the decoded
         * text itself.
         */
        private void showErrorDialog(String msg) {
            QrCodeActivity activity = activityRef.get();
            alertHelper.showMessage(activity, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void handleMessage(Message msg) {
            final QrCodeActivity activity = this.activityRef.get();
            switch (msg.what) {
                case 1:
                    Result rawResult = (Result) msg.obj;
                    if (rawResult == null) {
                        alertHelper.showNoResult(activity);
                    } else {
                        showErrorDialog(rawResult.getText());
                    }
                    break;
                case 2:
                    alertHelper.showNoResult(activity);
                    break;
                case 101:
                    activity.dismissDialog();
                    ToastUtil.showShort("此照片中没有二维码");
                    break;
                // Type 1 passes content as an int to openProfileIfValid, so content "42" opens
                // with 42, and non-numeric content only logs. Type 2 parses a group id. If parsing
                // fails, the id stays 0 and the request is still sent with 0. Other types only
                // close the progress dialog.
                case 1009:
                    activity.dismissDialog();
                    if(msg.obj!=null){
                        QrScanResponse convObj = (QrScanResponse)msg.obj;
                        if(convObj.type==1){
                            String convIdStr = convObj.content;
                            try {
                                int convId = Integer.parseInt(convIdStr);
                                ActivityLauncher.openProfileIfValid(activity, convId, 21, 0);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                        else if(convObj.type == 2){ // 扫一扫加入群聊
                            Logger.debug(activity.tag,"this is a group qrcode");
                            int qrCodeGroupId = 0;
                            try {
                                qrCodeGroupId = Integer.parseInt(convObj.content);
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                            RemoteRequests.requestIntFlag(activity,qrCodeGroupId,activity.resultHandler);
                        }
                    }
                    break;
                // Branches on the raw scanResult rather than on msg.obj. For example, scanResult
                // "hello" matches no prefix and is toasted as is. Whichever branch runs, the
                // preview restarts afterwards.
                case 1010:
                    activity.dismissDialog();
                    if (TextUtils.isEmpty(scanResult)) {
                        if (msg.obj instanceof String) {
                            ToastUtil.showShort((String) msg.obj);
                        }
                    } else if (scanResult.startsWith(Constants.PROD_QR_CODE_DOMAIN) || scanResult.startsWith(Constants.DEV_QR_CODE_DOMAIN) || scanResult.startsWith(Constants.FT_QR_CODE_DOMAIN)) {
                        if (msg.obj instanceof String) {
                            ToastUtil.showShort((String) msg.obj);
                        }
                    } else if (scanResult.startsWith("http://") || scanResult.startsWith("https://")) {
                        ActivityLauncher.openWeb(activity, scanResult);
                    } else {
                        ToastUtil.showShort(scanResult);
                    }
                    resetScanner();
                    break;
                // Does nothing when 1241 never set pendingGroup, and the activity then stays open.
                case 1231:
                    activity.dismissDialog();
                    if (pendingGroup != null) {
                        String nickname = OwnerChecker.getNickname(activity);
                        String joinMsg = nickname + " 加入群聊";
                        ConversationManager.onAlert(pendingGroup.conversationId, joinMsg, nickname, "invate");
                        long createTime = System.currentTimeMillis();

                        //设置last join time
                        ConvInfo convInfo = ConvInfoDBUtil.getConvInfo(pendingGroup.conversationId);
                        if(convInfo != null){
                            // The stored last join time is in seconds and is scaled to
                            // milliseconds, e.g. 1500 becomes 1,500,000. Without a stored
                            // ConvInfo, the current time in milliseconds is used instead.
                            createTime = convInfo.getLastJoinTime()*1000L;
                        }
                        ChatManagerUtil.createGroupConversationWithAttrs(activity, pendingGroup.conversationId, pendingGroup.name, pendingGroup.id, -1, 0, 1, createTime);
                        activity.finish();
                    }
                    break;
                case 1232:
                    activity.dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                // Group info arrived. The popup's cancel restarts scanning, and its confirm
                // fetches the member list, which is answered as 1243.
                case 1241:
                    // A null result shows no popup. The progress dialog is not dismissed in this
                    // case.
                    if (msg.obj != null) {
                        pendingGroup = ((GroupInfoResult) msg.obj).group;
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        View contentView = inflater.inflate(R.layout.scan_group_layout, null);
                        ImageView ivGroupAvatar = (ImageView) contentView.findViewById(R.id.scan_group_avatar);
                        TextView tvGroupName = (TextView) contentView.findViewById(R.id.scan_group_name);
                        TextView tvGroupId = (TextView) contentView.findViewById(R.id.scan_group_id);
                        ImageLoader.displayImage(activity, ImageUtil.getAbsoluteImageUrl(pendingGroup.avatar), ivGroupAvatar, AppConfig.DEFAULT_AVATAR);
                        tvGroupName.setText(pendingGroup.name);
                        tvGroupId.setText("群ID："+pendingGroup.id);
                        // Stored on the activity so both click listeners can dismiss it. The popup
                        // is anchored to the title bar.
                        activity.groupPopup = DialogHelper.showConfirmPopup(activity, contentView, activity.titleBar, null,
                                "加入群聊",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        resetScanner();
                                        activity.groupPopup.dismiss();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The progress dialog stays up across the request and is
                                        // dismissed by a later case.
                                        activity.showDefaultOperatingDialog();
                                        RemoteRequests.requestIntFlagAlt(activity, pendingGroup.id, activity.resultHandler);
                                        activity.groupPopup.dismiss();
                                    }
                                });
                    }
                    break;
                case 1242:
                    activity.dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                // Scans the member array in order and stops at the first member whose user id
                // equals the signed-in user's id.
                case 1243:
                    if (msg.obj instanceof GroupMembersResponse) {
                        GroupMembersResponse memberResult = (GroupMembersResponse) msg.obj;
                        GroupMember[] members = memberResult.members;
                        int memberCount = members.length;
                        boolean isMember = false;
                        int currentUserId = OwnerChecker.getUserId(activity);
                        for (int i = 0; i < memberCount; ++i) {
                            GroupMember member = members[i];
                            if (member.user.id == currentUserId) {
                                isMember = true;
                                break;
                            }
                        }
                        if (isMember) {
                            activity.dismissDialog();
                            if (pendingGroup != null) {
                                // Already a member: the chat opens directly with pendingGroup's
                                // conversation and name, and this screen closes.
                                ActivityLauncher.openChatDefault(activity, pendingGroup.conversationId, pendingGroup.name, ConversationAttributes.TypeEnum.Group.getValue(), "", 0, pendingGroup.id, pendingGroup.name, null, 1);
                                activity.finish();
                            }
                        } else {
                            // Not a member: sends a request whose id array holds only the
                            // signed-in user. The progress dialog is left showing on this path.
                            RemoteRequests.requestWithIdArrayAndExtras(activity, pendingGroup.id, new int[]{OwnerChecker.getUserId(activity)}, activity.resultHandler, new com.telvara.proto.conv.nano.ConvProtos.GroupConversation[0]);
                        }
                    }
                    break;
                case 1244:
                    // Sends the same request as the non-member branch of 1243, again using
                    // pendingGroup.id.
                    RemoteRequests.requestWithIdArrayAndExtras(activity, pendingGroup.id, new int[]{OwnerChecker.getUserId(activity)}, activity.resultHandler, new com.telvara.proto.conv.nano.ConvProtos.GroupConversation[0]);
                    break;
            }
            // Codes not listed above fall through to the base Handler with no action taken.
            super.handleMessage(msg);
        }
    }

    /**
     * Rewinds the beep after each play, so the next start plays from the beginning without
     * preparing again.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private DecodeCallback decodeCallback = new DecodeCallback() {

        // Used for album images decoded by DecodeImageTask. Unlike processScanContent, it sends
        // the raw text without parseScanText and shows the default operating dialog.
        @Override
        public void onDecodeSuccess(Result result) {
            scanResult = result.getText();
            Logger.debug(tag, "scanres:" + scanResult);
            if (!TextUtils.isEmpty(scanResult)) {
                showDefaultOperatingDialog();
                RemoteRequests.updateSignature(activity, scanResult, resultHandler);
            }
        }

        @Override
        public void onDecodeFailed(int msg, String errDes) {

        }
    };


    /**
     * requestWindowFeature must run before setContentView. ButterKnife.bind must come before
     * setupTitleBar, which uses titleBar. initViews must come before onResume, which reads
     * finderView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        ButterKnife.bind(this);
        setupTitleBar();
        initViews();
        initScanComponents();
    }

    private void setupTitleBar() {
        // 设置返回按钮及其点击事件
        titleBar.setLeftButton(R.mipmap.back_blue, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.getRighttext().setTextColor(getResources().getColor(R.color.text_enable));
        titleBar.setRightButton(R.string.profile_album, new MyCustomTitleWidget.RightClickListener() {
            @Override
            public void onClick(View v) {
                // The picked picture comes back through onActivityResult.
                ImagePicker.openAlbum(activity);
            }
        });
    }

    private void initViews() {
        finderView = (QrCodeFinderView) findViewById(R.id.qr_code_view_finder);
        previewView = (SurfaceView) findViewById(R.id.qr_code_preview_view);
        surfaceReady = false;
        // Tapping the finder view's own-code area opens the same detail screen as the "my QR code"
        // text.
        finderView.setMyQRCodeCallback(new QrCodeFinderView.MyQrCodeCallback() {
            @Override
            public void onClick() {
                ActivityLauncher.openQRCodeDetail(activity, 1, OwnerChecker.getAvatarUrl(activity), OwnerChecker.getNickname(activity), OwnerChecker.getUserId(activity));
            }
        });
    }

    private void initScanComponents() {
        // Must run before onPause and startPreview call CameraController.get().
        com.talsavan.telvara.camera.CameraController.init(this);
        scanHelper = new ScanActivityMonitor(this);
        // A single thread, so album decodes run one at a time in the order they were picked.
        decodeExecutor = Executors.newSingleThreadExecutor();
        resultHandler = new MessageHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without permission, only an error dialog is shown and no preview, beep or vibration
        // setup happens.
        updateCameraPermission();
        if (!hasCamera) {
            alertHelper.showCameraError(QrCodeActivity.this);
        } else {
            SurfaceHolder surfaceHolder = previewView.getHolder();
            // After a pause the surface may still exist, and then no surfaceCreated callback
            // arrives to start the preview. So the preview is started here directly.
            if (surfaceReady) {
                startPreview(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            playBeep = true;
            AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The beep is dropped when the ringer is in silent or vibrate mode. This is re-checked
            // on each resume.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }
            prepareBeep();
            shouldVibrate = true;
        }
    }

    private void prepareBeep(){
      // Builds the player once and reuses it across resumes until onDestroy releases it. When
      // playBeep is false, no player is built.
      if (playBeep && beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Plays at one tenth of full volume on both channels.
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // If loading fails, the player is dropped, so playBeepAndVibrate skips the beep.
                beepPlayer = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the capture handler synchronously before the camera driver closes. Nulling it
        // makes the next startPreview build a fresh one.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        com.talsavan.telvara.camera.CameraController.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        if (scanHelper != null) {
            scanHelper.shutdown();
        }
        // shutdown stops new decode tasks but lets ones already submitted finish.
        if (decodeExecutor instanceof ExecutorService) {
            ((ExecutorService) decodeExecutor).shutdown();
        }
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps the preview from starting twice for one surface.
        if (!surfaceReady) {
            surfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for surfaceCreated instead of using a dead surface.
        surfaceReady = false;
    }

    private void startPreview(SurfaceHolder previewHolder) {
        // Failing to open the camera with an IOException closes the screen. A RuntimeException
        // keeps the screen open with an error dialog. In both cases the views stay as they were
        // and no capture handler is made.
        try {
            com.talsavan.telvara.camera.CameraController.get().openDriver(previewHolder);
        } catch (IOException err) {
            Toast.makeText(QrCodeActivity.this, "not found", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } catch (RuntimeException err) {
            err.printStackTrace();
            alertHelper.showCameraError(QrCodeActivity.this);
            return;
        }
        finderView.setVisibility(View.VISIBLE);
        previewView.setVisibility(View.VISIBLE);
        // Reuses an existing handler, so at most one is created per pause/resume cycle.
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(QrCodeActivity.this);
        }
    }

    private boolean hasCameraFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private boolean hasCameraPermission() {
        PackageManager pm = getPackageManager();
        // Only checks whether the permission is granted. It never asks the user for it.
        boolean hasPermission = (pm.checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) {
            return true;
        }
        return false;
    }

    private void updateCameraPermission() {
        // Three outcomes. With no camera hardware, the screen closes. With a camera but no
        // permission, the finder is hidden and hasCamera is false. Otherwise hasCamera is true.
        if (hasCameraFeature(QrCodeActivity.this)) {
            if (!hasCameraPermission()) {
                finderView.setVisibility(View.GONE);
                hasCamera = false;
            } else {
                hasCamera = true;
            }
        } else {
            hasCamera = false;
            finish();
        }
    }

    /**
     * Empty content shows a failure dialog whose confirm restarts scanning. Otherwise the text
     * sent to the server passes through parseScanText, while scanResult keeps the raw text for
     * case 1010.
     */
    private void processScanContent(String content) {
        if (TextUtils.isEmpty(content)) {
            alertHelper.showScanFailed(QrCodeActivity.this,
                    new ScanDialogHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            resetScanner();
                        }
                    });
        } else {
            scanResult = content;
            if (!TextUtils.isEmpty(scanResult)) {
                Logger.debug(tag,"scanRes: "+scanResult);
                showOperatingDialog(false);
                RemoteRequests.updateSignature(activity, ViewUtil.parseScanText(scanResult), resultHandler);
            }
        }
    }

    /**
     * Does nothing while paused, because captureHandler is null then.
     */
    private static void resetScanner() {
        if (captureHandler != null) {
            captureHandler.restartPreview();
        }
    }

    private void playBeepAndVibrate() {
        // Plays only if the ringer allowed it and prepareBeep succeeded.
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (shouldVibrate) {
        }
    }

    /**
     * Reports activity to scanHelper and beeps before looking at the result. A null result shows
     * the failure dialog, whose confirm restarts the preview.
     */
    public void handleScanResult(Result rawResult) {
        scanHelper.onActivity();
        playBeepAndVibrate();
        if (rawResult == null) {
            alertHelper.showScanFailed(QrCodeActivity.this,
                    new ScanDialogHelper.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            resetScanner();
                        }
                    });
        } else {
            processScanContent(rawResult.getText());
        }
    }

    /**
     * Returns null while the activity is paused.
     */
    public Handler getCameraHandler() {
        return captureHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Reads the data column of the first row as the file path, and falls back to
                    // column 1 when the provider has no such column.
                    final Uri uri = data.getData();
                    // A null cursor means nothing is decoded and no feedback is shown.
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        String picturePath = null;
                        try {
                            if (cursor.moveToFirst()) {
                                int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                picturePath = cursor.getString(pathIndex >= 0 ? pathIndex : 1);
                            }
                        } finally {
                            cursor.close();
                        }
                        // Decoding runs off the main thread, and its outcome reaches
                        // decodeCallback.
                        if (decodeExecutor != null && !TextUtils.isEmpty(picturePath)) {
                            decodeExecutor.execute(new DecodeImageTask(picturePath, decodeCallback));
                        }
                    }
                    break;
                case 504:
                    if (data != null) {
                        final ArrayList<String> paths = data.getStringArrayListExtra("result_photos");
                        // Only the first returned path is used.
                        if (paths != null && paths.size() > 0) {
                            final String scanUrl = paths.get(0);
                            showOperatingDialog(false);
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Decodes on the TaskExecutor thread and writes the static
                                    // scanResult there. An empty decode posts 101, which tells the
                                    // user the picture holds no QR code.
                                    scanResult = Utils.getQRCodeString(scanUrl);
                                    if (!TextUtils.isEmpty(scanResult)) {
                                        RemoteRequests.updateSignature(activity, scanResult, resultHandler);
                                    } else {
                                        dismissDialog();
                                        resultHandler.sendEmptyMessage(101);
                                    }
                                }
                            });
                        }
                    }
                    break;
                // The closing branch, which ends this screen.
                case 1://关闭
                    finish();
                    break;
            }
        }
    }

    /**
     * Bound through QrCodeActivity_ViewBinding. It opens the same own-code detail screen as the
     * finder callback in initViews.
     */
    @OnClick(R.id.qr_code_my_tv)
    void setTvMyQRCode() {
        ActivityLauncher.openQRCodeDetail(activity, 1, OwnerChecker.getAvatarUrl(activity), OwnerChecker.getNickname(activity), OwnerChecker.getUserId(activity));
    }
}
