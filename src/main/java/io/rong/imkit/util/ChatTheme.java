/*
 * Loads a preset list of chat color schemes from a JSON asset in init, then answers static lookups
 * between theme id, list position and scheme. All state is static and shared: the list and its
 * cached size. Lookups by id fall back to position 0 when nothing matches. The default getters
 * index the list directly, so init must have loaded a non-empty list before they are called.
 */
package io.rong.imkit.util;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import io.rong.imkit.model.ChatBgSchemeItem;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * @ClassName: ChatTheme
 * 
 */
public class ChatTheme
{
	private static final String filename = "telvara_chat_theme_preset.json";

	private static final String TAG = "ChatTheme";

	/**
	 * Set only by a successful init; stays null until then.
	 */
	private static ArrayList<ChatBgSchemeItem> schemes;
	
	/**
	 * -1 until init succeeds, so the id loops below run zero times before that.
	 */
	private static int schemeSize = -1;

	public static final int DEFAULT_CHAT_THEME_POS = 0; //默认主题序号

	public static final int INVALID_THEME_ID = -1;

	/**
	 * 
	* @Title: getChatBgScheme 
	* @Description: 根据主题ID，获取对应的方案 
	* @param theme_id
	* @return
	 */
	public static ChatBgSchemeItem getChatBgScheme(int theme_id)
	{
		// Linear search in list order; if no id matches, the scheme at DEFAULT_CHAT_THEME_POS is
		// returned.
		for (int i = 0; i < schemeSize; i++)
		{
			if (theme_id == schemes.get(i).getTheme_id())
				return schemes.get(i);
		}
		return getDefaultChatBg();
	}

	/**
	 * 
	* @Title: getChatBgSchemePos 
	* @Description: 根据主题ID，获取对应的方案序号 
	* @param theme_id
	* @return
	 */
	public static int getChatBgSchemePos(int theme_id)
	{
		for (int i = 0; i < schemeSize; i++)
		{
			if (theme_id == schemes.get(i).getTheme_id())
				return i;
		}
		// Unknown ids give 0, the same position as DEFAULT_CHAT_THEME_POS.
		return 0;
	}

	/**
	 * 
	* @Title: getChatBgThemeId 
	* @Description: 根据方案序号，获取对应的主题ID 
	* @param themePos
	* @return 如果序号无效，则返回默认主题；如果有效，返回表从配置文件中读取的主题ID
	 */
	public static int getChatBgThemeId(int themePos)
	{
		// Valid positions are 0 to schemeSize - 1; e.g. with 5 schemes, position 5 or -1 yields
		// the default id.
		if (themePos >= 0 && themePos <= schemeSize - 1)
			return schemes.get(themePos).getTheme_id();
		return getDefaultChatBgId();
	}

	public static ChatBgSchemeItem getDefaultChatBg()
	{
		return schemes.get(DEFAULT_CHAT_THEME_POS);
	}

	public static int getDefaultChatBgId()
	{
		return schemes.get(DEFAULT_CHAT_THEME_POS).getTheme_id();
	}

	public static ArrayList<ChatBgSchemeItem> getSchemes()
	{
		return schemes;
	}

	public static void init(Context context)
	{

		try (InputStream in = context.getResources().getAssets().open(filename))
		{

			// The buffer is sized from available() and filled by a single read, then decoded as
			// UTF-8.
			int size = in.available();
			byte[] buffer = new byte[size];
			in.read(buffer);
			String result = new String(buffer, "UTF-8");

			Gson gson = new Gson();
			ChatThemeFileModel listModel = gson.fromJson(result,
					ChatThemeFileModel.class);
			// fromJson returns null for empty input, and instanceof is false for null, so the
			// current list is kept.
			if (listModel instanceof ChatThemeFileModel)
			{
				schemes = listModel.getData();
				schemeSize = schemes.size() ;
			}
		} catch (Exception e)
		{
			// Any failure is only logged, and any list loaded earlier stays in place.
			Log.e(TAG, "read chat theme file error");
		}
	}

}
