/*
 * Finds users to mention by keyword. Locally saved history entries from AtUserUtil come first, and
 * server results for the current keyword are appended after them. Each text change restarts at
 * page 1, and reaching the end of a scrolled list requests the next page. The loadingMore flag
 * tells the shared handler whether a reply should rebuild the list from history or append to it.
 * Picking an entry marks it as history with the current time, saves it, and trims the stored
 * history to its first five entries. The entry is then returned under "result_at_user" with
 * RESULT_OK.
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
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.AtUserAdapter;
import com.talsavan.telvara.adapter.SimpleTextWatcher;
import com.talsavan.telvara.model.AtUserBean;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.AtUserUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.telvara.protocol.user.nano.UserProtos;
import com.telvara.tatalib.util.LogUtil;
import com.telvara.tatalib.widget.ClearEditText;

import java.util.ArrayList;

public class FindAtUserListActivity extends BaseActivity {
  @BindView(R.id.et_find)
  ClearEditText et_find;
  @BindView(R.id.tv_finish)
  TextView tv_finish;
  @BindView(R.id.tv_not_data)
  TextView tv_not_data;
  @BindView(R.id.rl_user_list)
  RecyclerView rl_user_list;
  private LinearLayoutManager layoutManager;
  private AtUserAdapter adapter;
  /**
   * The page last requested. It is incremented before each scroll request and reset to 1 by text
   * changes and the initial load.
   */
  private int page = 1;
  private ArrayList<AtUserBean> users = new ArrayList<>();
  /**
   * False means the next 1347 reply clears `users` and refills it from history before adding
   * server results. True means server results are appended to what is shown.
   */
  private boolean loadingMore;
  /**
   * Starts empty, which makes the handler show every history entry instead of filtering by name.
   */
  private String keyword = "";
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_find_at_user_list);
    ButterKnife.bind(this);
    layoutManager = new LinearLayoutManager(activity);
    rl_user_list.setLayoutManager(layoutManager);
    adapter = new AtUserAdapter(activity, users);
    rl_user_list.setAdapter(adapter);
    setupListeners();
    loadInitialData();
  }

  private void setupListeners() {
    tv_finish.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    rl_user_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        LogUtil.logInfo("newState: " + newState);
        switch (newState) {
          case RecyclerView.SCROLL_STATE_IDLE:
            // load the next page once the last item is visible
            if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1 && adapter
                .getItemCount() > 0  && layoutManager.findFirstVisibleItemPosition()>0) {
              loadingMore = true;
              page++;
              RemoteRequests.submitStringIntRequest(activity, keyword, page, searchHandler);
            }
            break;
          case RecyclerView.SCROLL_STATE_DRAGGING:
            AppHelper.hideSoftInputFromActivity(activity);
            break;
        }
      }
    });
    et_find.addTextChangedListener(new SimpleTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        keyword = s.toString();
        loadingMore = false;
        // The inline assignment resets the page to 1 and sends 1 in the same call. With
        // loadingMore false, the reply replaces the list instead of appending.
        RemoteRequests.submitStringIntRequest(activity, keyword, page = 1, searchHandler);
      }
    });

    adapter.setItemClickListener(new AtUserAdapter.OnAtUserClickListener() {
      @Override
      public void onItemClick(int index) {
        // The index comes from the adapter and refers to `users`, which holds history and server
        // entries in display order.
        AtUserBean atUserBean = users.get(index);
        atUserBean.setFindHistory(true);
        atUserBean.setFindTime(System.currentTimeMillis());
        AtUserUtil.save(atUserBean);
        // keep only the first five history entries
        ArrayList<AtUserBean> usersList = AtUserUtil.getAll();
        for (int i = 0; i < usersList.size(); i++) {
          if (i>=5){
            AtUserUtil.delete(usersList.get(i));
          }
        }
        Intent intent = new Intent();
        intent.putExtra("result_at_user", atUserBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });
  }

  private void loadInitialData() {
    // History is shown at once. The first reply then clears it and rebuilds it, because
    // loadingMore is set to false here.
    ArrayList<AtUserBean> usersList = AtUserUtil.getAll();
    users.addAll(usersList);
    adapter.notifyDataSetChanged();
    loadingMore = false;
    RemoteRequests.submitStringIntRequest(activity, keyword, page = 1, searchHandler);
  }

  private  Handler searchHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1347:
          // The highlight is set on every successful reply, so it follows the keyword that was
          // current when the reply arrived.
          adapter.setHighlightKeyword(keyword);
          if (!loadingMore) {
            users.clear();
            if (TextUtils.isEmpty(keyword)) {
              ArrayList<AtUserBean> allAtUsers = AtUserUtil.getAll();
              users.addAll(allAtUsers);
            } else {
              ArrayList<AtUserBean> allAtUsers = AtUserUtil.getAll();
              for (AtUserBean atUserBean : allAtUsers) {
                // The history filter is a case-sensitive substring match on the user name.
                if (atUserBean.getUserName().contains(keyword)) {
                  users.add(atUserBean);
                }
              }
            }
          }
          if (msg.obj instanceof UserProtos.AtUserQuery.Response) {
            UserProtos.AtUserQuery.Response
                atUserQueryResp = (UserProtos.AtUserQuery.Response) msg.obj;
            UserProtos.AtUserQuery.Response.PersonCard[] personCardPojos =
                atUserQueryResp.personCards;
            if (personCardPojos.length > 0) {
              for (UserProtos.AtUserQuery.Response.PersonCard personCardPojo : personCardPojos) {
                AtUserBean atUserBean = new AtUserBean();
                atUserBean.setMemoeName(personCardPojo.userInfo.memoName);
                atUserBean.setAvatarUrl(personCardPojo.userInfo.avatarUrl);
                atUserBean.setUserName(personCardPojo.userInfo.userName);
                atUserBean.setUserid(personCardPojo.userInfo.userId);
                atUserBean.setFollowCount(personCardPojo.followCount);
                // Server results are marked as non-history. Only a click turns an entry into
                // history.
                atUserBean.setFindHistory(false);
                users.add(atUserBean);
              }
            }
          }
          // The empty-state text depends on the combined list, so matching history alone is enough
          // to hide it.
          if (users.size() > 0) {
            tv_not_data.setVisibility(View.GONE);
          } else {
            tv_not_data.setVisibility(View.VISIBLE);
          }
          adapter.notifyDataSetChanged();
          break;
        // On failure the list is left unchanged, and only a string payload is shown as a toast.
        case 1348:
          if (msg.obj instanceof String) {
            ToastUtil.showShort(msg.obj.toString());
          }
          break;
        default:
          break;
      }
    }
  };
}
