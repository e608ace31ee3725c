package com.talsavan.telvara.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.talsavan.telvara.R;

/**
 * Binds the fourteen views of ProfileAuthenCardActivity. findRequiredView fails with the quoted
 * description when an id is missing, so every id must exist in the layout. Each view is looked up
 * on its own, so the order here does not matter.
 */
public class ProfileAuthenCardActivity$$ViewBinder<T extends ProfileAuthenCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile_authen_card_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.profile_authen_card_title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.profile_authen_card_title_tv, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.profile_authen_card_title_tv, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.vby_img_main_ll, "field 'llPhotoCamera'");
    target.llPhotoCamera = finder.castView(view, R.id.vby_img_main_ll, "field 'llPhotoCamera'");
    view = finder.findRequiredView(source, R.id.profile_authen_card_img_title, "field 'tvImageTitle'");
    target.tvImageTitle = finder.castView(view, R.id.profile_authen_card_img_title, "field 'tvImageTitle'");
    view = finder.findRequiredView(source, R.id.profile_authen_card_example_img1_text, "field 'tvImg1Text'");
    target.tvImg1Text = finder.castView(view, R.id.profile_authen_card_example_img1_text, "field 'tvImg1Text'");
    view = finder.findRequiredView(source, R.id.profile_authen_card_img_photo_sp_1, "field 'ivExampleImg1'");
    target.ivExampleImg1 = finder.castView(view, R.id.profile_authen_card_img_photo_sp_1, "field 'ivExampleImg1'");
    // For views with an @OnClick method, the description names both the field and the method, so a
    // missing id points at both. A listener holding this target is attached right after the cast.
    view = finder.findRequiredView(source, R.id.profile_authen_card_img_photo_1, "field 'ivImg1' and method 'setIvImg1'");
    target.ivImg1 = finder.castView(view, R.id.profile_authen_card_img_photo_1, "field 'ivImg1'");
    view.setOnClickListener(new PickFrontPhotoListener(this, target));
    view = finder.findRequiredView(source, R.id.profile_authen_card_example_img2_text, "field 'tvImg2Text'");
    target.tvImg2Text = finder.castView(view, R.id.profile_authen_card_example_img2_text, "field 'tvImg2Text'");
    view = finder.findRequiredView(source, R.id.profile_authen_card_img_photo_sp_2, "field 'ivExampleImg2'");
    target.ivExampleImg2 = finder.castView(view, R.id.profile_authen_card_img_photo_sp_2, "field 'ivExampleImg2'");
    view = finder.findRequiredView(source, R.id.profile_authen_card_img_photo_2, "field 'ivImg2' and method 'setIvImg2'");
    target.ivImg2 = finder.castView(view, R.id.profile_authen_card_img_photo_2, "field 'ivImg2'");
    view.setOnClickListener(new PickBackPhotoListener(this, target));
    view = finder.findRequiredView(source, R.id.profile_authen_card_finish_fl, "field 'flFinish' and method 'setFlFinish'");
    target.flFinish = finder.castView(view, R.id.profile_authen_card_finish_fl, "field 'flFinish'");
    view.setOnClickListener(new FinishClickListener(this, target));
    view = finder.findRequiredView(source, R.id.profile_authen_card_img_finish_txt, "field 'tvfinish'");
    target.tvfinish = finder.castView(view, R.id.profile_authen_card_img_finish_txt, "field 'tvfinish'");
    view = finder.findRequiredView(source, R.id.profile_authen_card_front_rl, "field 'rlFront'");
    target.rlFront = finder.castView(view, R.id.profile_authen_card_front_rl, "field 'rlFront'");
    view = finder.findRequiredView(source, R.id.profile_authen_card_back_rl, "field 'rlBack'");
    target.rlBack = finder.castView(view, R.id.profile_authen_card_back_rl, "field 'rlBack'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared. Listeners set in bind stay attached to their views.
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
