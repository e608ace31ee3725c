package com.android.tataufo;

/**
 * Opens the event fetched by the page's event task (on the UI thread), as EventResultRunnable
 * does.
 */
class SearchHomepageEventRunnable implements Runnable {

    final Object task;
    private final String json;

    SearchHomepageEventRunnable(Object task, String json) {
        this.task = task;
        this.json = json;
    }

    @Override
    public void run() {
        EventResultRunnable.openEvent(this.json);
    }
}
