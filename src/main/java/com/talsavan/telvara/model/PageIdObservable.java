/*
 * Pushes page changes to observers: setPageId stores the activity, id and view, then notifies, and
 * observers read the values back through the getters.
 */
package com.talsavan.telvara.model;

import android.app.Activity;
import android.view.View;

import java.util.Observable;

/**
 * 这是一个被监听者，通过它的setPageId方法发送信息给注册的观察者，
 * 让观察者通过这里的id来判断要执行什么操作
 */
public class PageIdObservable extends Observable {

    private int pageId;
    private View view;
    private Activity activity;

    public void setPageId(Activity activity, int pageId, View view) {
        // An id at or below zero, or a null view, is ignored: no notification is sent, and the old
        // values stay.
        if (pageId > 0 && view != null) {
            this.activity = activity;
            this.pageId = pageId;
            this.view = view;
            // notifyObservers does nothing unless setChanged runs first.
            setChanged();
            notifyObservers();
        }
    }

    public int getPageId() {
        return pageId;
    }

    public View getView() {
        return view;
    }

    public Activity getActivity() {
        return activity;
    }

}
