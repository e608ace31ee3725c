package com.telvara.tatalib;

/**
 * Placeholder and error image of the photo preview.
 */
public class ImageDefaults {
    public static final int DEFAULT_IMAGE = MediaConstants.defaultPictureRes;
}
