package com.android.tataufo;

import com.android.telvara.BaseActivity;

/**
 * A request callback that hands the parsed answer (null on failure) to getData.
 */
abstract class DataListener<T> implements BaseActivity.RequestCallback<T> {

    public abstract void getData(T data);

    @Override
    public void progressDate(T data) {
        getData(data);
    }
}
