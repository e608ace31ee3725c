package com.android.databinding.library.baseAdapters;

public final class R {

    public static final class id {
        public static final int dataBinding = 2131296584;
        public static final int onAttachStateChangeListener = 2131297308;
        public static final int onDateChanged = 2131297309;
        public static final int textWatcher = 2131297888;
    }
}
