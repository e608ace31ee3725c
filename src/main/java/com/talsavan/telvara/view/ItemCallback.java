/*
 * Declares the events that a list owner reports: refresh, changes in the visible range, scrolling,
 * selection changes, the start and end of loading, and errors.
 */
package com.talsavan.telvara.view;

public interface ItemCallback {

    void onRefresh();
    void onRangeChanged(int visibleStart, int visibleEnd);
    void onScrolled(int dx, int dy);
    void onSelectionChanged(int selected, boolean shown);
    void onLoadStart();
    void onLoadFinish();
    void onError();

}
