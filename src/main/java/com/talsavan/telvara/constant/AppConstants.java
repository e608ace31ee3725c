package com.talsavan.telvara.constant;

import com.talsavan.telvara.config.ServerUrls;

/**
 * Fixed values of the sign-up screens.
 */
public class AppConstants {

    /**
     * 用户协议页面（the terms page of the web host）
     */
    public static final String USER_AGREEMENT_URL = ServerUrls.getTermUrl();
}
