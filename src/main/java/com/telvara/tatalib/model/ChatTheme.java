/*
 * Holds chat background schemes parsed from a bundled JSON asset in static state and answers
 * lookups by theme id or by list position. Unknown ids and out-of-range positions fall back to the
 * scheme at DEFAULT_CHAT_THEME_POS, and bubble drawables are chosen by the scheme's position. init
 * must run first: until it succeeds, schemes is null and schemeSize is -1.
 */
package com.telvara.tatalib.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telvara.tatalib.R;
import io.rong.imkit.model.ChatBgSchemeItem;

import java.io.InputStream;
import java.util.ArrayList;

public class ChatTheme {
	public static final int INVALID_THEME_ID = -1;
	/** must be non-negative integer */
	public static final int DEFAULT_CHAT_THEME_POS = 0;
	/**
	 * Rows follow scheme positions 0 to 3; column 0 is the left bubble and column 1 the right.
	 */
	public static final int[][] CHAT_BUBBLE_RESES = new int[][]{
			{R.drawable.chat_theme_bubble_201507001_l,R.drawable.chat_theme_bubble_201507001_r},
			{R.drawable.chat_theme_bubble_201507002_l,R.drawable.chat_theme_bubble_201507002_r},
			{R.drawable.chat_theme_bubble_201507003_l,R.drawable.chat_theme_bubble_201507003_r},
			{R.drawable.chat_theme_bubble_201507004_l,R.drawable.chat_theme_bubble_201507004_r}
	};
	private static final String TAG = "ChatTheme";
	private static final String filename = "telvara_chat_theme_preset.json";
	private static ArrayList<ChatBgSchemeItem> schemes;
	private static int schemeSize = -1;


	public static  ChatBgSchemeItem getChatBgScheme(int theme_id){
		// With schemeSize at -1 before init the loop runs zero times, so lookup falls through to
		// the default.
		for (int i = 0; i < schemeSize; i++) {
			if(theme_id == schemes.get(i).getTheme_id()) {
				return schemes.get(i);
			}
		}
		return getDefaultChatBg();
	}
	
	public static  int getChatBgSchemePos(int theme_id){
			for (int i = 0; i < schemeSize; i++) {
				if(theme_id == schemes.get(i).getTheme_id()) {
					return i;
				}
			}
		return DEFAULT_CHAT_THEME_POS;
	}
	
	public static  int getChatBgThemeId(int pos){
		// Valid positions run from 0 to schemeSize-1, for example 0..3 for four schemes.
		if(pos>=0 && pos<=schemeSize-1)
			return schemes.get(pos).getTheme_id();
		
		return getDefaultChatBgId();
	}
	
	public static  int getChatBubbleRes(int theme_id,boolean isLeftDirection){
		if(isLeftDirection) {
			return CHAT_BUBBLE_RESES[getChatBgSchemePos(theme_id)][0];
		} else {
			return CHAT_BUBBLE_RESES[getChatBgSchemePos(theme_id)][1];
		}
	}
	
	/**
	 * Returns null before init has loaded schemes.
	 */
	public static  ChatBgSchemeItem getDefaultChatBg(){
		if (schemes == null) {
			return null;
		}
		return schemes.get(DEFAULT_CHAT_THEME_POS);
	}
	
	
	public static  int getDefaultChatBgId(){
		return schemes.get(DEFAULT_CHAT_THEME_POS).getTheme_id();
	}
	
	public static  ArrayList<ChatBgSchemeItem> getSchemes(){
		return schemes;
	}
	
	public static  void init(Context ctx){
		try (InputStream is = ctx.getResources().getAssets().open(filename)) {
			// The asset is sized with available() and read in one call, then decoded as UTF-8.
			int lenght = is.available();
			byte[] buffer = new byte[lenght];
			is.read(buffer); 
			String strResult = new String(buffer,"UTF-8");
			ChatThemeFileModel model = new Gson().fromJson(strResult,ChatThemeFileModel.class);
			// instanceof also rejects a null result, which Gson gives for empty input, so earlier
			// state stays untouched; any exception is only logged.
			if (model instanceof ChatThemeFileModel) {
				schemes = model.getData();
				schemeSize = schemes.size();
			}
		} catch (Exception e) {
			Log.e(TAG, "read chat theme file error");
		}
	}
	
}
