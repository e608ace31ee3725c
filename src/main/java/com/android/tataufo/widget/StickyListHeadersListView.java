package com.android.tataufo.widget;

public class StickyListHeadersListView {
}
