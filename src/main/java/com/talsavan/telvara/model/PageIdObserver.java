/*
 * Reacts to a PageIdObservable notification by passing its activity, page id and view to showGuide
 * on the GuideOverlay singleton.
 */
package com.talsavan.telvara.model;

import com.talsavan.telvara.utility.GuideOverlay;

import java.util.Observable;
import java.util.Observer;

/**
 * 收到页面id变化后，把页面信息交给GuideOverlay处理
 */
public class PageIdObserver implements Observer {

    @Override
    public void update(Observable observable, Object o) {
        if (observable != null) {
            // The cast assumes the observable is a PageIdObservable; any other type throws
            // ClassCastException.
            PageIdObservable pageIdObservable = (PageIdObservable) observable;
            GuideOverlay.getInstance().showGuide(pageIdObservable.getActivity(),pageIdObservable.getPageId(),pageIdObservable.getView());
        }
    }
}
