package com.android.tataufo;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 错误记录: writes a caught exception, with the user's id and the time, to a file under the
 * app's files/crash folder.
 */
public class CrashHandler {

	private final Context context;

	public CrashHandler(Context context) {
		this.context = context;
	}

	public File saveCatchInfo2File(Throwable ex, long userId) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
			File file = new File(dir, "crash-" + time + "-" + System.currentTimeMillis() % 1000 + ".log");
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			writer.println("userid=" + userId);
			writer.println("time=" + time);
			ex.printStackTrace(writer);
			writer.close();
			return file;
		} catch (Exception e) {
			return null;
		}
	}
}
