package com.android.telvara.widget;
