/*
 * Reads asset text files line by line and offers small file helpers: creating folders and files,
 * copying, checking paths, and telling jpeg, png and gif apart by their first bytes. Errors are
 * printed and turned into null, empty or unchanged return values instead of being thrown.
 */
package com.telvara.tatalib.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	
	/**
	 * 根据文件名读取资源文件的每行内容
	 * @param context
	 * @param fileName
	 * @return
	 */
	private static List<String> readLines(Context context, String fileName) {
		// Returns null on any read error and an empty list for an empty file, so callers must tell
		// the two apart. Lines are read as UTF-8, without their line ends.
		List<String> lines = null;
		try (InputStream inStream = context.getResources().getAssets().open(fileName);
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"))) {
			lines = new ArrayList<String>();
			String line = null;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			lines = null;
		}
		return lines;
	}
	
	
	
	/**
	 * 读取Assets目录下文件的每行内容
	 * @param context
	 * @param fileName	文件名
	 * @return			文件每行的内容
	 */
	public static List<String> readAssetLines(Context context, String fileName){
		return readLines(context, fileName);
	}
	
	/**
	 * 确保数据目录存在。
	 *
	 * @param dirs 目录路径
	 */
	public static String ensureDirectory(String dirs) {
		try {
			File file = new File(dirs);
			File parentDir = file.getParentFile();
			// Missing parents are made first by recursion, then this folder. The absolute path is
			// returned only when the parent already existed; otherwise dirs comes back as given. A
			// path with no parent throws inside, is caught, and dirs is returned unchanged.
			if (!parentDir.exists()) {
				ensureDirectory(parentDir.getAbsolutePath());
				file.mkdir();
			} else {
				file.mkdir();
				dirs = file.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dirs;
	}
	
	/**
	 * 确保文件存在
	 *
	 * @param file 文件
	 * @return 文件路径
	 */
	public static String ensureFile(File file) {
		String path = "";
		try {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				ensureDirectory(parent.getAbsolutePath());
			}
			// Returns the path only when this call created the file; an existing file or a failure
			// gives "".
			if (file.createNewFile()) {
				path = file.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	public static void copyFile(File src, File dst) {
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		try {
			inStream = new FileInputStream(src);
			outStream = new FileOutputStream(dst);

			FileChannel inChannel = inStream.getChannel();
			FileChannel outChannel = outStream.getChannel();
			// Copies the whole source in one transferTo call from offset 0; the output is closed
			// before the input.
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (null != outStream) {
					outStream.close();
				}
				if (null != inStream) {
					inStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据文件路径判断是否为普通文件
	 *
	 * @param filePath
	 * @return
	 */
	public static boolean isFile(String filePath) {
		if (TextUtils.isEmpty(filePath) || (!new File(filePath).exists()) || (!new File(filePath).isFile())) {
			return false;
		}
		return true;
	}

	/**
	 * 根据文件路径判断是否为普通文件
	 *
	 * @param filePath
	 * @return
	 */
	public static boolean isExistingFile(String filePath) {
		return isFile(filePath);
	}

	/**
	 * 根据文件流 判断图片文件的类型
	 *
	 * @param filePath
	 * @return jpeg png gif unknown 空的提供 ""
	 */
	public static String getImageType(String filePath) {
		if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || !new File(filePath).isFile()) {
			return "";
		}

		// 读取文件的前几个字节来判断图片格式
		byte[] b = new byte[10];
		try {
			InputStream inputStream = new FileInputStream(filePath);
			if (-1 == inputStream.read(b)) {
				inputStream.close();
				return "";
			}
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String type = "unknown";
		// 获取文件头信息的十六进制字符串
		String fileHeaderByte = bytesToHex(b);
		// 小写后进行判断
		fileHeaderByte = fileHeaderByte.toLowerCase();
		// 判断文件流
		if (fileHeaderByte.startsWith("ffd8ff")) {
			type = "jpeg";
		} else if (fileHeaderByte.startsWith("89504e47")) {
			type = "png";
		} else if (fileHeaderByte.startsWith("47494638")) {
			type = "gif";
		}
		return type;
	}

	/**
	 * 把字节数组转化成十六进制字符串
	 */
	public static String bytesToHex(byte[] bytes) {
		String hex = "";

		if (null == bytes) {
			return hex;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF reads the byte as unsigned, so -1 gives "ff". One-digit values get
			// a leading zero, e.g. 10 gives "0a", so each byte yields two hex characters.
			String hexText = Integer.toHexString(bytes[i] & 0xFF);
			if (hexText.length() == 1) {
				sb.append("0");
			}
			sb.append(hexText);
		}
		hex = sb.toString();
		return hex;
	}


	/** Creates the file (and its folders) if it is not there yet. */
	public static void createFile(File file) {
		if (file != null && !file.exists()) {
			ensureFile(file);
		}
	}

	public static boolean exists(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/** The app's picture folder (external files when available), created if missing. */
	public static String getImageDir(Context context) {
		// getExternalFilesDir returns null when shared storage isn't available, and the internal
		// files folder is used instead.
		File dir = context.getExternalFilesDir("images");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "images");
		}
		return ensureDirectory(dir.getAbsolutePath());
	}
}
