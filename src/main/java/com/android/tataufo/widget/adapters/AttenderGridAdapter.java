package com.android.tataufo.widget.adapters;

import android.content.Context;

import com.android.tataufo.model.SigEventAttender;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 社团活动报名头像: one avatar (with the sex) per person signed up for an association event.
 */
public class AttenderGridAdapter extends PictureRowAdapter<SigEventAttender> {

	public AttenderGridAdapter(Context context, ArrayList<SigEventAttender> data) {
		super(context, data, ImageLoader.getInstance());
	}

	@Override
	protected String textOf(SigEventAttender item) {
		return CommonUtils.formatSex(item.getSex());
	}

	@Override
	protected String pictureOf(SigEventAttender item) {
		return AppConfig.IMAGE_HOST + CommonUtils.normalizeImagePath(item.getAvatar());
	}
}
