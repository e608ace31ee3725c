/*
 * Binds the sticker list and the cancel row of StickersActivity in the constructor, and clears
 * both fields in unbind, which throws IllegalStateException on a second call. The activity uses
 * both fields right after binding, so a layout lacking either id fails here at bind time.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.StickersRecyclerView;

public class StickersActivity_ViewBinding implements Unbinder {
    private StickersActivity target;

    @UiThread
    public StickersActivity_ViewBinding(StickersActivity target, View source) {
        this.target = target;

        target.rl_stickers = Utils.findRequiredViewAsType(source, R.id.rl_stickers, "field 'rl_stickers'", StickersRecyclerView.class);
        target.rl_cancel = Utils.findRequiredViewAsType(source, R.id.rl_cancel, "field 'rl_cancel'", RelativeLayout.class);    }

    @Override
    @CallSuper
    public void unbind() {
        StickersActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_stickers = null;
        target.rl_cancel = null;
    }
}
