/*
 * Lets the user set the background of one chat, whose target id and group flag arrive in the
 * Intent. On creation it looks up the matching conversation, shows two toggle switches preset from
 * ChatBgSettings, and wires the gallery, capture and restore buttons to listener classes that each
 * receive this activity. When a picture comes back through onActivityResult, saveBitmapToFile
 * writes a re-encoded JPEG copy and sendBgImageMessage sends it to the conversation as an image
 * message tagged with actionType "changeBg", posting it on the EventBus first. The progress
 * helpers swap a switch for its progress view while work is under way.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avoscloud.leanchatlib.activity.ChatFragment;
import com.avoscloud.leanchatlib.event.ImTypeMessageEvent;
import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.avoscloud.leanchatlib.service.ConversationManager;
import com.talsavan.telvara.R;
import com.talsavan.telvara.util.ChatBgSettings;
import com.talsavan.telvara.utility.CheckedListeners;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.util.SwitchDrawables;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.cache.CacheStore;
import com.telvara.tatalib.callback.ActionCallback;
import com.telvara.tatalib.util.UserPrefs;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChangeChatBgActivity extends BaseActivity{

	Context context = this;

	/**
	 * Both flags start true and stay true when no conversation is available in initViews;
	 * otherwise they are read from ChatBgSettings for targetId.
	 */
	boolean denyApplied = true;
	boolean applyTo = true;
	
	private MyCustomTitleTextWidget titleBar;
	ToggleButton applyToSwitch;
	ToggleButton denyAppliedSwitch;
	private View applyToSwitchProgress;
	private View denyAppliedSwitchProgress;
	private View chooseFromGalleryView;
	private View captureView;
	private View restoreView;
	PopupWindow popupWindow;

	String targetId;
	AVIMConversation conversation;
	/**
	 * The stored path from ChatBgSettings at first; an album pick replaces it in onActivityResult,
	 * while a capture result (request 10) is read from here unchanged.
	 */
	String selectedBgPath;
	private CacheStore chatBgManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views, and bindListeners uses the
		// fields initViews fills, so this order has to stay.
		initContentView();
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	final void showApplyToProgress(){
		// INVISIBLE rather than GONE keeps the switch's space in the layout while the progress
		// view shows.
		applyToSwitch.setVisibility(View.INVISIBLE);
		applyToSwitchProgress.setVisibility(View.VISIBLE);
	}
	
	final void hideApplyToProgress(){
		applyToSwitchProgress.setVisibility(View.INVISIBLE);
		applyToSwitch.setVisibility(View.VISIBLE);
	}
	
	final void showDenyAppliedProgress(){
		// Same swap as the apply-to pair, for the deny switch.
		denyAppliedSwitch.setVisibility(View.INVISIBLE);
		denyAppliedSwitchProgress.setVisibility(View.VISIBLE);
	}
	
	final void hideDenyAppliedProgress(){
		denyAppliedSwitchProgress.setVisibility(View.INVISIBLE);
		denyAppliedSwitch.setVisibility(View.VISIBLE);
	}
	
	public void initContentView() {
		setContentView(R.layout.activity_change_chat_bg);
		
		// The cache store is obtained for the current user's key from UserPrefs.
		chatBgManager = CacheStore.getInstance(context, UserPrefs.getUserKey(context));
	}
	
	public void initViews() {
		titleBar = (MyCustomTitleTextWidget) findViewById(R.id.title_bar);
		applyToSwitch = (ToggleButton) findViewById(R.id.change_chat_bg_apply_to_switch);
		denyAppliedSwitch = (ToggleButton) findViewById(R.id.change_chat_bg_deny_applied_switch);
		applyToSwitchProgress = findViewById(R.id.change_chat_bg_apply_to_switch_pb);
		denyAppliedSwitchProgress = findViewById(R.id.change_chat_bg_deny_applied_switch_pb);
		chooseFromGalleryView = findViewById(R.id.change_chat_bg_choose_from_gallery);
		captureView = findViewById(R.id.change_chat_bg_capture);
		restoreView = findViewById(R.id.change_chat_bg_restore);
		
		// A missing group flag counts as a single chat.
		targetId = getIntent().getStringExtra("ikey_target_id");
		ChatFragment.setTargetId(targetId);
		boolean isGroup = getIntent().getBooleanExtra("ikey_is_group", false);
		if (isGroup) {
			ConversationManager.getInstance().findGroupConversation(targetId, new ChatBgGroupConversationCallback(this));
		} else {
			ConversationManager.getInstance().findSingleConversation(targetId, new ChatBgSingleConversationCallback(this));
		}

		// If conversation is still null at this point, saved settings are skipped and both
		// switches show the checked state.
		if (conversation != null) {
			ChatBgSettings.init(context);
			selectedBgPath = ChatBgSettings.getBgPath(context, targetId);
			denyApplied = ChatBgSettings.isDenyApplied(context, targetId);
			applyTo = ChatBgSettings.isApplyTo(context, targetId);
			// The group flag is the hash of the "type" attribute compared with the group enum
			// value, the same test sendBgImageMessage uses.
			ChatBgSettings.setGroup(context, targetId, 
					conversation.getAttribute("type").hashCode() == ConversationAttributes.TypeEnum.Group.getValue());
		} else {
			denyApplied = true;
			applyTo = true;
		}
		applyToSwitch.setChecked(applyTo);
		// Background index 0 is used when applyTo is true and 1 when it is false.
		applyToSwitch.setBackgroundResource(SwitchDrawables.switchBackgrounds[applyTo ? 0 : 1]);
		denyAppliedSwitch.setChecked(denyApplied);
		// the deny switch uses the backgrounds in reverse order
		denyAppliedSwitch.setBackgroundResource(SwitchDrawables.switchBackgrounds[!denyApplied ? 0 : 1]);
	}
	
	public void bindListeners(){
		titleBar.setLeftButton(R.mipmap.back, new ChatBgBackClickListener(this));
		// Each switch gets both a checked-change listener from CheckedListeners and a separate
		// click listener; every click listener receives this activity.
		applyToSwitch.setOnCheckedChangeListener(CheckedListeners.create());
		denyAppliedSwitch.setOnCheckedChangeListener(CheckedListeners.create());
		applyToSwitch.setOnClickListener(new ChatBgApplyToClickListener(this));
		denyAppliedSwitch.setOnClickListener(new ChatBgDenyAppliedClickListener(this));
		chooseFromGalleryView.setOnClickListener(new ChatBgGalleryClickListener(this));
		captureView.setOnClickListener(new ChatBgCaptureClickListener(this));
		restoreView.setOnClickListener(new ChatBgRestoreClickListener(this));
	}

	// Scales the image and stores it as a JPEG in the telvara_photo folder; returns the new path, or the given one if saving fails
	private String saveBitmapToFile(String filePath) {
		// If decoding returns null the whole save is skipped and the caller's path comes back
		// unchanged.
		Bitmap bmp = ImageUtil.decodeSampledBitmap(filePath, 1080);
		if (bmp != null) {
			// Names carry the time down to milliseconds, so two saves in the same second still get
			// distinct names; a file already holding that name is deleted first.
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
			String nowtime = f.format(new Date(System.currentTimeMillis()));
			String fileName = nowtime + ".jpg";
			StringBuilder sb = new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory()).append(File.separator).
			append("telvara_photo").append(File.separator);
			File dir = new File(sb.toString());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(sb.toString() + fileName);
			if (file.exists()) {
				file.delete();
			}
			try {
				file.createNewFile();
			} catch (Exception e) {
			}

			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file);
			} catch (Exception e) {
			}
			// Opening the stream failed, so the original path is returned and the source image is
			// what gets sent.
			if (fileOutputStream == null) {
				return filePath;
			}
			// Quality 85 on the 0 to 100 scale of Bitmap.compress.
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
			try {
				fileOutputStream.flush();
				// The returned path switches to the new file only once flush succeeds; on a flush
				// error the original path is kept.
				filePath = file.getPath();
			} catch (Exception ex) {
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}

		return filePath;
	}

	private void sendBgImageMessage(String filePath, final ActionCallback callback) {
		try {
			// The image is re-encoded before sending; if saving fails the original file is sent
			// instead.
			String path = saveBitmapToFile(filePath);
			AVIMImageMessage imMessage = new AVIMImageMessage(path);

			// The type is compared as the hash of the "type" attribute; sigId and sigName are read
			// and attached only for group conversations.
			int type = conversation.getAttribute("type").hashCode();
			String sigId = "";
			String sigName = "";
			if (type == ConversationAttributes.TypeEnum.Group.getValue()) {
				sigId = conversation.getAttribute("sigId").toString();
				sigName = conversation.getAttribute("sigName").toString();
			}

			// Sender name and avatar URL travel as message attributes together with actionType
			// "changeBg", which tags this image message as a background change.
			String usrname = UserPrefs.getUsername(context);
			String icon = ImageUtil.getAvatarUrl(UserPrefs.getAvatar(context));
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", type);
			map.put("username", usrname);
			map.put("avatarurl", icon);
			if (type == ConversationAttributes.TypeEnum.Group.getValue()) {
				map.put("sigId", sigId);
				map.put("sigName", sigName);
			}
			map.put("actionType", "changeBg");
			imMessage.setAttrs(map);
			ImTypeMessageEvent event = new ImTypeMessageEvent();
			event.message = imMessage;
			event.conversation = conversation;
			// The event is posted before sendMessage is called, so subscribers receive it whatever
			// the send result; the result goes to ChatBgSendCallback along with the caller's
			// callback.
			EventBus.getDefault().post(event);
			conversation.sendMessage(imMessage, new ChatBgSendCallback(this, callback));
		} catch (IOException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFailure();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 504:
		case 10:
			if(resultCode == Activity.RESULT_OK){
				// A photo from the album (504) comes back in "result_photos"; a capture (10) is
				// already in selectedBgPath. The chosen picture is sent as the new background.
				if (requestCode == 504) {
					selectedBgPath = data.getStringArrayListExtra("result_photos").get(0);
				}
				List<String> paths = new ArrayList<String>();
				paths.add(selectedBgPath);
				sendBgImageMessage(selectedBgPath, null);
			}
			break;
		}
		// super runs for every request code, after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
