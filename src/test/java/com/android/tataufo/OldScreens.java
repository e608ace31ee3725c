package com.android.tataufo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/** Signs in as a user would, and waits for what the older screens do after a backend answer (requests run on pool threads). */
public final class OldScreens {

    /** Signs in through the older version's LoginActivity, as a user would: email, password, the button. */
    static LoginActivity signIn(String email, String password) {
        LoginActivity login = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.login_username)).setText(email);
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Signs in through LoginActivity and waits until the tab host opens. */
    static void signedInThroughLogin(String email, String password) throws InterruptedException {
        if (awaitNextStarted(signIn(email, password)) == null) {
            throw new AssertionError("sign-in did not open the tab host");
        }
    }

    /**
     * Taps a picture tile of an older form, which opens the chooser on the build's picker, and hands the form a new
     * 40x30 picture back through the chooser, as a user who picks one would.
     */
    static void pickPictureThroughChooser(Activity form, android.view.View tile) throws java.io.IOException {
        com.talsavan.telvara.Finger.tap(tile);
        Intent toChooser = shadowOf(form).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals("telvara.ACTION_MULTIPLE_PICK", toChooser.getAction());
        com.android.telvara.ImageChooserActivity chooser = org.robolectric.Robolectric.buildActivity(
                com.android.telvara.ImageChooserActivity.class, new Intent(toChooser)).setup().get();
        Intent toPicker = shadowOf(chooser).getNextStartedActivity();
        java.io.File photo = java.io.File.createTempFile("picked", ".png");
        java.io.FileOutputStream out = new java.io.FileOutputStream(photo);
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(chooser).receiveResult(toPicker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("result_photos", new java.util.ArrayList<String>(java.util.Collections.singletonList(photo.getPath()))));
        shadowOf(form).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** Taps a list's row (or a dialog's entry) and waits the time a list shows it pressed before it acts on the tap. */
    static void tapRow(android.view.View row) {
        com.talsavan.telvara.Finger.tap(row);
        pressedLong();
    }

    /** The time a list shows a tapped row pressed before it acts on the tap (or a row slides). */
    static void pressedLong() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
    }

    static Intent awaitNextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** Runs the main looper until the condition holds (a backend answer has reached the screen), twenty seconds at most. */
    /** Whether a request to a path ending so reached the backend in plain HTTP (false if none came, or all over TLS). */
    public static boolean sentInTheClear(com.talsavan.telvara.backend.BackendServer server, String pathEnd) {
        for (com.talsavan.telvara.backend.BackendServer.Call call : server.calls()) {
            if (call.path != null && call.path.endsWith(pathEnd) && call.throughHttpProxy) return true;
        }
        return false;
    }

    public static boolean waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
