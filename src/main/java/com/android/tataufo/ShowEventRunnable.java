package com.android.tataufo;

/**
 * Opens the event fetched by the page's event task (on the UI thread), as EventResultRunnable
 * does.
 */
class ShowEventRunnable implements Runnable {

    final Object task;
    private final String result;

    ShowEventRunnable(Object task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        EventResultRunnable.openEvent(this.result);
    }
}
