/*
 * Shows the threads of one forum section in a pull-to-refresh list and keeps that list in step
 * with threads published, edited or deleted from screens it starts. initComponents parses the
 * section from the protobuf bytes in the FORUM_INFO extra, sets the title and builds the list, its
 * loading footer and an adapter that shares the posts list. doProgress then either resubmits
 * stored requests or loads the first page through loadPosts, which queues LoadPostsTask on the
 * TaskExecutor. onActivityResult edits posts in place and refreshes the adapter, and every back
 * press ends the screen with the section name as its result.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.telvara.database.dao.RequestDBManager;
import com.android.telvara.model.RequestModel;
import com.android.tataufo.util.ActivityStack;
import com.android.tataufo.util.CommonUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.adapters.ForumPostAdapter;
import com.proto.client.api.model.SectionProto.SectionResponse;
import com.proto.api.bbs.message.ThreadProto.ThreadList.ThreadInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;

/**
 * 论坛版块内帖子的列表页
 */
public class BBSSectionActivity2 extends BaseActivity {

    /**
     * Sentinel timestamp: lastRefreshTime starts at this value and resetLoadState puts it back,
     * marking that no page cursor is held yet.
     */
    public static final Long MAX_TIME = 9999999999999L;
    MyCustomTitleViewWidget titleBar;
    FloatingActionButton createButton;
    MyListView listView;
    View footerView;
    ProgressBar footerProgress;
    TextView footerText;
    View footerParent;
    ForumPostAdapter adapter;

    String titleText;
    Context context = this;

    long lastRefreshTime = MAX_TIME;
    /**
     * Checked together with the refresh argument in loadPosts: a refresh after the end was reached
     * hides the footer instead of showing the loading row.
     */
    boolean reachedEnd = false;
    /**
     * While true, loadPosts returns at once, so a second load cannot be queued; resetLoadState
     * clears it.
     */
    boolean loading = false;
    boolean firstLoad = true;

    SectionResponse.ForumInfo forumInfo;

    List<ThreadInfo> posts;
    int forumId;
    private String forumName;
    String[] forumTags;
    String forumType = "12";
    PopupWindow popupWindow;
    /**
     * Position in posts that results for request code 11 apply to: both the replace and the remove
     * branch of onActivityResult index posts with it, so it must point at the thread that screen
     * was opened for.
     */
    int editIndex;

    Handler loadHandler = new BBSHandler(this);

    private RequestDBManager requestDb;

    @Override
    public void loadContentView() {
        setContentView(R.layout.bbsactivity_main);
    }

    @Override
    public void initComponents() {
        requestDb = new RequestDBManager();
        // If the extra is missing or fails to parse, forumInfo stays null and the else branch
        // below fills in fallback values, with -1 as the forum id and an empty name.
        byte[] forumInfoByte = getIntent().getByteArrayExtra("FORUM_INFO");
        try {
            if (forumInfoByte != null)
                forumInfo = SectionResponse.ForumInfo.parseFrom(forumInfoByte);
        } catch (com.google.protobuf.nano.InvalidProtocolBufferNanoException e1) {
            e1.printStackTrace();
        }
        if (forumInfo != null) {
            forumId = forumInfo.id;
            forumName = forumInfo.name;
            forumType = forumInfo.type;
            forumTags = forumInfo.tags;
        } else {
            forumId = -1;
            forumName = "";
            forumType = "12";
            forumTags = null;
        }

        titleBar = (MyCustomTitleViewWidget) findViewById(R.id.bbs_title);
        // An empty forum name, as in the fallback case, shows the generic forum title string
        // instead.
        if (CommonUtils.isNotEmpty((CharSequence) forumName))
            titleBar.setTitle(forumName);
        else
            titleBar.setTitle(R.string.bbs_title_str);
        // Read back after setTitle, so it holds whichever of the two titles was chosen.
        titleText = titleBar.getTitleText();
        titleBar.setLeftIcon(R.drawable.head_back1, new BBSSectionBackClickListener(this));
        titleBar.setOnClickListener(new BBSSectionTitleClickListener(this));
        createButton = (FloatingActionButton) findViewById(R.id.create_new);
        createButton.setOnClickListener(new CreateClickListener(this));

        listView = (MyListView) findViewById(R.id.mList);
        listView.setonRefreshListener(new SectionRefreshListener(this));

        // Inflated without a parent and kept hidden until loadPosts shows the loading row.
        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        footerParent = footerView.findViewById(R.id.listview_foot_parent);
        footerParent.setVisibility(View.GONE);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.listview_foot_progress);
        footerText = (TextView) footerView.findViewById(R.id.listview_foot_more);
        listView.addFooterView(footerView);
        footerView.setClickable(false);

        // The adapter is built on this same list object, so the insert, set and remove calls in
        // onActivityResult show up after notifyDataSetChanged.
        posts = new ArrayList<ThreadInfo>();
        adapter = new ForumPostAdapter(context, posts);
        listView.setAdapter(adapter);
        listView.setTag(1);
        registerForContextMenu(listView); // 长按
    }

    @Override
    public void addListeners() {
        listView.setOnItemClickListener(new BBSSectionThreadClickListener(this));
        listView.setOnScrollListener(new ScrollListener(this));
    }

    @Override
    public void doProgress() {
        // Pending requests stored under the BBSActivity key take the place of the first page load:
        // when any exist they are submitted and loadPosts(false) is not called here.
        ArrayList<RequestModel> requests = requestDb.getRequestByActivity("BBSActivity");
        if (requests == null || requests.size() <= 0)
            loadPosts(false);
        else
            submitRequests(requests);

        ActivityStack.getInstance().addActivity(BBSSectionActivity2.this);
    }

    public void submitRequests(ArrayList<RequestModel> requests) {
        for (int i = 0; i < requests.size(); i++) {
            // One task per stored request; every task gets the whole list and its own index.
            TaskExecutor.getInstance().execute(new SubmitRequestTask(this, requests, i));
        }
    }

    /**
     * Does nothing while loading is true. A refresh once reachedEnd is set hides the footer; any
     * other call shows the progress bar with the loading text before the task is queued.
     */
    private void loadPosts(boolean refresh) {
        if (loading)
            return;
        if (refresh && reachedEnd) {
            footerParent.setVisibility(View.GONE);
        } else {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText(R.string.loading);
            footerParent.setVisibility(View.VISIBLE);
        }
        TaskExecutor.getInstance().execute(new LoadPostsTask(this, refresh));
    }

    final void resetLoadState() {
        // Returning the cursor to MAX_TIME and clearing loading lets the next loadPosts call start
        // from the top.
        lastRefreshTime = MAX_TIME;
        loading = false;
    }

    public void returnForumResult() {
        Intent intent = new Intent();
        intent.putExtra("forum_name", forumName);
        // Result code 1091 carries the section name back to the caller; onBackPressed routes here,
        // so leaving by back always sets this result.
        BBSSectionActivity2.this.setResult(1091, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnForumResult();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 with RESULT_OK delivers a newly published thread as protobuf bytes under
        // PUBED_RESULT; a parse failure leaves result null and the list unchanged.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            ThreadInfo result = null;
            try {
                result = ThreadInfo.parseFrom(data.getByteArrayExtra("PUBED_RESULT"));
            } catch (com.google.protobuf.nano.InvalidProtocolBufferNanoException e) {
                e.printStackTrace();
            }

            if (result != null) {
                int size = posts.size();
                int i = 0;
                // 新帖插在置顶帖之后
                for (; i < size; ++i) {
                    if (!CommonUtils.isTopFlag(posts.get(i).topFlag)) {
                        break;
                    }
                }
                if (i < size) {
                    posts.add(i, result);
                } else {
                    // No unpinned thread was found, so the new thread is appended and i is moved
                    // to its index, e.g. 0 for an empty list, for the scroll below.
                    posts.add(result);
                    i = posts.size() - 1;
                }
                adapter.notifyDataSetChanged();
                listView.setSelection(i);
            }
        } else if (requestCode == 11 && resultCode == 10) {
            // Request 11 with result code 10: only when this flag is true does the new copy
            // replace the entry at editIndex; any failure is printed and skipped.
            boolean isEdit = data.getBooleanExtra("key_comment_has_edited", false);
            if (isEdit) {
                try {
                    ThreadInfo result = ThreadInfo.parseFrom(data.getByteArrayExtra("key_discussion"));

                    if (result != null) {
                        posts.set(editIndex, result);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 11 && resultCode == 11) {
            // Result code 11 for request 11 removes the thread at editIndex from the list.
            posts.remove(editIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        // The MobclickAgent pause and resume calls are paired across onPause and onResume for
        // analytics.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
