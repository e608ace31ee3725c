package com.android.tataufo.widget;

import android.view.View;

/**
 * A tap on the "failed, tap to reload" text shows the loading state again and asks the owner to
 * reload.
 */
class ReloadClickListener implements View.OnClickListener {

    final ListViewLoading loadingView;
    private final ListViewLoading.ReloadListener reloadListener;

    ReloadClickListener(ListViewLoading loadingView, ListViewLoading.ReloadListener reloadListener) {
        this.loadingView = loadingView;
        this.reloadListener = reloadListener;
    }

    @Override
    public void onClick(View v) {
        if (this.reloadListener == null) {
            return;
        }
        this.loadingView.showLoading();
        this.reloadListener.onReload();
    }
}
