/*
 * Gives the shared picture-row adapter each film's name as the row text and its getPathHorizonB
 * value as the picture url. That adapter builds the rows and loads the image.
 */
package com.android.tataufo.widget.adapters;

import android.content.Context;
import com.android.tataufo.model.MovieDetail;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

/**
 * 影片列表: one row per film, with its poster and name.
 */
public class MovieListAdapter extends PictureRowAdapter<MovieDetail> {

	public MovieListAdapter(Context context, ArrayList<MovieDetail> data, ImageLoader imageLoader) {
		super(context, data, imageLoader);
	}

	@Override
	protected String textOf(MovieDetail item) {
		return item.getMovieName();
	}

	@Override
	protected String pictureOf(MovieDetail item) {
		return item.getPathHorizonB();
	}
}
