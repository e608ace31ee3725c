/*
 * Lets the user pick one value for a criterion chosen by the launching intent's integer extra
 * "type", and submits the choice on a background thread. loadContentView reads the type and fills
 * items from a string array resource, or with recent years for type 5. It then binds items to the
 * list through FateItemListAdapter. initComponents caches the session's user id and account.
 * submitChoice opens a progress dialog and starts SubmitThread with a type name and value, and
 * closeProgressDialog dismisses that dialog.
 */
package com.android.telvara;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DialogUtils;
import com.android.tataufo.util.StringConstants;
import com.android.tataufo.util.UserSession;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.FateItemListAdapter;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("InflateParams")
public class ChooseFateItemActivity extends BaseActivity {

	Context context = this;

	MyCustomButtonTitleWidget titleWidget;

	ListView listView;

	ArrayList<String> items;

	int type = -1;

	/**
	 * Index i names the list that loadItemsByType builds for type i, e.g. type 3 loads hometowns
	 * and is named "hometown", and type 4 loads subjects and is named "category".
	 */
	public static final String[] TYPE_NAMES = new String[] { "age", "height",
			"constellation", "hometown", "category", "admyear" };

	String selectedName;

	public String selectedValue;

	long timestamp;

	int index;

	FateItemListAdapter adapter;

	private Dialog progressDialog;

	PopupWindow popupWindow = null;

	long myUserId;

	String myAccount;

	Handler handler = new FateHandler(ChooseFateItemActivity.this);

	/**
	 * The progress dialog is shown before SubmitThread starts, so it is visible while the
	 * submission runs; closeProgressDialog has to dismiss it.
	 */
	final void submitChoice(String type, String value) {
		showProgressDialog();
		SubmitThread submitThread = new SubmitThread(
				ChooseFateItemActivity.this, type, value);
		submitThread.start();
	}

	public void loadContentView() {
		setContentView(R.layout.choose_fate_item);

		// Defaults to -1 when the extra is absent; any value outside 0 to 5 matches no case in
		// loadItemsByType and leaves the list empty.
		type = getIntent().getIntExtra("type", -1);

		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.choose_fate_title);
		titleWidget.setTitle(R.string.choose_another_fate_title);
		titleWidget.setButton(R.drawable.head_back1, new FateItemBackClickListener(
				ChooseFateItemActivity.this));

		listView = (ListView) findViewById(R.id.choose_fate_list);
		items = new ArrayList<String>();

		// items is filled before the adapter is built over that same list, so the first display
		// already holds the entries.
		loadItemsByType();

		adapter = new FateItemListAdapter(ChooseFateItemActivity.this, items,
				false);
		listView.setAdapter(adapter);

	}

	public void showTipsDialog(String text) {
		String title = getString(R.string.tips);
		CharSequence content = StringConstants.TIPS_CONTENT;

		ConfirmListener confirmListener = new ConfirmListener(
				ChooseFateItemActivity.this);

		CancelListener cancelListener = new CancelListener(
				ChooseFateItemActivity.this);

		// The previous popupWindow is passed in and the result replaces it; confirm and cancel
		// handlers are both bound to this activity.
		popupWindow = DialogUtils.showConfirmPopup(context, popupWindow, title, content,
				titleWidget, true, confirmListener, null, cancelListener);
	}

	public void loadItemsByType() {
		switch (type) {
		case 0:
			loadAges();
			break;
		case 1:
			loadHeights();
			break;
		case 2:
			loadConstellations();
			break;
		case 3:
			loadHometowns();
			break;
		case 4:
			loadSubjects();
			break;
		case 5:
			loadYears();
			break;
		}
	}

	public void loadAges() {
		// Clearing first means calling a loader again replaces the entries instead of duplicating
		// them.
		items.clear();
		String[] ages = this.getResources().getStringArray(R.array.ages_value);

		// An empty resource array leaves items empty, because the list was cleared above.
		if (ages != null && ages.length > 0) {
			for (int i = 0; i < ages.length; i++) {
				items.add(ages[i]);
			}
		}
	}

	public void loadHeights() {
		items.clear();
		String[] heights = this.getResources().getStringArray(
				R.array.heights_value);

		if (heights != null && heights.length > 0) {
			for (int i = 0; i < heights.length; i++) {
				items.add(heights[i]);
			}
		}
	}

	public void loadConstellations() {
		items.clear();
		String[] stars = this.getResources().getStringArray(R.array.stars_value);

		if (stars != null && stars.length > 0) {
			for (int i = 0; i < stars.length; i++) {
				items.add(stars[i]);
			}
		}
	}

	public void loadHometowns() {
		items.clear();
		String[] hometowns = this.getResources().getStringArray(
				R.array.hometowns_value);

		if (hometowns != null && hometowns.length > 0) {
			for (int i = 0; i < hometowns.length; i++) {
				items.add(hometowns[i]);
			}
		}
	}

	public void loadSubjects() {
		items.clear();
		String[] subjects = this.getResources().getStringArray(
				R.array.subject_value);

		if (subjects != null && subjects.length > 0) {
			for (int i = 0; i < subjects.length; i++) {
				items.add(subjects[i]);
			}
		}
	}

	public void loadYears() {
		items.clear();

		Calendar now = Calendar.getInstance();
		int currentYear = now.get(Calendar.YEAR);

		// Lists the current year and the nine before it, newest first: for current year Y the
		// entries run Y, Y-1, down to Y-9.
		for (int i = 0; i < 10; i++) {
			// The subtraction runs first, because - and + evaluate left to right; adding "" then
			// turns the int into a String.
			items.add(currentYear - i + "");
		}
	}

	public void initComponents() {
		myUserId = UserSession.getUserId(context);
		myAccount = UserSession.getAccount(context);
	}

	public void addListeners() {
		listView.setOnItemClickListener(new FateItemClickListener(
				ChooseFateItemActivity.this));
	}

	public void doProgress() {
	}

	public void showProgressDialog() {
		// Each call creates a new dialog and replaces the reference, so closeProgressDialog only
		// reaches the most recent one.
		progressDialog = CommonUtils.createProgressDialog(context,
				R.string.search_new_match_info);
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	public void closeProgressDialog() {
		// Covers a close that comes before any showProgressDialog, or a null returned by
		// createProgressDialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
