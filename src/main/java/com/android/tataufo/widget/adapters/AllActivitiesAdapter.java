package com.android.tataufo.widget.adapters;

public class AllActivitiesAdapter {
}
