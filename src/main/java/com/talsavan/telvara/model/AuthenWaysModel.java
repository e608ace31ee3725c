/*
 * Pairs a string resource id for one way's label with that way's type.
 */
package com.talsavan.telvara.model;

//这是一条认证
public class AuthenWaysModel {
    public int wayTextResId;    //认证方式文字资源
    public int wayType;
}
