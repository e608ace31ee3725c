// Stand-in for the LanSo video SDK's com.lansosdk.box.onGetFiltersCompletedListener: called when BitmapGetFilters has run all its filters.
package com.lansosdk.box;

public interface onGetFiltersCompletedListener {

    void onCompleted(BitmapGetFilters v);
}
