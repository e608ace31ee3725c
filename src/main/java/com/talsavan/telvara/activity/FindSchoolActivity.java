/*
 * Searches schools page by page. An empty-keyword request loads the first page when the screen
 * opens. Each non-empty text change resets to page 1, clears the list, and installs a fresh
 * SchoolMessageHandler. That way, replies sent to an older handler are ignored. Reaching the end
 * of the list while idle and not already loading requests the next page with the current handler.
 * A successful reply appends its schools and advances the page, while a failure on the first page
 * shows the hint text.
 */
package com.talsavan.telvara.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.SchoolAdapter;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.protocol.profile.nano.ProfileProtos;
import com.telvara.tatalib.widget.ClearEditText;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FindSchoolActivity extends BaseActivity {
  @BindView(R.id.rv_school)
  RecyclerView rv_school;
  @BindView(R.id.et_find)
  ClearEditText et_find;
  @BindView(R.id.pb_loading)
  ProgressBar pb_loading;
  @BindView(R.id.tv_hint)
  TextView tv_hint;
  @BindView(R.id.find_school_top_layout)
  LinearLayout topLayout;
  @BindView(R.id.title_bar)
  MyCustomTitleImgBtnWidget titleBar;
  private LinearLayoutManager layoutManager;
  private SchoolAdapter adapter;
  private List<ProfileProtos.School> schools;
  private SchoolMessageHandler schoolHandler;
  private String keyword;
  /**
   * The next page to ask for. It advances only on a 1005 reply, so after a 1006 reply the next
   * scroll asks for the same page again. For example, after the first successful reply it is 2.
   */
  private int page = 1;
  /** True while a page request for the current keyword is waiting for its reply. */
  private boolean loading;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_find_school);
    ButterKnife.bind(this);
    AppHelper.setupHideKeyboardOnTouch(this, topLayout);
    setupViews();
    setupSearch();
  }

  private void setupViews() {
    schools = new ArrayList<>();
    adapter = new SchoolAdapter(this, schools);
    rv_school.setAdapter(adapter);
    titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget
            .LeftClickListener() {
      @Override
      public void onClick(View view) {
        FindSchoolActivity.this.finish();
      }
    });
    layoutManager = new TataLinearLayoutManager(this);
    rv_school.setLayoutManager(layoutManager);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Tinting the indeterminate spinner needs API 21. Older versions keep the default colour.
      pb_loading.setIndeterminateTintList(ContextCompat.getColorStateList(this, R.color
              .dialog_pro_color));
    }
  }

  private void setupSearch() {
    schoolHandler = new SchoolMessageHandler();
    et_find.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Clearing the box to empty sends nothing, so the list and keyword from the last search
        // stay in place.
        if (!TextUtils.isEmpty(s)) {
          keyword = s.toString();
          page = 1;
          schools.clear();
          adapter.notifyDataSetChanged();
          // Replies for earlier keywords reach their own handler and are dropped there.
          schoolHandler = new SchoolMessageHandler();
          loading = true;
          pb_loading.setVisibility(View.VISIBLE);
          RemoteRequests.updateUserInfo(FindSchoolActivity.this, keyword, page,
              schoolHandler);
        }
      }
    });
    rv_school.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // load the next page once the last item is visible
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          if (!loading
              && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
            loading = true;
            RemoteRequests.updateUserInfo(FindSchoolActivity.this, keyword, page,
                schoolHandler);
          }
        }
      }
    });

    // Marked as loading so a scroll cannot send a second request before the first reply arrives.
    loading = true;
    RemoteRequests.updateUserInfo(this, "", page, schoolHandler);
  }

  /**
   * Each instance serves one search. Messages reaching any instance other than the one currently
   * stored in schoolHandler return before changing any state.
   */
  class SchoolMessageHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      if (this != schoolHandler) {
        return;
      }
      // Cleared for every message on the current handler, including failures and unknown codes, so
      // paging can try again.
      loading = false;
      switch (msg.what) {
        case 1005:
          // The 1005 case assumes msg.obj is a SchoolSearch.Response; a different payload would
          // fail the cast.
          ProfileProtos.SchoolSearch.Response schoolResp = (ProfileProtos.SchoolSearch.Response) msg
              .obj;
          page++;
          tv_hint.setVisibility(View.GONE);
          ProfileProtos.School[] schoolArray = schoolResp.schools;
          schools.addAll(Arrays.asList(schoolArray));
          adapter.notifyDataSetChanged();
          break;
        case 1006:
          // A failure after the first page keeps the loaded schools and leaves the hint hidden.
          if (page == 1) {
            tv_hint.setVisibility(View.VISIBLE);
          }
          break;
      }
      // The spinner is hidden after any message for the current keyword, including unknown codes.
      pb_loading.setVisibility(View.GONE);
    }
  }
}
