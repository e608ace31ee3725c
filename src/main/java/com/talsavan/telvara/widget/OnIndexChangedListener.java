/*
 * Listener called when an index changes, receiving the previous index.
 */
package com.talsavan.telvara.widget;

public interface OnIndexChangedListener {

    void onIndexChanged(int previousIndex);

}
