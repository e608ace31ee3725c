/*
 * Lets the user pick one topic (maxTopicCount is 1), either from server search results or by
 * typing a new name, and returns the selection to the caller. Each text change sends a search
 * request. Replies arrive on labelHandler, which refreshes the result list, adds server-created
 * topics as tags, or finishes the activity. Topics without an id are first sent to the server, and
 * the reply adds the tag. Topics with an id are added as tags directly. Pressing Finish sets
 * submitRequested, so the next step that settles the selection sends message 1, which stores the
 * result and closes the screen.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avoscloud.leanchatlib.view.MaxCharEdit;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.TopicSearchAdapter;
import com.talsavan.telvara.utility.MarkRecorder;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.protocol.server.model.FeedItem;
import com.telvara.tatalib.util.KeyboardUtils;
import com.telvara.tatalib.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

/**
 * 添加话题界面
 */
public class AddLabelActivity extends BaseActivity {

    @BindView(R.id.profile_add_tag_ll)
    LinearLayout llTop;
    @BindView(R.id.custom_title_bar_right_tv)
    TextView tvTitleBarRight;
    @BindView(R.id.my_toolbar)
    MyToolBarWidget toolbar;
    @BindView(R.id.profile_add_tag_flow_layout)
    FlowLayout flowLayout;
    @BindView(R.id.profile_add_tag_et)
    MaxCharEdit etAdd;
    @BindView(R.id.searched_topic_listview)
    ListView lvSearchedTopic;

    /**
     * Upper bound on selectedTopics. Once it is reached, the input field and the result list are
     * hidden.
     */
    private int maxTopicCount = 1;
    private TopicSearchAdapter topicAdapter;
    /**
     * It is 1 when the intent brought a preset topic. That makes the delete handler keep Finish
     * enabled even after every tag is removed.
     */
    private int initialTopicCount;
    /**
     * Once true, completing, rejecting or duplicating a topic sends message 1 instead of only
     * showing feedback.
     */
    private boolean submitRequested = false;
    /**
     * The trimmed text of etAdd, kept in step by textWatcher.
     */
    private String inputText = "";
    private AddLabelHandler labelHandler = new AddLabelHandler();
    /**
     * The list behind topicAdapter. It is cleared and refilled on each 1121 reply.
     */
    private List<com.telvara.proto.feed.model.FeedProto.TopicEntry> searchResults = new ArrayList<>();
    private List<com.telvara.proto.feed.model.FeedProto.TopicEntry> selectedTopics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_add_tag);
        ButterKnife.bind(this);
        readIntentTopics();
        initToolbar();
        initInputViews();
    }

    private void readIntentTopics() {
        // Only the first id and the first name are used, matching the limit of one topic.
        final int[] topicIds = getIntent().getIntArrayExtra("topic_infos");
        String[] topicNames = getIntent().getStringArrayExtra("topic_name");
        searchResults.clear();
        if (topicNames != null && topicNames.length > 0
                && topicIds != null && topicIds.length > 0) {
            com.telvara.proto.feed.model.FeedProto.TopicEntry topic = new com.telvara.proto.feed.model.FeedProto.TopicEntry();
            topic.id = topicIds[0];
            topic.name = topicNames[0];
            // This runs before initInputViews attaches textWatcher, so clearing etAdd inside
            // addTopicTag does not fire a search.
            addTopicTag(topic);
            initialTopicCount = 1;
        }
    }

    private void initToolbar() {
        tvTitleBarRight.setText(R.string.finish);
        disableFinishButton();
        toolbar.setLeftIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void disableFinishButton() {
        tvTitleBarRight.setEnabled(false);
        tvTitleBarRight.setTextColor(getResources().getColor(R.color.tata_hint_45));
    }

    private void enableFinishButton() {
        tvTitleBarRight.setTextColor(getResources().getColor(R.color.puk_item_man_bg));
        tvTitleBarRight.setEnabled(true);
    }

    private void initInputViews() {
        topicAdapter = new TopicSearchAdapter(activity, searchResults);
        lvSearchedTopic.setAdapter(topicAdapter);
        lvSearchedTopic.setOnItemClickListener(itemClickListener);
        //第一次请求时输入为空
        RemoteRequests.submitStringRequest(activity, inputText, labelHandler);
        // With a preset topic, the input is hidden from the start.
        if (selectedTopics.size() >= maxTopicCount) {
            etAdd.setVisibility(View.GONE);
            lvSearchedTopic.setVisibility(View.INVISIBLE);
        }
        // Typing beyond the 20-character limit shows a toast.
        etAdd.setMaxChineseCharCount(20, new MaxCharEdit.OnOutCharCountListener() {
            @Override
            public void onOutCharCount() {
                ToastUtil.showShort(getString(R.string.tar_count_out));
            }
        });
        etAdd.addTextChangedListener(textWatcher);
        etAdd.setOnEditorActionListener(editorActionListener);
        etAdd.setHint(R.string.string_id_input_topic);
        etAdd.setCursorVisible(true);
        etAdd.setHintTextColor(getResources().getColor(R.color.tataplus_blue_trans20));
    }

    @OnClick(R.id.profile_add_tag_ll)
    void setLlTop() {
    }

    @OnClick(R.id.custom_title_bar_right_tv)
    void setTvRight() {
        // submitRequested must be set before submitTopic. The follow-up paths check it to decide
        // whether to finish.
        submitRequested = true;
        KeyboardUtils.hideKeyboardFromActivity(activity);
        if (TextUtils.isEmpty(inputText)) {
            // No typed text means the current selection is returned as it is.
            labelHandler.sendEmptyMessage(1);
        } else {
            com.telvara.proto.feed.model.FeedProto.TopicEntry topic = new com.telvara.proto.feed.model.FeedProto.TopicEntry();
            topic.name = inputText;
            // The typed name has id 0. submitTopic therefore asks the server, and its 1157 reply
            // adds the tag and finishes.
            submitTopic(topic);
        }
        // Records the event with the two fixed codes 104 and 20.
        MarkRecorder.getInstance(activity).record(104, 20);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (searchResults != null) {
                // i is the row position. Row 0 may be the typed-text entry that the 1121 handler
                // inserts with id 0, which then goes through the server request.
                com.telvara.proto.feed.model.FeedProto.TopicEntry objTopic = searchResults.get(i);
                submitTopic(objTopic);
                KeyboardUtils.hideKeyboardFromActivity(activity);
            }
        }
    };


    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Either the IME Done action or an Enter key submits the trimmed text. submitTopic
            // ignores empty names.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                CharSequence input = view.getText();
                if (input != null) {
                    String str = input.toString().trim();
                    com.telvara.proto.feed.model.FeedProto.TopicEntry topic = new com.telvara.proto.feed.model.FeedProto.TopicEntry();
                    topic.name = str;
                    submitTopic(topic);
                }
            }
            // Returning false lets the default editor action handling run as well.
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            inputText = s.toString().trim();
            // Each edit sends a new search with the trimmed text. An empty string is sent as well.
            RemoteRequests.submitStringRequest(activity, inputText, labelHandler);
            // Finish is enabled whenever there is text or a selected topic. Example: typing "a"
            // with nothing selected enables it, and deleting the "a" disables it again.
            if (!TextUtils.isEmpty(inputText) || selectedTopics.size() > 0) {
                enableFinishButton();
            } else {
                if (selectedTopics.size() == 0 && TextUtils.isEmpty(inputText)) {
                    disableFinishButton();
                }
            }
        }
    };


    private void addTopicTag(final com.telvara.proto.feed.model.FeedProto.TopicEntry topic) {
        if (topic == null) {
            return;
        }
        // At the limit the topic is rejected with a toast. A pending Finish still closes the
        // screen with the existing selection.
        if (selectedTopics.size() >= maxTopicCount) {
            ToastUtil.showShort(getString(R.string.string_id_input_max_topics, maxTopicCount));
            if (submitRequested) {
                labelHandler.sendEmptyMessage(1);
            }
            return;
        }
        LinearLayout ll = new LinearLayout(activity);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // With attachToRoot set to true, inflate returns the wrapper ll. tagView is therefore the
        // wrapper holding the label layout, and that wrapper is what the delete handler removes.
        final View tagView = layoutInflater.inflate(R.layout.post_label, ll, true);
        TextView tvName = (TextView) tagView.findViewById(R.id.label_tv);
        ImageView deleteView = (ImageView) tagView.findViewById(R.id.label_del_iv);
        // The topic is recorded before the limit check below, so the input hides as soon as the
        // limit is reached. With a limit of 1, the first tag hides it.
        selectedTopics.add(topic);
        tvName.setText(topic.name);
        if (selectedTopics.size() >= maxTopicCount) {
            lvSearchedTopic.setVisibility(View.INVISIBLE);
            etAdd.setVisibility(View.GONE);
        }
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                selectedTopics.remove(topic);
                flowLayout.removeView(tagView);
                // Removing a tag restores the input and the list when the count drops below the
                // limit.
                if (selectedTopics.size() < maxTopicCount) {
                    lvSearchedTopic.setVisibility(View.VISIBLE);
                    etAdd.setVisibility(View.VISIBLE);
                }
                if (selectedTopics.size() == 0) {
                    etAdd.requestFocus();
                    KeyboardUtils.showKeyboard(activity, etAdd);
                }
                // Without a preset topic, Finish stays enabled only while there is text or a tag.
                // With a preset topic it stays enabled, so removing the preset topic can be
                // submitted.
                if (initialTopicCount == 0) {
                    if (selectedTopics.size() == 0 && TextUtils.isEmpty(inputText)) {
                        disableFinishButton();
                    }
                } else {
                    enableFinishButton();
                }
            }
        });
        int count = flowLayout.getChildCount();
        // Inserts before the last child so that child stays last. Example: with 1 child, count is
        // 1 and the tag goes to index 0.
        flowLayout.addView(tagView, count - 1);
        // Clearing the text fires textWatcher once it is attached, which sends a new empty search.
        inputText = "";
        etAdd.setText(inputText);
        if (submitRequested) {
            labelHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after super, which has already started finishing the activity.
        KeyboardUtils.hideKeyboardFromActivity(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideKeyboardFromActivity(activity);
        // Records the leave event with the codes 104 and 19.
        MarkRecorder.getInstance(activity).record(104, 19);
    }

    class AddLabelHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every reply closes any open dialog first, including the one shown by submitTopic.
            dismissDialog();
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // Message 1 is the single exit path. The result is stored before finish, so
                    // the caller receives it.
                    returnResult();
                    finish();
                    break;
                case 1121:
                    searchResults.clear();
                    if (msg.obj != null) {
                        FeedItem.TopicListResponse.TopicList topicList = (FeedItem.TopicListResponse.TopicList) msg.obj;
                        com.telvara.proto.feed.model.FeedProto.TopicEntry[] topics = topicList.entries;
                        if (topics != null) {
                            searchResults.addAll(Arrays.asList(topics));
                        }
                    }

                    // Removes only the first server entry whose name equals the typed text
                    // exactly.
                    for (ListIterator<com.telvara.proto.feed.model.FeedProto.TopicEntry> itr = searchResults.listIterator(); itr.hasNext(); ) {
                        com.telvara.proto.feed.model.FeedProto.TopicEntry entry = itr.next();
                        if (entry != null) {
                            if (inputText.equals(entry.name)) {
                                itr.remove();
                                break;
                            }
                        }
                    }

                    // The typed text is then re-added at index 0 with no id, so it is listed
                    // first. Example: input "cat" and results [dog, cat, cats] become [cat (id 0),
                    // dog, cats].
                    if (!TextUtils.isEmpty(inputText)) {
                        com.telvara.proto.feed.model.FeedProto.TopicEntry topic = new com.telvara.proto.feed.model.FeedProto.TopicEntry();
                        topic.name = inputText;
                        searchResults.add(0, topic);
                    }
                    topicAdapter.notifyDataSetChanged();
                    break;

                case 1157:
                    FeedItem.TopicPostsResponse.TopicPosts topicPosts = (FeedItem.TopicPostsResponse.TopicPosts) msg.obj;
                    if (topicPosts != null) {
                        // posts is passed on as the topic entry and goes through addTopicTag's
                        // limit and finish checks.
                        addTopicTag(topicPosts.posts);
                        // The old suggestions are cleared after a topic is added.
                        searchResults.clear();
                        topicAdapter.notifyDataSetChanged();
                        if (selectedTopics.size() >= maxTopicCount) {
                            etAdd.setVisibility(View.GONE);
                            lvSearchedTopic.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;

                case 1158:
                    // A string reply is shown as a toast unless Finish is pending. In that case
                    // the screen closes with the current selection.
                    if (msg.obj instanceof String && !submitRequested) {
                        ToastUtil.showShort(msg.obj.toString());
                    } else if (submitRequested) {
                        labelHandler.sendEmptyMessage(1);
                    }
                    break;

                case 1122:
                    // Shows a string reply as a toast. Any other payload is ignored.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort(msg.obj.toString());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void returnResult() {
        // Builds index-aligned id and name lists in selection order.
        ArrayList<Integer> topicIds = new ArrayList<>();
        ArrayList<String> topicNames = new ArrayList<>();

        for (com.telvara.proto.feed.model.FeedProto.TopicEntry  topic : selectedTopics) {
            topicIds.add(topic.id);
            topicNames.add(topic.name);
        }

        Intent resultIntent = new Intent();
        // An ArrayList goes through the Serializable overload of putExtra.
        resultIntent.putExtra("topic_infos", topicIds);
        resultIntent.putExtra("topic_name", topicNames);
        // The names are also stored under a second key as a string list.
        resultIntent.putStringArrayListExtra("key_add_tag", topicNames);
        setResult(RESULT_OK, resultIntent);

    }

    private void submitTopic(final com.telvara.proto.feed.model.FeedProto.TopicEntry topic) {
        // A null topic or an empty name is ignored.
        if (topic != null && !TextUtils.isEmpty(topic.name)) {
            boolean exists = false;
            // Duplicates are found by name only, so an id-0 entry and a server entry with the same
            // name count as the same topic.
            for (com.telvara.proto.feed.model.FeedProto.TopicEntry t : selectedTopics) {
                if (t.name != null && t.name.equals(topic.name)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                // A topic without a positive id is sent to the server first. The reply arrives as
                // 1157, which adds the tag, or as 1158.
                if (topic.id <= 0) {
                    showDefaultOperatingDialog();
                    RemoteRequests.setNameValue(activity, topic.name, 0, labelHandler);
                } else {
                    addTopicTag(topic);
                }
            } else {
                // A duplicate during Finish still closes the screen. Otherwise the user gets a
                // toast.
                if (submitRequested) {
                    labelHandler.sendEmptyMessage(1);
                } else {
                    ToastUtil.showShort(R.string.string_id_added_emotion);
                }
            }
        }
    }

}
