package com.talsavan.telvara.video;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lansosdk.videoeditor.VideoEditor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视频文件处理工具类
 */
public class VideoFileUtils {

	/**
	 * 检查文件是否不存在或者大小是否为0
	 * @param file 文件路径
	 * @return 为true表示文件不存在或者其大小为0
	 */
	public static boolean isFileEmpty(String file){
		File f = new File(file);
		return !f.exists() || f.length() == 0;
	}

	/**
	 * 合并多个视频（先转为ts再合并为mp4）
	 * @param videoPaths 要合并的视频路径数组
	 * @param targetPath 合并后的目标路径
	 * @return 合并命令的返回值
	 */
	public static int concatVideos(String[] videoPaths, String targetPath){
		// Each input becomes tempTs<i>.ts in the session directory; a leftover file of that name is
		// deleted before conversion, and the files are kept afterwards.
		VideoEditor editor = new VideoEditor();
		String[] tempPaths = new String[videoPaths.length];
		for(int i = 0; i < videoPaths.length; i++){
			String tempPath = RecordActivity.sessionDir + "tempTs"+ i + ".ts";
			deleteFile(tempPath);
			editor.executeConvertMp4toTs(videoPaths[i], tempPath);
			tempPaths[i] = tempPath;
		}
		// Only the result of this final step is returned; the per-clip conversions are not
		// checked.
		return editor.executeConvertTsToMp4(tempPaths, targetPath);
	}

	/**
	 * 重命名某个视频
	 * @param targetPath 要重命名的视频路径
	 * @param newPath 重命名后的新的路径
	 * @return 是否重命名成功
	 */
	public static boolean renameFile(String targetPath, String newPath){
		boolean result = false;
		File target = new File(targetPath);
		// Returns false when the source is missing, leaving any existing destination untouched.
		if(target.exists()){
			File newFile = new File(newPath);
			// An existing destination is removed first, since File.renameTo can fail when the
			// target exists.
			if(newFile.exists()){//如果存在，要先删除
				newFile.delete();
			}
			result = target.renameTo(newFile);
		}
		return result;
	}

	/**
	 * 删除某个文件
	 * @param path 文件路径
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(String path){
		File file = new File(path);
		if(file.exists()){
			return file.delete();
		}
		return false;
	}

	/**
	 * 将bitmap保存成png文件
	 * @param bitmap
	 * @param pathname 保存的文件路径
	 * @return 是否转换成功
	 */
	public static boolean saveBitmap(Bitmap bitmap, String pathname) {
		File file = new File(pathname);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// PNG is lossless, so the quality value of 100 has no effect.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.close();
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除目录下除去某文件之外的文件
	 * @param dir 目录
	 * @param exceptFilePath 要保留的文件的绝对路径
	 */
	public static void deleteFilesExcept(File dir, String exceptFilePath){
		// Directories are walked but never deleted themselves; only files are removed.
		if(dir.exists() && dir.isDirectory()){
			File[] files = dir.listFiles();
			for(File f : files){
				deleteFilesExcept(f, exceptFilePath);
			}
		}else if(dir.exists()){ //是文件且存在
			// Exact string match, so exceptFilePath must be an absolute path in the same form.
			if(!dir.getAbsolutePath().equals(exceptFilePath)){//非某文件
				dir.delete();
			}
		}
	}

	/**
	 * 递归删除目录及目录下的所有文件
	 * @param file 目录文件路径
	 */
	public static void deleteRecursively(String file){
		// An empty or null path does nothing.
		if(TextUtils.isEmpty(file)){
			return;
		}
		File dir = new File(file);
		if(dir.exists() && dir.isDirectory()){
			File[] files = dir.listFiles();
			for(File f : files){
				deleteRecursively(f.getAbsolutePath());
			}
		}else if(dir.exists()){
			dir.delete();
		}
		// Removes the now-empty directory; for a plain file already deleted this call just returns
		// false.
		dir.delete();
	}
}
