/*
 * Lets the user search for users by tag. A search box and a set of common tags feed search(),
 * which starts a SearchThread and fills a paged result ListView. That list's footer shows the
 * loading, retry, no-result and all-loaded states. currentTag, allLoaded and the footer's progress
 * bar together decide whether a search starts fresh, appends the next page, or is skipped.
 * Scrolling to the footer repeats the current search to fetch more, and onLoadMoreResult and
 * setLoadState update the footer and description. initComponents finds the views that addListeners
 * and doProgress later use, so it must run before them.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.tataufo.model.Request;
import com.android.tataufo.model.SearchTagResultItem;
import com.android.tataufo.parser.RequestParams;
import com.android.tataufo.util.ApiUrls;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.android.tataufo.util.LogUtils;
import com.telvara.tatalib.util.ToastUtils;
import com.android.tataufo.widget.CircleImageView;
import com.telvara.tatalib.widget.FlowLayout;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class SearchTagActivity extends BaseActivity {
    /**
     * Kept as a field so inner classes and listeners can inflate views and show toasts without
     * their own Context.
     */
    Context context = this;
    boolean initialLoad = true;

    /**
     * The last tag passed to search(); comparing a new tag with it decides between appending a
     * page and starting a new result list.
     */
    String currentTag = "";

    private String initialTag;

    private ImageView clearTextButton;
    EditText searchBox;
    ListView resultList;
    FooterHolder footerHolder;

    private View resultListParent;
    private TextView resultDesc;
    private MyCustomButtonTitleWidget titleWidget;
    InputMethodManager inputMethodManager;

    View commonTagParent;
    private FlowLayout commonTagLayout;
    ArrayList<String> commonTags;
    /**
     * the index of background for tags
     */
    private int tagBackgroundIndex = -1;
    TextView nextBatchButton;
    /**
     * 标签加载中...
     */
    View loadingView;

    private int tagMarginLeft;
    private int tagMarginRight;
    private int tagMarginTop;

    private int tagTextSize;
    private int tagTextColor;

    private int loadingTextColor;
    private int loadAllTextColor;
    Handler handler = new MessageHandler(this);

    /**
     * Set by setLoadState; once true, both search() for the same tag and the scroll listener stop
     * requesting further pages.
     */
    boolean allLoaded = false;
    /**
     * Decided on each accepted search: true clears the list and description first, false appends
     * the next page under the existing results.
     */
    boolean needReload = true;

    TagResultAdapter resultAdapter = null;

    /**
     * Incremented once for every search that gets past the empty, all-loaded and already-loading
     * checks.
     */
    int searchCount = 0;

    private int lastTagIndex = -1;

    /**
     * Depends on initComponents having assigned every view used here; otherwise these calls would
     * dereference null fields.
     */
    @Override
    public void addListeners() {
        titleWidget.setButton(R.drawable.head_back1, new SearchTagBackClickListener(this));
        titleWidget.setButton(R.string.search, new SearchClickListener(this));

        // 清空搜索框
        clearTextButton.setOnClickListener(new ClearClickListener(this));
        // 搜索框的软键盘搜索监听器
        searchBox.setOnEditorActionListener(new EditorActionListener(this));
        // 搜索框的清空按钮
        searchBox.addTextChangedListener(new SearchTextWatcher());

        // 下一批常用标签
        nextBatchButton.setOnClickListener(new NextBatchClickListener(this));

        // 监听搜索结果列表的滑动
        resultList.setOnScrollListener(new LoadMoreScrollListener());
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
    }

    public String getCurrentTag() {
        return this.currentTag;
    }

    /**
     * Also the point where search() updates currentTag, after it has already compared the new tag
     * with the old one. Selecting all lets the next typed text replace the tag.
     */
    public void setSearchText(String text) {
        currentTag = text;
        searchBox.setText(currentTag);
        searchBox.requestFocus();
        searchBox.selectAll();
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button is shown only while the box holds text, so an empty box never
            // offers a pointless clear.
            if (editable.toString().equals("")) {
                clearTextButton.setVisibility(View.INVISIBLE);
            } else {
                clearTextButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    /**
     * Owns the list's footer row. Its progress bar's visibility doubles as the "page is loading"
     * flag that search() checks before starting another request.
     */
    class FooterHolder {
        private ListView listView;
        private View footerView;
        private LinearLayout footerLayout;
        private TextView tipsText;
        private ProgressBar progressBar;

        /**
         * retryListener is declared below, but Java runs field initializers before the constructor
         * body, so it is already set when used here.
         */
        public FooterHolder(ListView listView) {
            this.listView = listView;
            footerView = LayoutInflater.from(context).inflate(R.layout.listview_loading, null);
            // Only the inner layout takes clicks (for retry); the outer footer row has no click
            // behaviour of its own.
            footerView.setOnClickListener(null);

            footerLayout = (LinearLayout) footerView.findViewById(R.id.listview_loading_layout);
            progressBar = (ProgressBar) footerView.findViewById(R.id.listview_loading_progress_bar);
            tipsText = (TextView) footerView.findViewById(R.id.listview_loading_progress_tips);

            footerLayout.setOnClickListener(retryListener);
            // The footer makes ListView.getCount() one larger than the number of results, which
            // getLastRid and search() rely on.
            this.listView.addFooterView(footerView);
        }

        // 加载全部
        public void showLoadAll() {
            progressBar.setVisibility(View.GONE);
            tipsText.setText(R.string.has_load_all);
            tipsText.setTextColor(loadAllTextColor);
        }

        // 无搜索结果
        public void showNoResult() {
            // Unlike showLoading and showLoadAll, this leaves the text colour as it was.
            progressBar.setVisibility(View.GONE);
            tipsText.setText(R.string.has_no_search_result);
        }

        // 正在加载
        public void startLoading() {
            footerLayout.setVisibility(View.VISIBLE);
            showLoading();
        }

        public void showLoading() {
            progressBar.setVisibility(View.VISIBLE);
            tipsText.setText(R.string.loading);
            tipsText.setTextColor(loadingTextColor);
        }

        private View.OnClickListener retryListener = new RetryClickListener(this);

        public void showLoadMore() {
            progressBar.setVisibility(View.GONE);
            tipsText.setText(R.string.swipe_up_load_more);
        }

        /**
         * The footer layout keeps the retry listener, so tapping this message is what the text
         * invites.
         */
        public void showLoadFailed() {
            progressBar.setVisibility(View.GONE);
            tipsText.setText("加载失败，点击再次加载");
        }
    }

    /**
     * Checks for null because no adapter exists until results have been attached.
     */
    public void clearResults() {
        if (resultAdapter != null && resultAdapter.getCount() != 0) {
            resultAdapter.clearItems();
            resultAdapter.notifyDataSetChanged();
        }
    }

    public void setDescriptionText(String text) {
        resultDesc.setText(text);
    }

    /**
     * Returns the rid of the last real result row, or a fixed sentinel when there is none.
     * Example: 20 results plus the footer give a count of 21, so position 19 (the 20th result) is
     * read.
     */
    public int getLastRid() {
        int lastRid = -53673971;
        // A count of 1 means the ListView holds only the footer row.
        if (resultList.getCount() == 1) {
            lastRid = -53673971;
        } else {
            lastRid = ((SearchTagResultItem) resultList.getItemAtPosition(resultList.getCount() - 2)).getRid();
        }
        return lastRid;
    }

    /**
     * Walks one of three paths. An empty tag only shows a toast. The same tag as last time is
     * skipped when all pages are loaded or a page is in flight. Any other accepted search starts a
     * background SearchThread.
     */
    public void search(String tag) {
        if (CommonUtils.isEmpty(tag)) {
            ToastUtils.show(context, "请输入或点击要搜索的标签~", 0);
        } else {
            // 隐藏软键盘
            CommonUtils.hideSoftInput((Activity) context);

            if (tag.equals(currentTag)) { // 与上次搜索的标签相同
                LogUtils.debug("tagdev", "旧搜索（标签：" + tag + "）");

                if (allLoaded) { // 已经加载全部啦
                    LogUtils.debug("tagdev", "已加载全部，所以不再请求服务器");
                    ToastUtils.show(context, R.string.has_load_all, 0);
                    return;
                }
                // The progress bar is visible only between startLoading and a later footer state
                // change, so this blocks a duplicate request for the same page.
                if (footerHolder.progressBar.getVisibility() == View.VISIBLE) { // 这一页正在加载
                    return;
                }

                searchCount++;

                // More than one row means at least one result exists besides the footer, so the
                // next page is appended instead of reloading.
                if (resultList.getCount() > 1) {
                    needReload = false; // 不用刷新列表，追加结果即可
                } else {
                    needReload = true;
                }
            } else {
                LogUtils.debug("tagdev", "新搜索（标签：" + tag + "）");
                searchCount++;

                needReload = true; // 清空原结果
            }

            //  结果列表需要重新加载（新搜索，或者旧搜索但列表为空）
            if (needReload) {
                // Clearing, blanking the description and resetting allLoaded must happen before
                // the thread starts, or stale rows and an all-loaded state would survive into the
                // new search.
                clearResults(); // 清除结果列表
                setDescriptionText(""); // 清空描述
                setLoadState(false, false); // 重置加载状态
                refreshResultList(); // 刷新结果列表
            }

            // Must come after the currentTag comparison above, because it overwrites currentTag.
            setSearchText(tag); // 把此次搜索标签显示在搜索框内

            LogUtils.debug("tagdev", "正在搜索的标签：" + tag);
            footerHolder.startLoading();
            SearchThread searchThread = new SearchThread(this, tag);
            searchThread.start();
        }
    }

    public void refreshResultList() {
        resultListParent.postInvalidate();
    }

    /**
     * Only onScrollStateChanged acts; onScroll just logs the last-row case.
     */
    private class LoadMoreScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            LogUtils.debug("tagdev", "onScroll(firstVisibleItem=" + firstVisibleItem + ",visibleItemCount=" + visibleItemCount
                    + ",totalItemCount=" + totalItemCount + ")");

            if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
                LogUtils.debug("tagdev", "onScroll 最后一行");
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                LogUtils.debug("tagdev", "TOUCH_SCROLL");
            }
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                LogUtils.debug("tagdev", "FLING");
            }

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Loads more only when the footer is visible, the top row has been scrolled off,
                // and pages remain. Example: 3 results and the footer all on screen give a first
                // position of 0, so no request is sent.
                if ((view.getLastVisiblePosition() == view.getCount() - 1) && (view.getFirstVisiblePosition() != 0)
                        && !allLoaded) {
                    LogUtils.debug("tagdev", "///////// 正在加载更多 /////////");
                    // Reuses search() with the unchanged tag, which takes its append path and its
                    // duplicate-load guards.
                    search(currentTag);
                }
            }
        }
    }

    /**
     * Holds the result rows in the list passed to its constructor; clearItems and appendItems
     * change that same list object.
     */
    class TagResultAdapter extends BaseAdapter {

        private List<SearchTagResultItem> items;
        private LayoutInflater inflater = LayoutInflater.from(context);

        private ImageLoader imageLoader;
        private DisplayImageOptions displayOptions;

        public TagResultAdapter(List<SearchTagResultItem> items) {
            this.items = items;
            imageLoader = ImageLoader.getInstance();
            // Avatars are cached in memory and on disk, and decoded as RGB_565 to use half the
            // memory of ARGB_8888.
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        public void clearItems() {
            items.clear();
        }

        public void appendItems(List<SearchTagResultItem> items) {
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_result_item, parent, false);
                viewHolder = new ResultViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ResultViewHolder) convertView.getTag();
            }

            // Hides the divider under the last result so it does not sit directly above the
            // footer.
            if (position == items.size() - 1) {
                viewHolder.separatorView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.separatorView.setVisibility(View.VISIBLE);
            }

            SearchTagResultItem item = items.get(position);
            // The avatar's tag holds the userid last bound to this recycled row. A row showing the
            // same user again for the same search tag skips rebinding its name, avatar and tags.
            boolean isDifferentUser = (viewHolder.avatarView.getTag() == null)
                    || (Long) viewHolder.avatarView.getTag() != item.getUserid()
                    || !getCurrentTag().equals(viewHolder.tagsLayout.getTag());

            // The tags layout's tag is compared as well because refreshTagViews puts the current
            // search tag first in each row, so a new search must rebuild even for the same user.
            if (isDifferentUser) {
                viewHolder.nameView.setText(item.getUsername());
                // Shows a placeholder first so a recycled row does not display the previous user's
                // avatar while the new one loads.
                viewHolder.avatarView.setImageResource(R.drawable.yuanfen_photo_small);
                imageLoader.displayImage(AppConfig.imageBaseUrl + "/" + item.getAvatarurl(), viewHolder.avatarView, displayOptions);
                viewHolder.extraInfoView.setText(item.getUniversity() + " " + item.getConstellation() + " "
                        + CommonUtils.formatSex(item.getSex()));

                refreshTagViews(viewHolder.tagsLayout, item.getTags());
                viewHolder.tagsLayout.setTag(getCurrentTag());

                // 记录当前显示的用户，同一用户不再重复刷新
                viewHolder.avatarView.setTag(item.getUserid());
            }

            return convertView;
        }

    }

    /**
     * Caches a result row's child views so getView does not repeat findViewById on recycled rows.
     */
    private static class ResultViewHolder {
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView extraInfoView;
        public FlowLayout tagsLayout;
        public View separatorView;

        ResultViewHolder(View convertView) {
            avatarView = (CircleImageView) convertView.findViewById(R.id.search_result_item_avatar);
            nameView = (TextView) convertView.findViewById(R.id.search_result_item_name);
            extraInfoView = (TextView) convertView.findViewById(R.id.search_result_item_extra_info);
            tagsLayout = (FlowLayout) convertView.findViewById(R.id.search_result_item_tags);
            separatorView = convertView.findViewById(R.id.search_result_item_sep_line);
        }
    }

    /**
     * Rebuilds a row's chips: the current search tag first, then the user's own tags, or only the
     * search tag when tags is null.
     */
    public void refreshTagViews(FlowLayout tagsLayout, ArrayList<String> tags) {
        if (tagsLayout.getChildCount() != 0) {
            tagsLayout.removeAllViews();
        }

        // tagBackgroundIndex is shared with the common-tag cloud, so it is reset here to restart
        // the background cycle for each row.
        if (tagBackgroundIndex != -1) {
            tagBackgroundIndex = -1;
        }

        addTagView(tagsLayout, getCurrentTag());

        if (tags != null) {
            for (String tag : tags) {
                addTagView(tagsLayout, tag);
            }
        }
    }

    /**
     * Each chip takes the next background after the one the previous chip stored, and tapping it
     * goes to TagViewClickListener.
     */
    public void addTagView(FlowLayout layout, String tag) {
        TextView tagView = new TextView(context);

        setTagBackground(tagView, CommonUtils.nextBackgroundIndex(tagBackgroundIndex));
        tagView.setTextColor(tagTextColor);
        tagView.setTextSize(tagTextSize);
        tagView.setGravity(Gravity.CENTER);
        tagView.setSingleLine(true);
        tagView.setEllipsize(TruncateAt.END);
        tagView.setText(tag);

        tagView.setOnClickListener(new TagViewClickListener(this, tagView));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, tagMarginRight, 0);

        // Inserting at the current child count appends the chip after the existing ones.
        layout.addView(tagView, layout.getChildCount(), params);
    }

    /**
     * Stores the chosen index so the next chip advances from it; the index must be valid for
     * AppConfig.tagBackgrounds.
     */
    public void setTagBackground(TextView v, int backgroundIndex) {
        tagBackgroundIndex = backgroundIndex;
        v.setBackgroundResource(AppConfig.tagBackgrounds[backgroundIndex]);
    }

    public void setDescription(Spanned description) {
        resultDesc.setText(description);
    }

    /**
     * Treats a page as possibly followed by another only when the server reports more and returned
     * at least ten items. Example: hasMore true with 7 items is still handled as all loaded.
     */
    public void onLoadMoreResult(boolean hasMore, int size) {
        if (hasMore && size >= 10) {
            footerHolder.showLoadMore();
            // htmlEncode stops a tag containing markup characters from being parsed as HTML inside
            // the underlined description.
            setDescription(Html.fromHtml("添加了标签 " + "<u>" + TextUtils.htmlEncode(currentTag) + "</u>" + " 的用户： (当前 " + resultAdapter.getCount() + ")"));
        } else {
            ToastUtils.show(context, R.string.has_load_all, 0);
            setLoadState(true, false);
        }
    }

    /**
     * With isAllLoaded false this only clears the flag and leaves the footer alone. With true, an
     * empty first load shows "no result", otherwise it shows "all loaded" and the total count.
     */
    public void setLoadState(boolean isAllLoaded, boolean isFirstLoad) {
        allLoaded = isAllLoaded;
        if (allLoaded) {
            if (isFirstLoad) {
                footerHolder.showNoResult(); // 搜索结果为空
            } else {
                footerHolder.showLoadAll();
                setDescription(Html.fromHtml("添加了标签 " + "<u>" + TextUtils.htmlEncode(currentTag) + "</u>" + " 的用户： (共 " + resultAdapter.getCount() + ")"));
            }
        }
    }

    /**
     * A tag passed in the launching Intent triggers an immediate search with the keyboard and
     * common tags hidden. Without one, the keyboard is forced open for input.
     */
    @Override
    public void doProgress() {
        if (CommonUtils.isNotEmpty(initialTag)) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // 隐藏热门标签
            commonTagParent.setVisibility(View.GONE);
            search(initialTag);
        } else {
            // 弹出软键盘（等待输入标签）
            inputMethodManager.showSoftInput(searchBox, InputMethodManager.SHOW_FORCED);
        }

        // forceReload is passed on to SearchTagCommonTagsCallback.
        loadCommonTags(true);
    }

    /**
     * Builds one clickable common-tag chip that searches for that tag, placed after the existing
     * chips in commonTagLayout.
     */
    public void addCommonTag(String commonTag) {
        TextView tagTextView = new TextView(context);

        setTagBackground(tagTextView, CommonUtils.nextBackgroundIndex(tagBackgroundIndex));
        tagTextView.setTextColor(tagTextColor);
        tagTextView.setTextSize(tagTextSize);
        tagTextView.setGravity(Gravity.CENTER);
        tagTextView.setSingleLine(true);
        tagTextView.setEllipsize(TruncateAt.END);
        tagTextView.setText(commonTag);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(tagMarginLeft, tagMarginTop, 0, 0);

        tagTextView.setOnClickListener(new SearchTagTagClickListener(this, commonTag));

        commonTagLayout.addView(tagTextView, getCommonTagCount(), params);
    }

    public int getCommonTagCount() {
        return commonTagLayout.getChildCount();
    }

    public void showCommonTags(ArrayList<String> tags) {
        // A null or empty list leaves the current chips and commonTags unchanged.
        if (CommonUtils.isNotEmpty(tags)) {
            this.commonTags = tags;
            commonTagLayout.removeAllViews();

            // Restarts the shared background cycle so the cloud's colours do not continue from the
            // last result row built.
            if (this.tagBackgroundIndex != -1) {
                this.tagBackgroundIndex = -1;
            }

            for (String tag : this.commonTags) {
                // Tags are trimmed so stray spaces are neither shown nor searched.
                addCommonTag(tag.trim());
            }
        }
    }

    /**
     * Shows the spinner and disables and greys the next-batch button before requesting common tags
     * from searchTagUrl with empty parameters. The reply goes to SearchTagCommonTagsCallback.
     */
    public void loadCommonTags(boolean forceReload) {
        loadingView.setVisibility(View.VISIBLE);
        nextBatchButton.setClickable(false);
        nextBatchButton.setTextColor(getResources().getColor(R.color.iron_grey2));

        RequestParams params = new RequestParams();
        HashMap map = new HashMap();

        getDataFromServer(new Request(ApiUrls.searchTagUrl, map, params), new SearchTagCommonTagsCallback(this, forceReload), "");
    }

    /**
     * Copies the array into a new ArrayList; null or empty input gives an empty list, never null,
     * so callers can append without checking.
     */
    public List<SearchTagResultItem> toList(SearchTagResultItem[] source) {
        List<SearchTagResultItem> buffer = new ArrayList<SearchTagResultItem>();
        if ((source != null) && (source.length != 0)) {
            for (SearchTagResultItem item : source) {
                buffer.add(item);
            }
        }
        return buffer;
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard first so it does not stay open after the activity closes.
        CommonUtils.hideSoftInput((Activity) context);
        super.onBackPressed();
    }

    /**
     * Reads the optional starting tag from the "search_tag" extra, resolves sizes and colours,
     * finds all views and attaches the list footer.
     */
    @Override
    public void initComponents() {
        // 获取传递的参数
        initialTag = getIntent().getStringExtra("search_tag");

        // 初始化边距
        tagMarginLeft = DimenUtils.dimenPixel(context, R.dimen.newsfeed_body_child_padding);
        tagMarginTop = DimenUtils.dimenPixel(context, R.dimen.newsfeed_tag_margin_top);

        loadingTextColor = getResources().getColor(R.color.tuatara_black);
        loadAllTextColor = getResources().getColor(R.color.iron_grey2);

        tagTextSize = DimenUtils.dimenSp(context, R.dimen.search_tag_tag_text_size);
        tagTextColor = context.getResources().getColor(R.color.white);

        tagMarginRight = DimenUtils.dimenPixel(context, R.dimen.search_tag_tag_margin_right);

        LogUtils.debug("tagdev", "tagTextSize: " + tagTextSize);
        LogUtils.debug("tagdev", "tagMarginRight: " + tagMarginRight);

        // 结果列表
        resultListParent = findViewById(R.id.search_tag_res_list_parent);

        // 标题
        titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.search_tag_title);
        titleWidget.setTitle(R.string.search_tag_title_string);

        // 搜索框
        searchBox = (EditText) findViewById(R.id.search_tag_search_box);
        // 结果描述
        resultDesc = (TextView) findViewById(R.id.search_tag_res_list_desc);
        // 搜索结果
        resultList = (ListView) findViewById(R.id.search_tag_res_list);

        // 搜索框清空按钮
        clearTextButton = (ImageView) findViewById(R.id.search_tag_clear_text);
        clearTextButton.setVisibility(View.INVISIBLE);

        // 标签列表
        commonTagParent = findViewById(R.id.tag_common_parent);
        commonTagLayout = (FlowLayout) findViewById(R.id.tag_common);
        // loading & next button
        nextBatchButton = (TextView) findViewById(R.id.tag_common_next_batch);
        // Also adds the footer through FooterHolder, so the result list always has its trailing
        // footer row before results are shown.
        loadingView = findViewById(R.id.tag_common_pb);

        // 添加底视图
        footerHolder = new FooterHolder(resultList);

        // Shows the built-in default tags right away; loadCommonTags may later replace them with
        // the server's list.
        commonTags = CommonUtils.toStringList(AppConfig.DEFAULT_COMMON_TAGS);
        showCommonTags(commonTags);
    }

    /**
     * Must run before initComponents, since findViewById needs this layout; doProgress later uses
     * the input-method manager fetched here.
     */
    @Override
    public void loadContentView() {
        setContentView(R.layout.activity_search_tag);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

}
