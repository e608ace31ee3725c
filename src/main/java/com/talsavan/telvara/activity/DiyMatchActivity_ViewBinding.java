/*
 * Connects DiyMatchActivity to its layout: the constructor finds each required view by id, casts
 * it into the matching activity field, and wires the three tappable text views to the activity's
 * tab and edit handlers. The three clickable views are also kept here so that unbind can detach
 * their listeners after it has nulled every field; unbind may run only once.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;

public class DiyMatchActivity_ViewBinding implements Unbinder {
    private DiyMatchActivity target;

    /**
     * Held only so that unbind can remove their click listeners.
     */
    private View tvDiyMatchInfoView;
    private View tvDiyMatchTemplateView;
    private View changInfoView;

    @UiThread
    public DiyMatchActivity_ViewBinding(final DiyMatchActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the source view or the view has the wrong
        // type, so the layout must contain all of these views.
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titlebar'", MyCustomTitleTextWidget.class);
        target.ivDisplayAvatar = Utils.findRequiredViewAsType(source, R.id.diy_display_avatar_iv, "field 'ivDisplayAvatar'", ImageView.class);
        target.ivDisplayTemplate = Utils.findRequiredViewAsType(source, R.id.diy_display_template_iv, "field 'ivDisplayTemplate'", ImageView.class);
        target.tvDisplayInfo = Utils.findRequiredViewAsType(source, R.id.diy_display_info_tv, "field 'tvDisplayInfo'", TextView.class);
        target.ivDisplayChat = Utils.findRequiredViewAsType(source, R.id.diy_display_chat_iv, "field 'ivDisplayChat'", ImageView.class);
        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.diy_display_username_tv, "field 'tvUsername'", TextView.class);
        target.ivSex = Utils.findRequiredViewAsType(source, R.id.diy_display_sex_iv, "field 'ivSex'", ImageView.class);
        // Clickable views are fetched without a type first, so that one view can be stored, cast
        // into the field and given a listener.
        View setTvDisplayInfo = Utils.findRequiredView(source, R.id.diy_match_info_tv, "field 'tvDiyMatchInfo' and method 'setTvDisplayInfo'");
        target.tvDiyMatchInfo = Utils.castView(setTvDisplayInfo, R.id.diy_match_info_tv, "field 'tvDiyMatchInfo'", TextView.class);
        tvDiyMatchInfoView = setTvDisplayInfo;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first one, so a quick double tap calls the activity once.
        setTvDisplayInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setTvDisplayInfo();
            }
        });

        View setTvDiyMatchTemplate = Utils.findRequiredView(source, R.id.diy_match_template_tv, "field 'tvDiyMatchTemplate' and method 'setTvDiyMatchTemplate'");
        target.tvDiyMatchTemplate = Utils.castView(setTvDiyMatchTemplate, R.id.diy_match_template_tv, "field 'tvDiyMatchTemplate'", TextView.class);
        tvDiyMatchTemplateView = setTvDiyMatchTemplate;
        setTvDiyMatchTemplate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setTvDiyMatchTemplate();
            }
        });

        // This view opens DIYEditInfoActivity through setChangInfo.
        View setChangInfo = Utils.findRequiredView(source, R.id.diy_info_fragment_edit_tv, "field 'changInfo' and method 'setChangInfo'");
        target.changInfo = Utils.castView(setChangInfo, R.id.diy_info_fragment_edit_tv, "field 'changInfo'", TextView.class);
        changInfoView = setChangInfo;
        setChangInfo.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setChangInfo();
            }
        });

        target.listView = Utils.findRequiredViewAsType(source, R.id.diy_match_listview, "field 'listView'", ListView.class);
        target.gridView = Utils.findRequiredViewAsType(source, R.id.diy_template_gridview, "field 'gridView'", GridView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiyMatchActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titlebar = null;
        target.ivDisplayAvatar = null;
        target.ivDisplayTemplate = null;
        target.tvDisplayInfo = null;
        target.ivDisplayChat = null;
        target.tvUsername = null;
        target.ivSex = null;
        target.tvDiyMatchInfo = null;
        target.tvDiyMatchTemplate = null;
        target.changInfo = null;
        target.listView = null;
        target.gridView = null;

        // The listeners capture the target passed to the constructor, so they are removed too, or
        // a later tap could still call into the activity.
        tvDiyMatchInfoView.setOnClickListener(null);
        tvDiyMatchInfoView = null;
        tvDiyMatchTemplateView.setOnClickListener(null);
        tvDiyMatchTemplateView = null;
        changInfoView.setOnClickListener(null);
        changInfoView = null;
    }
}
