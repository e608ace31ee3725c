/*
 * Builds its screen in code: loadContentView creates a vertical layout with a title and a text for
 * the city, and initComponents, which needs that layout, adds a name field and a 确定 button. The
 * button puts a RestaurantDetail carrying only the typed name into the launching intent and
 * returns it with RESULT_OK.
 */
package com.android.telvara;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.model.RestaurantDetail;

/**
 * 选择餐厅: the user names the restaurant (in the city passed as cityname); it goes back as restaurantDetail.
 */
public class RestaurantChooseActivity extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;
	private EditText name;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("选择餐厅");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		String city = getIntent().getStringExtra("cityname");
		// A missing cityname extra shows as an empty line rather than "null".
		contentView.setText(city == null ? "" : city);
		name = new EditText(this);
		name.setHint("餐厅名称");
		root.addView(name);
		Button done = new Button(this);
		done.setText("确定");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name returns without a result, so the screen stays open.
				if (name.getText().length() == 0)
					return;
				RestaurantDetail detail = new RestaurantDetail();
				detail.setName(name.getText().toString());
				getIntent().putExtra("restaurantDetail", detail);
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});
		root.addView(done);
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
