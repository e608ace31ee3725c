/*
 * Shows a screen of six selectable items under a title bar with a back button, each item an image
 * and a label taken by position from AppConfig arrays. initComponents finds the six item
 * containers, then the image and text view inside each, and fills them from FATE_ITEM_IMAGES and
 * FATE_ITEM_TEXTS at the same index. addListeners then gives each item its own click listener
 * carrying that index, so index i means the same item in the views, image, text and click handler.
 * addListeners relies on itemViews being filled by initComponents first.
 */
package com.android.telvara;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tataufo.util.AppConfig;
import com.android.telvara.widget.MyCustomButtonTitleWidget;

public class ChooseAnotherFateActivity extends BaseActivity {

	Context context = this;

	private MyCustomButtonTitleWidget titleWidget;

	private View[] itemViews;

	private ImageView[] itemImages;

	private TextView[] itemTexts;

	public void loadContentView() {
		setContentView(R.layout.activity_choose_another_fate);
	}

	@Override
	public void initComponents() {
		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.choose_another_fate_title);

		// The order of this array fixes each item's index: item_00 is 0 and item_12 is 5, and that
		// index selects the image, the text and the click listener below.
		itemViews = new View[] { findViewById(R.id.item_00),
				findViewById(R.id.item_01), findViewById(R.id.item_02),
				findViewById(R.id.item_10), findViewById(R.id.item_11),
				findViewById(R.id.item_12) };

		titleWidget.setTitle(R.string.choose_another_fate_title);

		itemImages = new ImageView[] {
				(ImageView) itemViews[0]
						.findViewById(R.id.choose_another_fate_item_image),
				(ImageView) itemViews[1]
						.findViewById(R.id.choose_another_fate_item_image),
				(ImageView) itemViews[2]
						.findViewById(R.id.choose_another_fate_item_image),
				(ImageView) itemViews[3]
						.findViewById(R.id.choose_another_fate_item_image),
				(ImageView) itemViews[4]
						.findViewById(R.id.choose_another_fate_item_image),
				(ImageView) itemViews[5]
						.findViewById(R.id.choose_another_fate_item_image) };

		// FATE_ITEM_IMAGES needs at least six entries, one per item, or this loop throws; entries
		// past the sixth are never shown.
		for (int i = 0; i < itemImages.length; i++) {
			itemImages[i].setImageResource(AppConfig.FATE_ITEM_IMAGES[i]);
		}

		itemTexts = new TextView[] {
				(TextView) itemViews[0]
						.findViewById(R.id.choose_another_fate_item_text),
				(TextView) itemViews[1]
						.findViewById(R.id.choose_another_fate_item_text),
				(TextView) itemViews[2]
						.findViewById(R.id.choose_another_fate_item_text),
				(TextView) itemViews[3]
						.findViewById(R.id.choose_another_fate_item_text),
				(TextView) itemViews[4]
						.findViewById(R.id.choose_another_fate_item_text),
				(TextView) itemViews[5]
						.findViewById(R.id.choose_another_fate_item_text) };

		for (int i = 0; i < itemTexts.length; i++) {
			itemTexts[i].setText(AppConfig.FATE_ITEM_TEXTS[i]);
		}
	}

	@Override
	public void addListeners() {
		titleWidget.setButton(R.drawable.head_back1, new AnotherFateBackClickListener(ChooseAnotherFateActivity.this));
		
		// Passing i tells the listener which item was tapped, e.g. the view item_10 passes 3.
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i].setOnClickListener(new AnotherFateItemClickListener(
					ChooseAnotherFateActivity.this, i));
		}
	}

	@Override
	public void doProgress() {
	}

}
