/*
 * Holds one chat background scheme: an integer id, a name in two forms, and color strings for the
 * chat background, the title bar, topic time text, other people's bubbles and the user's own
 * bubbles. It is a plain serializable bean with no checks. ChatTheme gets a list of these when
 * Gson reads the theme asset into ChatThemeFileModel.data, so the snake_case field names must
 * match the JSON keys.
 */
package io.rong.imkit.model;

import java.io.Serializable;

/**
 * @ClassName: ChatBgSchemeItem
 * @Description:   聊天背景主题方案
 * 
 */
public class ChatBgSchemeItem implements Serializable
{

	/**
	 * Fixed id for Java serialization; if it changes, instances serialized before the change can
	 * no longer be read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * ChatTheme looks schemes up by this value, and the first scheme in the list with a given id
	 * wins.
	 */
	private int theme_id;
	private String theme_name;
	private String theme_name_en;
	/**
	 * Colors stay as text such as the sample shown, and each caller must parse them; nothing here
	 * checks the format.
	 */
	private String bg_color;//#80ff00
	private String title_bar_bg_color;//标题栏背景色#80ff00
	private String time_font_color;//话题时间颜色#80ff00
	private String others_bubble_bg_color;//他人气泡背景色#80ff00
	private String others_bubble_font_color;//他人气泡字体颜色#80ff00
	private String me_bubble_bg_color;
	private String me_bubble_font_color;
	
	/**
	 * Lets an instance be built empty and then filled field by field.
	 */
	public ChatBgSchemeItem(){}
	
	
	
	/**
	 * Copies all ten values as given, nulls included.
	 */
	public ChatBgSchemeItem(int theme_id, String theme_name,
			String theme_name_en, String bg_color, String title_bar_bg_color,
			String time_font_color, String others_bubble_bg_color,
			String others_bubble_font_color, String me_bubble_bg_color,
			String me_bubble_font_color) {
		super();
		this.theme_id = theme_id;
		this.theme_name = theme_name;
		this.theme_name_en = theme_name_en;
		this.bg_color = bg_color;
		this.title_bar_bg_color = title_bar_bg_color;
		this.time_font_color = time_font_color;
		this.others_bubble_bg_color = others_bubble_bg_color;
		this.others_bubble_font_color = others_bubble_font_color;
		this.me_bubble_bg_color = me_bubble_bg_color;
		this.me_bubble_font_color = me_bubble_font_color;
	}



	public String getBg_color() {
		return bg_color;
	}
	public String getMe_bubble_bg_color() {
		return me_bubble_bg_color;
	}
	public String getMe_bubble_font_color() {
		return me_bubble_font_color;
	}
	public String getOthers_bubble_bg_color() {
		return others_bubble_bg_color;
	}
	public String getOthers_bubble_font_color() {
		return others_bubble_font_color;
	}
	public int getTheme_id() {
		return theme_id;
	}
	public String getTheme_name() {
		return theme_name;
	}
	public String getTheme_name_en() {
		return theme_name_en;
	}
	public String getTime_font_color() {
		return time_font_color;
	}
	public String getTitle_bar_bg_color() {
		return title_bar_bg_color;
	}
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	public void setMe_bubble_bg_color(String me_bubble_bg_color) {
		this.me_bubble_bg_color = me_bubble_bg_color;
	}
	public void setMe_bubble_font_color(String me_bubble_font_color) {
		this.me_bubble_font_color = me_bubble_font_color;
	}
	public void setOthers_bubble_bg_color(String others_bubble_bg_color) {
		this.others_bubble_bg_color = others_bubble_bg_color;
	}
	public void setOthers_bubble_font_color(String others_bubble_font_color) {
		this.others_bubble_font_color = others_bubble_font_color;
	}
	public void setTheme_id(int theme_id) {
		this.theme_id = theme_id;
	}
	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}
	public void setTheme_name_en(String theme_name_en) {
		this.theme_name_en = theme_name_en;
	}
	public void setTime_font_color(String time_font_color) {
		this.time_font_color = time_font_color;
	}
	public void setTitle_bar_bg_color(String title_bar_bg_color) {
		this.title_bar_bg_color = title_bar_bg_color;
	}
	 
	
	
}
