/*
 * Lets the user pick people from a list and returns their user ids and joined nicknames to the
 * calling screen through setResult. Group members arrive as a serialized protobuf extra. Under
 * state 100 they are only marked as excluded, and the selectable list is later filled with the
 * user's friends from a remote request answered through MessageHandler. Under other states the
 * members themselves are the selectable list. Picks live in the adapter's selected list and are
 * mirrored as avatar views in addListLayout, while a search overlay filters friendModels by name
 * and feeds clicks back into the same toggleSelect path.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avoscloud.leanchatlib.model.ConversationAttributes;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.FriendSelectAdapter;
import com.talsavan.telvara.model.BasicUser;
import com.talsavan.telvara.model.FriendModel;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.view.SelectLetterView;
import com.talsavan.telvara.view.TitleView;
import com.telvara.proto.account.api.nano.UpdateStrangerRelationshipStateResp.Data;
import com.telvara.proto.room.message.RoomProtocol.GroupMembers.GroupMembersResponse;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.PinyinConverter;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选人页面
 */

public class FriendSelectActivity extends BaseActivity implements View.OnClickListener  {
    private TextView backText, finishText;
    private RecyclerView friendRecycler;
    private EditText findEditText;
    private TextView currentLetterText;
    private SelectLetterView letterView;
    private LinearLayout searchResultLayout;      // 搜索结果界面
    private LinearLayout addListLayout;           // 已经选择的朋友列表

    private TextView hintText;

    /**
     * Upper bound on room size from the intent (default 100); toggleSelect uses it under state 100
     * to cap how many more people can be picked.
     */
    private int roomCapacity;
    /**
     * Only compared with the Flash type value in onClick, where it decides whether removal asks
     * about muting first.
     */
    private int sourceType;
    private int forbidState = 1;//1解禁，0禁言
    private int selectState;//选人状态
    /**
     * Pixel size of each avatar in the picked strip, read from the dp40 dimension in onCreate
     * before initData builds the placeholder.
     */
    private int itemSize;//选人item size
    /**
     * Tracks whether the search overlay is shown; every change goes through setSearchMode so views
     * and keyboard follow the flag.
     */
    private boolean searchMode;               // true : 搜索界面，false :主界面

    private LinearLayoutManager layoutManager;
    private FriendSelectAdapter friendAdapter;
    /**
     * Shared with the adapter by reference, so in-place clear/addAll/sort followed by
     * notifyDataSetChanged is what updates the list; the letter index and search also scan it in
     * its current order.
     */
    private List<FriendModel> friendModels;   // 初始加载，查找，排序等界面更新
    /**
     * User ids the adapter and search rows show as not selectable; under state 100 its size also
     * enters the capacity limit.
     */
    private List<Integer> excludedUserIds;    // 不可操作的用户
    private TitleView titleView;
    private PopupWindow popupWindow;                               // 可重用的窗口
    private RelativeLayout findLayout;
    private InputMethodManager inputMethodManager;
    private MessageHandler messageHandler = new MessageHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friend);
        // Must run before initData, which sizes the placeholder avatar with this value.
        itemSize = (int) getResources().getDimension(R.dimen.dp40);
        friendModels = new ArrayList<>();
        excludedUserIds = new ArrayList<>();
        bindViews();
        initData();
    }

    private void bindViews() {
        backText = (TextView) findViewById(R.id.tv_back);
        finishText = (TextView) findViewById(R.id.tv_finish);
        findEditText = (EditText) findViewById(R.id.et_find);
        friendRecycler = (RecyclerView) findViewById(R.id.rv_friend);
        currentLetterText = (TextView) findViewById(R.id.tv_curr_letter);
        letterView = (SelectLetterView) findViewById(R.id.slv_index);
        searchResultLayout = (LinearLayout) findViewById(R.id.ll_find);
        hintText = (TextView) findViewById(R.id.tv_hint);
        addListLayout = (LinearLayout) findViewById(R.id.ll_add_list);
        notDataLayout = (LinearLayout) findViewById(R.id.ll_not_data);
        titleView = (TitleView) findViewById(R.id.title_view);
        findLayout = (RelativeLayout) findViewById(R.id.rl_find);
        backImageView = (ImageView) findViewById(R.id.iv_back);
        backText.setOnClickListener(this);
        finishText.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    /**
     * Reads the intent, fills the models and wires all listeners. The adapter is created after the
     * member parse so it receives the already filled lists, and the placeholder is added last so
     * the picked strip never starts empty.
     */
    private void initData() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        layoutManager = new TataLinearLayoutManager(this);
        friendRecycler.setLayoutManager(layoutManager);

        Intent intent = getIntent();
        selectState = intent.getIntExtra("ikey_friend_select_state", 0);
        roomCapacity = intent.getIntExtra("room_capacity",100);
        sourceType = intent.getIntExtra("ikey_source_type", ConversationAttributes.TypeEnum.Flash.getValue());
        byte[] users = intent.getByteArrayExtra("user_info");
        // The friend list comes back later through messageHandler (what 1319), where it replaces
        // friendModels.
        if(selectState == 100) {
            // 获取好友列表
            RemoteRequests.submitUpdateRequest(activity, UserPrefs.getUserId(activity),1,4, messageHandler);
        }
        // If the extra is missing or fails to parse, the exception is printed and both lists stay
        // empty, leaving the screen with nothing to pick.
        try {
            GroupMembersResponse.GroupMember[] groupMemberList= GroupMembersResponse.parseFrom(users).members;

            for (GroupMembersResponse.GroupMember member : groupMemberList) {
                UserInfo memeber = member.user;
                if (selectState == 100) {
                    // The current user is skipped in both branches, so neither the excluded ids
                    // nor the selectable list ever contain them.
                    if (memeber.userId != UserPrefs.getUserId(activity)) {
                        excludedUserIds.add(memeber.userId);
                    }
                }else{
                    if (memeber.userId != UserPrefs.getUserId(activity)) {
                        FriendModel friendModel = new FriendModel();
                        BasicUser basicUser = new BasicUser(memeber.userId, memeber.userName, memeber.avatarUrl, memeber.nickname,
                                memeber.gender,memeber.birthday,"",memeber.school);
                        friendModel.setUser(basicUser);
                        friendModel.setName(memeber.nickname);
                        friendModels.add(friendModel);
                    }
                }
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }

        switch (selectState){
            case 100:
                titleView.setTitleText(getString(R.string.string_id_select_member));
                break;
            case 101:
                titleView.setTitleText(getString(R.string.string_id_delete_member));
                break;
        }

        titleView.setButton3(R.mipmap.fitend_find, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchMode = true;
                setSearchMode(searchMode);
            }
        });

        // 列表
        friendAdapter = new FriendSelectAdapter(friendModels, excludedUserIds);
        friendRecycler.setAdapter(friendAdapter);
        // Only state 101 sorts now, because its data is already loaded; state 100 sorts once the
        // friend list response arrives.
        if(selectState == 101){
            refreshFriendList();
        }

        friendAdapter.setOnFriendSelectListener(new FriendSelectAdapter.OnFriendSelectListener() {
            @Override
            public void onFriendSelect(FriendSelectAdapter.FriendSelectViewHolder holder, int position) {
                // The adapter reports a position in friendModels, so this relies on the adapter
                // showing that list in the same order.
                toggleSelect(holder.checkView, friendModels.get(position));
            }
        });

        letterView.setOnLetterChangeListener(new SelectLetterView.LetterChangeListener() {
            @Override
            public void onLetterChanged(String letter) {
                currentLetterText.setVisibility(View.VISIBLE);
                currentLetterText.setText(letter);
                // Scans in sorted order and jumps to the first entry whose pinyin starts with the
                // letter. "#" instead takes the first entry starting with a non-letter, which the
                // comparator places after all letters.
                for (int i = 0; i < friendModels.size(); i++) {
                    String s = friendModels.get(i).getPinyin().substring(0,1);
                    // Comparison is exact, so the letter sent by SelectLetterView must match the
                    // case of the pinyin built from the upper-cased name in refreshFriendList.
                    if(letter.equals("#") && !PinyinConverter.isAsciiLetter(s.toCharArray()[0])) {
                        layoutManager.scrollToPositionWithOffset(i, 0);// 滑动到第一个
                        break;
                    }else{
                        if (letter.equals(s)) {
                            layoutManager.scrollToPositionWithOffset(i, 0);// 滑动到第一个
                            break;
                        }
                    }


                }
            }

            @Override
            public void onLetterReleased() {
                currentLetterText.setVisibility(View.INVISIBLE);
            }
        });

        findEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Pressing delete on an already empty box closes search. Returning false lets the
                // EditText still handle the key normally.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (TextUtils.isEmpty(findEditText.getText().toString())) {
                        searchMode = false;
                        setSearchMode(searchMode);
                    }
                }
                return false;
            }
        });

        findEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is ignored here, so clearing the box in setSearchMode does not
                // rebuild results. Any non-empty text rebuilds the result rows from scratch.
                if (!TextUtils.isEmpty(s.toString())) {
                    if (!searchMode) {
                        searchMode = true;
                        setSearchMode(searchMode);
                    }
                    searchResultLayout.removeAllViews();
                    for (FriendModel friendModel : friendModels) {
                        // Plain case-sensitive substring match on the display name; typing "an"
                        // matches "Jane" but not "ANNA".
                        if (friendModel.getName().contains(s.toString())) {
                            addSearchResult(friendModel);
                        }
                    }
                    if (searchResultLayout.getChildCount() == 0) {
                        hintText.setVisibility(View.VISIBLE);
                    } else {
                        hintText.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A single placeholder view is built once and reused; addAddPlaceholder and
        // removeAddPlaceholder move this same instance in and out of the strip.
        addImageView = new ImageView(activity);
        float headMarginLeft = getResources().getDimension(R.dimen.basic_activity_margin2);
        LinearLayout.LayoutParams addLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        addLayoutParams.rightMargin = (int) headMarginLeft;
        addImageView.setLayoutParams(addLayoutParams);
        addImageView.setImageResource(R.mipmap.firend_default);
        addAddPlaceholder();
    }


    private ImageView backImageView, addImageView;
    private LinearLayout notDataLayout;


    private void addAddPlaceholder() {
        addListLayout.addView(addImageView);
    }

    private void removeAddPlaceholder() {
        addListLayout.removeView(addImageView);
    }


    /**
     * Toggles one friend in the adapter's selected list and keeps addListLayout in step. While
     * anything is picked, child i of the strip is the avatar of list item i; when nothing is
     * picked, the strip holds only the placeholder. The finish button colour is updated at the end
     * of every call.
     */
    private void toggleSelect(final ImageView checkView, final FriendModel friendModel) {

        final List<FriendModel> list = friendAdapter.getSelectedFriends();
        if (list.contains(friendModel)) {
            // The view is removed by the friend's index before the list entry is removed, so the
            // child index still matches the list position.
            addListLayout.removeViewAt(list.indexOf(friendModel));
            list.remove(friendModel);
            checkView.setImageResource(R.mipmap.friend_select_not);
            if (addListLayout.getChildCount() == 0) {
                addAddPlaceholder();
            }
        } else if (selectState == 100 && list.size()+1>roomCapacity-excludedUserIds.size()-1) {//已选的人数已满
            // The toast message is formatted with the full room capacity, not with the number of
            // picks still left.
            ToastUtil.showShort(String.format(getResources().getString(R.string.FriendSelectActivity_max_num),roomCapacity));
        } else {
            list.add(friendModel);
            checkView.setImageResource(R.mipmap.friend_select_click);
            if (list.size() > 0) {
                // Removing the placeholder before adding the new avatar keeps the first avatar at
                // child 0, matching list index 0.
                removeAddPlaceholder();
            }
            ImageView headImageView = new ImageView(activity);
            float headMarginLeft = getResources().getDimension(R.dimen.basic_activity_margin2);
            LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(itemSize, itemSize);
            headLayoutParams.rightMargin = (int) headMarginLeft;
            headImageView.setLayoutParams(headLayoutParams);
            // The avatar is loaded from the thumbnail form of the URL, with the default avatar
            // resource used as the placeholder.
            ImageLoader.loadUrlWithPlaceholderDefault(activity, ImageUtil.getThumbImageUrl(friendModel.getUser().getAvatarurl()), headImageView, MediaConstants.defaultAvatarRes);

            headImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time because earlier removals shift the
                    // children; the list entry at the same index is dropped to keep both aligned.
                    int curIndex = addListLayout.indexOfChild(v);
                    addListLayout.removeViewAt(curIndex);
                    list.remove(curIndex);
                    checkView.setImageResource(R.mipmap.friend_select_not);
                    if (list.size() == 0) {
                        addAddPlaceholder();
                    }
                    // Redraws the main list so its check marks follow the removal.
                    friendAdapter.notifyDataSetChanged();
                }
            });

            addListLayout.addView(headImageView);
        }

        if(list.size()>0){
            // Blue while at least one person is picked, grey when none are; onClick also refuses
            // to finish with an empty selection.
            finishText.setTextColor(getResources().getColor(R.color.tataplus_blue));
        }else{
            finishText.setTextColor(getResources().getColor(R.color.tataplus_text_grey));
        }
    }


    /**
     * Builds one search row by hand instead of through the adapter. Excluded users get the
     * disabled icon and no click listener. Other rows show their current pick state, and clicking
     * one runs toggleSelect and then leaves search mode.
     */
    private void addSearchResult(final FriendModel friendModel) {
        View resultView = View.inflate(activity, R.layout.item_friend_select, null);
        final ImageView checkView = (ImageView) resultView.findViewById(R.id.iv_clicked);
        ImageView headView = (ImageView) resultView.findViewById(R.id.iv_head);
        TextView nameText = (TextView) resultView.findViewById(R.id.tv_name);

        ImageLoader.loadUrlWithPlaceholderDefault(activity, ImageUtil.getThumbImageUrl(friendModel.getUser().getAvatarurl()), headView, MediaConstants.defaultAvatarRes);

        nameText.setText(friendModel.getName());

        List<FriendModel> list = friendAdapter.getSelectedFriends();
        if (excludedUserIds.contains(friendModel.getUser().getUserid())) {
            checkView.setImageResource(R.mipmap.friend_select_not_click);
        } else {
            if (list.contains(friendModel)) {
                checkView.setImageResource(R.mipmap.friend_select_click);
            } else {
                checkView.setImageResource(R.mipmap.friend_select_not);
            }

            resultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(checkView, friendModel);
                    searchMode = false;
                    setSearchMode(searchMode);
                }
            });
        }
        searchResultLayout.addView(resultView);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findEditText.getWindowToken(), 0);
    }

    /**
     * Entering shows the search bar, focuses it and opens the keyboard. Leaving clears the text,
     * hides bar, keyboard and result rows, and refreshes the list so picks made from search show
     * as checked.
     */
    private void setSearchMode(boolean searchMode) {
        if (searchMode) {
            findLayout.setVisibility(View.VISIBLE);
            findEditText.setFocusable(true);
            findEditText.setFocusableInTouchMode(true);
            findEditText.requestFocus();
            inputMethodManager.showSoftInput(findEditText, 0);
        } else {
            findEditText.setText("");
            findLayout.setVisibility(View.GONE);
            hideKeyboard();
            friendAdapter.notifyDataSetChanged();
            searchResultLayout.removeAllViews();
            hintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes search and only leaves the screen when search is not open.
        if (searchMode) {
            searchMode = false;
            setSearchMode(searchMode);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.iv_back:
                // This back icon only closes search and never leaves the screen.
                searchMode = false;
                setSearchMode(searchMode);
                break;
            case R.id.tv_finish:
                final List<FriendModel> list = friendAdapter.getSelectedFriends();
                // Finishing with nothing picked only shows a toast and keeps the screen open.
                if (list.size() == 0) {
                    ToastUtil.showShort(getString(R.string.FriendSelectActivity_min_num));
                    return;
                }
                if(selectState == 100){
                    submitResult(list);
                }else if(selectState == 101){
                    // For a Flash source, removal first asks whether to also mute; the chosen
                    // button sets forbidState before the result is sent. Other sources send at
                    // once with forbidState at its initial value 1.
                    if(sourceType == ConversationAttributes.TypeEnum.Flash.getValue()){
                        //显示弹窗页面
                       popupWindow = PopupUtils.showDualButtonPopup(activity,popupWindow,getString(R.string.string_id_member_will_be_remove_prompt), getString(R.string.string_id_forbit_member_prompt),
                                titleView,true,new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The first listener only dismisses the popup, so nothing
                                        // is returned and the screen stays open.
                                        popupWindow.dismiss();
                                    } }, null, getString(R.string.string_id_remove_and_forbid), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//禁言
                                        popupWindow.dismiss();
                                        forbidState = 0;
                                        submitResult(list);
                                    }
                                }, getString(R.string.string_id_only_remove), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//解禁
                                        popupWindow.dismiss();
                                        forbidState = 1;
                                        submitResult(list);
                                    }
                                });

                    }else {
                        submitResult(list);
                    }

                }

                break;
            default:
                break;

        }
    }

    /**
     * Returns RESULT_OK with the ids in pick order and the nicknames joined by "、". Three picks
     * named A, B, C give "A、B、C". Under state 101 the forbid choice rides in the result under the
     * "ikey_source_type" key.
     */
    private void submitResult(final List<FriendModel> list){
        int friendCount = list.size();
        ArrayList<Integer> userIds = new ArrayList<>();
        StringBuilder userNameSB = new StringBuilder();
        for (int i = 0; i < friendCount; i++) {
            BasicUser friendUser = list.get(i).getUser();
            userIds.add(friendUser.getUserid());
            userNameSB.append(friendUser.getNickname());
            if (i < friendCount - 1) {
                userNameSB.append("、");
            }
        }
        Intent userIntent = new Intent();
        userIntent.putExtra("invited_user_name", userNameSB.toString());
        userIntent.putIntegerArrayListExtra("user_info", userIds);
        if(selectState == 101){
            userIntent.putExtra("ikey_source_type",forbidState);
        }
        setResult(Activity.RESULT_OK, userIntent);
        finish();
    }



    /**
     * 根据数据变化刷新数据
     */
    private void refreshFriendList() {
        // With no friends only the empty-state layout is shown. Otherwise the display name is
        // rebuilt as alias, else nickname, each entry gets its pinyin, and the list is sorted.
        if(friendModels.size() ==0) {
            notDataLayout.setVisibility(View.VISIBLE);
        } else {
            //去掉系统好友
            PinyinConverter pinyinConverter = new PinyinConverter();
            FriendModel systemFriend = null;
            for (FriendModel friendModel : friendModels) {
                // The entry with user id 16458 is remembered here and removed after the loop,
                // because removing it during the for-each would break the iteration.
                if (friendModel.getUser().getUserid() == 16458)
                    systemFriend = friendModel;

                String name = friendModel.getUser().getAlias();
                String nickName = friendModel.getUser().getNickname();
                if (TextUtils.isEmpty(name)) {
                    name = nickName;
                }

                friendModel.setName(name);
                friendModel.setDisplayName(name);
                // The name is upper-cased before conversion, so pinyin for Latin names starts with
                // a capital letter that the comparator and letter index can match.
                friendModel.setPinyin(pinyinConverter.toPinyin(name.toUpperCase()));
            }
            if (systemFriend != null) {
                friendModels.remove(systemFriend);
            }

            // 排序
            Collections.sort(friendModels, new PinyinComparator());
            friendAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Orders by the first pinyin character only. Letters sort by char code and any non-letter
     * start is raised to Integer.MAX_VALUE, so it sorts after every letter. Collections.sort is
     * stable, so entries sharing a first letter keep their earlier order.
     */
    class PinyinComparator implements Comparator {
        public int compare(Object o1, Object o2) {
            FriendModel f1 = (FriendModel) o1;
            FriendModel f2 = (FriendModel) o2;
            return comparePinyin(f1, f2);
        }

        public int comparePinyin(FriendModel f1, FriendModel f2) {
            String s1 = f1.getPinyin();
            String s2 = f2.getPinyin();
            // Empty pinyin is checked first because substring(0, 1) would fail on it.
            if (s1.length() <= 0 || s2.length() <= 0) {
                // Empty pinyin sorts after all others, and two empty ones compare equal.
                return s2.length() - s1.length();
            } else {
                String c1 = s1.substring(0, 1);
                String c2 = s2.substring(0, 1);

                int c1ASCII = c1.charAt(0);
                int c2ASCII = c2.charAt(0);

                if (!PinyinConverter.isAsciiLetter(c1ASCII))
                    c1ASCII = Integer.MAX_VALUE;

                if (!PinyinConverter.isAsciiLetter(c2ASCII))
                    c2ASCII = Integer.MAX_VALUE;

                // Cannot overflow. 'A' (65) against a non-letter gives 65 − MAX_VALUE, a large
                // negative value. Two non-letters give 0, and 'B' against 'A' gives 1.
                return c1ASCII - c2ASCII;
            }
        }
    }
    /**
     * Created as a field, so it is bound to the main thread's looper and its callbacks may touch
     * views and friendModels directly.
     */
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1319:
                    // The friend list payload is only used under state 100. It replaces
                    // friendModels in place so the adapter's shared reference stays valid, and the
                    // list is then renamed, filtered and sorted by refreshFriendList.
                    if (msg.obj instanceof Data) {
                        Data event = (Data) msg.obj;
                        if(selectState == 100) {
                            friendModels.clear();
                            friendModels.addAll(AppHelper.buildFriendModels(event.friends));
                            refreshFriendList();
                        }
                    }
                    break;
                case 1320:
                    // Re-derives names, pinyin and order from the current friendModels without
                    // loading new data.
                    refreshFriendList();
                    break;
            }
        }
    }


}
