/*
 * Serializable holder for one posted picture's url, height and width as public fields.
 */
package com.talsavan.telvara.model;

import java.io.Serializable;

/**
 * 用于发表图片时的信息
 */
public class PhotoInfo implements Serializable {

    public String url;

    public int height;
    public int width;

}
