package com.talsavan.telvara.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

/**
 * Binds each NotiItem field to its view by id. findRequiredView fails when an id is missing from
 * the layout, and castView fails when the view is not of the field's type. Both put the field name
 * in the message.
 */
public class NotiCenterListAdapter$NotiItem$$ViewBinder<T extends NotiCenterListAdapter.NotiItem>
  implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.listItemLayout = ((LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.noti_center_list_root, "field 'listItemLayout'"), R.id.noti_center_list_root, "field 'listItemLayout'"));
    target.authorAvatar = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.author_avatar, "field 'authorAvatar'"), R.id.author_avatar, "field 'authorAvatar'"));
    target.unreadIcon = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.unread_indicator, "field 'unreadIcon'"), R.id.unread_indicator, "field 'unreadIcon'"));
    target.authorName = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.author_name, "field 'authorName'"), R.id.author_name, "field 'authorName'"));
    target.authorSex = ((ImageView)finder.castView((View)finder.findRequiredView(source, R.id.author_sex_symbol, "field 'authorSex'"), R.id.author_sex_symbol, "field 'authorSex'"));
    target.addTime = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.add_time, "field 'addTime'"), R.id.add_time, "field 'addTime'"));
    target.contents = ((TextView)finder.castView((View)finder.findRequiredView(source, R.id.contents, "field 'contents'"), R.id.contents, "field 'contents'"));
    // sepLine is declared as a plain View, so no cast to a narrower type is needed.
    target.sepLine = ((View)finder.findRequiredView(source, R.id.sep_line, "field 'sepLine'"));
  }

  @Override
  public void unbind(T target) {
    // unbind clears every field that bind set, so the holder stops referencing the row's views.
    target.listItemLayout = null;
    target.authorAvatar = null;
    target.unreadIcon = null;
    target.authorName = null;
    target.authorSex = null;
    target.addTime = null;
    target.contents = null;
    target.sepLine = null;
  }
}
