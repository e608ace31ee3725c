package com.talsavan.telvara.common;

import com.talsavan.telvara.utility.ScreenSize;

/**
 * Screen size (getScreenWidth, getScreenHeight) under the name the video feed calls it by;
 * ScreenSize reads it.
 */
public class ScreenInfo extends ScreenSize {
}
