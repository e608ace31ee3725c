package com.android.tataufo.util;

/**
 * 提示文字
 */
public class StringConstants {
	/** 换一个缘分前的确认 */
	public static final String TIPS_CONTENT = "换一个缘分后，今天的这个缘分将不再出现，确定要换吗？";
	/** 服务器出错时的提示 */
	public static final String serverErrorTip = "服务器出错了，请稍后重试";
	/** 创建社团前的确认 */
	public static final String createAssocConfirmTip = "社团创建后名称不能修改，确定要创建吗？";
}
