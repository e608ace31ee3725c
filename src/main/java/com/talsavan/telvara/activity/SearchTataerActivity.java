/*
 * Shows two kinds of people rows in one RecyclerView: contact matches and pages of recommended
 * users. onCreate binds the views, sets up the header and list, then requests the first
 * recommendation page and, when contact permission and upload are allowed, a contact search;
 * MessageHandler receives both replies. The fields pendingCount, recommendLoaded, contactsLoaded,
 * noMoreData and currentPage are shared by the request paths and the handler. Each request raises
 * pendingCount and each reply lowers it, so the progress dialog and refresh spinner close at zero.
 * refreshList puts contact rows before recommendation rows on page 1 and appends later pages,
 * while updateEmptyState waits for both sources before it picks the placeholder or closes the
 * screen.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.SearchTataerAdapter;
import com.talsavan.telvara.model.SearchTataerModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.view.MyPageItemFunc;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.OwnerChecker;
import com.telvara.proto.contact.messages.ContactMessages.ContactSearch.ContactSearchResponse;
import com.telvara.proto.feed.model.FeedProto.FeedItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现 搜索人
 *
 */
public class SearchTataerActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    MyCustomTitleTextWidget titleBar;
    @BindView(R.id.search_tataer_srl)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.search_tataer_rl)
    RecyclerView recyclerView;
    @BindView(R.id.search_tataer_result_func)
    MyPageItemFunc searchFunc;
    @BindView(R.id.mypage_profile)
    LinearLayout llMypageProfile;
    @BindView(R.id.mypage_profile_username)
    TextView tvUsername;
    @BindView(R.id.profile_avatar_avatar)
    ImageView ivAvatar;
    @BindView(R.id.mypage_profile_arrow)
    ImageView ivArrow;
    @BindView(R.id.wide_single_line_layout_top_ll)
    LinearLayout llDivider;
    @BindView(R.id.empty_friend_layout)
    LinearLayout llEmptyLayout;
    @BindView(R.id.empty_placeholde_txt)
    TextView tvEmpty;
    @BindView(R.id.empty_placeholde_btn)
    Button btnCompleteSchool;

    private SearchTataerAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Read from the "is_from_startup" extra; when true the profile header, search entry and
     * divider are hidden, and an empty result finishes the activity instead of showing the
     * placeholder.
     */
    private boolean fromStartup = false;
    /**
     * Each flag is set once its source has replied, whether it succeeded or failed; contactsLoaded
     * is also set when the contact request is skipped. refreshList rebuilds page 1 and
     * updateEmptyState acts only when both flags are true.
     */
    private boolean recommendLoaded = false;
    private boolean contactsLoaded = false;
    /**
     * Set when a recommendation page is null or holds fewer than 10 entries. It stops scroll
     * paging until a refresh or onActivityResult clears it.
     */
    private boolean noMoreData = false;

    /**
     * One-based recommendation page, raised before each scroll request and lowered again when a
     * recommendation request fails.
     */
    private int currentPage = 1;
    /**
     * Requests sent but not yet answered; finishRefreshIfIdle closes the dialog and spinner when
     * it falls to zero or below, and resets it to zero.
     */
    private int pendingCount;
    /**
     * Running totals raised by the converters; nothing in this class lowers them, so
     * updateEmptyState sees the sum over every reply so far.
     */
    private int contactCount;
    private int requestCount;

    /**
     * Backing list handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<SearchTataerModel> displayList = new ArrayList<>();
    private List<SearchTataerModel> contactResults = new ArrayList<>();
    private List<SearchTataerModel> requestResults = new ArrayList<>();

    /**
     * Created with the activity instance; handleMessage reaches the outer activity's fields
     * directly as an inner class.
     */
    private MessageHandler handler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tataer);
        // Binding must come first because applyStartupMode and the setup methods touch bound
        // views; the adapter also exists before loadInitialData sends requests whose replies call
        // notifyDataSetChanged.
        ButterKnife.bind(this);
        applyStartupMode();
        setupTitleBar();
        setupRecyclerView();
        loadInitialData();
    }

    private void applyStartupMode() {
        fromStartup = getIntent().getBooleanExtra("is_from_startup", false);
        if (fromStartup) {
            llMypageProfile.setVisibility(View.GONE);
            searchFunc.setVisibility(View.GONE);
            llDivider.setVisibility(View.GONE);
        } else {
            bindProfileHeader();
        }
    }

    private void setupTitleBar() {
        pageId = 321;
        titleBar.setLeftButton(R.drawable.close_blue_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupRecyclerView() {
        adapter = new SearchTataerAdapter(activity, displayList);
        adapter.setRecyclerView(recyclerView);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets paging and both loaded flags, so refreshList clears and
                // rebuilds page 1 only after every reply it waits for has arrived.
                currentPage = 1;
                recommendLoaded = false;
                contactsLoaded = false;
                noMoreData = false;
                // Same check as loadInitialData; when it fails contactsLoaded is set at once so
                // the rebuild waits only for recommendations.
                boolean contactReady = AppHelper.hasContactPermission(activity, true) && OwnerChecker.isContactUploadAllowed(activity);
                if (contactReady) {
                    pendingCount++;
                    RemoteRequests.fetchSettingItem(activity, 0, handler);
                } else {
                    contactsLoaded = true;
                }
                pendingCount++;
                // currentPage was just reset to 1, so the first-page flag passed here is true.
                RemoteRequests.updateSettings(activity, 10, currentPage, true, currentPage == 1, handler);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Requests the next page when scrolling stops with the last row fully visible and
                // paging still on; with 20 rows, position 19 asks for currentPage + 1. With an
                // empty list both sides are -1, so an idle scroll also sends a request unless
                // noMoreData is set.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastCompletelyVisibleItemPosition() == displayList.size() - 1 && !noMoreData) {
                    showDefaultOperatingDialog();
                    pendingCount++;
                    recommendLoaded = false;
                    RemoteRequests.updateSettings(activity, 10, ++currentPage, true, false, handler);
                }
            }
        });

    }

    private void bindProfileHeader() {
        tvUsername.setText("我的TataID：" + OwnerChecker.getTataId(activity));
        tvUsername.getPaint().setFakeBoldText(true);
        // getDimensionPixelSize already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX to avoid scaling it a second time.
        tvUsername.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(
                R.dimen.title_size2));
        ImageLoader.loadAvatar(activity, ImageUtil.getAvatarUrl(OwnerChecker.getAvatar(activity)), ivAvatar, MediaConstants.DEFAULT_AVATAR);
        ivArrow.setVisibility(View.GONE);

        llMypageProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Opens the profile of the signed-in user, whose id OwnerChecker supplies.
                ActivityLauncher.openProfileIfValid(activity, OwnerChecker.getUserId(activity), 1, 0);
            }
        });
    }

    private void loadInitialData() {
        // The recommendation request goes out first, and the contact request only when permission
        // and contact upload are both allowed; otherwise contactsLoaded is marked so the page
        // waits on one reply.
        showDefaultOperatingDialog();
        pendingCount++;
        RemoteRequests.updateSettings(activity, 10, currentPage, true, currentPage == 1, handler);
        if (AppHelper.hasContactPermission(activity, true) && OwnerChecker.isContactUploadAllowed(activity)) {
            pendingCount++;
            RemoteRequests.fetchSettingItem(activity, 0, handler);
        } else {
            contactsLoaded = true;
        }
    }

    @OnClick(R.id.search_tataer_result_func)
    void setSearchPerson() {
        startActivity(new Intent(activity, SearchPersonActivity.class));
    }

    private void updateEmptyState() {
        // Called after every reply, so the reply that arrives last makes the decision. For
        // example, with both counts at 0 and fromStartup true the activity finishes; with
        // fromStartup false the placeholder text shows and its button is hidden.
        if (!recommendLoaded || !contactsLoaded) {
            return;
        }
        if (contactCount == 0 && requestCount == 0) {
            if (fromStartup) {
                finish();
            } else {
                llEmptyLayout.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.VISIBLE);
                btnCompleteSchool.setVisibility(View.GONE);
                tvEmpty.setText("暂无推荐好友");
            }
        } else {
            llEmptyLayout.setVisibility(View.GONE);
        }
    }

    private void finishRefreshIfIdle() {
        // The less-than-or-equal test covers counts that go negative, as when the delayed reload
        // in onActivityResult replies without having raised pendingCount; the count is then set
        // back to 0.
        if (pendingCount <= 0) {
            dismissDialog();
            swipeRefreshLayout.setRefreshing(false);
            pendingCount = 0;
        }
    }

    private void refreshList() {
        // On page 1 the list is replaced only once both sources have answered, so a contact reply
        // that comes first changes nothing yet. Later pages append only the latest recommendation
        // page, and contact rows are not added again.
        if (currentPage == 1) {
            if (contactsLoaded && recommendLoaded) {
                displayList.clear();
                displayList.addAll(contactResults);
                displayList.addAll(requestResults);
            }
        } else {
            displayList.addAll(requestResults);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of a screen started with request code 10. Reloads from page 1 after 1000 ms
        // and turns paging back on.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            showDefaultOperatingDialog();
            noMoreData = false;
            // Only recommendLoaded is cleared, so the page 1 rebuild reuses the contact rows
            // already held in contactResults.
            recommendLoaded = false;
            // The runnable runs through the activity's handler, on the thread whose looper that
            // handler uses.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentPage = 1;
                    RemoteRequests.updateSettings(activity, 10, currentPage, true, currentPage == 1, handler);
                }
            }, 1000);
        }
    }

    /**
     * Maps each recommended user to a type 1 row and adds it to requestCount. A null list or null
     * array gives an empty result and leaves the count unchanged. State 2 (the add button) is a
     * user not followed yet.
     */
    private List<SearchTataerModel> convertRequests(FeedItem.Responses.RecommendUserListResponse requestList) {
        List<SearchTataerModel> result = new ArrayList<>();
        if (requestList != null && requestList.users != null) {
            for (FeedItem.RecommendUser item : requestList.users) {
                SearchTataerModel model = new SearchTataerModel();
                model.type = 1;
                // Relation 2 or 4 gives state 1; any other relation, or a missing user, gives
                // state 2 with a null reason.
                model.state = item.user != null && (item.user.relation == 2 || item.user.relation == 4) ? 1 : 2;
                model.reason = item.user != null ? item.user.reason : null;
                model.user = item.user;
                result.add(model);
                requestCount++;
            }
        }
        return result;
    }

    /**
     * Builds type 0 rows from contact matches and adds one to contactCount for each row. The state
     * rule is the same as for recommendations, and a null response or null contacts array gives an
     * empty list.
     */
    private List<SearchTataerModel> convertContacts(ContactSearchResponse contactList) {
        List<SearchTataerModel> result = new ArrayList<>();
        if (contactList != null && contactList.contacts != null) {
            for (ContactSearchResponse.ContactItem item : contactList.contacts) {
                SearchTataerModel model = new SearchTataerModel();
                model.type = 0;
                model.contactName = item.contactInfo;
                model.state = item.user != null && (item.user.relation == 2 || item.user.relation == 4) ? 1 : 2;
                model.isContactNew = item.isNew;
                model.telephone = item.telephone;
                model.user = item.user;
                result.add(model);
                contactCount++;
            }
        }
        return result;
    }

    /**
     * Dispatches on msg.what. Success codes set their loaded flag, lower pendingCount, convert the
     * payload and rebuild the list. Failure codes set the same flags and show a String payload as
     * a toast.
     */
    private class MessageHandler extends Handler {
        WeakReference activityRef;

        public MessageHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1337:
                    recommendLoaded = true;
                    pendingCount--;
                    finishRefreshIfIdle();
                    FeedItem.Responses.RecommendUserListResponse requestList = (FeedItem.Responses.RecommendUserListResponse) msg.obj;
                    // The page size passed to updateSettings is 10, so a reply with 7 users turns
                    // paging off, and so does a null reply. A reply with a null users array leaves
                    // paging on.
                    if (requestList == null || (requestList.users != null && requestList.users.length < 10)) {
                        noMoreData = true;
                    }
                    // Holds only this page, which refreshList appends when currentPage is above 1.
                    requestResults = convertRequests(requestList);
                    refreshList();
                    updateEmptyState();
                    break;
                case 1091:
                    contactsLoaded = true;
                    pendingCount--;
                    finishRefreshIfIdle();
                    ContactSearchResponse contactList = (ContactSearchResponse) msg.obj;
                    contactResults = convertContacts(contactList);
                    refreshList();
                    updateEmptyState();
                    break;
                case 1092:
                case 1338:
                    pendingCount--;
                    // Each failure still sets its loaded flag so updateEmptyState can decide. A
                    // failed recommendation page steps back, so if page 3 fails currentPage
                    // returns to 2 and the next scroll asks for page 3 again.
                    if (msg.what == 1092) {
                        contactsLoaded = true;
                    } else {
                        recommendLoaded = true;
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }
                    finishRefreshIfIdle();
                    dismissDialog();
                    updateEmptyState();
                    // Only String payloads are shown; any other failure payload is ignored.
                    if (msg.obj instanceof String) {
                        Toast toast = Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                    break;
                // Shows the payload as a toast and leaves every counter and flag untouched.
                case 235:
                    if (msg.obj != null) {
                        Toast toast = Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                    break;
            }
        }
    }
}
