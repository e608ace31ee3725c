package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.SigNewsDetailActivity;
import com.android.tataufo.model.SigNewsModel;

/**
 * A tap on one of the association's news opens its detail (request 400, which brings back an
 * edited or deleted item). Positions are counted without the list's header rows.
 */
class AssociationDetailNewsClickListener implements AdapterView.OnItemClickListener {

    final AssociationDetailActivity activity;

    AssociationDetailNewsClickListener(AssociationDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        int index = position;
        if (parent instanceof android.widget.ListView) {
            index = position - ((android.widget.ListView) parent).getHeaderViewsCount();
        }
        if (!(item instanceof SigNewsModel)) {
            return;
        }
        SigNewsModel news = (SigNewsModel) item;
        this.activity.selectedNews = news;
        Intent intent = new Intent(this.activity, SigNewsDetailActivity.class);
        intent.putExtra("sigNewsModel", news);
        intent.putExtra("sigName", this.activity.association.getName());
        intent.putExtra("sigActivityId", news.getSigActivityId());
        intent.putExtra("sigId", this.activity.association.getId());
        intent.putExtra("is_from_ass", true);
        intent.putExtra("permission", this.activity.association.getPermission());
        intent.putExtra("position", index);
        this.activity.startActivityForResult(intent, 400);
    }
}
