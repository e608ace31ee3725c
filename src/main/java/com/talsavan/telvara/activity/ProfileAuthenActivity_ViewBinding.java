/*
 * Connects ProfileAuthenActivity's annotated fields and click methods to views found in the given
 * source view. The constructor looks up each id and assigns it to the matching field. For four
 * clickable views it also installs listeners that call setEtRealName, setLlEdu, deleteAuthInfo and
 * setCommitListener. unbind reverses all of this and may run only once, because it clears target
 * and throws if target is already null.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

public class ProfileAuthenActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings have already been
   * released.
   */
  private ProfileAuthenActivity target;

  /**
   * The four held views let unbind remove their listeners even after the target's own fields have
   * been set to null.
   */
  private View viewRealName;

  private View viewDegree;

  private View viewResDel;

  private View viewCommit;

  @UiThread
  public ProfileAuthenActivity_ViewBinding(final ProfileAuthenActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description if the id is missing or has
    // another type, so the layout must contain every id bound here.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.profile_authen_title_bar, "field 'titleBar'", MyCustomTitleImgBtnWidget.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
    target.tvTitleDes = Utils.findRequiredViewAsType(source, R.id.authen_main_header_des, "field 'tvTitleDes'", TextView.class);
    target.tvSchoolCorp = Utils.findRequiredViewAsType(source, R.id.authen_main_info_sch_corp, "field 'tvSchoolCorp'", TextView.class);
    target.tvMajorPost = Utils.findRequiredViewAsType(source, R.id.authen_main_info_major_post, "field 'tvMajorPost'", TextView.class);
    target.tvRange = Utils.findRequiredViewAsType(source, R.id.authen_main_info_range, "field 'tvRange'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.authen_main_info_avatar, "field 'ivAvatar'", ImageView.class);
    target.llNameDegree = Utils.findRequiredViewAsType(source, R.id.authen_main_name_degree, "field 'llNameDegree'", LinearLayout.class);
    // A view that is both a field and a click target is found once, cast into the field and kept
    // in a holder for unbind.
    view = Utils.findRequiredView(source, R.id.authen_name_degree_name, "field 'etRealName' and method 'setEtRealName'");
    target.etRealName = Utils.castView(view, R.id.authen_name_degree_name, "field 'etRealName'", MaxCharEdit.class);
    viewRealName = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before it re-enables clicks,
    // which limits rapid double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setEtRealName();
      }
    });
    // The degree TextView itself is the click target that opens the degree picker through
    // setLlEdu.
    view = Utils.findRequiredView(source, R.id.authen_name_degree_degree, "field 'tvDegree' and method 'setLlEdu'");
    target.tvDegree = Utils.castView(view, R.id.authen_name_degree_degree, "field 'tvDegree'", TextView.class);
    viewDegree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setLlEdu();
      }
    });
    target.llWaysSelect = Utils.findRequiredViewAsType(source, R.id.authen_main_ways_select, "field 'llWaysSelect'", LinearLayout.class);
    target.rvWays = Utils.findRequiredViewAsType(source, R.id.auten_main_ways_rv, "field 'rvWays'", RecyclerView.class);
    target.llWaysRes = Utils.findRequiredViewAsType(source, R.id.authen_main_ways_res, "field 'llWaysRes'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.authen_main_ways_res_del, "field 'tvResDel' and method 'deleteAuthInfo'");
    target.tvResDel = Utils.castView(view, R.id.authen_main_ways_res_del, "field 'tvResDel'", TextView.class);
    viewResDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAuthInfo();
      }
    });
    target.tvResWays = Utils.findRequiredViewAsType(source, R.id.authen_main_ways_res_type, "field 'tvResWays'", TextView.class);
    target.ivPic1 = Utils.findRequiredViewAsType(source, R.id.authen_main_ways_res_img1, "field 'ivPic1'", ImageView.class);
    target.ivPic2 = Utils.findRequiredViewAsType(source, R.id.authen_main_ways_res_img2, "field 'ivPic2'", ImageView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.authen_main_ways_res_email, "field 'tvEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.authen_commit, "field 'tvCommit' and method 'setCommitListener'");
    target.tvCommit = Utils.castView(view, R.id.authen_commit, "field 'tvCommit'", TextView.class);
    viewCommit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setCommitListener();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileAuthenActivity target = this.target;
    // A second unbind fails here, because the first call set target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleView = null;
    target.tvTitleDes = null;
    target.tvSchoolCorp = null;
    target.tvMajorPost = null;
    target.tvRange = null;
    target.ivAvatar = null;
    target.llNameDegree = null;
    target.etRealName = null;
    target.tvDegree = null;
    target.llWaysSelect = null;
    target.rvWays = null;
    target.llWaysRes = null;
    target.tvResDel = null;
    target.tvResWays = null;
    target.ivPic1 = null;
    target.ivPic2 = null;
    target.tvEmail = null;
    target.tvCommit = null;

    // Listeners are removed through the held views rather than through target, because the
    // target's fields are already null at this point.
    viewRealName.setOnClickListener(null);
    viewRealName = null;
    viewDegree.setOnClickListener(null);
    viewDegree = null;
    viewResDel.setOnClickListener(null);
    viewResDel = null;
    viewCommit.setOnClickListener(null);
    viewCommit = null;
  }
}
