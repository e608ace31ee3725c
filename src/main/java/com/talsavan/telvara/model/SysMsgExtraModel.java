/*
 * Holds a single public string, part_token, with no methods.
 */
package com.talsavan.telvara.model;

public class SysMsgExtraModel {
    public String part_token;
}
