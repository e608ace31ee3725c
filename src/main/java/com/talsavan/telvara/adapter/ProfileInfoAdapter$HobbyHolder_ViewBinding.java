/*
 * Finds the views of a hobby overview row in the source view and stores them on a
 * ProfileInfoAdapter.HobbyHolder. A row has a header (title and action count), two entry slots
 * each with a poster, name, note and liker count, and a divider between the slots. The constructor
 * fills every field, and unbind clears them. Unbind works only once, because it first drops its
 * reference to the holder.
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

public class ProfileInfoAdapter$HobbyHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which marks the bindings as cleared.
   */
  private ProfileInfoAdapter.HobbyHolder target;

  @UiThread
  public ProfileInfoAdapter$HobbyHolder_ViewBinding(ProfileInfoAdapter.HobbyHolder target,
      View source) {
    this.target = target;

    // Every lookup is required and typed. A missing id, or a view of another class, stops the
    // binding with an error that names the field.
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_secondary_rl, "field 'rlTop'", RelativeLayout.class);
    target.hobbyTitleName = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_title_name_tv, "field 'hobbyTitleName'", TextView.class);
    target.actionNum = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_action_num, "field 'actionNum'", TextView.class);
    // The two slots use parallel ids numbered 1 and 2. glChild1 groups child1Poster,
    // child1PosterName, tvChild1PosterNote and child1LikerNum, and glChild2 groups the matching
    // fields numbered 2.
    target.glChild1 = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_child1_gl, "field 'glChild1'", RelativeLayout.class);
    target.glChild2 = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_child2_gl, "field 'glChild2'", RelativeLayout.class);
    target.child1Poster = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_child1_poster, "field 'child1Poster'", ImageView.class);
    target.child2Poster = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_child2_poster, "field 'child2Poster'", ImageView.class);
    target.child1PosterName = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_child1_poster_name, "field 'child1PosterName'", TextView.class);
    target.child2PosterName = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_child2_poster_name, "field 'child2PosterName'", TextView.class);
    target.tvChild1PosterNote = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_child1_poster_note, "field 'tvChild1PosterNote'", TextView.class);
    target.tvChild2PosterNote = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_child2_poster_note, "field 'tvChild2PosterNote'", TextView.class);
    target.child1LikerNum = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_child1_liker_num, "field 'child1LikerNum'", TextView.class);
    target.child2LikerNum = Utils.findRequiredViewAsType(source, R.id.profile_hobby_overview_item_child2_liker_num, "field 'child2LikerNum'", TextView.class);
    // The divider is looked up as a plain View with no class check, matching its field type.
    target.dividerLine = Utils.findRequiredView(source, R.id.profile_like_overview_between_gl, "field 'dividerLine'");
  }

  @Override
  public void unbind() {
    ProfileInfoAdapter.HobbyHolder target = this.target;
    // Throws on a second call, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the row's views be released even while the holder object lives on.
    target.rlTop = null;
    target.hobbyTitleName = null;
    target.actionNum = null;
    target.glChild1 = null;
    target.glChild2 = null;
    target.child1Poster = null;
    target.child2Poster = null;
    target.child1PosterName = null;
    target.child2PosterName = null;
    target.tvChild1PosterNote = null;
    target.tvChild2PosterNote = null;
    target.child1LikerNum = null;
    target.child2LikerNum = null;
    target.dividerLine = null;
  }
}
