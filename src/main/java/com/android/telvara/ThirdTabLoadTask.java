package com.android.telvara;

/**
 * Loads a page of the third tab (the other associations) of the chosen category; see FirstTabLoadTask.
 */
class ThirdTabLoadTask implements Runnable {

    final AssociationListActivity activity;
    private final Boolean refresh;

    ThirdTabLoadTask(AssociationListActivity activity, Boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        FirstTabLoadTask.load(this.activity, 2, this.refresh);
    }
}
