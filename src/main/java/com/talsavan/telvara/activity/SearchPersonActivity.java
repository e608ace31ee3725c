/*
 * Lets the user type a keyword, sends a lookup through RemoteRequests when the keyboard's search
 * or Enter key is released, and reacts to the reply that arrives on SearchPersonHandler. Message
 * code 1051 opens a profile for the Integer carried in msg.obj, and code 1052 shows the
 * empty-result panel with a cannot-find text. Editing the text again hides that panel, so an old
 * no-result notice does not stay over a new query.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.SimpleTextWatcher;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.AppHelper;

import java.lang.ref.WeakReference;

public class SearchPersonActivity extends BaseActivity {

	@OnClick
	void backListener() {
		onBackPressed();
	}

	@BindView(R.id.et_find)
	EditText etSearch;

	@BindView(R.id.empty_layout)
	LinearLayout emptyLayout;

	@BindView(R.id.empty_placeholde_txt)
	TextView tvNoResult;

	private String keyword = "";

	/**
	 * The handler is built with the activity but keeps it only through a WeakReference, so pending
	 * replies do not hold a finished activity.
	 */
	private SearchPersonHandler searchPersonHandler = new SearchPersonHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_person);

		ButterKnife.bind(activity);

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts either the IME search action or a hardware Enter key, but the key only
				// on ACTION_UP, so one press does not fire two requests from its down and up
				// events.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_UP)) {

					// Whitespace-only input trims to an empty keyword and sends nothing; returning
					// false below lets the editor still run its default action handling.
					keyword = v.getText().toString().trim();
					if (keyword.length() > 0) {
						AppHelper.hideSoftInputFromActivity(activity);
						RemoteRequests.queryItemByKey(activity, keyword, searchPersonHandler);
					}

				}
				return false;
			}
		});

		etSearch.addTextChangedListener(new SimpleTextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if(emptyLayout.getVisibility() == View.VISIBLE) {
					emptyLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden after the default back handling has run.
		super.onBackPressed();
		AppHelper.hideSoftInputFromActivity(activity);
	}

	private static class SearchPersonHandler extends Handler {

		WeakReference<SearchPersonActivity> activityRef;

		public SearchPersonHandler(SearchPersonActivity activity) {
			this.activityRef = new WeakReference<SearchPersonActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1051: {
				// Each branch checks the weak reference first; once the activity is collected the
				// reply is dropped without touching any view.
				if (activityRef.get() != null) {
					activityRef.get().dismissDialog();
					activityRef.get().emptyLayout.setVisibility(View.GONE);
					// msg.obj must hold an Integer for this code, or the cast throws
					// ClassCastException.
					ActivityLauncher.openProfileIfValid(activityRef.get(), (Integer) msg.obj, 10, 0);
				}

				break;
			}
			case 1052: {
				if (activityRef.get() != null) {
					activityRef.get().dismissDialog();
					activityRef.get().emptyLayout.setVisibility(View.VISIBLE);
					activityRef.get().tvNoResult.setText(activityRef.get().getResources().getString(R.string.cant_find_user));
				}
				break;
			}

			default:
				break;
			}
		}
	}
}
