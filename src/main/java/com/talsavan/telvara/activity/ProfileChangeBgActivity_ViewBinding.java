/*
 * Wires ProfileChangeBgActivity's view fields and its album-row click to the inflated layout, and
 * undoes both in unbind. Each required view is looked up by id in source, so a missing view or
 * wrong type fails at bind time. The album row is found once as a plain View and then cast, so one
 * lookup serves both the llFromPhoneAlbum field and the click listener. unbind clears the fields
 * and the listener, and throws if called twice.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

public class ProfileChangeBgActivity_ViewBinding implements Unbinder {
    private ProfileChangeBgActivity target;

    /**
     * Kept so unbind can detach the click listener after target's fields have been nulled.
     */
    private View viewFromPhoneAlbum;

    @UiThread
    public ProfileChangeBgActivity_ViewBinding(final ProfileChangeBgActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.profile_change_bg_title_bar, "field 'titleBar'", MyCustomTitleImgBtnWidget.class);
        View view;
        view = Utils.findRequiredView(source, R.id.profile_change_bg_from_phone_album_layout, "field 'llFromPhoneAlbum' and method 'setLlFromPhoneAlbum'");
        target.llFromPhoneAlbum = Utils.castView(view, R.id.profile_change_bg_from_phone_album_layout, "field 'llFromPhoneAlbum'", LinearLayout.class);
        viewFromPhoneAlbum = view;
        // DebouncingOnClickListener forwards the click to setLlFromPhoneAlbum and ignores further
        // clicks until its posted re-enable runs, so a quick double tap launches the picker once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setLlFromPhoneAlbum();
            }
        });
        target.gvOfficialImages = Utils.findRequiredViewAsType(source, R.id.profile_change_bg_gl, "field 'gvOfficialImages'", GridView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.profile_change_bg_srl, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ProfileChangeBgActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.llFromPhoneAlbum = null;
        target.gvOfficialImages = null;
        target.swipeRefreshLayout = null;

        // Removing the listener drops the anonymous listener's reference to target.
        viewFromPhoneAlbum.setOnClickListener(null);
        viewFromPhoneAlbum = null;
    }
}
