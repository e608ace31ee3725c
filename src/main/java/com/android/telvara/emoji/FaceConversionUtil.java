/*
 * Loads emoji definitions from two text sources into lookup maps and paged lists for a picker, and
 * turns bracketed tokens in text into scaled image spans. getFileText must run first: it fills
 * emojiMap and tataemojiMap, which getExpressionString needs to find any token. All state lives in
 * one shared instance, and each getFileText call appends to it again. Lines of the emoji file have
 * the form "name.ext,token"; the first 85 go to one set and the rest to the other. Each page is
 * padded with blanks to its page size and ends with a delete entry.
 */
package com.android.telvara.emoji;

import io.rong.imkit.util.ChatEmoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.android.telvara.R;
import com.android.tataufo.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {
	/**
	 * Slots per page for both image sets, so each page list holds 21 entries with the delete key.
	 */
	private int pageSize = 20;
	/**
	 * Slots per page for the text set, giving 12 entries per page.
	 */
	private int yanpageSize = 11;
	private static FaceConversionUtil mFaceConversionUtil;
	private FaceConversionUtil() {

	}

	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * Maps a token to its drawable name for the first 85 file lines; tataemojiMap does the same
	 * for the rest.
	 */
	private HashMap<String, String> emojiMap = new HashMap<String, String>();
	private HashMap<String, String> tataemojiMap = new HashMap<String, String>();
	private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
	private List<ChatEmoji> tataemojis = new ArrayList<ChatEmoji>();
	private List<ChatEmoji> yanemojis = new ArrayList<ChatEmoji>();

	public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
	public List<List<ChatEmoji>> tataemojiLists = new ArrayList<List<ChatEmoji>>();
	public List<List<ChatEmoji>> yanemojiLists = new ArrayList<List<ChatEmoji>>();

	/**
	 * resolve emoji resources
	 */
	private void ParseData(List<String> data, Context context, Boolean isyan) {
		// Null data leaves every list and map unchanged.
		if (data == null) {
			return;
		}
		ChatEmoji emojEentry;
		// Text entries keep the whole line as their character, with id 0 and no face name.
		if (isyan) {
			for (int i = 0; i < data.size(); i++) {
				emojEentry = new ChatEmoji();
				emojEentry.setId(0);
				emojEentry.setCharacter(data.get(i));
				emojEentry.setFaceName(null);
				yanemojis.add(emojEentry);
			}
			// split into pages
			try {
				// The count is rounded up, so 45 entries give 5 pages.
				int pagenumber = (yanemojis.size() + yanpageSize - 1) / yanpageSize;
				for (int i = 0; i < pagenumber; i++) {
					if (getyanData(i) != null && getyanData(i).size() > 0) {
						yanemojiLists.add(getyanData(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			try {
				for (int i = 0; i < data.size(); i++) {

					// Indices 0 to 84 fill the first set; every later index goes to the second.
					if (i < 85) {
						// For example "smile.png,[smile]" gives fileName "smile" and key
						// "[smile]". A line with no comma or no dot throws, and the catch below
						// then ends the loop, so all remaining lines are skipped.
						String[] text = data.get(i).split(",");
						String fileName = text[0].substring(0,
								text[0].lastIndexOf("."));
						// The map entry is added even when no drawable exists, so dealExpression
						// matches the token but then skips it.
						emojiMap.put(text[1], fileName);

						int resID = context.getResources().getIdentifier(
								fileName, "drawable", context.getPackageName());

						// getIdentifier returns 0 when no drawable has that name, so the line gets
						// no picker entry.
						if (resID != 0) {
							emojEentry = new ChatEmoji();
							emojEentry.setId(resID);
							emojEentry.setCharacter(text[1]);
							emojEentry.setFaceName(fileName);
							emojis.add(emojEentry);
						}
					} else if (i >= 85 && i < data.size()) {

						String[] text = data.get(i).split(",");
						String fileName = text[0].substring(0,
								text[0].lastIndexOf("."));
						tataemojiMap.put(text[1], fileName);

						int resID = context.getResources().getIdentifier(
								fileName, "drawable", context.getPackageName());

						if (resID != 0) {
							emojEentry = new ChatEmoji();
							emojEentry.setId(resID);
							emojEentry.setCharacter(text[1]);
							emojEentry.setFaceName(fileName);
							tataemojis.add(emojEentry);

						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Example: 45 emojis round up to 3 pages of 20 slots each.
				int pagenumber = (emojis.size() + pageSize - 1) / pageSize;
				for (int i = 0; i < pagenumber; i++) {
					if (getData(i) != null && getData(i).size() > 0) {
						emojiLists.add(getData(i));
					}
				}
			} catch (Exception e) {

			}

			try {
				int pagenumber = (tataemojis.size() + pageSize - 1) / pageSize;
				for (int i = 0; i < pagenumber; i++) {
					if (gettataData(i) != null && gettataData(i).size() > 0) {
						tataemojiLists.add(gettataData(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The emoji file is parsed before the text-face file.
	 */
	public void getFileText(Context context) {
		ParseData(FileUtils.getEmojiFile(context),
				context, false);
		ParseData(
				FileUtils.getyanTextFile(context), context, true);
	}

	/**
	 * replace the existent text with ImageSpan
	 * 
	 * @param context
	 * @param spannableString
	 * @param patten
	 * @param start
	 */
	private void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start)
			{
		// Each call handles one token: it takes the first mapped match at or after start, sets its
		// span, and recurses from the match's end with a fresh matcher. Matches before start are
		// skipped because every new matcher scans from index 0.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			String key = matcher.group();
			if (matcher.start() < start) {
				continue;
			}

			String resname = emojiMap.get(key);
			String tataresname = tataemojiMap.get(key);
			// Tokens found in neither map stay as plain text.
			if (TextUtils.isEmpty(resname) && TextUtils.isEmpty(tataresname)) {
				continue;
			}
			int resId = 0;
			// If a token is in both maps, the first set's drawable wins.
			if (!TextUtils.isEmpty(resname)) {
				resId = context.getResources().getIdentifier(resname,
						"drawable", context.getPackageName());
			} else {
				resId = context.getResources().getIdentifier(tataresname,
						"drawable", context.getPackageName());

			}

			if (resId != 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), resId);
				bitmap = Bitmap.createScaledBitmap(bitmap,
						DensityUtil.dip2px(context, 25),
						DensityUtil.dip2px(context, 25), true);

				ImageSpan imageSpan = new ImageSpan(context, bitmap);

				int end = matcher.start() + key.length();
				// Text inserted at the span's start joins the span, while text inserted at its end
				// does not.
				spannableString.setSpan(imageSpan, matcher.start(), end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				if (end < spannableString.length()) {
					// continue with the rest of the text
					dealExpression(context, spannableString, patten, end);
				}
				// The recursive call has already handled the rest of the text, so this matcher
				// stops here.
				break;
			}
		}
	}

	/**
	 * get image text
	 * 
	 * @param context
	 * @param imageId
	 *            imageResource
	 * @param faceName
	 *            faceName
	 * @return
	 */
	public SpannableString addFace(Context context, int imageId, String faceName) {
		// A null or empty name returns null. Otherwise the image is decoded and scaled as in
		// dealExpression and spans the whole name.
		if (TextUtils.isEmpty(faceName)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				imageId);
		bitmap = Bitmap.createScaledBitmap(bitmap,
				DensityUtil.dip2px(context, 25), DensityUtil.dip2px(context, 25), true);
		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannableString = new SpannableString(faceName);
		spannableString.setSpan(imageSpan, 0, faceName.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * Analysis string, and returns the parsed emotion SpannableString
	 * 
	 * @param context
	 * @param str
	 * @return
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannableString = new SpannableString(str);
		// mapping text which contain emoticons with regular expressions
		Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]",
				Pattern.CASE_INSENSITIVE);

		try {
			// Any exception stops the parse, and the string is returned with only the spans set so
			// far.
			dealExpression(context, spannableString, sinaPatten, 0);
		} catch (Exception e) {
		}

		return spannableString;
	}

	/**
	 * With 45 emojis, page 2 starts at 40 and its end is clipped from 60 to 45. Its 5 entries get
	 * 15 blanks and the delete key, 21 in all.
	 */
	private List<ChatEmoji> getData(int page) {
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > emojis.size()) {
			endIndex = emojis.size();
		}
		// Fill the last page with empty entries up to pageSize, then append the delete key.
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(emojis.subList(startIndex, endIndex));
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				ChatEmoji object = new ChatEmoji();
				list.add(object);
			}
		}
		// Padding always brings the list to pageSize, so every page gets the delete entry.
		if (list.size() == pageSize) {
			ChatEmoji object = new ChatEmoji();
			object.setId(R.drawable.face_del_icon);
			list.add(object);
		}
		return list;
	}

	/**
	 * Works like getData, but over the second image set.
	 */
	private List<ChatEmoji> gettataData(int page) {
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > tataemojis.size()) {
			endIndex = tataemojis.size();
		}
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(tataemojis.subList(startIndex, endIndex));
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				ChatEmoji object = new ChatEmoji();
				list.add(object);
			}
		}
		if (list.size() == pageSize) {
			ChatEmoji object = new ChatEmoji();
			object.setId(R.drawable.face_del_icon);
			list.add(object);
		}
		return list;
	}

	/**
	 * Works like getData, with 11 slots per page. With 45 entries, page 4 holds 1 entry, 10 blanks
	 * and the delete key.
	 */
	private List<ChatEmoji> getyanData(int page) {
		int startIndex = page * yanpageSize;
		int endIndex = startIndex + yanpageSize;

		if (endIndex > yanemojis.size()) {
			endIndex = yanemojis.size();
		}
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(yanemojis.subList(startIndex, endIndex));
		if (list.size() < yanpageSize) {
			for (int i = list.size(); i < yanpageSize; i++) {
				ChatEmoji object = new ChatEmoji();
				list.add(object);
			}
		}
		if (list.size() == yanpageSize) {
			ChatEmoji object = new ChatEmoji();
			object.setId(R.drawable.face_del_icon);
			list.add(object);
		}
		return list;
	}
}
