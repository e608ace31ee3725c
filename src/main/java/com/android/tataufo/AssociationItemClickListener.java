/*
 * Opens the detail screen of the association tapped in the user's list and passes the whole
 * Association object in the intent.
 */
package com.android.tataufo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.telvara.model.Association;

/**
 * A tap on one of the user's associations opens its page.
 */
class AssociationItemClickListener implements AdapterView.OnItemClickListener {

    final MyAssociationActivity activity;

    AssociationItemClickListener(MyAssociationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any position whose item is not an Association is ignored.
        if (!(item instanceof Association)) {
            return;
        }
        Intent intent = new Intent(this.activity, AssocDetailActivity.class);
        // Passing the object as an extra requires Association to be Parcelable or Serializable.
        intent.putExtra("curAssociation", (Association) item);
        this.activity.startActivity(intent);
    }
}
