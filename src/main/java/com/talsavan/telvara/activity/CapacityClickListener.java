package com.talsavan.telvara.activity;

import android.content.Intent;
import android.view.View;

/**
 * Opens the capacity wheel (wheel type 5); the chosen number comes back to the flash room form
 * as "key_str_result_1" with request code 1.
 */
class CapacityClickListener implements View.OnClickListener {

    final CreateFlashroomActivity activity;

    CapacityClickListener(CreateFlashroomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ProfileChangeInfoActivity.class);
        intent.putExtra("key_str_wheel_type", 5);
        intent.putExtra("key_str_result_1", this.activity.flashroomCapacity.getText().toString());
        this.activity.startActivityForResult(intent, 1);
    }
}
