package com.android.tataufo;

import android.view.View;
import android.widget.Toast;

import com.android.telvara.BaseActivity;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.widget.InfoFillingLongWidget;

/**
 * Takes the answer of saving the self-description typed in the filling box: on "ok" the box
 * closes and the text is shown in place of its cover.
 */
class DetailSaveCallback implements BaseActivity.RequestCallback<SimpleResult> {

    final HisHomepageEditActivity.FillingSaveListener listener;
    private final InfoFillingLongWidget widget;

    DetailSaveCallback(HisHomepageEditActivity.FillingSaveListener listener, InfoFillingLongWidget widget) {
        this.listener = listener;
        this.widget = widget;
    }

    @Override
    public void progressDate(SimpleResult result) {
        HisHomepageEditActivity activity = (HisHomepageEditActivity) this.widget.getContext();
        if (result == null || !"ok".equals(result.getResult())) {
            Toast.makeText(activity, result != null && result.getErrinfo() != null ? result.getErrinfo() : "保存失败，请检查网络",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        activity.signatureText.setText(this.widget.getEditInput());
        activity.hideFillingWidget(this.widget.getId());
    }
}
