package com.android.tataufo.widget;

public class MySwipeListView {
}
