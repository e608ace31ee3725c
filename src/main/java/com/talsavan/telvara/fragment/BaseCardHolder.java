/*
 * Base for feed card holders; it keeps the inflated item view as rootView for subclasses.
 */
package com.talsavan.telvara.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseCardHolder extends RecyclerView.ViewHolder {
    View rootView;

    public BaseCardHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
    }
}
