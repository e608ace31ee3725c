package com.jalviza.view;

/**
 * Implemented by PhotoPreviewActivity, which passes itself to PhotoPreviewPresenter to receive these
 * calls.
 */
public interface PhotoPreviewView {

    void showPage(int pageIndex);

    void showLoadError();

    void finishWithResult(boolean isFinish);

    void showSelection(boolean maxReached, boolean selected, int position);

    void showHeader(boolean hasSelectPhoto, String progress);

    void showMessage(String noticeText, int noticeRes);
}
