/*
 * Registration step that collects an avatar photo and a nickname before moving to the college
 * step. Choosing a photo opens a single-pick gallery; the first photo chosen is uploaded in two
 * stages, first asking for an upload token for the built key (1147) and then uploading the file,
 * with the outcome reported to AvatarUploadCallback. The done button and the nickname field are
 * enabled only when both avatarPath and nickname are non-empty. Done sends both as a basic-info
 * request, and AvatarHandler opens the next screen on code 1029.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.telvara.net.proto.model.ApiProto.Upload.UploadResponse;
import com.telvara.protocol.api.request.user.profile.BasicInfoRequest;
import com.telvara.tatalib.util.CheckUtil;
import com.talsavan.telvara.R;
import com.talsavan.telvara.util.EventLogger;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.view.MaxCharEdit;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

import java.util.List;

public class FullRegInfoAvatarActivity extends BaseActivity{
	@BindView(R.id.full_reg_info_avatar_ll)LinearLayout topLayout;
	@BindView(R.id.full_avatar_title_bar)MyCustomTitleTextWidget titlebar;
	@BindView(R.id.full_avatar_image_iv)ImageView ivAvatar;
	@BindView(R.id.full_avatar_username)MaxCharEdit etUsername;
	@BindView(R.id.done_button)Button btnDone;
	@BindView(R.id.full_avatar_ll)LinearLayout llAvatar;
	
	private cn.finalteam.galleryfinal.FunctionConfig galleryConfig;
	
	String avatarPath, photoPath;
	String nickname;
	
	private AvatarHandler handler = new AvatarHandler();
	
	// entry point for the gallery callback class
	static void handlePhotos(FullRegInfoAvatarActivity activity, List list){
		activity.onPhotosSelected(list);
	}
	
	/**
	 * Null or empty selections are ignored. Only the first photo is used, and the dialog shown
	 * here stays open while the token request and the upload run.
	 */
	private void onPhotosSelected(List<cn.finalteam.galleryfinal.model.PhotoInfo> photoList){
		if(photoList != null && !photoList.isEmpty()){
			showDefaultOperatingDialog();
			photoPath = photoList.get(0).getPhotoPath();
			// The key array is built for a single image, matching the one-element path array
			// passed to uploadImages.
			final String[] picPaths = ImageUploadUtil.buildKeys(activity, 0, new String[1]);
			final AvatarUploadCallback callback = new AvatarUploadCallback(this, picPaths);
			// The key's upload token comes first (1147); the photo then goes up under that key.
			RemoteRequests.submitFiles(activity, picPaths, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Any other code, or a null token reply, counts as failure before any upload
					// starts; after uploading, only code 102 counts as success.
					if (msg.what == 1147 && msg.obj != null) {
						ImageUploadUtil.uploadImages(new String[]{photoPath}, picPaths,
								((UploadResponse) msg.obj).tokens, new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 102) {
									callback.onSuccess();
								} else {
									callback.onFailure();
								}
							}
						});
					} else {
						callback.onFailure();
					}
				}
			});
		}
	}
	
	private void initTitleBar(){
		titlebar.setLeftButton(R.mipmap.back_blue, new RegAvatarBackListener(this));
		titlebar.setRightButton(R.string.next, new RegAvatarNextListener(this));
		// Next starts disabled; setEtUsername enables it once both fields are filled.
		titlebar.setRightTextClickable(false);
	}
	
	private void initNicknameInput(){
		// Limits the nickname to 10 characters.
		etUsername.setMaxChars(10, new NicknameMaxCharListener(this));
	}
	
	private void initGalleryConfig(){
		galleryConfig = new cn.finalteam.galleryfinal.FunctionConfig();
	}
	
	@OnClick(R.id.full_avatar_username)void clickFull_avatar_username(){
		EventLogger.getInstance(this).logEvent("注册-点输入昵称");
	}
	
	@Override
	public void onBackPressed() {
		// Leaves at once only when neither avatar nor nickname has been entered; otherwise asks
		// for confirmation.
		if(!CheckUtil.isNotEmpty(avatarPath) && !CheckUtil.isNotEmpty(nickname)){//未输入，直接退出
			finish();
		}else{
			AppHelper.showConfirmRes(this, titlebar, R.string.are_you_sure_to_quit);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_reg_info_avatar);
		ButterKnife.bind(this);
		
		initTitleBar();
		initGalleryConfig();
		initNicknameInput();
		
		AppHelper.setupHideKeyboardOnTouch(this, topLayout);
	}
	
	@OnClick(R.id.full_avatar_image_iv)void setIvAvatar(){
		EventLogger.getInstance(this).logEvent("注册-点选择头像");
		cn.finalteam.galleryfinal.GalleryFinal.openGallerySingle(0, galleryConfig, new AvatarGalleryCallback(this));
	}

	/**
	 * Both checks can leave the state unchanged: with a nickname but no avatar yet, neither branch
	 * runs, so the button keeps whatever state it had before.
	 */
	@OnTextChanged(value = R.id.full_avatar_username, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED) void setEtUsername() {
		nickname = etUsername.getText().toString();

		if (CheckUtil.isNotEmpty(nickname) && CheckUtil.isNotEmpty(avatarPath)) {
			btnDone.setEnabled(true);
			btnDone.setTextColor(ContextCompat.getColor(activity, R.color.white));
			titlebar.setRightTextClickable(true);
		}

		if (CheckUtil.isEmpty(nickname)) {
			btnDone.setEnabled(false);
			btnDone.setTextColor(ContextCompat.getColor(activity, R.color.time_and_footer_color));
			titlebar.setRightTextClickable(false);
		}
	}
	
	@OnClick(R.id.done_button)void setBtnDone(){
		EventLogger.getInstance(this).logEvent("注册-头像昵称-下一步");
		// The avatar is checked before the nickname, so with both missing only the avatar prompt
		// is shown.
		if(CheckUtil.isEmpty(avatarPath)){
			ToastHelper.show("请选择头像");
		}else if(CheckUtil.isEmpty(nickname)){
			ToastHelper.show("昵称不能为空");
		}else{
			BasicInfoRequest info = new BasicInfoRequest();
			info.avatar = avatarPath;
			info.nickname = nickname;
			showDefaultOperatingDialog();
			RemoteRequests.reportContent(activity, info, handler);
		}
	}
	
	/**
	 * Tapping the avatar area hides the soft keyboard.
	 */
	@OnClick(R.id.full_avatar_ll)void setLlAvatar(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
	
	class AvatarHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Closes the dialog for every message code before dispatching, so any reply ends the
			// wait.
			dismissDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case 1029://设置基本信息成功
				startActivity(new Intent(activity, FullRegInfoCollegeActivity.class));
				break;
			case 1030://设置基本信息失败
				if(msg.obj instanceof String){
					ToastHelper.show(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}
	}
}
