/*
 * Looks up the seven views of a hobby list row inside the source view and stores them on a
 * ProfileHobbyAdapter.Holder. The constructor fills the fields and unbind empties them again.
 * Unbind may run only once, because it drops its own reference to the holder before clearing
 * anything.
 */
package com.talsavan.telvara.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.SlideDeleteLayout;

public class ProfileHobbyAdapter$Holder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a repeated unbind is detected.
   */
  private ProfileHobbyAdapter.Holder target;

  @UiThread
  public ProfileHobbyAdapter$Holder_ViewBinding(ProfileHobbyAdapter.Holder target, View source) {
    this.target = target;

    // Each lookup is required and typed. If the id is absent from source, or the view has another
    // class, binding stops with an error that names the field in quotes.
    target.slideDeleteLayout = Utils.findRequiredViewAsType(source, R.id.profile_hobby_item_item_slide_delete_layout, "field 'slideDeleteLayout'", SlideDeleteLayout.class);
    target.ivPoster = Utils.findRequiredViewAsType(source, R.id.profile_hobby_item_item_poster, "field 'ivPoster'", ImageView.class);
    target.tvPosterName = Utils.findRequiredViewAsType(source, R.id.profile_hobby_item_item_poster_name, "field 'tvPosterName'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.profile_hobby_item_item_description, "field 'tvDescription'", TextView.class);
    target.tvAddedNum = Utils.findRequiredViewAsType(source, R.id.profile_hobby_item_added_num, "field 'tvAddedNum'", TextView.class);
    target.rl_like_list = Utils.findRequiredViewAsType(source, R.id.rl_like_list, "field 'rl_like_list'", RelativeLayout.class);
    target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProfileHobbyAdapter.Holder target = this.target;
    // A second call to unbind lands here and throws, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the row's views be released even while the holder object is still
    // referenced.
    target.slideDeleteLayout = null;
    target.ivPoster = null;
    target.tvPosterName = null;
    target.tvDescription = null;
    target.tvAddedNum = null;
    target.rl_like_list = null;
    target.rl_root = null;
  }
}
