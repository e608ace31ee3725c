package com.telvara.tatalib.listener;

/**
 * Called when an item of the input keyboard's corpus page is tapped, with the item's URL.
 */
public interface OnCorpusSelectedListener {
    void onItemSelected(String url);
}
