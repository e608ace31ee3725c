/*
 * Shows an activity's album photos as a list of thumbnail cells, each of which opens a full-size
 * pager over all the photos at its own position. getView inflates a fresh cell for each call. It
 * loads the thumbnail by replacing the first "normal" in the stored path with "thumbnail" and
 * prefixing the image host. The full-size URL list is built only when a cell is tapped, from the
 * data list as it is at that moment.
 */
package com.android.telvara.widget.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.telvara.R;
import com.android.tataufo.ImagePagerActivity;
import com.android.tataufo.model.ActivityAlbumInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ActivityGalleryAdapter extends BaseAdapter {
	ArrayList<ActivityAlbumInfo> data;
	Context context;
	public ActivityGalleryAdapter(Context context, ArrayList<ActivityAlbumInfo> data,ImageLoader imageLoader) {
		super();
		this.data = data;
		this.context = context;
		this.imageLoader = imageLoader;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	private LayoutInflater inflater;// 视图容器  
	private ImageLoader imageLoader;
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String url = data.get(position).getAlbum();
		// convertView is never reused; each call inflates a new cell.
		convertView = inflater.inflate(R.layout.lv_gallery, null);
		ImageView i = (ImageView) convertView.findViewById(R.id.imageView);
		imageLoader.displayImage("http://img.photos.example"+url.replaceFirst("normal", "thumbnail"),i);
		i.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URLs are rebuilt on each tap from the current list, and position is captured
				// as the starting index.
				String urls[] = new String[data.size()];
				for (int j=0;j<data.size();j++){
					urls[j] = "http://img.photos.example"+data.get(j).getAlbum();
				}
				Intent intent = new Intent(context, ImagePagerActivity.class);
				intent.putExtra("com.telvara.IMAGES",urls);
				intent.putExtra("com.telvara.IMAGE_POSITION", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
