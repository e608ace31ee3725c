/*
 * Turns bytes or UTF-8 text into lowercase hex, and computes a file's MD5 digest by streaming it.
 * Each method returns null on missing input, and getFileHash also returns null on a read failure.
 */
package com.privaNia.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 十六进制转换和文件指纹
 */
public class HexUtil {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 字节数组转为小写十六进制字符串，null 得到 null
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and is written as
            // "ff" rather than indexing with a negative value.
            int v = bytes[i] & 0xFF;
            // The high nibble goes first, then the low one; 0x3A gives "3" then "a".
            chars[i * 2] = HEX_DIGITS[v >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(chars);
    }

    /**
     * 字符串按 UTF-8 编码后转为十六进制，例如 "12" 得到 "3132"
     */
    public static String toHex(String str) {
        if (str == null) {
            return null;
        }
        return bytesToHex(str.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * 文件内容的 MD5 指纹（32 位小写十六进制）；文件不存在或读取失败时返回 null
     */
    public static String getFileHash(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks and feeds only the len bytes actually read, so large files are
            // hashed without loading them whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return bytesToHex(digest.digest());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return null;
    }
}
