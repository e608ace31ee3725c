/*
 * Lets the user pick one of four chat themes for a target chat, optionally for all chats. The
 * selection lives only in which slot's check icon is visible: selectItem moves it,
 * getSelectedIndex reads it, and updateApplyAll enables the confirm text when apply-all is ticked
 * or the slot differs from the starting one. Confirming either asks through a popup (apply-all) or
 * saves at once via CommonUtils.saveChatTheme and returns RESULT_OK. Back returns RESULT_CANCELED
 * when nothing changed, otherwise it asks whether to save.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.util.CommonUtils;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.CheckedListeners;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.util.SwitchDrawables;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.model.ChatTheme;
import com.telvara.tatalib.util.UserPrefs;

import java.util.ArrayList;

public class ChangeChatThemeActivity extends BaseActivity{

	/**
	 * Four theme slots; ITEM_VIEW_IDS and ITEM_DRAWABLE_IDS are parallel by index, and slot i maps
	 * to a theme id through ChatTheme.getChatBgThemeId(i).
	 */
	public static final int[] ITEM_VIEW_IDS = new int[] {
		R.id.chat_bg_item_00,
		R.id.chat_bg_item_01,
		R.id.chat_bg_item_02,
		R.id.chat_bg_item_10,
	};
	
	public static final int[] ITEM_DRAWABLE_IDS = new int[] {
		R.drawable.chat_theme_icon_201507001,
		R.drawable.chat_theme_icon_201507002,
		R.drawable.chat_theme_icon_201507003,
		R.drawable.chat_theme_icon_201507004
	};

	Context context = this;

	private String targetId;
	/**
	 * The theme the screen was opened with; it stays fixed until applyThemeAndFinish overwrites
	 * it, and onBackPressed compares against it.
	 */
	int themeId;
	long userId;
	private MyCustomTitleTextWidget titleBar;
	private CheckBox applyAllCheck;
	PopupWindow popupWindow;
	private ArrayList<ThemeItemHolder> itemHolders;
	/**
	 * A slot index, not a theme id: the slot whose theme matched themeId at start, left at 0 if
	 * none matched.
	 */
	private int savedThemeId;
	private int itemCount;
	/**
	 * Mirrors whether the confirm text in the title bar is clickable.
	 */
	private boolean hasChanges = false;

	/**
	 * Views of one theme slot; a visible checkIcon is the only record of which slot is selected.
	 */
	private static class ThemeItemHolder {
		
		ImageView thumbnail;
		ImageView checkIcon;
		TextView defaultLabel;

		ThemeItemHolder(Context context, View item) {
			thumbnail = (ImageView) item.findViewById(R.id.change_chat_bg_item_image);
			checkIcon = (ImageView) item.findViewById(R.id.change_chat_bg_item_check);
			defaultLabel = (TextView) item.findViewById(R.id.change_chat_bg_default_label);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
		initViews();
	}
	
	public void selectItem(int index) {
		// At most one check icon is expected to be visible, so the loop stops at the first one it
		// hides.
		for (int i=0; i<itemCount; i++) {
			if (itemHolders.get(i).checkIcon.getVisibility() == View.VISIBLE) {
				itemHolders.get(i).checkIcon.setVisibility(View.INVISIBLE);
				break;
			}
		}
		itemHolders.get(index).checkIcon.setVisibility(View.VISIBLE);
		updateApplyAll(index);
	}

	public void updateApplyAll(int index) {
		// Started on slot 2 with apply-all unticked, picking slot 1 enables confirm and picking
		// slot 2 again disables it.
		if (applyAllCheck.isChecked()) {
			setSaveEnabled(true);
		} else if (index != savedThemeId) {
			setSaveEnabled(true);
		} else {
			setSaveEnabled(false);
		}
	}

	public void setSaveEnabled(boolean enabled) {
		// The title bar is only touched when the state actually changes.
		if (hasChanges != enabled) {
			hasChanges = enabled;
			titleBar.setRightTextClickable(hasChanges);
		}
	}

	public void initContentView(){
		setContentView(R.layout.activity_change_chat_theme);
	}

	public void initViews(){
		// The theme table is loaded first: the default theme id below comes from it.
		ChatTheme.init(context);
		targetId = getIntent().getStringExtra("ikey_target_id");
		themeId = getIntent().getIntExtra("ikey_theme_id", ChatTheme.getDefaultChatBgId());
		userId = UserPrefs.getUserId(context);

		itemHolders = new ArrayList<ThemeItemHolder>();
		itemCount = ITEM_VIEW_IDS.length;
		
		for (int i=0; i<itemCount; i++) {
			itemHolders.add(new ThemeItemHolder(context, findViewById(ITEM_VIEW_IDS[i])));
		}
        // Slot 0 is labeled as the default.
        itemHolders.get(0).defaultLabel.setVisibility(View.VISIBLE);

        for (int i=0; i<itemCount; i++) {
        	itemHolders.get(i).thumbnail.setImageResource(ITEM_DRAWABLE_IDS[i]);
        	// Each listener gets its own slot index.
        	final int index = i;     
        	itemHolders.get(i).thumbnail.setOnClickListener(new ChatThemeItemClickListener(this, index));
		}
        
        titleBar = (MyCustomTitleTextWidget) findViewById(R.id.change_chat_bg_title);
        titleBar.setLeftButton(R.mipmap.back, new ChatThemeBackClickListener(this));
        titleBar.setRightButton(R.string.confirm, new ChatThemeConfirmClickListener(this));
        // Confirm starts disabled because hasChanges is still false.
        titleBar.setRightTextClickable(hasChanges);

        applyAllCheck = (CheckBox) findViewById(R.id.change_chat_bg_apply_all);
        applyAllCheck.setOnClickListener(new ChatThemeApplyAllClickListener(this));
        applyAllCheck.setOnCheckedChangeListener(CheckedListeners.createWithCallback(SwitchDrawables.checkBoxBackgrounds, new ChatThemeApplyAllCheckedListener(this)));

        // If no slot's theme id equals themeId, no check icon is shown and getSelectedIndex later
        // falls back to slot 0.
        for (int i=0; i<itemCount; i++) {
        	if (ChatTheme.getChatBgThemeId(i) == themeId) {
        		savedThemeId = i;
        		itemHolders.get(i).checkIcon.setVisibility(View.VISIBLE);
        		break;
        	}
        }
    } 

	public int getSelectedIndex() {
		for (int i=0; i<itemCount; i++) {
			if (itemHolders.get(i).checkIcon.getVisibility() == View.VISIBLE) {
				return i;
			}
		}
		// With nothing marked, slot 0 is selected as a side effect, which also refreshes the
		// confirm state.
		int defaultItem = 0;
		selectItem(defaultItem);
		return defaultItem;
	}

	public void onConfirmApply(){
		// With apply-all ticked, the user must confirm in a popup whose two button listeners
		// receive this activity; otherwise the theme is applied at once.
		if (applyAllCheck.isChecked()) {
			ChatThemeApplyAllDialogSecondListener secondListener = new ChatThemeApplyAllDialogSecondListener(this);
			ChatThemeApplyAllDialogFirstListener firstListener = new ChatThemeApplyAllDialogFirstListener(this);
			popupWindow = DialogHelper.showConfirmPopup(context, popupWindow, "确定应用到全部聊天？", titleBar, 
					false, firstListener, secondListener);
		} else {
			applyThemeAndFinish();
		}
	}

	public void applyThemeAndFinish() {
		int index = getSelectedIndex();
		// The theme id is saved for this user and target chat, and RESULT_OK tells the caller a
		// theme was chosen.
		themeId = ChatTheme.getChatBgThemeId(index);
		CommonUtils.saveChatTheme(userId, targetId, themeId);
		Toast.makeText(context, "已应用到该聊天", Toast.LENGTH_SHORT).show();
		Intent i = new Intent();
		((Activity)context).setResult(Activity.RESULT_OK, i);
		// Calling super skips this class's onBackPressed, so no save-on-exit popup appears.
		super.onBackPressed();
	}

	@Override
	public void onBackPressed() {
		int index = getSelectedIndex();
		int selectedThemeId = ChatTheme.getChatBgThemeId(index);
		// Leaving quietly needs apply-all unticked and the selected slot's theme id equal to
		// themeId; opened on the theme of slot 1 and still on slot 1, it cancels, while any other
		// case asks whether to save.
		if (!applyAllCheck.isChecked() && selectedThemeId == themeId) {
			Intent i = new Intent();
			((Activity)context).setResult(Activity.RESULT_CANCELED, i);
			super.onBackPressed();
		} else {
			String description = getString(R.string.save_when_exit);
			ChatThemeExitDialogSecondListener secondListener = new ChatThemeExitDialogSecondListener(this);
			ChatThemeExitDialogFirstListener firstListener = new ChatThemeExitDialogFirstListener(this);
			popupWindow = DialogHelper.showConfirmPopup(context, popupWindow, description, titleBar, 
					false, firstListener, secondListener);
		}
	}

}
