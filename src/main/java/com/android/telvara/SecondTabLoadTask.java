package com.android.telvara;

/**
 * Loads a page of the second tab (the associations the user can still join) of the chosen category; see FirstTabLoadTask.
 */
class SecondTabLoadTask implements Runnable {

    final AssociationListActivity activity;
    private final Boolean refresh;

    SecondTabLoadTask(AssociationListActivity activity, Boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        FirstTabLoadTask.load(this.activity, 1, this.refresh);
    }
}
