/*
 * Runs a location picker search. Every edit to the input, the search key and the button in search
 * mode all call RemoteRequests.reportLocation with the trimmed keyword and the location
 * description from the intent. Replies reach SearchLocationHandler, which refills the locations
 * list shared with SelectLocationAdapter and shows a no-data label when that list is empty. mode
 * tracks whether the input holds text, and it decides both the button's label and what a button
 * click does.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvara.protocol.location.model.LocationResponses;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.SelectLocationAdapter;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.tatalib.util.KeyboardUtils;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchLocationActivity extends BaseActivity {
  @BindView(R.id.select_loc_name_et)
  EditText etSearch;
  @BindView(R.id.select_loc_find_cancel)
  TextView tvCancelSearch;
  @BindView(R.id.select_loc_no_data_tv)
  TextView tvNoData;
  @BindView(R.id.select_loc_rv)
  RecyclerView rv;
  private SelectLocationAdapter adapter;
  /**
   * The same list object is given to the adapter, so the handler changes it in place and then
   * notifies the adapter.
   */
  private List<LocationResponses.SearchLocations.LocationSearch.LocationItem> locations = new ArrayList<>();
  private TataLinearLayoutManager layoutManager;

  private String searchKeyword = "";
  private String locDes = "";

  // MODE_SEARCH while a search keyword is entered, MODE_DEFAULT otherwise.
  private int mode = MODE_DEFAULT;
  public static int MODE_DEFAULT = 0;
  public static int MODE_SEARCH = 1;

  /**
   * Handler for the service requests.
   */
  private static class SearchLocationHandler extends Handler {
    private SoftReference<SearchLocationActivity> activityRef;

    SearchLocationHandler(SearchLocationActivity activity) {
      activityRef = new SoftReference<SearchLocationActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // The SoftReference lets the activity be reclaimed while replies are pending; a reply that
      // finds the activity gone, or a null message, is ignored.
      SearchLocationActivity ref = activityRef.get();
      if (ref == null || msg == null) {
        return;
      }

      switch (msg.what) {
        case 1303:
          // The list is emptied before the result is read, so a reply holding some other object
          // shows the no-data label instead of stale locations.
          ref.locations.clear();
          Object obj = msg.obj;
          if (obj instanceof LocationResponses.SearchLocations.LocationSearch) {
            LocationResponses.SearchLocations.LocationSearch result = (LocationResponses.SearchLocations.LocationSearch) obj;
            ref.locations.addAll(Arrays.asList(result.locations));
          }
          ref.adapter.notifyDataSetChanged();
          if (ref.locations.size() == 0) {
            ref.tvNoData.setVisibility(View.VISIBLE);
          } else {
            ref.tvNoData.setVisibility(View.GONE);
          }
          break;
        case 1304:
          // Failure reply: the list is emptied and the no-data label shown, and the error text is
          // toasted when the message carries a String.
          ref.locations.clear();
          ref.adapter.notifyDataSetChanged();
          ref.tvNoData.setVisibility(View.VISIBLE);
          Object error = msg.obj;
          if (error instanceof String) {
            ToastUtil.showShort((String) error);
          }
          break;
        default:
          break;
      }
    }
  }

  private SearchLocationHandler searchLocationHandler = new SearchLocationHandler(this);

  @OnClick
  void setCancelSearchListener() {
    // In search mode the button re-runs the search for the current keyword; otherwise it hides the
    // keyboard and closes the screen.
    if (mode == MODE_SEARCH) {
      RemoteRequests.reportLocation(activity, searchKeyword, locDes, searchLocationHandler);
    } else {
      KeyboardUtils.hideKeyboardFromActivity(activity);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_select_location);
    ButterKnife.bind(this);

    readIntentExtras();
    setupSearchListeners();
    setupRecyclerView();
    // searchKeyword is still empty here, so the initial request carries only locDes.
    RemoteRequests.reportLocation(activity, searchKeyword, locDes, searchLocationHandler);
  }

  private void readIntentExtras() {
    // getStringExtra returns null when the extra is absent, and that null is then passed with
    // every request.
    locDes = getIntent().getStringExtra("ikey_loc_des");
  }

  private void setupSearchListeners() {
    etSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Each edit sends a new request, including an edit that empties the field; an empty
        // keyword puts the screen back in default mode.
        searchKeyword = s.toString().trim();
        if (!TextUtils.isEmpty(searchKeyword)) {
          mode = MODE_SEARCH;
        } else {
          mode = MODE_DEFAULT;
        }
        RemoteRequests.reportLocation(activity, searchKeyword, locDes, searchLocationHandler);
        updateCancelButton(mode);
      }
    });
    etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Handles the IME search action or the release of Enter by repeating the request, and
        // returns true so the event is consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
          || (event != null && event.getAction() == KeyEvent.ACTION_UP
            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
          )
          ) {
          RemoteRequests.reportLocation(activity, searchKeyword, locDes, searchLocationHandler);
          handled = true;
        }
        return handled;
      }
    });
  }

  private void setupRecyclerView() {
    layoutManager = new TataLinearLayoutManager(activity);
    adapter = new SelectLocationAdapter(activity, locations);
    rv.setLayoutManager(layoutManager);
    rv.setAdapter(adapter);
  }

  /**
   * Takes the mode as a parameter; in search mode the button reads search, otherwise cancel.
   */
  private void updateCancelButton(int mode) {
    if (mode == MODE_SEARCH) {
      tvCancelSearch.setText(R.string.search);
    } else {
      tvCancelSearch.setText(R.string.string_id_cancel);
    }
  }
}
