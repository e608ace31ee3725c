/*
 * Shows one stored association's name, description and member count. The association is looked up
 * in the local association database by the id the starting intent carries.
 */
package com.android.tataufo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.telvara.database.dao.AssGroupDBManager;
import com.android.telvara.model.Association;
import com.telvara.tatalib.util.ToastUtils;

/**
 * 社团主页: name, description and member count of the association whose id comes as
 * "association_id", from the associations kept on the device.
 */
public class AssociationHomePageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_association_home_page);
		String associationId = getIntent().getStringExtra("association_id");
		// A missing id skips the database lookup; a missing id and an unknown id both lead to the
		// failure toast.
		Association association = associationId == null ? null : new AssGroupDBManager(this).getAssInfoById(associationId);
		if (association == null) {
			ToastUtils.show(this, "获取社团信息失败", 0);
			// On failure the views keep their layout defaults and the activity stays open.
			return;
		}
		((TextView) findViewById(R.id.association_home_name)).setText(association.getName());
		((TextView) findViewById(R.id.association_home_description)).setText(association.getDescription());
		((TextView) findViewById(R.id.association_home_members)).setText("成员 " + association.getMemberNumber());
	}
}
