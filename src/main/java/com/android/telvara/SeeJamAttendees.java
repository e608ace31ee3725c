/*
 * Builds a vertical layout in code with a title and a text block. It reads the event from the
 * launching intent and writes one nickname per line for each AttendeeDetail. It then sets the same
 * list as the OK result.
 */
package com.android.telvara;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.android.telvara.model.AttendeeDetail;
import com.android.telvara.model.EventDetail;
import java.util.ArrayList;

/**
 * 报名名单: lists the people signed up for the event passed as eventDetail and gives the list back as activitiers.
 */
public class SeeJamAttendees extends BaseActivity {

	private LinearLayout root;
	private TextView titleView;
	private TextView contentView;

	@Override
	public void loadContentView() {
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(this);
		titleView.setTextSize(18);
		titleView.setText("报名名单");
		contentView = new TextView(this);
		root.addView(titleView);
		root.addView(contentView);
		setContentView(root);
	}

	@Override
	public void initComponents() {
		EventDetail eventDetail = (EventDetail) getIntent().getSerializableExtra("eventDetail");
		// A missing event or a null list gives an empty list, so the text stays blank and an empty
		// list is still returned.
		ArrayList<Object> activitiers = eventDetail == null || eventDetail.getActivitiers() == null
				? new ArrayList<Object>() : eventDetail.getActivitiers();
		StringBuilder sb = new StringBuilder();
		for (Object o : activitiers) {
			// Entries that are not AttendeeDetail are left out of the text but stay in the
			// returned list.
			if (o instanceof AttendeeDetail)
				sb.append(((AttendeeDetail) o).getNickname()).append('\n');
		}
		contentView.setText(sb.toString());
		getIntent().putExtra("activitiers", activitiers);
		setResult(RESULT_OK, getIntent());
	}

	@Override
	public void addListeners() {
	}

	@Override
	public void doProgress() {
	}

}
