package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

/**
 * Binds the fourteen views of ProfileAuthenCardActivity. findRequiredView fails with the quoted
 * description when an id is missing, so every id must exist in the layout. Each view is looked up
 * on its own, so the order here does not matter.
 */
public class ProfileAuthenCardActivity_ViewBinding implements Unbinder {
  private ProfileAuthenCardActivity target;

  @UiThread
  public ProfileAuthenCardActivity_ViewBinding(ProfileAuthenCardActivity target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.profile_authen_card_title_bar, "field 'titleBar'", MyCustomTitleImgBtnWidget.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.profile_authen_card_title_tv, "field 'tvTitle'", TextView.class);
    target.llPhotoCamera = Utils.findRequiredViewAsType(source, R.id.vby_img_main_ll, "field 'llPhotoCamera'", LinearLayout.class);
    target.tvImageTitle = Utils.findRequiredViewAsType(source, R.id.profile_authen_card_img_title, "field 'tvImageTitle'", TextView.class);
    target.tvImg1Text = Utils.findRequiredViewAsType(source, R.id.profile_authen_card_example_img1_text, "field 'tvImg1Text'", TextView.class);
    target.ivExampleImg1 = Utils.findRequiredViewAsType(source, R.id.profile_authen_card_img_photo_sp_1, "field 'ivExampleImg1'", ImageView.class);
    // For views with an @OnClick method, the description names both the field and the method, so a
    // missing id points at both. A listener holding this target is attached right after the cast.
    view = Utils.findRequiredView(source, R.id.profile_authen_card_img_photo_1, "field 'ivImg1' and method 'setIvImg1'");
    target.ivImg1 = Utils.castView(view, R.id.profile_authen_card_img_photo_1, "field 'ivImg1'", ImageView.class);
    view.setOnClickListener(new PickFrontPhotoListener(this, target));
    target.tvImg2Text = Utils.findRequiredViewAsType(source, R.id.profile_authen_card_example_img2_text, "field 'tvImg2Text'", TextView.class);
    target.ivExampleImg2 = Utils.findRequiredViewAsType(source, R.id.profile_authen_card_img_photo_sp_2, "field 'ivExampleImg2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.profile_authen_card_img_photo_2, "field 'ivImg2' and method 'setIvImg2'");
    target.ivImg2 = Utils.castView(view, R.id.profile_authen_card_img_photo_2, "field 'ivImg2'", ImageView.class);
    view.setOnClickListener(new PickBackPhotoListener(this, target));
    view = Utils.findRequiredView(source, R.id.profile_authen_card_finish_fl, "field 'flFinish' and method 'setFlFinish'");
    target.flFinish = Utils.castView(view, R.id.profile_authen_card_finish_fl, "field 'flFinish'", FrameLayout.class);
    view.setOnClickListener(new FinishClickListener(this, target));
    target.tvfinish = Utils.findRequiredViewAsType(source, R.id.profile_authen_card_img_finish_txt, "field 'tvfinish'", TextView.class);
    target.rlFront = Utils.findRequiredViewAsType(source, R.id.profile_authen_card_front_rl, "field 'rlFront'", RelativeLayout.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.profile_authen_card_back_rl, "field 'rlBack'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ProfileAuthenCardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the field references are cleared. Listeners set when binding stay attached to their
    // views.
    target.titleBar = null;
    target.tvTitle = null;
    target.llPhotoCamera = null;
    target.tvImageTitle = null;
    target.tvImg1Text = null;
    target.ivExampleImg1 = null;
    target.ivImg1 = null;
    target.tvImg2Text = null;
    target.ivExampleImg2 = null;
    target.ivImg2 = null;
    target.flFinish = null;
    target.tvfinish = null;
    target.rlFront = null;
    target.rlBack = null;
  }
}
