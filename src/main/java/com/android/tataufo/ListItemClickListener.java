/*
 * Exactly one of the three activity fields is non-null, depending on which constructor was used,
 * and onItemClick branches on it. On the own homepage, a NewsfeedItem opens TrendsDetailActivity.
 * For the two association screens, the tapped SigNewsModel is first stored on that activity
 * (newsModel or selectedNews). SigNewsDetailActivity is then opened with the association's name,
 * id and permission. Items of any other type are ignored.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.SigNewsDetailActivity;
import com.android.telvara.TrendsDetailActivity;
import com.android.telvara.model.NewsfeedItem;
import com.android.tataufo.model.SigNewsModel;

/**
 * A tap on a list item: association news open their detail (request 400, which brings back an
 * edited or deleted item); timeline items on the own page open their detail (request 1000).
 * Positions are counted without the list's header rows.
 */
class ListItemClickListener implements AdapterView.OnItemClickListener {

    final AssocDetailActivity assocDetailActivity;
    final AssociationDetailActivity associationDetailActivity;
    final MyHomepageEditActivity homepageActivity;

    ListItemClickListener(AssocDetailActivity activity) {
        this.assocDetailActivity = activity;
        this.associationDetailActivity = null;
        this.homepageActivity = null;
    }

    ListItemClickListener(AssociationDetailActivity activity) {
        this.assocDetailActivity = null;
        this.associationDetailActivity = activity;
        this.homepageActivity = null;
    }

    ListItemClickListener(MyHomepageEditActivity activity) {
        this.assocDetailActivity = null;
        this.associationDetailActivity = null;
        this.homepageActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up by the raw position, which counts header rows. index is the
        // header-free position that is sent as "position".
        Object item = parent.getItemAtPosition(position);
        int index = position;
        if (parent instanceof android.widget.ListView) {
            // Example: with 2 header views, a tap at position 5 gives index 3.
            index = position - ((android.widget.ListView) parent).getHeaderViewsCount();
        }
        if (this.homepageActivity != null) {
            // Taps on header rows, or on items that are not feed items, stop here.
            if (!(item instanceof NewsfeedItem)) {
                return;
            }
            NewsfeedItem feed = (NewsfeedItem) item;
            Intent intent = new Intent(this.homepageActivity, TrendsDetailActivity.class);
            intent.putExtra("type", feed.getActivityType());
            intent.putExtra("data", feed);
            intent.putExtra("position", index);
            // Request 1000 is started from the homepage activity, so that activity receives its
            // result.
            this.homepageActivity.startActivityForResult(intent, 1000);
            return;
        }
        if (!(item instanceof SigNewsModel)) {
            return;
        }
        SigNewsModel news = (SigNewsModel) item;
        android.app.Activity activity;
        com.android.telvara.model.Association association;
        // Otherwise associationDetailActivity is the field that is set, because the homepage case
        // has already returned above.
        if (this.assocDetailActivity != null) {
            activity = this.assocDetailActivity;
            association = this.assocDetailActivity.association;
            this.assocDetailActivity.newsModel = news;
        } else {
            activity = this.associationDetailActivity;
            association = this.associationDetailActivity.association;
            this.associationDetailActivity.selectedNews = news;
        }
        Intent intent = new Intent(activity, SigNewsDetailActivity.class);
        intent.putExtra("sigNewsModel", news);
        intent.putExtra("sigName", association.getName());
        intent.putExtra("sigActivityId", news.getSigActivityId());
        intent.putExtra("sigId", association.getId());
        intent.putExtra("is_from_ass", true);
        intent.putExtra("permission", association.getPermission());
        intent.putExtra("position", index);
        // The request is started from whichever association activity holds this listener, so that
        // activity receives the result for request 400.
        activity.startActivityForResult(intent, 400);
    }
}
