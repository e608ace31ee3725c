package com.talsavan.telvara.utils;

import com.telvara.tatalib.util.ClipboardUtil;

/**
 * Copying text to the clipboard (copyText) under the name the post detail screen calls it by.
 */
public class Core extends ClipboardUtil {
}
