/*
 * Single-method callback through which a Baidu BDLocation result is delivered.
 */
package com.talsavan.telvara.utility;

import com.baidu.location.BDLocation;

public interface LocationCallback {
    void onReceiveLocation(BDLocation bdLocation);
}
