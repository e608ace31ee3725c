/*
 * Reads whole text assets, turning each line into one list entry in file order. The three methods
 * share one read loop and differ only in the asset name ("emoji", "yanText", "emojiAnim"). None of
 * them keeps state between calls.
 */
package com.android.telvara.emoji;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	
	/* 获取表情对应的文件名   */
	public static List<String> getEmojiFile(Context context) {
		// Returns the lines of the "emoji" asset decoded as UTF-8. An IOException while opening or
		// reading is printed and becomes a null result, so callers must check for null, not just
		// for an empty list.
		try {
			List<String> list = new ArrayList<String>();
			// try-with-resources closes the reader and the stream even when readLine throws.
			// readLine drops line terminators, so a final newline adds no empty entry. An empty
			// asset gives an empty list.
			try (InputStream in = context.getResources().getAssets()
					.open("emoji");
					BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"))) {
				String str = null;
				while ((str = br.readLine()) != null) {
					list.add(str);
				}
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/* 读取颜文字文件的每一行 */
	public static List<String> getyanTextFile(Context context) {
		// Same read as getEmojiFile for the "yanText" asset. A file with the lines "a", "" and "b"
		// yields three entries, and the blank line is kept.
		try {
			List<String> list = new ArrayList<String>();
			try (InputStream in = context.getResources().getAssets()
					.open("yanText");
					BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"))) {
				String str = null;
				while ((str = br.readLine()) != null) {
					list.add(str);
				}
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/* 读取动态表情文件的每一行 */
	public static List<String> getEmojiAnimFile(Context context) {
		// Same contract for the "emojiAnim" asset: one entry per line, or null when it cannot be
		// read.
		try {
			List<String> list = new ArrayList<String>();
			try (InputStream in = context.getResources().getAssets()
					.open("emojiAnim");
					BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"))) {
				String str = null;
				while ((str = br.readLine()) != null) {
					list.add(str);
				}
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
