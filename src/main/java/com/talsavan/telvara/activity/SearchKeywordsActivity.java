/*
 * Runs the keyword search screen: while the input is empty it shows saved history tags and hot
 * keyword tags, and once text is typed it sends the keyword in a remote request and lists the
 * keywords returned to the handler in a RecyclerView. Each remote request is given
 * searchKeywordsHandler, whose messages update the hotKeywords and searchResults lists and switch
 * which panel is visible. Picking a tag, tapping a suggestion row, pressing the search key or
 * pressing the search button all end in search(), which stores the keyword in history and opens
 * the result screen for a result. That screen's result either closes this one or writes a keyword
 * back into the input, which fires the text watcher again.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.SearchHistoryUtil;
import com.talsavan.telvara.utility.StringUtils;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.TagFlowLayout;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.KeyboardUtils;
import com.telvara.tatalib.widget.ClearEditText;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

public class SearchKeywordsActivity extends BaseActivity {

    @BindView(R.id.search_keywords_cancel)
    TextView tvSearchCancel;
    @BindView(R.id.search_keywords_input)
    ClearEditText etInput;

    @BindView(R.id.rl_history_keywords)
    RelativeLayout rlHistoryKeywords;
    @BindView(R.id.tv_history_keywords)
    TextView tvHistoryKeywords;
    @BindView(R.id.iv_delete_history)
    ImageView ivDeleteHistory;
    @BindView(R.id.fl_history_keywords)
    TagFlowLayout flHistoryKeywords;

    @BindView(R.id.rl_hot_keywords)
    RelativeLayout rlHotKeywords;
    @BindView(R.id.tv_hot_keywords)
    TextView tvHotKeywords;
    @BindView(R.id.fl_hot_keywords)
    TagFlowLayout flHotKeywords;

    @BindView(R.id.search_keywords_rv)
    RecyclerView rv;

    /**
     * Shares the searchResults list object with this activity, so the handler fills that list in
     * place and only needs to notify the adapter.
     */
    private SearchKeywordsAdapter adapter;

    /**
     * Holds the trimmed current input text; the cancel button, the editor action and the handler's
     * result cases all test it, and suggestion rows highlight it.
     */
    private String keyword = "";
    private ArrayList<String> historyKeywords = new ArrayList<String>();
    private ArrayList<String> hotKeywords = new ArrayList<String>();
    private ArrayList<String> searchResults = new ArrayList<String>();

    /**
     * Created during field initialisation, so it exists before onCreate issues the first request.
     */
    private SearchKeywordsHandler searchKeywordsHandler = new SearchKeywordsHandler(this);
    /**
     * Passed back into showSingleButtonPopup on each call, and dismissed from the confirm click.
     */
    private PopupWindow popupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_keywords);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        this.tvHistoryKeywords.getPaint().setFakeBoldText(true);
        this.tvHotKeywords.getPaint().setFakeBoldText(true);

        adapter = new SearchKeywordsAdapter(activity, searchResults);
        rv.setAdapter(adapter);
        rv.setLayoutManager(new TataLinearLayoutManager(activity));

        // All three panels start hidden; loadHistoryKeywords and the handler's replies decide
        // which of them become visible.
        rv.setVisibility(View.GONE);
        this.rlHistoryKeywords.setVisibility(View.GONE);
        this.rlHotKeywords.setVisibility(View.GONE);

        loadHistoryKeywords();
        RemoteRequests.syncAccountInfo(activity, searchKeywordsHandler);

        flHistoryKeywords.setTagClickLsn(new TagFlowLayout.TagClickListener() {
            @Override
            public void onTagClick(String item) {
                // Setting the text also fires afterTextChanged, which sends the keyword to
                // RemoteRequests.submitComment before search opens the result screen.
                keyword = item.trim();
                etInput.setText(keyword);
                // Moves the cursor to the end of the inserted keyword.
                etInput.setSelection(keyword.length());
                search(keyword);
            }
        });
        flHotKeywords.setTagClickLsn(new TagFlowLayout.TagClickListener() {
            @Override
            public void onTagClick(String item) {
                keyword = item.trim();
                etInput.setText(keyword);
                etInput.setSelection(keyword.length());
                search(keyword);
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit recomputes keyword. An empty value turns the button back to cancel
                // and restores the history and hot panels. Any text switches the button to search
                // and sends the keyword to RemoteRequests.submitComment, whose replies arrive at
                // the handler.
                keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    tvSearchCancel.setText(R.string.string_id_cancel);
                    resetKeywordViews();
                }
                else {
                    tvSearchCancel.setText(R.string.search);
                    RemoteRequests.submitComment(activity, keyword, searchKeywordsHandler);
                }
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                // Accepts the IME search action or the release of an Enter key; returning true for
                // these consumes the event even when the keyword is empty and no search runs.
                if (id == EditorInfo.IME_ACTION_SEARCH
                  || keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                      && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    handled = true;
                    if (!TextUtils.isEmpty(keyword)) {
                        search(keyword);
                    }
                }
                return handled;
            }
        });

        etInput.setMaxCharCount(10, new ClearEditText.OnLimitExceededListener() {
            @Override
            public void onLimitExceeded() {
                ToastUtil.showShort(getString(R.string.edit_num_exceed_info, 10, 20));
            }
        });
    }

    /**
     * The same button cancels or searches: with text it searches, and with an empty keyword it
     * closes the screen.
     */
    @OnClick(R.id.search_keywords_cancel)
    void setSearchCancelListener() {
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword);
        }
        else {
            finish();
        }
    }

    @OnClick(R.id.iv_delete_history)
    void deleteHistory() {
        String title = getString(R.string.string_id_delete_all_confirm);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs when the popup's single button is confirmed: it clears stored history,
                // reloads the now-empty list and hides the history panel.
                PopupUtils.dismissDelayed(popupWindow);
                SearchHistoryUtil.clearSearchHistory();
                historyKeywords = SearchHistoryUtil.getRecentKeywords();
                rlHistoryKeywords.setVisibility(View.GONE);
            }
        };

        popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow,
          title, rv, false, onClickListener);
    }

    /**
     * Returns to the empty-input state: hides the suggestion list and rebuilds the history and hot
     * panels from their current data.
     */
    private void resetKeywordViews() {
        this.rv.setVisibility(View.GONE);

        loadHistoryKeywords();
        refreshHotKeywords();
    }

    /**
     * Reads history from SearchHistoryUtil on each call; the panel is shown only when the list is
     * non-empty, so an empty history never leaves a header with no tags.
     */
    private void loadHistoryKeywords() {
        historyKeywords = SearchHistoryUtil.getRecentKeywords();
        if (EmptyChecks.isNotEmpty(historyKeywords)) {
            this.rlHistoryKeywords.setVisibility(View.VISIBLE);
            this.flHistoryKeywords.setTags(this.historyKeywords);
        }
        else {
            this.rlHistoryKeywords.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the hotKeywords list as the handler last filled it; no request is made here.
     */
    private void refreshHotKeywords() {
        if (EmptyChecks.isNotEmpty(hotKeywords)) {
            this.rlHotKeywords.setVisibility(View.VISIBLE);
            this.flHotKeywords.setTags(hotKeywords);
        }
        else {
            this.rlHotKeywords.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard and records the keyword in history, then opens SearchResultActivity,
     * passing the keyword under the search_keyword extra with request code 2001.
     */
    private void search(String keyword) {
        KeyboardUtils.hideKeyboard(activity, etInput);
        SearchHistoryUtil.addSearchKeyword(keyword);

        Intent intent = new Intent(activity, SearchResultActivity.class);
        intent.putExtra("search_keyword", keyword);
        startActivityForResult(intent, 2001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Result code 0 is RESULT_CANCELED, so backing out of the
        // result screen also closes this one. RESULT_OK with data instead puts its search_keyword
        // back into the input, which sends it again through the text watcher.
        if (resultCode == 0) {
            finish();
        }
        else if (resultCode == RESULT_OK && data != null) {
            keyword = data.getStringExtra("search_keyword");
            etInput.setText(keyword);
            etInput.setSelection(keyword.length());
        }
    }

    /**
     * Lists keyword suggestions from the list it is given and highlights the current keyword in
     * each row; tapping a row searches for that row's text.
     */
    public class SearchKeywordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<String> items = new ArrayList<>();
        private LayoutInflater inflater;

        public SearchKeywordsAdapter(Context context, ArrayList<String> list) {
            this.items = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.search_keywords_item, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows whose text is empty get no text set and no click listener.
            final String item = items.get(position);
          if (!TextUtils.isEmpty(item)) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // Reads the activity's keyword at bind time, so the highlight matches the input as of
            // the last notifyDataSetChanged.
            viewHolder.tvItem.setText(
                StringUtils.highlightTextIgnoreCase(SearchKeywordsActivity.this.activity, item, keyword, R.color.tataplus_blue));
            viewHolder.tvItem.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                search(item);
              }
            });
          }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_keyword)
            TextView tvItem;

            public ItemViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * A SoftReference to the activity lets the activity be reclaimed while messages are pending;
     * messages that arrive after that are ignored.
     */
    static class SearchKeywordsHandler extends Handler {
        SoftReference<SearchKeywordsActivity> activityRef;

        public SearchKeywordsHandler(SearchKeywordsActivity activity) {
            activityRef = new SoftReference<SearchKeywordsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchKeywordsActivity ref = activityRef.get();
            if (ref == null) {
                return;
            }

            switch (msg.what) {
                // Hot keyword reply: a non-empty keyword array replaces hotKeywords, any other
                // object leaves the previous list, and the panel is refreshed either way.
                case 1341: {
                    Object obj = msg.obj;
                    if (obj instanceof FeedItem.KeywordResponses.HotKeywords) {
                        FeedItem.KeywordResponses.HotKeywords hotKeywords = (FeedItem.KeywordResponses.HotKeywords) obj;
                        if (EmptyChecks.isNotEmpty(hotKeywords.keywords)) {
                            String[] keywords = hotKeywords.keywords;
                            ref.hotKeywords.clear();
                            Collections.addAll(ref.hotKeywords, keywords);
                        }
                    }
                    ref.refreshHotKeywords();
                }
                break;
                // Hot keyword failure: the message text is toasted only while
                // MediaConstants.enabled is set, and the panel shows whatever hot keywords were
                // already loaded.
                case 1342: {
                    Object obj = msg.obj;
                    if (obj instanceof String && MediaConstants.enabled) {
                        ToastUtil.showShort((String) obj);
                    }
                    ref.refreshHotKeywords();
                }
                break;
                case 1345: {
                    // Results for a keyword are applied only while the input still holds text, so
                    // a reply that arrives after the field was cleared does not hide the history
                    // and hot panels again.
                    if (!TextUtils.isEmpty(ref.keyword)) {
                        ref.rlHistoryKeywords.setVisibility(View.GONE);
                        ref.rlHotKeywords.setVisibility(View.GONE);
                        ref.rv.setVisibility(View.VISIBLE);
                        ref.searchResults.clear();
                        Object obj = msg.obj;
                        // The list is cleared first, so a reply without keywords shows an empty
                        // list rather than the previous suggestions.
                        if (obj instanceof FeedItem.SearchResponses.SearchKeywordResult) {
                            FeedItem.SearchResponses.SearchKeywordResult searchKeywordResult = (FeedItem.SearchResponses.SearchKeywordResult) obj;
                            if (EmptyChecks.isNotEmpty(searchKeywordResult.keywords)) {
                                String[] keywords = searchKeywordResult.keywords;
                                Collections.addAll(ref.searchResults, keywords);
                            }
                        }
                        ref.adapter.notifyDataSetChanged();
                    }
                }
                break;
                case 1346: {
                    // Failure reply: with text still present, the list panel is shown empty, and
                    // the message is toasted only while MediaConstants.enabled is set.
                    if (!TextUtils.isEmpty(ref.keyword)) {
                        ref.rlHistoryKeywords.setVisibility(View.GONE);
                        ref.rlHotKeywords.setVisibility(View.GONE);
                        ref.rv.setVisibility(View.VISIBLE);
                        ref.searchResults.clear();
                        Object obj = msg.obj;
                        if (obj instanceof String && MediaConstants.enabled) {
                            ToastUtil.showShort((String) obj);
                        }
                        ref.adapter.notifyDataSetChanged();
                    }
                }
                break;

                default:
                    break;
            }
        }
    }
}
