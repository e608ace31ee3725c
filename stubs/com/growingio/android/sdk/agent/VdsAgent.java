// Stand-in for the GrowingIO analytics SDK's com.growingio.android.sdk.agent.VdsAgent: the SDK's
// byte-code instrumentation reports UI events through these hooks. Analytics are not sent here, so
// the hooks do nothing.
package com.growingio.android.sdk.agent;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.SeekBar;

public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    /** The instrumented code hands its toast here instead of showing it: it is shown. */
    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
    }

    public static void onStopTrackingTouch(Object listener, SeekBar seekBar) {
    }
}
