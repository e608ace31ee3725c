/*
 * Pages through a list of image URLs passed in the intent, with a button that removes the shown
 * entry. The views are built in code: loadContentView creates the title and counter, and
 * initComponents adds the image and button to that root, so it must run afterwards. Each call to
 * show() writes the current list and the hasDelete flag back into the launch intent and sets it as
 * the RESULT_OK result. This keeps the result current whenever the screen closes.
 */
package com.android.tataufo;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册: shows imageUrls from position; "删除" drops the shown picture; the list and hasDelete go back to the caller.
 */
public class AlbumActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;
	private List<String> urls;
	private int position;
	private boolean hasDelete;
	private ImageView image;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("相册");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		List<String> given = (List<String>) getIntent().getSerializableExtra("imageUrls");
		// The list is copied, so removals never touch the caller's extra; a missing extra gives an
		// empty album.
		urls = given == null ? new ArrayList<String>() : new ArrayList<String>(given);
		// position is not range-checked here; show() clears the image when it falls outside the
		// list.
		position = getIntent().getIntExtra("position", 0);
		image = new ImageView(this);
		root.addView(image);
		Button delete = new Button(this);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position >= 0 && position < urls.size()) {
					urls.remove(position);
					hasDelete = true;
					// Removing the last entry steps back one place, and emptying the list leaves
					// position at -1. For example, with 3 URLs at position 2, a delete leaves size
					// 2 and position 1.
					if (position >= urls.size())
						position = urls.size() - 1;
					show();
				}
			}
		});
		root.addView(delete);
		show();
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

	final void show() {
		// The counter is 1-based: position 1 of 2 entries reads "2/2". An empty list shows no
		// counter.
		contentView.setText(urls.size() == 0 ? "" : (position + 1) + "/" + urls.size());
		// The image loads only when the image loader has been initialised; otherwise the image is
		// cleared.
		if (position >= 0 && position < urls.size() && ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(urls.get(position), image);
		else
			image.setImageDrawable(null);
		getIntent().putExtra("hasDelete", hasDelete);
		getIntent().putExtra("imageUrls", (Serializable) urls);
		setResult(RESULT_OK, getIntent());
	}

}
