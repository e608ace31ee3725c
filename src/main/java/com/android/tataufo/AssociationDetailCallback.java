/*
 * Receives the association detail result. When one arrived, it stores it on the activity, redraws
 * the screen and the status buttons, and starts the news load once for an open association.
 */
package com.android.tataufo;

import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.telvara.model.Association;
import com.android.tataufo.util.AppConfig;

/**
 * Takes the association's details from requestDetail, shows them and loads the news of an
 * open association.
 */
class AssociationDetailCallback implements BaseActivity.RequestCallback<Association> {

    final AssociationDetailActivity activity;

    AssociationDetailCallback(AssociationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void progressDate(Association result) {
        // A null result means the request failed, and the screen keeps what it showed before.
        if (result == null) {
            Toast.makeText(this.activity, "社团信息加载失败，请检查网络", Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.association = result;
        this.activity.associationId = result.getId();
        this.activity.refreshViews();
        this.activity.updateStatusButtons(result, result.getPermission());
        // News loads only for an open association and only while none is loaded yet, so a repeated
        // detail result does not load it again. sigActivityRank is cleared before loadNews.
        if (result.getState() == AppConfig.SIG_STATE_OPEN && this.activity.newsList.isEmpty()) {
            this.activity.sigActivityRank = "";
            this.activity.loadNews();
        }
    }
}
