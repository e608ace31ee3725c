/*
 * Collects a new user's avatar, nickname and gender during registration and submits them as a
 * BasicInfoRequest. A picked image returns in onActivityResult and is uploaded in two steps: a
 * token is requested through RemoteRequests.submitFiles, then the file is put through the upload
 * manager. The storage key of the uploaded file becomes avatarUrl. The text and gender listeners
 * update nickname, gender and genderSelected, and every change ends in refreshSubmitState, which
 * enables submit only when all three are set. The submit reply goes to InfoHandler, which opens
 * FullRegSelectSchool on code 1029.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.http.ResponseInfo;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ViewUtil;
import com.talsavan.telvara.view.MaxCharEdit;
import com.telvara.net.proto.model.ApiProto.Upload.UploadResponse;
import com.telvara.protocol.api.request.user.profile.BasicInfoRequest;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.util.ImagePicker;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FullRegBasicInfoActivity extends BaseActivity {

    @BindView(R.id.big_title)
    TextView bigTitle;
    @BindView(R.id.avater_label)
    TextView avaterLabel;
    @BindView(R.id.full_avatar_image)
    ImageView fullAvatarImage;
    @BindView(R.id.nickname_label)
    TextView nicknameLabel;
    @BindView(R.id.nickName_et)
    MaxCharEdit etNickName;
    @BindView(R.id.div_line)
    View divLine;
    @BindView(R.id.gender_label)
    TextView genderLabel;
    @BindView(R.id.female_label)
    TextView femaleLabel;
    @BindView(R.id.male_label)
    TextView maleLabel;
    @BindView(R.id.submit_button)
    ImageView submitButton;
    @BindView(R.id.fill_reg_info_top_layout)
    RelativeLayout fillRegInfoTopLayout;

    /**
     * Storage key from the last successful upload. Null or empty means there is no avatar yet,
     * which keeps submit disabled and lets refreshSubmitState pick the placeholder image.
     */
    private String avatarUrl;
    /**
     * Raw text of the nickname field, which is not trimmed until submitBasicInfo.
     */
    private String nickname;
    /**
     * Built while the activity is constructed, so its messages are handled on the main thread's
     * looper.
     */
    private InfoHandler handler = new InfoHandler();

    /**
     * 用于保存用户头像的本地路径
     */
    private String localAvatarPath;
    /**
     * 0 is female, 1 is male and -1 means nothing has been chosen yet; submit accepts only 0 or 1.
     */
    private int gender = -1;
    private boolean genderSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_reg_basic_info);
        ButterKnife.bind(this);
        limitNickLength();
        bigTitle.getPaint().setFakeBoldText(true);
        avaterLabel.getPaint().setFakeBoldText(true);
        nicknameLabel.getPaint().setFakeBoldText(true);
        genderLabel.getPaint().setFakeBoldText(true);
        femaleLabel.getPaint().setFakeBoldText(true);
        maleLabel.getPaint().setFakeBoldText(true);
        // Called once at startup so the button starts disabled and the avatar shows the plain
        // placeholder before any input.
        refreshSubmitState();
        AppHelper.setupHideKeyboardOnTouch(this, this.fillRegInfoTopLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 502 is handled, and its result carries the picked paths under
            // result_photos. A cancelled or empty pick leaves the current avatar as it is and
            // shows a toast only in debug builds.
            case 502:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra("result_photos");
                    uploadAvatar(result);
                } else if (AppConfig.debug) {
                    ToastUtil.showShort("选择图片失败");
                }
                break;
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(List<String> result) {
        // A null or empty list uploads nothing. Only the first path is used, so ["/a.jpg",
        // "/b.jpg"] uploads /a.jpg.
        if (result == null || result.isEmpty()) return;
        showLoadingDialog(R.string.uploading_avatar, false);
        localAvatarPath = result.get(0);
        // One key is built for the single local path, so uploadPaths[0] pairs with tokens[0] from
        // the reply below.
        final String[] uploadPaths = ImageUploadUtil.buildKeys(activity, 0, new String[]{localAvatarPath});
        RemoteRequests.submitFiles(activity, uploadPaths, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Code 1147 carries an UploadResponse whose first token authorises the put. Any
                // other code is treated as a failure and resets the avatar.
                if (msg.what == 1147) {
                    if (msg.obj != null) {
                        String uploadToken = ((UploadResponse) msg.obj).tokens[0];
                        // Uploads the local file under the built key with that token; the trailing
                        // null passes no extra upload options.
                        ImageUploadUtil.getUploadManager().put(localAvatarPath, uploadPaths[0], uploadToken,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        dismissDialog();
                                        // On success the key, not a full URL, is stored. The
                                        // preview prefers the local file and falls back to the
                                        // remote image built from the key.
                                        if (info.isOK()) {
                                            avatarUrl = key;
                                            if (StringUtil.isNotEmpty(localAvatarPath)) {
                                                ImageLoader.loadFile(activity, new File(localAvatarPath), fullAvatarImage);
                                            } else {
                                                ImageLoader.loadUrl(activity, ViewUtil.getAbsoluteImageUrl(avatarUrl), fullAvatarImage);
                                            }
                                            refreshSubmitState();
                                        } else {
                                            // Clearing avatarUrl disables submit again and lets
                                            // refreshSubmitState choose the placeholder.
                                            avatarUrl = null;
                                            fullAvatarImage.setImageResource(R.drawable.add_new_avatar_selector);// 上传失败，回复到原始样子
                                            ToastUtil.showShort("头像上传失败");
                                            refreshSubmitState();
                                        }

                                    }
                                }, null);
                    }
                } else {
                    dismissDialog();
                    avatarUrl = null;
                    fullAvatarImage.setImageResource(R.drawable.add_new_avatar_selector);// 上传失败，回复到原始样子
                    ToastUtil.showShort("头像上传失败");
                }
                refreshSubmitState();
            }
        });
    }

    /**
     * 限制输入字符数
     */
    private void limitNickLength() {
        // Passes 10 to MaxCharEdit as the nickname's byte limit; reaching the limit only shows a
        // toast.
        etNickName.setMaxBytes(10, new MaxCharEdit.LimitListener() {
            @Override
            public void onLimitReached() {
                ToastUtil.showShort("超出了字数限制");
            }
        });
    }

    /**
     * 刷新提交按钮状态和背景图,如果背景图是系统默认的样子才刷新
     */
    private void refreshSubmitState() {
        boolean enable = true;
        // The nickname is checked untrimmed here, so a value of only spaces enables the button,
        // and submitBasicInfo then rejects it.
        if (StringUtil.isNotEmpty(avatarUrl)
                && StringUtil.isNotEmpty(nickname)
                && genderSelected) {
            enable = true;
        } else {
            enable = false;
        }
        //如果当前头像背景图是系统默认的，上家更换为不一样的动画背景图
        if (StringUtil.isEmpty(avatarUrl)) {
            if (StringUtil.isNotEmpty(nickname)
                    && genderSelected) {
                ImageLoader.loadResource(activity, R.drawable.fill_avatar_ani, fullAvatarImage);
            } else {
                fullAvatarImage.setImageResource(R.drawable.add_new_avatar_selector);// 上传失败，回复到原始样子
            }
        }
        ViewUtil.setButtonEnabled(submitButton, enable);
    }

    /**
     * 提交基本信息
     */
    @OnClick(R.id.submit_button)
    void submitBasicInfo() {
        // The checks run in the order avatar, nickname, gender, and the first failing check shows
        // its toast. The request is sent only when all three pass, with the nickname trimmed, so "
        // Ann " is sent as "Ann".
        if (StringUtil.isEmpty(avatarUrl)) {
            ToastUtil.showShort("请上传头像");
        } else if (nickname == null || StringUtil.isEmpty(nickname.trim())) {
            ToastUtil.showShort("昵称不能为空");
        } else if (!genderSelected || !(gender == 0 || gender == 1)) {
            ToastUtil.showShort("请选择性别");
        } else {
            BasicInfoRequest request = new BasicInfoRequest();
            request.avatar = avatarUrl;
            request.nickname = nickname.trim();
            request.gender = gender;
            showLoadingDialog(R.string.uploading_info, false);
            RemoteRequests.reportContent(activity, request, handler);
        }
    }

    /**
     * 返回键不可返回
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Handles the submitBasicInfo result. Every branch dismisses the progress dialog; 1029 opens
     * school selection and 1030 shows the message only when it is a String.
     */
    class InfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1030:
                    dismissDialog();
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                case 1029:
                    dismissDialog();
                    startActivity(new Intent(activity, FullRegSelectSchool.class));
                    break;
                default:
                    dismissDialog();
                    break;
            }
        }
    }

    /**
     * 输入框变化时，刷新按钮
     */
    @OnTextChanged(value = R.id.nickName_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void setEtUsername() {
        // Copies the field text after each edit so refreshSubmitState sees the current nickname.
        nickname = etNickName.getText().toString();
        refreshSubmitState();
    }

    /**
     * 点击软键盘回车键
     */
    @OnEditorAction(R.id.nickName_et)
    boolean onEnterClicked() {
        // Returning true consumes the editor action after the keyboard is hidden.
        AppHelper.hideSoftInputFromActivity(this);
        return true;
    }


    @OnClick(R.id.female_label)
    void selectFemale() {
        // genderSelected is set on every tap, but the labels are restyled only when the choice
        // flips. For example, tapping female twice restyles once.
        genderSelected = true;
        if (gender != 0) {
            gender = 0;
            femaleLabel.setTextColor(ContextCompat.getColor(activity, R.color.white));
            femaleLabel.setBackground(ContextCompat.getDrawable(activity, R.drawable.round_rect_black));
            maleLabel.setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
            maleLabel.setBackground(null);
        }
        refreshSubmitState();
    }

    @OnClick({R.id.male_label})
    void selectMale() {
        genderSelected = true;
        // Mirrors selectFemale, using 1 for male and swapping the label styles.
        if (gender != 1) {
            gender = 1;
            maleLabel.setTextColor(ContextCompat.getColor(activity, R.color.white));
            maleLabel.setBackground(ContextCompat.getDrawable(activity, R.drawable.round_rect_black));
            femaleLabel.setTextColor(ContextCompat.getColor(activity, R.color.tata_black_45));
            femaleLabel.setBackground(null);
        }
        refreshSubmitState();
    }

    /**
     * 选择用户的头像
     */
    @OnClick(R.id.full_avatar_image)
    void setIvAvatar() {
        ImagePicker.pickImage(activity, 600, 600);
    }
}
