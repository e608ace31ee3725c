/*
 * Shows a toast when the flash room name field reaches its maximum length. The message is filled
 * with the number 30, which is written here rather than read from the field.
 */
package com.talsavan.telvara.activity;

import com.talsavan.telvara.R;
import com.talsavan.telvara.util.ToastHelper;
import com.telvara.tatalib.widget.ClearEditText;

/**
 * The flash room's name reached its limit.
 */
class NameMaxLengthListener implements ClearEditText.OnMaxLengthListener {

    final CreateFlashroomActivity activity;

    NameMaxLengthListener(CreateFlashroomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMaxLength() {
        ToastHelper.show(this.activity.getString(R.string.max_chars_warn, 30));
    }
}
