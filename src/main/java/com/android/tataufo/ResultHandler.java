package com.android.tataufo;

import com.android.telvara.BaseActivity;

import org.json.JSONObject;

/**
 * A request callback that hands the answer over as JSON: onSucceed with the answer object,
 * onNetworkUnavailable when nothing came back, onAbnormal(-2) when it was not JSON.
 */
abstract class ResultHandler implements BaseActivity.RequestCallback<Object> {

    public abstract void onSucceed(JSONObject result);

    public abstract void onAbnormal(int errorId);

    /** Nothing came back (no connection or the server could not be reached). */
    public void onNetworkUnavailable() {
        onAbnormal(-1);
    }

    @Override
    public void progressDate(Object result) {
        if (result == null) {
            onNetworkUnavailable();
            return;
        }
        JSONObject json;
        if (result instanceof JSONObject) {
            json = (JSONObject) result;
        } else {
            try {
                json = new JSONObject(result.toString());
            } catch (Exception e) {
                onAbnormal(-2);
                return;
            }
        }
        onSucceed(json);
    }
}
