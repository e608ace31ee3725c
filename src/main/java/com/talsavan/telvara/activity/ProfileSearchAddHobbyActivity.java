/*
 * Lets the user search hobbies of one type (music, movie or book) and collect a set of them to
 * save. Search results and the collected items sit in two RecyclerViews, and selectedIds, keyed by
 * item id, marks which results are collected; it is shared with the search adapter so both lists
 * agree. Searches go through RemoteRequests with the current page, keyword and type, and
 * HobbyHandler either replaces or appends the results and moves page forward. Finishing converts
 * the collected items and submits them, and the handler reports the outcome and closes the screen
 * on success.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.AddingHobbyAdapter;
import com.talsavan.telvara.adapter.SearchHobbyAdapter;
import com.talsavan.telvara.model.FavouriteExtra;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.proto.user.UserProtocol.HobbyItem;
import com.telvara.proto.feed.model.FeedProto.FavouriteItem;
import com.telvara.protocol.hobby.search.HobbyProto.SearchHobby;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileSearchAddHobbyActivity extends BaseActivity {

    private Context context = this;
    /**
     * Items chosen for saving, in the order they were added; shown in the horizontal strip and
     * submitted by setFinishListener.
     */
    private List<FavouriteItem> addingHobbies = new ArrayList<>();
    private List<FavouriteItem> searchResults = new ArrayList<>();
    /**
     * Ids of the items in addingHobbies, each mapped to true; the search adapter reads it to mark
     * results that are already added.
     */
    private SparseBooleanArray selectedIds = new SparseBooleanArray();

    private LinearLayoutManager addingLayoutManager;
    private AddingHobbyAdapter addingAdapter;
    private LinearLayoutManager searchLayoutManager;
    private SearchHobbyAdapter searchAdapter;
    @BindView(R.id.profile_add_back_fl)
    FrameLayout flBack;
    @BindView(R.id.profile_add_input_et)
    EditText etInput;
    @BindView(R.id.profile_add_finish_fl)
    FrameLayout flFinish;
    @BindView(R.id.profile_add_adding_rv)
    RecyclerView rvAdding;
    @BindView(R.id.profile_add_lv)
    RecyclerView lv;
    //类型标识
    private int hobbyType;
    //搜索关键字
    private String keyword = "";
    //下一次要请求的页码
    private int page = 1;
    //是否正在加载下一页
    private boolean loadingMore = false;
    //搜索结果为空时显示
    @BindView(R.id.profile_add_no_result_ll)
    LinearLayout llNoResult;
    @BindView(R.id.profile_search_hobby_no_reslut_tv)
    TextView tvNoResult;

    @OnClick(R.id.profile_add_back_fl)
    void setFlBack() {
        onBackPressed();
    }

    @OnClick(R.id.profile_add_finish_fl)
    void setFinishListener() {
        // Nothing is sent when the list is empty; a toast explains this instead.
        if (addingHobbies.size() == 0) {
            ToastUtil.showShort(getString(R.string.ProfileSearchAddHobbyActivity_not_like));
            return;
        }

        // The handler closes this dialog when any response message arrives.
        showDefaultOperatingDialog();
        List<HobbyItem> convertList = new ArrayList<>();
        HobbyItem item;
        for (FavouriteItem fi : addingHobbies) {
            // Items whose extra cannot be converted yield null and are left out, so fewer items
            // can be sent than were collected.
            item = convertToFavourite(fi);
            if (item != null) {
                convertList.add(item);
            }
        }

        HobbyItem[] favourites = new HobbyItem[convertList.size()];
        convertList.toArray(favourites);
        // The outcome comes back to searchHandler as message 1301 or 1302.
        RemoteRequests.submitItemsRequest(activity, favourites, searchHandler);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_add_hobby);
        ButterKnife.bind(this);
        setHintByType();
        initLists();
        //进入界面时，直接请求数据
        RemoteRequests.request11022(context, page, "", hobbyType, searchHandler);
    }

    private void setHintByType() {
        // Types other than 1, 2 and 3, including the default -1, leave the hint unchanged and
        // hobbyType at 0, which is then sent with every request.
        int type = getIntent().getIntExtra("key_int_type_hobby", -1);
        switch (type) {
            case 1://音乐
                etInput.setHint(R.string.search_music);
                hobbyType = 1;
                break;
            case 2://电影
                etInput.setHint(R.string.search_movie);
                hobbyType = 2;
                break;
            case 3://图书
                etInput.setHint(R.string.search_book);
                hobbyType = 3;
                break;
        }
    }


    private void initLists() {
        // Horizontal strip that shows the collected items.
        addingLayoutManager = new TataLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        addingAdapter = new AddingHobbyAdapter(activity, addingHobbies);
        rvAdding.setLayoutManager(addingLayoutManager);
        rvAdding.setAdapter(addingAdapter);

        searchLayoutManager = new TataLinearLayoutManager(activity);
        searchAdapter = new SearchHobbyAdapter(context, searchResults);
        // Hands over the same SparseBooleanArray instance, so changes made here show in the
        // adapter after notifyDataSetChanged.
        searchAdapter.setSelectedStates(selectedIds);
        lv.setLayoutManager(searchLayoutManager);
        lv.setAdapter(searchAdapter);
        // add search hobby click
        searchAdapter.setListener(new SearchHobbyAdapter.ItemClickListener() {
            @Override
            public void onAddClick(int position) {
                // Positions outside searchResults are ignored, though the finish button visibility
                // is still refreshed.
                if (position >= 0 && position < searchResults.size()) {
                    FavouriteItem fi = searchResults.get(position);
                    //如果已经添加过，则删除，否则添加
                    if (selectedIds.get(fi.id)) {
                        // selectedIds and addingHobbies are changed together in both branches so
                        // the strip and the search marks agree.
                        selectedIds.delete(fi.id);
                        addingHobbies.remove(fi);
                        addingAdapter.notifyDataSetChanged();
                    } else {
                        selectedIds.put(fi.id, true);
                        addingHobbies.add(fi);
                        addingAdapter.notifyDataSetChanged();
                        // Scrolls the strip to the item just appended at its end.
                        rvAdding.scrollToPosition(addingHobbies.size() - 1);
                    }
                    // Refreshes the search list so the tapped row redraws its added state from
                    // selectedIds.
                    searchAdapter.notifyDataSetChanged();
                }
                updateFinishVisibility();
            }
        });
        //  delete added hobby click
        addingAdapter.setItemClickListener(new AddingHobbyAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LogUtil.logDebug(tag, "adding callback," + position);
                if (position >= 0 && position < addingHobbies.size()) {
                    FavouriteItem fi = addingHobbies.get(position);
                    // Removing from the strip also clears the id, so the matching search row shows
                    // as not added after the refresh.
                    selectedIds.delete(fi.id);
                    addingHobbies.remove(fi);
                    addingAdapter.notifyDataSetChanged();
                    searchAdapter.notifyDataSetChanged();
                }
                updateFinishVisibility();
            }
        });


        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any edit resets paging so that the next response replaces the list instead of
                // appending to it.
                page = 1;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyword = editable.toString();
                // A request is sent on every change, including when the text becomes empty.
                RemoteRequests.request11022(context, page, keyword, hobbyType, searchHandler);
            }
        });

        // 监听lv滚动， 到低后加载
        lv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //如果是停止状态
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断最后的位置
                    if (!loadingMore && searchLayoutManager.findLastVisibleItemPosition() == searchResults.size() - 1 && searchLayoutManager.findFirstVisibleItemPosition() != 0) {
                        // Reached when scrolling stops on the last result while the first visible
                        // row is not index 0, so a list that fits on screen never pages; the flag
                        // blocks further loads until a response or failure clears it.
                        loadingMore = true;
                        RemoteRequests.request11022(context, page, keyword, hobbyType, searchHandler);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unsaved additions bring up a popup before leaving; with none, the screen closes at once.
        if (addingHobbies.size() > 0) {
            popupWindow = PopupUtils.showTitledPopup(activity, null, getString(R.string.string_id_preference_modified_do_you_want_to_save), flBack
                    , true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            // Calls the superclass directly, so leaving does not re-enter this
                            // override and show the popup again.
                            ProfileSearchAddHobbyActivity.super.onBackPressed();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            // Saves instead of leaving; the screen closes only when the save
                            // succeeds through message 1301.
                            setFinishListener();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Assigned when the popup is shown and read by its buttons to dismiss it.
     */
    private PopupWindow popupWindow;

    private void updateFinishVisibility() {
        if (addingHobbies.size() == 0) {
            flFinish.setVisibility(View.GONE);
        } else {
            flFinish.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 转换映射
     */
    private HobbyItem convertToFavourite(FavouriteItem fi) {
        if (fi != null) {
            // The display name is in the item's extra JSON; when parsing gives null, the item is
            // dropped by returning null.
            FavouriteExtra fe = JSON.parseObject(fi.extra, FavouriteExtra.class);
            if (fe != null) {
                HobbyItem ret = new HobbyItem();
                // id and category come from the item itself, and name comes from the parsed extra.
                ret.id = fi.id;
                ret.name = fe.getName();
                ret.category = fi.category;
                return ret;
            }
        }
        return null;
    }

    /*************************** 远程请求处理 *********************/
    private HobbyHandler searchHandler = new HobbyHandler(this);

    /**
     * Static and holding only a weak reference, so pending messages do not keep the activity
     * reachable; once the activity has been collected, messages are ignored.
     */
    static class HobbyHandler extends Handler{
        WeakReference<ProfileSearchAddHobbyActivity> activityRef;
        public HobbyHandler(ProfileSearchAddHobbyActivity activity){
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProfileSearchAddHobbyActivity activity = activityRef.get();
            if(activity != null){
                switch (msg.what) {
                    // 搜索兴趣返回
                    case 1153:
                        if (msg.obj != null) {
                            SearchHobby.Response ret = (SearchHobby.Response) msg.obj;
                            // A fresh search (no load in progress, or page reset to 1) replaces
                            // the results and sets page to 2; otherwise results are appended and
                            // page goes up by one. For example, page 1 fills the list and sets
                            // page to 2, then a scroll load appends page 2 and sets page to 3.
                            if (ret.items != null && (!activity.loadingMore || activity.page == 1)) {
                                activity.searchResults.clear();
                                activity.searchResults.addAll(Arrays.asList(ret.items));
                                activity.searchAdapter.notifyDataSetChanged();
                                activity.page = 2;
                            } else if (ret.items != null) {
                                // 加载下一页
                                activity.searchResults.addAll(Arrays.asList(ret.items));
                                activity.searchAdapter.notifyDataSetChanged();
                                activity.page++;
                            }
                        }
                        // Cleared for every 1153 message, including one with no items, so
                        // scrolling can request again.
                        activity.loadingMore = false;
                        // 是否显示无结果
                        if (activity.searchResults.size() == 0) {
                            // The empty view replaces the list only when no results are held at
                            // all; its text depends on hobbyType, and types other than 1 to 3
                            // leave the text unchanged.
                            activity.lv.setVisibility(View.GONE);
                            activity.llNoResult.setVisibility(View.VISIBLE);
                            switch (activity.hobbyType) {
                                case 1:
                                    activity.tvNoResult.setText(R.string.string_id_search_no_music);
                                    break;
                                case 2:
                                    activity.tvNoResult.setText(R.string.string_id_search_no_movie);
                                    break;
                                case 3:
                                    activity.tvNoResult.setText(R.string.string_id_search_no_book);
                                    break;
                            }
                        } else {
                            activity.lv.setVisibility(View.VISIBLE);
                            activity.llNoResult.setVisibility(View.GONE);
                        }
                        break;
                    case 1154:
                        // Clears loadingMore so that a failed page can be requested again by
                        // scrolling.
                        activity.loadingMore = false;
                        if (msg.obj != null) {
                            ToastUtil.showShort((String) msg.obj);
                        }
                        break;
                    // 保存兴趣failed
                    case 1302:
                        if (msg.obj instanceof String) {
                            ToastUtil.showShort((String) msg.obj);
                        }
                        break;
                    // 保存兴趣succ
                    case 1301:
                        ToastUtil.showShort(R.string.ChatActivity_add_succ);
                        // Reports RESULT_OK to the caller before closing.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        break;
                }
                // Runs after every message code, handled or not, while the activity is alive,
                // closing any dialog opened by setFinishListener.
                activity.dismissDialog();
            }
        }

    }

}
