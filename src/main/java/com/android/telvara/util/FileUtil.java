/*
 * Helpers that decode a byte array into a Bitmap and drain an InputStream into a byte array.
 */
package com.android.telvara.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {


	
	/**
	 * 将byte[]转换成Bitmap
	 */
	public static Bitmap getBitmapFromByte(byte[] temp,BitmapFactory.Options option) {
		// A null array gives null, and bytes BitmapFactory cannot decode also give null.
		if (temp != null) {
			Bitmap bitmap;
			if(option!=null){
				bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length,
						option);
			}else{
				bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
			}
			return bitmap;
		} else {
			return null;
		}
	}
	
	
	/**
	 * 读取流
	 * 
	 * @param inStream
	 * @return 字节数组
	 * @throws IOException
	 */
	public static byte[] readInputStream(InputStream inStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Copies in 1024-byte chunks until read returns -1, then closes the caller's stream as
		// well, so that stream cannot be reused afterwards.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}  


}
