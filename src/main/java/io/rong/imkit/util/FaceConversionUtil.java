package io.rong.imkit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.rong.imkit.R;

import com.android.tataufo.util.DensityUtil;
import com.android.telvara.emoji.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {
	/**
	 * 每一页表情的个数
	 */
	private int pageSize = 20;
	/**
	 * Text-face pages hold 11 cells and animated pages 8; picture emoji pages use pageSize.
	 */
	private int yanPageSize = 11;
	private int animPageSize = 8;

	/**
	 * Created on the first getInstace call and kept for the life of the process.
	 */
	private static FaceConversionUtil mFaceConversionUtil;

	/**
	 * 保存于内存中的表情HashMap
	 */
	private HashMap<String, String> emojiMap = new HashMap<String, String>();
	/**
	 * Holds codes from emoji file lines at index 85 and later; earlier lines go to emojiMap.
	 */
	private HashMap<String, String> tataEmojiMap = new HashMap<String, String>();
	private HashMap<String, String> animEmojiMap = new HashMap<String,String>();
	/**
	 * 保存于内存中的表情集合
	 */
	private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	private List<ChatEmoji> tataEmojis = new ArrayList<ChatEmoji>();
	private List<ChatEmoji> yanEmojis = new ArrayList<ChatEmoji>();
	private List<ChatEmoji> animEmojis = new ArrayList<ChatEmoji>();
	/**
	 * 表情分页的结果集合
	 */
	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
	public List<List<ChatEmoji>> tataEmojiLists = new ArrayList<List<ChatEmoji>>();
	public List<List<ChatEmoji>> yanEmojiLists = new ArrayList<List<ChatEmoji>>();
	public List<List<ChatEmoji>> animEmojiLists = new ArrayList<List<ChatEmoji>>();

	/**
	 * Default inline emoji size in sp, turned into pixels once and cached in emoji_dia_px, where
	 * -1 means not yet computed.
	 */
	private final static int EMOJI_DIA = 20;
	private static int emoji_dia_px = -1;
	/**
	 * Side of the square view, in dp, used for an animated emoji message.
	 */
	private final static int ANIM_EMOJI_DIA = 120;
	/**
	 * Length bounds for animated codes, widened while loading so any code fits; used to reject
	 * text quickly.
	 */
	private static int ANIM_EMOJI_MAX_LEN = 10;
	private static int ANIM_EMOJI_MIN_LEN = 3;

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	private FaceConversionUtil() {
	}

	/**
	 * 
	 * @Title: ParseData
	 * @Description:解析表情列表；checktata为true时按颜文字解析
	 * @param data
	 * @return void
	 */
	private void ParseData(List<String> data, Context c, Boolean checktata) {

		if (data == null) {
			return;
		}
		if (!checktata) {
			try {
				for (int i = 0; i < data.size(); i++) {
					// The first 85 lines form the standard set; every later line goes to the tata
					// set.
					if (i < 85) { // before tata official (exclusive)

						// Each line is "file.ext,code"; the extension is cut off, so "a.png,[a]"
						// maps "[a]" to "a".
						String arr[] = data.get(i).split(",");
						String png = arr[0].substring(0,
								arr[0].lastIndexOf("."));
						// The map entry is stored even if no drawable exists; only the list entry
						// needs a non-zero id.
						emojiMap.put(arr[1], png);
						int resID = c.getResources().getIdentifier(png,
								"drawable", c.getPackageName());

						if (resID != 0) {
							ChatEmoji emojiEntry = new ChatEmoji();
							emojiEntry.setId(resID);
							emojiEntry.setCharacter(arr[1]);
							emojiEntry.setFaceName(png);
							emojis.add(emojiEntry);
						}
					} else if (i >= 85 && i < data.size()) {
						String arr[] = data.get(i).split(",");
						String png = arr[0].substring(0,
								arr[0].lastIndexOf("."));
						tataEmojiMap.put(arr[1], png);
						int resID = c.getResources().getIdentifier(png,
								"drawable", c.getPackageName());

						if (resID != 0) {
							ChatEmoji emojiEntry = new ChatEmoji();
							emojiEntry.setId(resID);
							emojiEntry.setCharacter(arr[1]);
							emojiEntry.setFaceName(png);
							tataEmojis.add(emojiEntry);
						}
					}

				}

			} catch (Exception e) {
				// One malformed line ends the loop, so lines after it are not loaded.
				e.printStackTrace();
			}

			try {
				// 获取多少页数据
				int pagerCount = (emojis.size() + pageSize - 1) / pageSize;
				for (int i = 0; i < pagerCount; i++) {
					if (getData(i) != null && getData(i).size() > 0) {
						emojiLists.add(getData(i));
					}
				}
			} catch (Exception e) {

			}

			try {
				// 获取多少页数据
				int pagerCount = (tataEmojis.size() + pageSize - 1) / pageSize;
				for (int i = 0; i < pagerCount; i++) {
					if (getTataData(i) != null && getTataData(i).size() > 0) {
						tataEmojiLists.add(getTataData(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// Text faces are kept verbatim as the character, with id 0 and no face name, and no
			// resource is checked.
			for (int i = 0; i < data.size(); i++) {
				ChatEmoji emojiEntry = new ChatEmoji();
				int resID = 0;
				emojiEntry.setId(resID);
				emojiEntry.setCharacter(data.get(i));
				emojiEntry.setFaceName(null);
				yanEmojis.add(emojiEntry);
			}

			try {
				// 获取多少页数据
				int pagerCount = (yanEmojis.size() + yanPageSize - 1) / yanPageSize;
				for (int i = 0; i < pagerCount; i++) {
					if (getYanData(i) != null && getYanData(i).size() > 0) {
						yanEmojiLists.add(getYanData(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 
	 * @Title: ParseEmojiAnimData
	 * @Description:动态表情的pattern为：|emoji_name|，暂不支持[emoji_name]
	 * @param data
	 * @param c
	 * @return void
	 */
	private void ParseEmojiAnimData(List<String> data, Context c) {

		if (data == null) {
			return;
		}
		try {
			int len = data.size();
			for (int i = 0; i < len; i++) {
				String arr[] = data.get(i).split(",");
				// Animated emoji are looked up among raw resources, not drawables, and opened
				// later as GIF streams.
				String png = arr[0].substring(0, arr[0].lastIndexOf("."));
				animEmojiMap.put(arr[1], png);
				int resID = c.getResources().getIdentifier(png, "raw",
							c.getPackageName());
				if (resID != 0) {
					ChatEmoji emojiEntry = new ChatEmoji();
					emojiEntry.setId(resID);
					emojiEntry.setCharacter(arr[1]);
					emojiEntry.setFaceName(png);
					// Widens the bounds from their starting values of 3 and 10, e.g. a
					// 12-character code raises the maximum to 12.
					final int strlen = arr[1].length();
					if(strlen > ANIM_EMOJI_MAX_LEN)
						ANIM_EMOJI_MAX_LEN = strlen;
					if(strlen < ANIM_EMOJI_MIN_LEN)
						ANIM_EMOJI_MIN_LEN = strlen;
					animEmojis.add(emojiEntry);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// 获取多少页数据
			int pagerCount = (animEmojis.size() + animPageSize - 1) / animPageSize;
			for (int i = 0; i < pagerCount; i++) {
				if (getAnimData(i) != null && getAnimData(i).size() > 0) {
					animEmojiLists.add(getAnimData(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<ChatEmoji> getAnimData(int page) {
		// Callers pass only page numbers below the page count, so startIndex stays inside the list
		// for subList.
		int startIndex = page * animPageSize;
		int endIndex = startIndex + animPageSize;

		if (endIndex > animEmojis.size()) {
			endIndex = animEmojis.size();
		}
		// 不够数量自动补全
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(animEmojis.subList(startIndex, endIndex));
        
        // Pads to exactly animPageSize blank entries; animated pages get no delete cell.
        if (list.size() <= animPageSize) {
            for (int i = list.size(); i < animPageSize; i++) {
            	ChatEmoji object = new ChatEmoji();
                list.add(object);
            }
        }

		return list;
	}

	/**
	 * Takes up to pageSize entries for the page, pads with blank entries, then adds a delete
	 * entry.
	 */
	private List<ChatEmoji> getData(int page) {
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > emojis.size()) {
			endIndex = emojis.size();
		}
		// 不够数量自动补全
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(emojis.subList(startIndex, endIndex));
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				ChatEmoji object = new ChatEmoji();
				list.add(object);
			}
		}

		// After padding the size is always pageSize, so every page ends with the delete entry as
		// cell 21.
		if (list.size() == pageSize) {
			ChatEmoji object = new ChatEmoji();
			object.setId(R.drawable.del);
			list.add(object);
		}
		return list;
	}

	/**
	 * Same paging as getData, over the tata set.
	 */
	private List<ChatEmoji> getTataData(int page) {
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > tataEmojis.size()) {
			endIndex = tataEmojis.size();
		}
		// 不够数量自动补全
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(tataEmojis.subList(startIndex, endIndex));
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				ChatEmoji object = new ChatEmoji();
				list.add(object);
			}
		}

		if (list.size() == pageSize) {
			ChatEmoji object = new ChatEmoji();
			object.setId(R.drawable.del);
			list.add(object);
		}
		return list;
	}

	/**
	 * Same paging with 11 cells, so each text-face page has 12 entries including the delete cell.
	 */
	private List<ChatEmoji> getYanData(int page) {
		int startIndex = page * yanPageSize;
		int endIndex = startIndex + yanPageSize;

		if (endIndex > yanEmojis.size()) {
			endIndex = yanEmojis.size();
		}
		// 不够数量自动补全
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(yanEmojis.subList(startIndex, endIndex));
		if (list.size() < yanPageSize) {
			for (int i = list.size(); i < yanPageSize; i++) {
				ChatEmoji object = new ChatEmoji();
				list.add(object);
			}
		}

		if (list.size() == yanPageSize) {
			ChatEmoji object = new ChatEmoji();
			object.setId(R.drawable.del);
			list.add(object);
		}
		return list;
	}

	/**
	 * 添加表情
	 * @param context
	 * @param imgId
	 * @param spannableString
	 * @return
	 */
	public SpannableString addFace(Context context, int imgId, String spannableString) {
		// Empty input gives null here, whereas getExpressionString gives an empty SpannableString.
		if (TextUtils.isEmpty(spannableString)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				imgId);
		// The image is scaled to 25dp square, and one span covers the whole given text.
		bitmap = Bitmap.createScaledBitmap(bitmap, DensityUtil.dip2px(context, 25), DensityUtil.dip2px(context, 25), true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannable = new SpannableString(spannableString);
		spannable.setSpan(imageSpan, 0, spannableString.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	
	/**
	 * The pixel size is computed from the first caller's context and reused after that.
	 */
	public static int getDefaultEmojiSize(Context context) {
		if(emoji_dia_px == -1) {
			emoji_dia_px = DensityUtil.sp2px(context, EMOJI_DIA);
		}
		return emoji_dia_px;
	}
	
	/**
	 * 得到一个SpanableString对象，通过传入的字符串,并进行正则判断
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public SpannableString getExpressionString(Context context, String str) {
		return getExpressionString(context, str, getDefaultEmojiSize(context));
	}

	/**
	 * 
	 * @Title: getExpressionString
	 * @Description:根据str,返回SpanableString对象
	 * @param context
	 * @param str
	 * @param defaultSize 表情图标大小
	 * @return SpannableString
	 */
	public SpannableString getExpressionString(Context context, String str, int defaultSize) {
		if(TextUtils.isEmpty(str)) {
			return new SpannableString("");
		}

		SpannableString spannableString = new SpannableString(str);
		// 正则表达式比配字符串里是否含有表情，如： 我好[开心]啊
		String zhengze = "\\[[^\\]]+\\]";
		// 通过传入的正则表达式来生成一个pattern
		Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);
		try {
			// Errors, including OutOfMemoryError, are printed and swallowed; the text comes back
			// with whatever spans were set before the failure.
			dealExpression(context, spannableString, sinaPatten, 0, defaultSize);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return spannableString;
	}

	/**
	 * 将从start起匹配到的第一个表情替换为图片，并递归处理其后的文本
	 * 
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 * @param defaultSize
	 * @throws Exception
	 */
	private void dealExpression(Context context,
			SpannableString spannableString, Pattern patten, int start, int defaultSize)
			throws Exception {
		// Scans from the start and skips matches before start; the first known token gets a span,
		// then recursion continues after it and this loop breaks. Each image adds one level of
		// recursion.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			// 跳过起始位置之前的匹配
			if (matcher.start() < start) {
				continue;
			}

			// If a code is in both maps, the standard map wins.
			String val = emojiMap.get(key);//普通表情
			String tataval = tataEmojiMap.get(key);//tata表情
			if (!TextUtils.isEmpty(val) || !TextUtils.isEmpty(tataval)) {
				int resId;
				if(!TextUtils.isEmpty(val)){
					resId = context.getResources().getIdentifier(val, "drawable",
						context.getPackageName());
				}else{
					resId = context.getResources().getIdentifier(tataval, "drawable",
							context.getPackageName());
				}
				// Codes whose drawable is missing stay as plain text, and the scan moves on.
				if (resId != 0) {
					Bitmap bitmap = BitmapFactory.decodeResource(
							context.getResources(), resId);
					bitmap = Bitmap.createScaledBitmap(bitmap, defaultSize,
							defaultSize, true);

					ImageSpan imageSpan = new ImageSpan(context, bitmap);
					int end = matcher.start() + key.length();
					spannableString.setSpan(imageSpan, matcher.start(), end,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// A token at the very end needs no further scan.
					if (end < spannableString.length()) {// 如果整个字符串还未验证完，则继续。。
						dealExpression(context, spannableString, patten, end, defaultSize);
					}
					break;
				}
			}

		}
	}

	/**
	 * 
	 * @Title: getFileText
	 * @Description:分析表情资源文件，并加入Cache
	 * @param context
	 * @return void
	 */
	public void getFileText(Context context) {
		// Order matters: picture emoji, then text faces, then animated emoji; nothing is cleared
		// first.
		ParseData(FileUtils.getEmojiFile(context), context, false);
		ParseData(FileUtils.getyanTextFile(context), context, true);
		ParseEmojiAnimData(FileUtils.getEmojiAnimFile(context), context);
	}
	
	/**
	 * 判断内容是否动态表情文字
	 * @param text
	 * @return 如果为动态表情的文字描述，返回true，否则返回false.
	 */
	public static boolean isAnimEmojiText(String text){
		// The length bounds reject most text before the list scan; this needs getFileText to have
		// run.
		if(text == null || text.length() > ANIM_EMOJI_MAX_LEN || text.length() < ANIM_EMOJI_MIN_LEN)
			return false;
		Iterator<ChatEmoji> iterator = FaceConversionUtil.getInstace().animEmojis.iterator();
		while (iterator.hasNext()) {
			ChatEmoji emoji = iterator.next();
			if(emoji.getCharacter().equals(text))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns true only when the whole text is an animated code shown as a GIF. Otherwise the view
	 * is reset to plain span text, and false is returned. Either way, the view's layout params are
	 * replaced with FrameLayout ones.
	 */
	public static boolean setTextWithAnimEmoji(Context context, TextView textView, CharSequence text){
		//动画表情解析
		String textStr = text.toString();
		// A candidate must lie within the length bounds and start and end with '|', e.g. "|wave|"
		// (6 characters).
		if(textStr.length() <= FaceConversionUtil.ANIM_EMOJI_MAX_LEN 
				&& textStr.length() >= FaceConversionUtil.ANIM_EMOJI_MIN_LEN
				&& textStr.startsWith("|")
				&& textStr.endsWith("|")) {
			Log.d("jdoe", "parsing anim emoji text");
			int animEmojisSize = FaceConversionUtil.getInstace().animEmojis.size();
			for (int i = 0; i < animEmojisSize; i++) {
				ChatEmoji emoji = FaceConversionUtil.getInstace().animEmojis.get(i);
				if(emoji.getCharacter().equals(textStr)) {
					textView.setText("");
					// Sizes the view to a 120dp square so the GIF background has fixed bounds.
					textView.setLayoutParams(new FrameLayout.LayoutParams(
							DensityUtil.dip2px(context, FaceConversionUtil.ANIM_EMOJI_DIA),
							DensityUtil.dip2px(context, FaceConversionUtil.ANIM_EMOJI_DIA)));

					GifAnimationDrawable gifDrawable = null;
					try {
						gifDrawable = new GifAnimationDrawable(context.getResources()
								.openRawResource(emoji.getId()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(gifDrawable != null) {
						textView.setBackgroundDrawable(gifDrawable);
						gifDrawable.setOneShot(false);
						gifDrawable.setVisible(true, true);
						// start() is called only on API 21 and later; below that, only
						// setVisible(true, true) is called.
						if(DeviceUtils.hasLollipop()) {
							gifDrawable.start();
						}
					} else {
						Log.e("jdoe", "动态表情解析出错");
						// Shows an error text in place of the animation, and returns false.
						textView.setText("(动态表情解析出错)");
						return false;
					}
					return true;
				}
			}
		}
		// Clears the GIF background and square size a view may keep from an earlier animated
		// message.
		textView.setBackgroundDrawable(null);
		textView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		textView.setText(FaceConversionUtil.getInstace().getExpressionString(context,
				textStr), TextView.BufferType.SPANNABLE);
		AndroidEmoji.ensure((Spannable) textView.getText());
		return false;
	}

	public static void setTextWithEmoji(Context context, TextView textView, String text){
		int emojiSize = FaceConversionUtil.getDefaultEmojiSize(context);
		setTextWithEmoji(context, textView, text, emojiSize);
	}
	
	/**
	 * 
	 * @Title: setTextWithEmoji
	 * @Description:表情设置
	 * @param context
	 * @param textView
	 * @param content
	 * @return void
	 */
	public static void setTextWithEmoji(Context context, TextView textView, String content, int size){
		int emojiSize = size;
		// 非默认大小时，表情比文字放大4sp
		if(size != FaceConversionUtil.getDefaultEmojiSize(context)){
			emojiSize = DensityUtil.sp2px(context, DensityUtil.px2sp(context, size) + 4);
		}
		textView.setText(FaceConversionUtil.getInstace().getExpressionString(context,
				content, emojiSize), TextView.BufferType.SPANNABLE);
		AndroidEmoji.ensure((Spannable) textView.getText());
	}
}
