package com.android.tataufo;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.tataufo.model.MatchInfo;

/**
 * Takes the match list of requestFates: stores it on the screen and shows the fate cards.
 */
class FatesResponseHandler implements BaseActivity.RequestCallback<MatchInfo[]> {

    final NewFatesActivity activity;
    private final String prompt;

    FatesResponseHandler(NewFatesActivity activity, String prompt) {
        this.activity = activity;
        this.prompt = prompt;
    }

    @Override
    public void progressDate(MatchInfo[] result) {
        if (result == null) {
            // Only a request made with a prompt tells the user that it failed.
            if (!TextUtils.isEmpty(this.prompt)) {
                Toast.makeText(this.activity, "网络不给力，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        this.activity.matches = result;
        if (result.length > 0) {
            this.activity.updateFateCards();
            this.activity.todayYuanfenLayout.setVisibility(View.VISIBLE);
            this.activity.userGuideLayout.setVisibility(View.GONE);
        }
    }
}
