package com.android.telvara.widget;

public class WheelView {
}
