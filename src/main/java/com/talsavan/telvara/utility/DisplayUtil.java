package com.talsavan.telvara.utility;

/**
 * Screen size (getScreenWidth, getScreenHeight) under the name the profile screen calls it by;
 * ScreenSize reads it.
 */
public class DisplayUtil extends ScreenSize {
}
