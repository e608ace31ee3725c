/*
 * Implements all three TextWatcher callbacks as empty methods, so a subclass overrides only the
 * callbacks it needs. Any callback it does not override does nothing.
 */
package com.talsavan.telvara.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 的空实现，使用处只覆盖需要的回调（一般是 afterTextChanged）。
 */
public class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
