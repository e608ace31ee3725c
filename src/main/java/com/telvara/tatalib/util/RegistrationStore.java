package com.telvara.tatalib.util;

import android.content.Context;

/**
 * Whether the signed-in user has finished the registration steps.
 */
public class RegistrationStore {

    public static void setRegistered(Context context, boolean registered) {
        UserPrefs.putBoolean(context, "registration_finished", registered);
    }

    public static boolean isRegistered(Context context) {
        return UserPrefs.getBoolean2(context, "registration_finished", false);
    }
}
