/*
 * Inflates item_egg_user into itself and fills a user card with nickname, school, age, avatar
 * image and mask image. Each constructor runs init, which binds the child views, so the setters
 * can be called as soon as the view exists. The text setters show their view for a non-empty value
 * and hide it otherwise. The image setters load a picture by id through ImageLoaderUtil.
 */
package com.talsavan.telvara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ImageUtil;
import com.telvara.tatalib.ImageOptions;
import com.telvara.tatalib.util.ImageLoaderUtil;
import com.telvara.tatalib.util.StringUtil;

public class EggRelativeLayout extends RelativeLayout {
	private ImageView effMask;
	private ImageView effImage;
	private TextView nickName;
	private TextView schoolName;
	private TextView age;
	private LayoutInflater inflater;
	private Context context;

	public EggRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EggRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EggRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// Passing this as root attaches the inflated children to this view, which is why the
		// findViewById calls below find them.
		inflater.inflate(R.layout.item_egg_user, this);
		effMask = (ImageView) findViewById(R.id.egg_eff_mask);
		effImage = (ImageView) findViewById(R.id.egg_eff_image);
		nickName = (TextView) findViewById(R.id.egg_nick_name);
		schoolName = (TextView) findViewById(R.id.egg_school_name);
		age = (TextView) findViewById(R.id.egg_age);
	}

	public void setAge(String age) {
		if (StringUtil.isNotEmpty(age)) {
			this.age.setVisibility(View.VISIBLE);
			// Adds the suffix shown after the number, so "18" displays as "18岁".
			this.age.setText(age + "岁");
		} else {
			this.age.setVisibility(View.GONE);
		}
	}

	public void setAvatar(String avatarId) {
		// An empty id leaves the avatar view's visibility and current image as they were, whereas
		// the other setters hide their view.
		if (StringUtil.isNotEmpty(avatarId)) {
			effImage.setVisibility(View.VISIBLE);
			ImageLoaderUtil.loadImageWithOptions(context, ImageUtil.getAvatarUrl(avatarId), effImage, ImageOptions.avatar);
		}

	}

	public void setEggSchool(String eggSchool) {
		if (StringUtil.isNotEmpty(eggSchool)) {
			schoolName.setVisibility(View.VISIBLE);
			schoolName.setText(eggSchool);
		} else {
			schoolName.setVisibility(View.GONE);
		}
	}

	/**
	 * Mask and avatar ids map to URLs through separate ImageUtil methods. Only the avatar load
	 * passes ImageOptions.avatar.
	 */
	public void setMask(String maskId) {
		if (StringUtil.isNotEmpty(maskId)) {
			effMask.setVisibility(View.VISIBLE);
			ImageLoaderUtil.loadImage(context, ImageUtil.getAbsoluteImageUrl(maskId), effMask);
		} else {
			effMask.setVisibility(View.GONE);
		}
	}

	public void setNickName(String nickName) {
		if (StringUtil.isNotEmpty(nickName)) {
			this.nickName.setVisibility(View.VISIBLE);
			this.nickName.setText(nickName);
		} else {
			this.nickName.setVisibility(View.GONE);
		}
	}
}
