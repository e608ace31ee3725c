/*
 * Lets a registering user search schools by name and pick one, then records the choice and leaves
 * registration. Each keyword edit resets paging, clears the list and replaces handler with a fresh
 * SchoolHandler before requesting page 1. Scrolling to the end while idle requests nextPage
 * through the same handler. SchoolHandler ignores replies that reach any handler but the current
 * one, appends each non-empty page and advances nextPage, and shows the hint when nothing has been
 * found. Tapping a school, or the title bar's right button once a school is chosen, calls
 * submitSchool.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.FullRegSchoolListAdapter;
import com.talsavan.telvara.model.EduCompanyModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.protocol.profile.nano.ProfileProtos;
import com.telvara.tatalib.util.StringUtil;
import com.telvara.tatalib.widget.ClearEditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class FullRegSelectSchool extends BaseActivity {

    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.reg_school_top_layout)
    LinearLayout topLayout;
    @BindView(R.id.et_find)
    ClearEditText et_find;
    @BindView(R.id.lv_school)
    ListView listView;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.pb_loading)
    ProgressBar pb_loading;

    private FullRegSchoolListAdapter adapter;
    /**
     * Holds the results for the current keyword across pages and is cleared on every keyword
     * change.
     */
    private ArrayList<ProfileProtos.School> schoolList;

    private String keyword;
    /**
     * -1 means nothing is chosen. The id gates the right button and submitSchool, but only the
     * name is sent.
     */
    private int selectedSchoolId = -1;
    private String selectedSchoolName = "";

    /**
     * The next page to request for the current keyword. It starts at 1 and grows by one for each
     * non-empty page, so after pages 1 and 2 have loaded it is 3.
     */
    private int nextPage = 1;

    /**
     * Replaced on every keyword change; SchoolHandler compares itself to this field to drop
     * replies for old keywords.
     */
    private SchoolHandler handler;

    /**
     * True while a search request for the current keyword has not been answered yet.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_reg_select_school);
        ButterKnife.bind(this);
        AppHelper.setupHideKeyboardOnTouch(this, topLayout);
        setupViews();
    }

    private void setupViews() {
        titleBar.setTitleProgress(67);
        titleBar.setRightButton(R.string.next, new MyCustomTitleWidget.RightClickListener() {
            @Override
            public void onClick(View v) {
                submitSchool();
            }
        });
        // The button stays disabled until a school is selected, and updateTitleButtons turns it
        // on.
        titleBar.setRightTextClickable(false);

        // setIndeterminateTintList exists from API 21, so older devices keep the default tint.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            pb_loading.setIndeterminateTintList(ContextCompat.getColorStateList(this, R.color.dialog_pro_color));
        }

        schoolList = new ArrayList<>();
        adapter = new FullRegSchoolListAdapter(activity, schoolList);
        listView.setAdapter(adapter);

        handler = new SchoolHandler(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑到底部后自动加载，判断listview加载最后一项的标志位
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Runs only when scrolling stops on the last row and no request is pending;
                    // with 20 rows the check is lastVisible == 19. loading stays true until
                    // SchoolHandler answers, so only one page request is in flight at a time.
                    pb_loading.setVisibility(View.VISIBLE);
                    loading = true;
                    RemoteRequests.updateUserInfo(activity, keyword, nextPage, handler);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is forwarded to VdsAgent before it is handled.
                VdsAgent.onItemClick(this, parent, view, position, id);
                Object adapter = parent.getItemAtPosition(position);
                // Only School items are handled, and any other item is ignored.
                if (adapter instanceof ProfileProtos.School) {
                    ProfileProtos.School school = (ProfileProtos.School) adapter;
                    selectedSchoolId = school.id;
                    selectedSchoolName = school.name;
                    updateTitleButtons();

                    // Submitting right after selecting means a single tap finishes this step
                    // without pressing the right button.
                    submitSchool();
                }
            }
        });
    }

    private void updateTitleButtons() {
        if (selectedSchoolId != -1) {
            titleBar.setRightTextClickable(true);
        } else {
            titleBar.setRightTextClickable(false);
        }
    }

    void submitSchool() {
        // Only the selected name goes into the model, with type 1 and an empty majorPost fixed. No
        // handler is passed, and the next screen opens without waiting for the reply.
        if (selectedSchoolId != -1) {
            // The school becomes the profile's school entry, and registration ends at home.
            EduCompanyModel school = new EduCompanyModel();
            school.type = 1;
            school.schoolCompany = selectedSchoolName;
            school.majorPost = "";
            RemoteRequests.submitEducation(activity, school, null);
            ActivityLauncher.openHomeOrRegister((Context) activity);
        } else {
            ToastUtil.showShort("请选择学校！");
        }

    }

    @OnTextChanged(value = R.id.et_find, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void inputSchoolName() {
        // Every edit restarts from page 1 with an empty list. The new handler makes any reply
        // still in flight for the old keyword fail the identity check.
        keyword = et_find.getText().toString();
        nextPage = 1;
        schoolList.clear();
        adapter.setData(schoolList);
        handler = new SchoolHandler(this);
        // A pending request is abandoned, so loading is cleared. An empty keyword stops here with
        // an empty list and no request sent.
        loading = false;
        pb_loading.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(keyword)) {
            pb_loading.setVisibility(View.VISIBLE);
            loading = true;
            RemoteRequests.updateUserInfo(activity, keyword, nextPage, handler);
        }
    }


    @OnEditorAction(R.id.et_find)
    boolean onEnterClicked() {
        // Returning true consumes the editor action after the keyboard is hidden.
        AppHelper.hideSoftInputFromActivity(this);
        return true;
    }

    /**
     * Handles school search results: 1005 appends a page of schools, 1006 shows the hint when
     * nothing is loaded.
     */
    private class SchoolHandler extends Handler {
        WeakReference activityRef;

        public SchoolHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies for an earlier keyword arrive on a handler that is no longer current.
            if (this != handler) {
                return;
            }
            // Any reply to the current handler ends the pending request, so the next scroll to the
            // bottom may load again.
            loading = false;
            switch (msg.what) {
                // The list is hidden in favour of the hint only when nothing has loaded; pages
                // already shown stay visible.
                case 1006:
                    pb_loading.setVisibility(View.GONE);
                    if (StringUtil.isEmpty(schoolList)) {
                        listView.setVisibility(View.GONE);
                        tv_hint.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1005:
                    pb_loading.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    // A non-empty page is appended and nextPage advanced. An empty page leaves
                    // nextPage unchanged, so after an empty page 3 the next bottom scroll asks for
                    // page 3 again, and the hint shows only if the list is still empty.
                    if (msg.obj instanceof ProfileProtos.SchoolSearch.Response) {
                        ProfileProtos.SchoolSearch.Response result = (ProfileProtos.SchoolSearch.Response) msg.obj;
                        if (StringUtil.isNotEmpty(result.schools)) {
                            tv_hint.setVisibility(View.GONE);

                            ProfileProtos.School[] schools = result.schools;
                            schoolList.addAll(Arrays.asList(schools));
                            adapter.setData(schoolList);
                            nextPage++;
                        } else {
                            if (StringUtil.isEmpty(schoolList)) {
                                listView.setVisibility(View.GONE);
                                tv_hint.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
