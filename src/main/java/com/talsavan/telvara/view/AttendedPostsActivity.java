/*
 * Hosts two PostsFragment lists in one container and switches between them by showing and hiding,
 * not replacing, so each list keeps its loaded state. onCreate reads the user id from the intent,
 * retitles both tabs when that id is not the current user's, and finds or creates each fragment by
 * tag. The tab listeners then call showList, which flips visibility. TOPIC_TYPES and lists share
 * indices: slot 0 is the left tab and slot 1 the right.
 */
package com.talsavan.telvara.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.BaseActivity;
import com.talsavan.telvara.fragment.PostsFragment;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.talsavan.telvara.widget.MyTabTitlebarWidget;
import com.telvara.tatalib.util.UserPrefs;

/**
 * 参与的内容：评论过的（key_type_topic 15）和赞过的（26）两个列表，各由一个 PostsFragment 显示，
 * 标题栏的左右两个标签切换。由“我的”页和资料页经 ActivityLauncher.openAttendedPosts 打开，
 * extra 为 intent_user_id。
 */
public class AttendedPostsActivity extends BaseActivity {
    /**
     * Value passed to each PostsFragment as key_type_topic; index i matches lists[i] and the tab
     * order, 0 left and 1 right.
     */
    private static final int[] TOPIC_TYPES = {15, 26};

    private MyTabTitlebarWidget titleBar;
    private final Fragment[] lists = new Fragment[TOPIC_TYPES.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attended_posts);
        // 0 when the extra is missing.
        int userId = getIntent().getIntExtra("intent_user_id", 0);
        titleBar = (MyTabTitlebarWidget) findViewById(R.id.title_bar);
        // For another user's lists both tabs get the third-person titles; for the current user the
        // layout's own titles stay.
        if (!UserPrefs.isCurrentUser(activity, userId)) {
            ((TextView) titleBar.findViewById(R.id.left_text_view)).setText(R.string.profile_comment_topic_of_ta);
            ((TextView) titleBar.findViewById(R.id.right_text_view)).setText(R.string.profile_like_topic_of_ta);
        }
        titleBar.setLeftButton(R.mipmap.back_blue, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < lists.length; i++) {
            // After a recreate, the fragment manager brings the fragments back under their tags,
            // so they are looked up first; adding new ones as well would stack duplicate lists in
            // the container.
            lists[i] = getSupportFragmentManager().findFragmentByTag("attended_list_" + i);
            if (lists[i] != null) {
                continue;
            }
            Bundle args = new Bundle();
            args.putInt("key_type_topic", TOPIC_TYPES[i]);
            args.putInt("intent_user_id", userId);
            lists[i] = new PostsFragment();
            lists[i].setArguments(args);
            transaction.add(R.id.attended_posts_content, lists[i], "attended_list_" + i);
        }
        // The second list is hidden only on first creation, when both were just added visible; a
        // restored activity keeps visibility as the fragment manager restored it.
        if (savedInstanceState == null) {
            transaction.hide(lists[1]);
        }
        transaction.commit();

        titleBar.getLeftTab().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(0);
            }
        });
        titleBar.getRightTab().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList(1);
            }
        });
    }

    /** Shows the commented (0) or liked (1) list and marks its tab. */
    private void showList(int index) {
        titleBar.setCurTabEnable(index);
        // 1 - index picks the other list, so index must be 0 or 1 and there must be exactly two
        // lists.
        getSupportFragmentManager().beginTransaction().show(lists[index]).hide(lists[1 - index]).commit();
    }
}
