/*
 * Second registration step, shown after the name screen: it takes the nickname passed in the
 * "nickname" extra, uploads one avatar photo and records a gender before submitting all three.
 * Tapping the avatar area opens a photo picker, onActivityResult hands the picked paths to
 * uploadAvatar, and uploadAvatar fetches an upload token and then uploads the file under a
 * generated key. That key becomes avatarUrl, which submitBasicInfo sends with the trimmed nickname
 * and gender; MessageHandler then handles the server's reply. The shared fields avatarUrl,
 * genderSelected and nickname drive the submit button's look, the submit checks and the back-press
 * confirmation.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalviza.util.PhotoSelectLauncher;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.protocol.api.request.user.profile.BasicInfoRequest;
import com.telvara.net.proto.model.ApiProto.Upload.UploadResponse;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FullRegBasicInfoAvatarActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.big_title)
    TextView bigTitle;
    @BindView(R.id.avater_label)
    TextView avaterLabel;
    @BindView(R.id.full_avatar_image)
    ImageView fullAvatarImage;
    @BindView(R.id.gender_label)
    TextView genderLabel;
    @BindView(R.id.female_label)
    TextView femaleLabel;
    @BindView(R.id.male_label)
    TextView maleLabel;
    @BindView(R.id.submit_button)
    Button submitButton;

    /**
     * Passed to every MarkRecorder call and to the basic-info request, so any message it receives
     * dismisses the loading dialog, whatever its code.
     */
    private MessageHandler messageHandler = new MessageHandler();
    private int gender = -1; //-1 未选择，0 女， 1 男
    /**
     * Both select methods set this to true. It, not gender's value, is what gates submitting, the
     * back confirmation and the enabled button look.
     */
    private boolean genderSelected = false;
    /**
     * Holds the key reported by a completed upload, and is what gets sent as the avatar. It is
     * reset to null on every upload failure path, so a non-empty value always means the last
     * upload succeeded.
     */
    private String avatarUrl;
    private String nickname;
    /**
     * Local path of the first picked photo. It is used both as the upload source and to preview
     * the local file once the upload succeeds.
     */
    private String avatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_reg_basic_info_avatar);
        ButterKnife.bind(this);

        // The name screen puts the trimmed text here. If it is missing or empty, the user gets a
        // toast and the activity finishes.
        nickname = getIntent().getStringExtra("nickname");
        if (EmptyChecks.isEmpty(nickname)) {
            ToastUtil.showShort(getString(R.string.the_username_is_empty));
            finish();
        }

        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bigTitle.getPaint().setFakeBoldText(true);
        avaterLabel.getPaint().setFakeBoldText(true);
        genderLabel.getPaint().setFakeBoldText(true);
        femaleLabel.getPaint().setFakeBoldText(true);
        maleLabel.getPaint().setFakeBoldText(true);

        // avatarUrl is still null at this point, so the button starts with the disabled
        // background.
        updateSubmitButton();
    }

    @OnClick(R.id.add_avatar_layout)
    void setIvAvatar() {
        // Asks the picker for a 600x600 image. The chosen paths come back through onActivityResult
        // under request code 502.
        PhotoSelectLauncher.startPhotoSelectWithSize(this.activity, 600, 600);
        MarkRecorder.getInstance(activity).recordAndSend(506, 28, messageHandler);
    }

    @OnClick(R.id.male_label)
    void selectMale() {
        genderSelected = true;
        // Tapping the already selected label skips the restyling but still refreshes the button
        // and records the tap.
        if (gender != 1) {
            gender = 1;
            maleLabel.setTextColor(ContextCompat.getColor(appContext, R.color.white));
            maleLabel.setBackground(ContextCompat.getDrawable(appContext,
                    R.drawable.big_round_rect_tataplus_blue));
            femaleLabel.setBackground(ContextCompat.getDrawable(appContext,
                    R.drawable.big_round_rect_tataplus_grey));
        }
        updateSubmitButton();
        MarkRecorder.getInstance(activity).recordAndSend(506, 29, messageHandler);
    }

    @OnClick(R.id.female_label)
    void selectFemale() {
        genderSelected = true;
        if (gender != 0) {
            gender = 0;
            // Switching to female resets the male label's text colour and background; only the
            // backgrounds mark which label is chosen.
            maleLabel.setTextColor(ContextCompat.getColor(appContext, R.color.tata_black_45));
            maleLabel.setBackground(ContextCompat.getDrawable(appContext,
                    R.drawable.big_round_rect_tataplus_grey));
            femaleLabel.setBackground(ContextCompat.getDrawable(appContext,
                    R.drawable.big_round_rect_tata_pink_45));
        }
        updateSubmitButton();
        MarkRecorder.getInstance(activity).recordAndSend(506, 30, messageHandler);
    }

    @OnClick(R.id.submit_button)
    void submitBasicInfo() {
        // Recorded before any validation, so rejected taps are logged as well.
        MarkRecorder.getInstance(activity).recordAndSend(506, 31, messageHandler);
        // The button's disabled look is only a background and clicks still arrive here, so these
        // checks are what actually block incomplete data; the avatar is checked before the gender.
        if (EmptyChecks.isEmpty(avatarUrl)) {
            ToastUtil.showShort(getString(R.string.FullRegBasicInfoAvatarActivity_not_avatar));
        } else if (!genderSelected) {
            ToastUtil.showShort(getString(R.string.FullRegBasicInfoAvatarActivity_not_sex));
        } else {
            BasicInfoRequest request = new BasicInfoRequest();
            request.avatar = avatarUrl;
            request.nickname = nickname.trim();
            request.gender = gender;
            // The dialog stays up until MessageHandler receives the reply and dismisses it.
            showLoadingDialog(R.string.uploading_info, false);
            RemoteRequests.reportContent(activity, request, messageHandler);
        }
    }

    private void uploadAvatar(List<String> result) {
        // A null or empty pick list does nothing, and no dialog is shown.
        if (result == null || result.isEmpty()) { return; }
        showLoadingDialog(R.string.uploading_avatar, false);
        // Only the first picked photo is used, even if several were returned.
        avatarPath = result.get(0);
        // A single-element path array is passed in, so keys[0] pairs with tokens[0] in the
        // response.
        final String[] keys = ImageUploadUtil.buildKeys(this.activity, 0, new String[]{avatarPath});
        // The Handler is created on the thread running onActivityResult, the main thread, so its
        // callbacks can touch views directly.
        RemoteRequests.submitFiles(this.activity, keys, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A 1147 message with a non-null object is treated as the token response.
                    // Anything else falls to the failure branches, which restore the default
                    // avatar and show a toast.
                    case 1147:
                        if (msg.obj != null) {
                            UploadResponse response = (UploadResponse) msg.obj;
                            final String uploadToken = response.tokens[0];
                            // Uploads the local file under keys[0] with the matching token; the
                            // completion callback below ends the loading dialog in every outcome.
                            ImageUploadUtil.getUploadManager().put(avatarPath, keys[0],
                                    uploadToken, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            dismissDialog();
                                            if (info.isOK()) {
                                                avatarUrl = key;
                                                // avatarPath was set just before the upload, so the
                                                // local-file preview is the usual branch; the
                                                // thumbnail of the uploaded key is the fallback.
                                                if (EmptyChecks.isNotEmpty(avatarPath)) {
                                                    ImageLoader.loadFileDefault(activity,
                                                            new File(avatarPath), fullAvatarImage);
                                                } else {
                                                    ImageLoader.loadUrlWithPlaceholderDefault(activity,
                                                            ImageUtil.getThumbImageUrl(avatarUrl),
                                                            fullAvatarImage, R.mipmap.default_avatar);
                                                }
                                                updateSubmitButton();
                                            } else {
                                                avatarUrl = null;
                                                fullAvatarImage.setImageResource(R.mipmap.default_avatar);
                                                ToastUtil.showShort(getString(R.string.FullRegBasicInfoAvatarActivity_avatar_fail));
                                                updateSubmitButton();
                                            }
                                        }
                                    }, null);
                        } else {
                            dismissDialog();
                            avatarUrl = null;
                            fullAvatarImage.setImageResource(R.mipmap.default_avatar);
                            ToastUtil.showShort(getString(R.string.FullRegBasicInfoAvatarActivity_avatar_fail));
                        }
                        break;
                    default:
                        dismissDialog();
                        avatarUrl = null;
                        fullAvatarImage.setImageResource(R.mipmap.default_avatar);
                        ToastUtil.showShort(getString(R.string.FullRegBasicInfoAvatarActivity_avatar_fail));
                        break;
                }
                // This runs after every message, including 1147 while the upload is still running.
                // The completion callback calls it again once avatarUrl has changed.
                updateSubmitButton();
            }
        });
    }

    private void updateSubmitButton() {
        // All three values must be present for the enabled look. For example, with a nickname and
        // an avatar but no gender tapped, the button stays on the disabled background.
        boolean enable = EmptyChecks.isNotEmpty(avatarUrl)
                && EmptyChecks.isNotEmpty(nickname) && genderSelected;
        if (enable) {
            submitButton.setBackground(ContextCompat.getDrawable(activity,
                    R.drawable.blue_button_selector));
        } else {
            submitButton.setBackground(ContextCompat.getDrawable(activity,
                    R.drawable.big_round_rect_tataplus_disable_blue));
        }
    }

    @Override
    public void onBackPressed() {
        MarkRecorder.getInstance(activity).recordAndSend(506, 27, messageHandler);

        // If an avatar was uploaded or a gender tapped, a confirmation anchored on the title bar
        // is shown instead of leaving. Otherwise the screen closes at once.
        if (EmptyChecks.isNotEmpty(avatarUrl) || genderSelected) {
            AppHelper.showConfirmRes(FullRegBasicInfoAvatarActivity.this,
                titleBar, R.string.are_you_sure_to_quit);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 502:
                // On a cancel or a missing result, the failure toast appears only when
                // MediaConstants.enabled is set.
                if (resultCode == RESULT_OK && data != null) {
                    final ArrayList<String> selectedPhotos
                            = data.getStringArrayListExtra("result_photos");
                    uploadAvatar(selectedPhotos);
                } else if (MediaConstants.enabled) {
                    ToastUtil.showShort(getString(R.string.FullRegBasicInfoAvatarActivity_select_image_fail));
                }
                break;
        }
    }

    /**
     * An inner, non-static class, so it reaches the activity's dialog and context through the
     * enclosing instance.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1029 moves on via ActivityLauncher.openHomeOrRegister, which ends the
                // registration flow on this screen.
                case 1029:
                    dismissDialog();
                    ActivityLauncher.openHomeOrRegister((Context) FullRegBasicInfoAvatarActivity.this.activity);
                    break;
                case 1030:
                    dismissDialog();
                    // Code 1030 shows the message object as a toast only when it is a String;
                    // otherwise it just closes the dialog.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;
                default:
                    dismissDialog();
                    break;
            }
        }
    }

}
