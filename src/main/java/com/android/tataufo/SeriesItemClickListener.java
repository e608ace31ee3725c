/*
 * Passes a tapped position in the series list on to selectSeries.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking a frame series shows its frames.
 */
class SeriesItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseFrameActivity activity;

    SeriesItemClickListener(ChooseFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to series.size() − 1 are ignored, so selectSeries only gets a valid
        // index.
        if (position >= 0 && position < this.activity.series.size()) {
            this.activity.selectSeries(position);
        }
    }
}
