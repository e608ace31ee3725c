/*
 * Adapter that shows one page of animated emoji as grid cells, each a thumbnail with a caption.
 * The item count is fixed from the list given to the constructor. Entries with an empty character
 * are the blank padding cells that FaceConversionUtil.getAnimData adds to fill a page. Such
 * entries get an empty image and caption instead of a thumbnail.
 */
package io.rong.imkit.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.rong.imkit.R;

import java.util.List;

/**
 * @ClassName: AnimFaceAdapter
 * @Description: 动画表情ViewPager的Adapter
 * 
 */
@SuppressLint("InflateParams") 
public class AnimFaceAdapter extends BaseAdapter {

	private List<ChatEmoji> data;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Read once in the constructor, so items added to or removed from the list later are not
	 * reflected in getCount.
	 */
	private int size = 0;
	
	public AnimFaceAdapter(Context c, List<ChatEmoji> data) {
		mContext = c;
		inflater = LayoutInflater.from(mContext);
		this.data = data;
		size = data.size();
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ChatEmoji emoji = data.get(position);
		if (convertView == null) {
			// Inflated without a parent; a recycled view reuses the holder stored in its tag.
			convertView  = inflater.inflate(R.layout.item_anim_face, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			// Clears any background left on a recycled view.
			convertView.setBackgroundDrawable(null);
			// The thumbnail is found by name: the face name plus "_thumb" among drawables;
			// getIdentifier gives 0 if there is no such drawable.
			int imageId = mContext.getResources().getIdentifier(
					emoji.getFaceName() + "_thumb", "drawable",mContext.getPackageName());
			holder.emojiImg.setImageResource(imageId);
			holder.emojiImg.setVisibility(View.VISIBLE);
			// Drops the first and last characters of the code, e.g. "|wave|" shows as "wave"; a
			// code shorter than two characters makes substring throw.
			holder.emojiTxt.setText(emoji.getCharacter().substring(1, emoji.getCharacter().length()-1));
			holder.emojiTxt.setVisibility(View.VISIBLE);
		} else {
			// A padding cell: clears image and text left from a recycled view, and tags the
			// caption with its entry.
			holder.emojiImg.setImageBitmap(null);
			holder.emojiImg.setVisibility(View.VISIBLE);
			holder.emojiTxt.setText("");
			holder.emojiTxt.setVisibility(View.VISIBLE);
			holder.emojiTxt.setTag(emoji);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView emojiImg;
		public TextView emojiTxt;
		
		public ViewHolder(View view) {
			emojiImg = (ImageView) view.findViewById(R.id.item_anim_face_img);
			emojiTxt = (TextView) view.findViewById(R.id.item_anim_face_txt);
		}
	}
}
