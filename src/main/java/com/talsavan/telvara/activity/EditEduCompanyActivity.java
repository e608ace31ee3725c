/*
 * Lets the user add or edit one school or company entry, made of a name, a major or position, and
 * a start and end year-month, then submits it and returns the edited model to the caller. initData
 * fills an editable copy from the intent and keeps the original so onBackPressed can detect
 * changes. Typing in either name field asks RemoteRequests for suggestions, and SearchHandler
 * turns the replies into a paged list shown in place of the other rows; picking one writes it back
 * without searching again. Date pickers report back through onActivityResult, and a successful
 * submit or update reaches SearchHandler, which finishes with the result.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.EduCompanyAdapter;
import com.talsavan.telvara.adapter.SimpleTextWatcher;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.protocol.client.api.model.EducationSubmit;
import com.telvara.protocol.client.api.model.EducationUpdate;
import com.telvara.protocol.client.api.model.SchoolNameSearch;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.KeyboardUtils;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class EditEduCompanyActivity extends BaseActivity {
    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.edit_edu_company_school_ll)
    LinearLayout itemSchool;
    @BindView(R.id.edit_edu_company_major_ll)
    LinearLayout itemMajor;
    @BindView(R.id.edit_edu_company_range_ll)
    LinearLayout itemRange;
    @BindView(R.id.find_school_layout_fl)
    FrameLayout findSchoolLayout;
    @BindView(R.id.find_school_rv)
    RecyclerView schoolsRv;
    @BindView(R.id.edit_edu_company_done)
    LinearLayout llDone;
    @BindView(R.id.edit_edu_company_done_tv)
    TextView tvDone;
    @BindView(R.id.edit_edu_company_done_iv)
    ImageView ivDone;

    TextView schoolIndicate;
    MaxCharEdit schoolName;
    ImageView schoolIcon;
    TextView majorIndicate;
    MaxCharEdit majorName;
    ImageView majorIcon;
    TextView rangeIndicate;
    TextView rangeStartDate;
    TextView rangeEndDate;
    ImageView rangeIcon;

    private EduCompanyAdapter suggestionAdapter;
    private EduCompanyModel originalModel;
    private int itemIndex;
    private int sourceType;
    /**
     * Mode switch from the intent. initData treats 2 as company mode and anything else as school
     * mode, while the text watchers choose school and major searches only for 1.
     */
    private int schoolCorp;
    /**
     * Result code sent back by finishWithResult: 38 in company mode, 36 otherwise.
     */
    private int resultCode;

    //search type , init 1,
    private final int searchTypeSchoolName = 1;
    private final int searchTypeMajor = 2;
    private final int searchTypeCompany = 3;
    private final int searchTypePosition = 4;
    /**
     * Kind of suggestion being searched. Whichever text watcher fired last sets it; SearchHandler
     * reads it to pick the layout and SuggestionClickListener reads it to pick the field that
     * receives a choice.
     */
    private int searchType = searchTypeSchoolName;

    /**
     * Working copy that the form writes into; originalModel stays as loaded so onBackPressed can
     * compare against it.
     */
    private EduCompanyModel editingModel;
    private List<String> suggestions = new ArrayList<>();
    private LinearLayoutManager suggestionLayoutManager;

    /**
     * One-based page of the current keyword's suggestions; reset to 1 whenever the keyword changes
     * and advanced by the scroll listener.
     */
    private int pageIndex = 1;
    private String searchKeyword;
    private SearchHandler searchHandler = new SearchHandler();
    /**
     * Set once a page after the first comes back without data, which stops further paging until
     * the keyword changes.
     */
    private boolean reachedEnd = false;
    /**
     * When false, the next change to that field is skipped once and the flag flips back to true,
     * so text set by code does not start a search.
     */
    private boolean ignoreSchoolTextChange = true;
    private boolean ignoreMajorTextChange = true;
    /**
     * Sticky: once onBackPressed sets it, every later back press asks for confirmation again.
     */
    private boolean modified = false;

    /**
     * Built with the activity on the main thread, so replies sent to it run there, one message
     * code per kind of result.
     */
    class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Suggestion reply. An empty keyword means the field was cleared while the request
                // was out, so the list is dropped and the full form comes back.
                case 1105:
                    if (TextUtils.isEmpty(searchKeyword)) {
                        showAllEditItems();
                        suggestions.clear();
                        suggestionAdapter.notifyDataSetChanged();
                    } else {
                        // School and company searches hide the major and date rows, while major
                        // and position searches keep the name row and hide only the date row; the
                        // list shows beneath.
                        if (searchType == searchTypeCompany || searchType == searchTypeSchoolName) {
                            showSearchForSchool();
                        } else if (searchType == searchTypeMajor || searchType == searchTypePosition) {
                            showSearchForMajor();
                        }
                        if (msg.obj != null) {
                            SchoolNameSearch.Response re = (SchoolNameSearch.Response) msg.obj;
                            // Page 1 replaces the list and later pages append to it.
                            if (pageIndex == 1) {
                                suggestions.clear();
                            }
                            suggestions.addAll(Arrays.asList(re.names));
                        } else {
                            // A reply without data empties the list on page 1; on a later page it
                            // marks the end of results.
                            if (pageIndex == 1) {
                                suggestions.clear();
                            } else if (pageIndex > 1) {
                                reachedEnd = true;
                            }
                        }
                        //the item on first should be keyword
                        if (suggestions.size() == 0 || !searchKeyword.equals(suggestions.get(0))) {
                            suggestions.add(0, searchKeyword);
                        }

                        suggestionAdapter.setKeyword(searchKeyword);
                        suggestionAdapter.notifyDataSetChanged();
                    }
                    break;
                // Failure codes: only a String payload is shown, as a toast.
                case 1106:
                case 1108:
                case 1110:
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                // Submit succeeded. The returned uacId is stored, which sends later saves of this
                // model down the update path, along with the icon, before the model goes back to
                // the caller.
                case 1107:
                    if (msg.obj != null) {
                        EducationSubmit.Response re = (EducationSubmit.Response) msg.obj;
                        editingModel.uacId = re.uacId;
                        editingModel.iconUrl = re.iconUrl;
                        editingModel.state = 0;
                        // finishWithResult sets the result and calls finish before the follow-up
                        // page is opened, so with sourceType 1 the next screen is launched from
                        // the closing activity.
                        finishWithResult();
                        if (sourceType == 1) {
                            ActivityLauncher.openMyPUAC(
                                    activity, editingModel.type, editingModel.uacId);
                        }
                    }
                    break;
                // Update succeeded: only the icon and state change, since the uacId is already
                // known.
                case 1109:
                    if (msg.obj != null) {
                        EducationUpdate.Response re = (EducationUpdate.Response) msg.obj;
                        editingModel.iconUrl = re.iconUrl;
                        editingModel.state = 0;
                        finishWithResult();
                    }
                    break;
            }
        }
    }

    /**
     * Copies a picked suggestion into the field that was being searched and closes the list.
     */
    class SuggestionClickListener implements EduCompanyAdapter.OnItemSelectListener {
        @Override
        public void onItemSelected(String data) {
            showAllEditItems();
            switch (searchType) {
                case searchTypeSchoolName:
                case searchTypeCompany:
                    // Clearing the flag makes the watcher skip the change caused by setText, so a
                    // pick does not start a new search.
                    ignoreSchoolTextChange = false;
                    schoolName.setText(data);
                    schoolName.setSelection(data.length());
                    break;
                case searchTypePosition:
                case searchTypeMajor:
                    ignoreMajorTextChange = false;
                    majorName.setText(data);
                    majorName.setSelection(data.length());
                    break;
            }
            // The list is cleared without notifying the adapter; showAllEditItems has already
            // hidden it.
            suggestions.clear();
        }
    }

    /**
     * Validates in order: name, then major or position, then both dates, then their order, and
     * toasts only the first failure. A valid entry is submitted when it has no uacId yet and
     * updated otherwise, with the reply arriving at SearchHandler.
     */
    @OnClick(R.id.edit_edu_company_done)
    void setDoneListener() {
        editingModel.schoolCompany = schoolName.getText().toString().trim();
        editingModel.majorPost = majorName.getText().toString().trim();

        if (TextUtils.isEmpty(editingModel.schoolCompany)) {
            // Type 2 is company mode, so the message names a company or position instead of a
            // school or major.
            if (editingModel.type == 2)
                ToastUtil.showShort(R.string.string_id_company_can_not_be_empty);
            else
                ToastUtil.showShort(R.string.string_id_school_can_not_be_empty);
        } else if (TextUtils.isEmpty(editingModel.majorPost)) {
            if (editingModel.type == 2)
                ToastUtil.showShort(R.string.string_id_position_can_not_be_empty);
            else
                ToastUtil.showShort(R.string.string_id_majoy_can_not_be_empty);
        } else if (editingModel.startYear == 0 || editingModel.endYear == 0) {
            // A year of zero means that date was never picked.
            ToastUtil.showShort(R.string.string_id_time_can_not_be_empty);
        } else if (editingModel.endYear != -1 && editingModel.startYear > editingModel.endYear) {
            // An end year of -1 stands for up to now and skips this check; otherwise a start year
            // after the end year is rejected.
            ToastUtil.showShort(R.string.string_id_end_time_error);
        } else if (editingModel.startYear == editingModel.endYear && editingModel.endMonth <= editingModel.startMonth) {
            // Within one year the end month must be later than the start month: start month 9 with
            // end month 9 is rejected, end month 10 passes.
            ToastUtil.showShort(R.string.string_id_end_time_error);
        } else {
            // A uacId of zero or below marks an entry the server has not stored yet.
            if (editingModel.uacId <= 0) {
                RemoteRequests.submitEducation(activity, editingModel, searchHandler);
            } else {
                RemoteRequests.updateEducation(activity, 1,
                        editingModel, searchHandler);
            }
        }
    }

    /**
     * Binding must come first because initViews looks up children inside the bound rows, and
     * initData then writes into those children.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_edu_company);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    /**
     * Copies the current text into editingModel and compares it and both dates with originalModel;
     * an empty text field never counts as a change. With any change it asks for confirmation
     * through AppHelper, otherwise it closes normally.
     */
    @Override
    public void onBackPressed() {
        editingModel.schoolCompany = schoolName.getText().toString().trim();
        editingModel.majorPost = majorName.getText().toString().trim();
        if (!TextUtils.isEmpty(editingModel.schoolCompany)
                &&!editingModel.schoolCompany.equals(originalModel.schoolCompany)) {
            modified = true;
        }
        if (!TextUtils.isEmpty(editingModel.majorPost)
                && !editingModel.majorPost.equals(originalModel.majorPost)) {
            modified = true;
        }
        if (originalModel.startYear != editingModel.startYear
                || originalModel.startMonth != editingModel.startMonth) {
            modified = true;
        }
        if (originalModel.endYear != editingModel.endYear
                || originalModel.endMonth != editingModel.endMonth) {
            modified = true;
        }
        // The keyboard is hidden before either the dialog or the close.
        KeyboardUtils.hideKeyboardFromActivity(activity);
        if (modified) {
            AppHelper.showQuitConfirm(activity, titleBar);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The three rows reuse the same child ids, so each lookup is scoped to its row container.
     */
    private void initViews() {
        schoolIndicate = (TextView) itemSchool.findViewById(R.id.edit_info_indicate);
        schoolName = (MaxCharEdit) itemSchool.findViewById(R.id.edit_info_name);
        schoolIcon = (ImageView) itemSchool.findViewById(R.id.edit_info_icon);
        majorIndicate = (TextView) itemMajor.findViewById(R.id.edit_info_indicate);
        majorName = (MaxCharEdit) itemMajor.findViewById(R.id.edit_info_name);
        majorIcon = (ImageView) itemMajor.findViewById(R.id.edit_info_icon);
        rangeIndicate = (TextView) itemRange.findViewById(R.id.edit_info_indicate);
        rangeStartDate = (TextView) itemRange.findViewById(R.id.range_start_date);
        rangeEndDate = (TextView) itemRange.findViewById(R.id.range_end_date);
        rangeIcon = (ImageView) itemRange.findViewById(R.id.edit_info_icon);

        // The adapter is given the suggestions list that SearchHandler and the listeners change
        // and then notify.
        suggestionAdapter = new EduCompanyAdapter(activity, suggestions);
        suggestionAdapter.setListener(new SuggestionClickListener());
        suggestionLayoutManager = new TataLinearLayoutManager(activity);
        schoolsRv.setLayoutManager(suggestionLayoutManager);
        schoolsRv.setAdapter(suggestionAdapter);

        // The back arrow goes through onBackPressed so unsaved edits still get the confirmation.
        titleBar.setLeftButton(R.drawable.blue_back_selector,
                new MyCustomTitleWidget.LeftClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // Both name fields use a limit of 100 through setMaxChineseCharCount and show a toast when
        // input goes past it.
        schoolName.setMaxChineseCharCount(100,
                new MaxCharEdit.OnOutCharCountListener() {
                    @Override
                    public void onOutCharCount() {
                        ToastUtil.showShort(getString(R.string.edit_num_exceed_info, 100, 200));
                    }
                });
        // Starts or continues a suggestion search for the school or company field.
        schoolName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Skips exactly one change made by code and re-arms the flag.
                if (!ignoreSchoolTextChange) {
                    ignoreSchoolTextChange = true;
                    return;
                }
                String keyword = s.toString().trim();
                // Clearing the field also clears searchKeyword, so a reply still on its way is
                // handled by SearchHandler as a cleared search.
                if (keyword.isEmpty()) {
                    showAllEditItems();
                    suggestions.clear();
                    suggestionAdapter.notifyDataSetChanged();
                    searchKeyword = "";
                } else {
                    if (schoolCorp == 1) {
                        searchType = searchTypeSchoolName;
                    } else {
                        searchType = searchTypeCompany;
                    }
                    // Only a new keyword restarts paging; the same trimmed keyword, for example
                    // after a trailing space is typed, asks for the current page again.
                    if (!keyword.equals(searchKeyword)) {
                        pageIndex = 1;
                        reachedEnd = false;
                        searchKeyword = keyword;
                    }

                    RemoteRequests.updateSetting(activity, searchType, searchKeyword,
                            pageIndex, searchHandler);
                }
            }
        });
        // Enter is consumed on both down and up so it never reaches the field; on release it
        // closes the list and moves focus to the major field.
        schoolName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            return true;
                        case KeyEvent.ACTION_UP:
                            showAllEditItems();
                            suggestions.clear();
                            majorName.requestFocus();
                            return true;
                    }
                }
                return false;
            }
        });

        majorName.setMaxChineseCharCount(100,
                new MaxCharEdit.OnOutCharCountListener() {
                    @Override
                    public void onOutCharCount() {
                        ToastUtil.showShort(getString(R.string.edit_num_exceed_info, 100, 200));
                    }
                });
        // Same flow as the school watcher, for major or position searches, except that an empty
        // field leaves searchKeyword as it was.
        majorName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!ignoreMajorTextChange) {
                    ignoreMajorTextChange = true;
                    return;
                }
                String keyword = s.toString().trim();
                if (keyword.isEmpty()) {
                    showAllEditItems();
                    suggestions.clear();
                    suggestionAdapter.notifyDataSetChanged();
                } else {
                    if (schoolCorp == 1) {
                        searchType = searchTypeMajor;
                    } else {
                        searchType = searchTypePosition;
                    }
                    if (!keyword.equals(searchKeyword)) {
                        pageIndex = 1;
                        reachedEnd = false;
                        searchKeyword = keyword;
                    }
                    RemoteRequests.updateSetting(activity, searchType, searchKeyword,
                            pageIndex, searchHandler);
                }
            }
        });
        // Enter closes the list here without moving focus.
        majorName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            return true;
                        case KeyEvent.ACTION_UP:
                            showAllEditItems();
                            suggestions.clear();
                            return true;
                    }
                }
                return false;
            }
        });

        // Any scroll state change hides the keyboard. When scrolling stops with the last
        // suggestion fully shown and more pages may exist, the next page is asked for: with 20
        // items and index 19 fully visible, pageIndex goes from 1 to 2 before the call.
        schoolsRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KeyboardUtils.hideKeyboardFromActivity(activity);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && suggestionLayoutManager.findLastCompletelyVisibleItemPosition()
                        == suggestions.size() - 1 && !reachedEnd) {
                    RemoteRequests.updateSetting(activity, searchType, searchKeyword,
                            ++pageIndex, searchHandler);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Opens the year-month picker seeded with the current start, which is sent as "0" when
        // none is set yet. The request code depends on the mode, while onActivityResult branches
        // on the result code, where 26 carries a start date.
        rangeStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int requestCode;
                if (schoolCorp == 2) {
                    requestCode = 10;
                } else {
                    requestCode = 7;
                }
                ActivityLauncher.openChangeInfoWheel(activity,
                        String.valueOf(editingModel.startYear),
                        String.valueOf(editingModel.startMonth), requestCode);
            }
        });
        // Same for the end date through the other picker; a returned result of 27 sets the end.
        rangeEndDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int requestCode;
                if (schoolCorp == 2) {
                    requestCode = 11;
                } else {
                    requestCode = 8;
                }
                ActivityLauncher.openChangeInfoWheelAlt(activity,
                        String.valueOf(editingModel.endYear),
                        String.valueOf(editingModel.endMonth), requestCode);
            }
        });
    }

    /**
     * Reads the extras; item_index defaults to -1 and is handed back unchanged by
     * finishWithResult.
     */
    private void initData() {
        originalModel = getIntent().getParcelableExtra("content_info");
        itemIndex = getIntent().getIntExtra("item_index", -1);
        sourceType = getIntent().getIntExtra("ikey_source_type", 0);
        schoolCorp = getIntent().getIntExtra("school_corp", 0);
        if (schoolCorp == 2) {
            resultCode = 38;
        } else {
            resultCode = 36;
        }

        // Hints, labels and title depend on the mode and on whether an existing entry was passed
        // in.
        if (schoolCorp == 2) {
            schoolName.setHint(R.string.string_id_fill_company);
            majorName.setHint(R.string.string_id_fill_position);
            rangeStartDate.setHint(R.string.string_id_fill_company_start);
            rangeEndDate.setHint(R.string.string_id_fill_company_end);
            if (originalModel == null) {
                titleView.setTitleText(getString(R.string.string_id_add_company));
            } else {
                titleView.setTitleText(getString(R.string.string_id_edit_company));
            }
            schoolIndicate.setText(R.string.info_company);
            majorIndicate.setText(R.string.info_position);
            rangeIndicate.setText(R.string.info_range);
        } else {
            schoolName.setHint(R.string.string_id_fill_school);
            majorName.setHint(R.string.string_id_fill_major);
            rangeStartDate.setHint(R.string.string_id_fill_school_start);
            rangeEndDate.setHint(R.string.string_id_fill_school_end);
            if (originalModel == null) {
                titleView.setTitleText(getString(R.string.string_id_add_school));
            } else {
                titleView.setTitleText(getString(R.string.string_id_edit_school));
            }
            schoolIndicate.setText(R.string.info_university);
            majorIndicate.setText(R.string.info_major);
            rangeIndicate.setText(R.string.info_range);
        }

        // With no entry passed in, both models start empty, so onBackPressed compares against
        // blank values.
        if (originalModel == null) {
            editingModel = new EduCompanyModel();
            originalModel = new EduCompanyModel();
        } else {
            // Working on a clone leaves originalModel intact for onBackPressed.
            editingModel = originalModel.clone();

            //name
            if (EmptyChecks.isNotEmpty(editingModel.schoolCompany)) {
                // The flag is cleared so filling the field does not start a search.
                ignoreSchoolTextChange = false;
                schoolName.setText(editingModel.schoolCompany);
            }
            //major
            if (EmptyChecks.isNotEmpty(editingModel.majorPost)) {
                ignoreMajorTextChange = false;
                majorName.setText(editingModel.majorPost);
            }

            //time
            if (editingModel.startYear > 0 && editingModel.startMonth > 0) {
                // A start is shown only when both year and month are positive.
                rangeStartDate.setText(AppHelper.formatYearMonth(
                        editingModel.startYear, editingModel.startMonth));
            }
            // An end year of -1 stands for up to now.
            if (editingModel.endYear == -1) {
                rangeEndDate.setText(R.string.up_to_now);
            } else if (editingModel.endYear > 0 && editingModel.endMonth > 0) {
                rangeEndDate.setText(AppHelper.formatYearMonth(
                        editingModel.endYear, editingModel.endMonth));
            }
        }

        // type follows the mode and replaces whatever the passed entry carried; setDoneListener
        // relies on it for its messages.
        if (schoolCorp == 2) {
            editingModel.type = 2;
        } else {
            editingModel.type = 1;
        }

        // sourceType 1 shows a labelled next button, and after a first submit SearchHandler opens
        // the follow-up page.
        if (sourceType == 1) {
            tvDone.setVisibility(View.VISIBLE);
            ivDone.setImageResource(R.drawable.blue_next_selector);
            if (schoolCorp == 2) {
                tvDone.setText(R.string.string_id_see_colleagues);
            } else {
                tvDone.setText(R.string.string_id_see_schoolmates);
            }
        } else {
            tvDone.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves suggestion mode: every form row is visible and the list is hidden.
     */
    private void showAllEditItems() {
        itemSchool.setVisibility(View.VISIBLE);
        itemMajor.setVisibility(View.VISIBLE);
        itemRange.setVisibility(View.VISIBLE);
        findSchoolLayout.setVisibility(View.GONE);
    }

    /**
     * School and company search: the name row keeps its current state while the other rows give
     * way to the list.
     */
    private void showSearchForSchool() {
        itemMajor.setVisibility(View.GONE);
        itemRange.setVisibility(View.GONE);
        findSchoolLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Major and position search: the name row is forced visible and only the date row gives way.
     */
    private void showSearchForMajor() {
        itemSchool.setVisibility(View.VISIBLE);
        itemRange.setVisibility(View.GONE);
        findSchoolLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Branches on the returned result code, not the request code; both cases read year and month
     * as strings from the same two extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 26:

                if (data != null) {
                    String yearStr = data
                            .getStringExtra("key_str_result_1");
                    String monthStr = data
                            .getStringExtra("key_str_result_2");
                    // A missing or non-numeric value throws NumberFormatException, which is only
                    // logged, so the start stays as it was.
                    try {
                        int year = Integer.parseInt(yearStr);
                        int month = Integer.parseInt(monthStr);
                        rangeStartDate.setText(AppHelper
                                .formatYearMonth(year, month));
                        editingModel.startYear = year;
                        editingModel.startMonth = month;
                        // In school mode the end follows the start: a start more than four years
                        // before the current year, such as six, clears the end, while a start four
                        // or fewer years back, such as three, turns an unset end into up to now.
                        if (schoolCorp == 1) {
                            Calendar calendar = Calendar.getInstance();
                            int curYear = calendar.get(Calendar.YEAR);
                            if ((curYear - year) > 4) {
                                editingModel.endYear = 0;
                                editingModel.endMonth = 0;
                                rangeEndDate.setText("");
                            } else if (editingModel.endYear == 0) {
                                editingModel.endYear = -1;
                                editingModel.endMonth = -1;
                                rangeEndDate.setText(R.string.up_to_now);
                            }
                        }
                    } catch (NumberFormatException e) {
                        LogUtil.logInfoTagged(tag, e.getMessage());
                    }
                }
                break;
            case 27:

                if (data != null) {
                    String yearStr = data
                            .getStringExtra("key_str_result_1");
                    String monthStr = data
                            .getStringExtra("key_str_result_2");
                    try {
                        int year = Integer.parseInt(yearStr);
                        int month = Integer.parseInt(monthStr);
                        rangeEndDate.setText(AppHelper
                                .formatYearMonth(year, month));
                        editingModel.endYear = year;
                        editingModel.endMonth = month;
                    } catch (NumberFormatException e) {
                        LogUtil.logInfoTagged(tag, e.getMessage());
                        rangeEndDate.setText(R.string.up_to_now);
                        editingModel.endYear = -1;
                        editingModel.endMonth = -1;
                    }
                }
                break;
        }
    }


    /**
     * Returns the edited model and its item_index under the mode's result code, then hides the
     * keyboard and closes.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("content_info", editingModel);
        intent.putExtra("item_index", itemIndex);
        setResult(resultCode, intent);
        KeyboardUtils.hideKeyboardFromActivity(activity);
        finish();
    }

}
