/*
 * Lets the user pick a new avatar image, upload it to Qiniu storage and then register the uploaded
 * key with the server. Tapping the avatar clears any earlier choice and opens ImagePicker;
 * onActivityResult for request 502 stores the first returned path, shows it and enables submit.
 * Submit builds an upload key and calls RemoteRequests.submitFiles; the handler's 1147 message
 * carries an UploadResponse, and uploadAvatar puts the file. On success, submitAvatarInfo sends
 * the key, and the handler's 1035 result either opens the match page or offers a re-pick.
 * avatarPath, uploadKeys and avatarUrl are shared by these steps, and avatarPath gates both the
 * submit button and the quit confirmation.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.widget.ComplexTitleWidget;
import com.telvara.net.proto.model.ApiProto.Upload.UploadResponse;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest;
import com.telvara.proto.social.api.SocialProtocol.AvatarResponse.AvatarResult;
import com.telvara.tatalib.AppConfig;
import com.telvara.tatalib.callback.Callback;
import com.telvara.tatalib.util.ImagePicker;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.StringUtil;
import com.telvara.tatalib.util.OwnerChecker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class MatchGuideEditAvatarActivity extends BaseActivity {
	@BindView(R.id.title_bar) ComplexTitleWidget titleBar;
	@BindView(R.id.my_avatar) ImageView ivAvatar;
	@BindView(R.id.user_name) TextView myName;
	@BindView(R.id.user_gender) ImageView myGender;
	@BindView(R.id.cmd_btn) TextView cmdBtn;
	/**
	 * Set only from the key a successful upload reports back; submitAvatarInfo sends it as the new
	 * avatar.
	 */
	private String avatarUrl;

	/**
	 * Rebuilt on each submit from the single picked path, so only index 0 is used by uploadAvatar.
	 */
	private String [] uploadKeys;
	/**
	 * Local file path of the picked image; a non-empty value enables submit and makes back ask
	 * before quitting.
	 */
	private String avatarPath;
	/**
	 * Passed into and reassigned from DialogHelper.showConfirmPopup, and dismissed by both of that
	 * dialog's buttons.
	 */
	private PopupWindow popupWindow = null;
	/**
	 * Created in the field initializer, so it is bound to the looper of the thread that constructs
	 * the activity; RemoteRequests posts its results here.
	 */
	private AvatarHandler handler = new AvatarHandler(this);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_guide_edit_avatar);
		ButterKnife.bind(this);

		initTitleBar();
		showMyProfile();
		// Runs after binding while avatarPath is still null, so the submit button starts disabled.
		updateSubmitButton();
	}

	private void initTitleBar() {
		titleBar.setLeftIconClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				onBackPressed();
			}
		});
	}

	private void showMyProfile() {
		myName.getPaint().setFakeBoldText(true);
		myName.setText(OwnerChecker.getNickname(activity));
		ImageUtil.setGenderIcon(myGender, OwnerChecker.getGender(activity));
	}

	/**
	 * Clears the previous choice before opening the picker, so a cancelled pick leaves nothing
	 * stale to submit.
	 */
	@OnClick void selectNewAvatar() {
		resetAvatar();
		// Asks for a 600 by 600 image; onActivityResult handles request code 502 and reads the
		// "result_photos" list.
		ImagePicker.pickImage(activity, 600,
				600);
	}

	/**
	 * Drops the path, keys and uploaded key together and restores the placeholder, which also
	 * disables submit.
	 */
	private void resetAvatar() {
		avatarPath = null;
		uploadKeys = null;
		avatarUrl = null;
		ivAvatar.setImageResource(R.mipmap.add_new_avatar);
		updateSubmitButton();
	}

	/**
	 * Uses tokens[0] as the Qiniu upload token and uploadKeys[0] as the object key; the trailing
	 * null means default upload options.
	 */
	private void uploadAvatar(UploadResponse profile) {
		String imageKey = profile.tokens[0];
		ImageUploadUtil.getUploadManager().put(avatarPath, uploadKeys[0], imageKey,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						// On success the loading dialog stays up while submitAvatarInfo runs; it
						// is closed by the handler once the server answers.
						if (info.isOK()) {
							avatarUrl = key;
							submitAvatarInfo();
						} else {
							avatarUrl = null;
							dismissDialog();
							ToastUtil.showShort("头像上传失败");

						}
					}
				}, null);
	}

	@OnClick void submitAvatar() {
		// Without a picked path the tap does nothing, so no dialog is shown and no request is
		// sent.
		if (avatarPath != null) {
			showLoadingDialog(R.string.uploading_avatar, false);
			// Get the image keys to upload.
			uploadKeys = ImageUploadUtil.buildKeys(activity, 0, new String[] { avatarPath });
			RemoteRequests.submitFiles(activity, uploadKeys, handler);
		}
	}

	/**
	 * Sends only the avatar field, which holds the key stored by a successful upload.
	 */
	private void submitAvatarInfo() {
		AvatarRequest.AvatarBody request = new AvatarRequest.AvatarBody();
		request.avatar = avatarUrl;
		RemoteRequests.updateAvatar(activity, request, handler);
	}

	/**
	 * Runs on the main looper and dispatches by msg.what; 1147 leaves the loading dialog open, and
	 * every other branch closes it.
	 */
	private class AvatarHandler extends Handler {
		WeakReference activityRef;

		public AvatarHandler(Activity activity) {
			this.activityRef = new WeakReference(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1035: {
					dismissDialog();

					if (msg.obj instanceof AvatarResult) {
						AvatarResult resp = (AvatarResult)msg.obj;
						// Status 1 finishes this screen and opens the match page, and status 2
						// offers a re-pick; any other status only closes the dialog.
						if (resp.status == 1) {
							finish();
							ActivityLauncher.openMatchPage(MatchGuideEditAvatarActivity.this.activity);
						} else if (resp.status == 2) {
							showInvalidAvatarDialog();
						}
					}
				} break;

				case 1036: {
					dismissDialog();
					// Shows the server's text only when the payload is a String.
					if (msg.obj instanceof String) {
						ToastUtil.showShort((String)msg.obj);
					}
				} break;

				case 1147: {
					// Does not close the dialog, because the upload is still in progress.
					if (msg.obj instanceof UploadResponse) {
						uploadAvatar((UploadResponse) msg.obj);
					}
				} break;

				case 1148: {
					dismissDialog();
					ToastUtil.showShort("头像上传失败，请重试");

				} break;

				default: {
					dismissDialog();
				} break;
			}
		}
	}

	/**
	 * The button is enabled exactly when avatarPath is non-empty.
	 */
	private void updateSubmitButton() {
		if (StringUtil.isNotEmpty(avatarPath)) {
			cmdBtn.setEnabled(true);
		} else {
			cmdBtn.setEnabled(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 502: {
				if (resultCode == RESULT_OK && data != null) {

					ArrayList<String> result = data.getStringArrayListExtra("result_photos");
					// Only the first returned photo is used as the avatar.
					avatarPath = result.get(0);
					// Show the selected avatar.
					ImageLoader.loadImage(activity, new File(avatarPath), ivAvatar);
					updateSubmitButton();
				} else {

					// Reset the avatar info.
					resetAvatar();
					if (AppConfig.DEBUG) {
						ToastUtil.showShort("选择图片失败");
					}

				}
			} break;
			default: break;
		}
	}
	/**
	 * Both buttons dismiss the popup first and run their action from onDone: "好的" re-opens the
	 * picker, and "暂不" finishes the screen.
	 */
	private void showInvalidAvatarDialog() {
		View.OnClickListener positiveClick = new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				DialogHelper.dismiss(popupWindow, new Callback() {
					@Override
					public void onDone() {
						selectNewAvatar();
					}
				});
			}
		};

		View.OnClickListener negativeClick = new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				DialogHelper.dismiss(popupWindow, new Callback() {
					@Override
					public void onDone() {
						finish();
					}
				});
			}
		};
		String message = getString(R.string.meet_match_avatar_is_invalid_whether_update);
		// Anchored to titleBar; the old popup is passed in and the returned one is kept, so later
		// dismissals target it.
		popupWindow = DialogHelper.showConfirmPopup(activity, popupWindow, null, message, titleBar, false,
				null, "暂不", negativeClick, "好的",
				positiveClick);

	}
	@Override
	public void onBackPressed() {
		// After an image has been picked, back shows a confirmation instead of leaving at once.
		if (StringUtil.isNotEmpty(avatarPath)) {
			AppHelper.showConfirmRes(MatchGuideEditAvatarActivity.this, titleBar, R.string.are_you_sure_to_quit);
		} else {
			finish();
		}
	}
}
