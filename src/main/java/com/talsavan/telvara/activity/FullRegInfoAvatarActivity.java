package com.talsavan.telvara.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.telvara.proto.account.model.AccountProto.BasicInfo;
import com.telvara.tatalib.util.CheckUtil;
import com.talsavan.telvara.R;
import com.talsavan.telvara.util.AuthApi;
import com.talsavan.telvara.util.AvatarUrls;
import com.talsavan.telvara.util.CacheHelper;
import com.talsavan.telvara.util.EventLogger;
import com.talsavan.telvara.util.Navigator;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.utility.ImageUploadUtil;
import com.talsavan.telvara.view.MaxCharEdit;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

import java.util.List;

/**
 * Registration step that collects an avatar and a nickname. Both are required before the basic
 * info request is sent.
 */
public class FullRegInfoAvatarActivity extends BaseActivity{
	@Bind(R.id.full_reg_info_avatar_ll)LinearLayout topLayout;
	@Bind(R.id.full_avatar_title_bar)MyCustomTitleTextWidget titlebar;
	@Bind(R.id.full_avatar_image_iv)ImageView ivAvatar;
	@Bind(R.id.full_avatar_username)MaxCharEdit etUsername;
	@Bind(R.id.done_button)Button btnDone;
	@Bind(R.id.full_avatar_ll)LinearLayout llAvatar;
	
	private cn.finalteam.galleryfinal.FunctionConfig galleryConfig;
	
	String avatarPath, photoPath;
	String nickname;
	
	private AvatarHandler handler = new AvatarHandler();
	
	// entry point for the gallery callback class
	static void handlePhotos(FullRegInfoAvatarActivity activity, List list){
		activity.onPhotosSelected(list);
	}
	
	/**
	 * Only the first selected photo is used, and a null or empty selection does nothing. photoPath
	 * is the local file; avatarPath is not set in this method.
	 */
	private void onPhotosSelected(List<cn.finalteam.galleryfinal.model.PhotoInfo> photoList){
		if(photoList != null && !photoList.isEmpty()){
			showProgress();
			photoPath = photoList.get(0).getPhotoPath();
			String[] picPaths = ImageUploadUtil.buildKeys(activity, 0, new String[1]);
			AuthApi.uploadImages(activity, picPaths, new AvatarUploadCallback(this, picPaths));
		}
	}
	
	private void initTitleBar(){
		titlebar.setButton(R.mipmap.back_blue, new RegAvatarBackListener(this));
		titlebar.setButton(R.string.next, new RegAvatarNextListener(this));
		// Next stays disabled until setEtUsername sees both a nickname and an avatar.
		titlebar.disableTextButton();
	}
	
	private void initNicknameInput(){
		// Nicknames are capped at 10 characters.
		etUsername.setMaxChars(10, new NicknameMaxCharListener(this));
	}
	
	private void initGalleryConfig(){
		galleryConfig = AvatarUrls.getGalleryConfig();
	}
	
	@OnClick(R.id.full_avatar_username)void clickFull_avatar_username(){
		EventLogger.getInstance(this).logEvent("注册-点输入昵称");
	}
	
	@Override
	public void onBackPressed() {
		// Leaves without asking only when neither an avatar nor a nickname has been entered;
		// otherwise a confirm dialog is shown.
		if(!CheckUtil.isNotEmpty(avatarPath) && !CheckUtil.isNotEmpty(nickname)){//未输入，直接退出
			finish();
		}else{
			CacheHelper.showQuitDialog(this, titlebar, R.string.are_you_sure_to_quit);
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
		
		CacheHelper.setupTopLayout(this, topLayout);
	}
	
	@OnClick(R.id.full_avatar_image_iv)void setIvAvatar(){
		EventLogger.getInstance(this).logEvent("注册-点选择头像");
		cn.finalteam.galleryfinal.GalleryFinal.openGallerySingle(0, galleryConfig, new AvatarGalleryCallback(this));
	}

	/**
	 * With a nickname and an avatar, both buttons are enabled. An empty nickname disables them. A
	 * nickname without an avatar leaves the current state as it is.
	 */
	@OnTextChanged(value = R.id.full_avatar_username, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED) void setEtUsername() {
		nickname = etUsername.getText().toString();

		if (CheckUtil.isNotEmpty(nickname) && CheckUtil.isNotEmpty(avatarPath)) {
			btnDone.setEnabled(true);
			btnDone.setTextColor(ContextCompat.getColor(context, R.color.white));
			titlebar.enableTextButton();
		}

		if (CheckUtil.isEmpty(nickname)) {
			btnDone.setEnabled(false);
			btnDone.setTextColor(ContextCompat.getColor(context, R.color.time_and_footer_color));
			titlebar.disableTextButton();
		}
	}
	
	@OnClick(R.id.done_button)void setBtnDone(){
		EventLogger.getInstance(this).logEvent("注册-头像昵称-下一步");
		// The avatar is checked before the nickname, so only one toast appears per tap.
		if(CheckUtil.isEmpty(avatarPath)){
			ToastHelper.show("请选择头像");
		}else if(CheckUtil.isEmpty(nickname)){
			ToastHelper.show("昵称不能为空");
		}else{
			BasicInfo.Request info = new BasicInfo.Request();
			info.avatar = avatarPath;
			info.nickname = nickname;
			showProgress();
			AuthApi.setBasicInfo(activity, info, handler);
		}
	}
	
	@OnClick(R.id.full_avatar_ll)void setLlAvatar(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
	
	class AvatarHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Progress is hidden for every message, including unknown codes, before the switch
			// runs.
			hideProgress();
			super.handleMessage(msg);
			switch (msg.what) {
			case 214://设置基本信息成功
				Navigator.startNext((Context) activity);
				break;
			case 215://设置基本信息失败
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
