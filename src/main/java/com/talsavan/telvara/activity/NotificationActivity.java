package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.avoscloud.leanchatlib.event.ImSysMessageEvent;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.NotificationAdapter;
import com.talsavan.telvara.model.NotiInfoModel;
import com.talsavan.telvara.model.NotifyExtraModel;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.RecyclerViewBindTitle;
import com.talsavan.telvara.view.TitleView2;
import com.telvara.proto.api.message.ApiProtos.NotiList.NotiListResponse;
import com.telvara.tatalib.util.UserPrefs;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the notification list and pages it both ways. oldestCursor fetches older items onto the
 * end, and latestCursor fetches newer items onto the front. notifications and extras are parallel
 * lists: index i of extras always describes index i of notifications.
 */
public class NotificationActivity extends BaseActivity {

  private LinearLayoutManager layoutManager;
  private NotificationAdapter adapter;
  private boolean isRefreshing;
  private boolean loadingOlder;
  private ArrayList<NotiListResponse.NotiItem> notifications = new ArrayList<>();
  private ArrayList<NotifyExtraModel> extras = new ArrayList<>();
  private int oldestCursor;
  private int latestCursor;
  @BindView(R.id.title_view) TitleView2 titleView;
  @BindView(R.id.swipe_refresh_layout) SwipeRefreshLayout refreshLayout;
  @BindView(R.id.notification_listview) RecyclerViewBindTitle notiList;
  @BindView(R.id.empty_layout) LinearLayout emptyLayout;

  public NotificationHandler handler = new NotificationHandler(this);

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_notification);
    ButterKnife.bind(this);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // init top tab bar
    titleView.setTitleText(getString(R.string.string_id_feed_notify));
    titleView.setBackButton(getString(R.string.tab_information),
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            onBackPressed();
          }
        });
    titleView.setButton3(R.drawable.setting_selector,
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            ActivityLauncher.openNotifyPermission(activity);
          }
        });

    notiList.setTitleView(titleView);
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        notiList.smoothScrollToPosition(0);
      }
    });
    adapter = new NotificationAdapter(this, notifications, extras);
    layoutManager = new TataLinearLayoutManager(this);
    notiList.setLayoutManager(layoutManager);
    notiList.setHasFixedSize(true);
    notiList.setAdapter(adapter);

    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        // isRefreshing makes the next 1187 reply clear both lists before adding. loadingOlder
        // makes it append, so the fresh page lands in list order.
        isRefreshing = true;
        loadingOlder = true;
        RemoteRequests.setPrivacyFlag(activity, 0, loadingOlder, handler);
      }
    });
    notiList.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // An empty list gives -1 on both sides of the first test, so the size check is what stops
        // an empty list from asking for an older page.
        if (layoutManager.findLastVisibleItemPosition() == notifications.size() - 1
            && notifications.size() > 0) {
          loadingOlder = true;
          RemoteRequests.setPrivacyFlag(activity, oldestCursor, loadingOlder, handler);
        }
      }
    });
  }

  boolean firstLoad = true;

  /**
   * The first load waits for the first focus change, and firstLoad stops later changes from
   * reloading. isRefreshing is not set here, so the reply is appended to the lists, which start
   * empty.
   */
  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (firstLoad) {
      firstLoad = false;
      refreshLayout.setRefreshing(true);
      loadingOlder = true;
      RemoteRequests.setPrivacyFlag(activity, 0, loadingOlder, handler);
    }
  }

  /**
   * Actions 401 and 402 fetch items newer than latestCursor. loadingOlder false makes the reply go
   * to the front of the lists.
   */
  @Subscribe(threadMode = ThreadMode.POSTING) public void onImSysMessageEvent(ImSysMessageEvent event) {
    NotiInfoModel model = JSON.parseObject(event.message.getContent(), NotiInfoModel.class);
    switch (model.getAction()) {
      case 401:
      case 402:
        loadingOlder = false;
        RemoteRequests.setPrivacyFlag(activity, latestCursor, loadingOlder, handler);
        break;
    }
  }

  /**
   * onBackPressed unregisters this activity before it posts EmptyMarkerC, so this only redraws for
   * markers posted while it is still registered.
   */
  @Subscribe(threadMode = ThreadMode.POSTING) public void onEvent(AppHelper.EmptyMarkerC event) {
    refreshList();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    // Stored as whole seconds in an int, e.g. 1500000000123 ms becomes 1500000000.
    int rightNow = (int) (System.currentTimeMillis() / 1000);
    UserPrefs.setLastNotiTimestamp(activity, rightNow);
  }

  /**
   * The refresh layout is hidden along with the list, so pull-to-refresh is not available while
   * the list is empty.
   */
  private void updateEmptyState() {
    if (notifications.size() == 0) {
      refreshLayout.setVisibility(View.GONE);
      emptyLayout.setVisibility(View.VISIBLE);
    } else {
      emptyLayout.setVisibility(View.GONE);
      refreshLayout.setVisibility(View.VISIBLE);
    }
  }

  private void refreshList() {
    adapter.notifyDataSetChanged();
    updateEmptyState();
  }

  @Override public void onBackPressed() {
    // Leaving resets the unread like, comment and @ counts and flags. Unregistering before posting
    // EmptyMarkerC keeps this activity from handling its own marker.
    super.onBackPressed();
    UserPrefs.setUnreadLikeNum(activity, 0);
    UserPrefs.setUnreadCommentNum(activity, 0);
    UserPrefs.setUnreadAtNum(activity, 0);
    UserPrefs.setUnreadLikeTag(activity, false);
    UserPrefs.setUnreadCommentTag(activity, false);
    UserPrefs.setUnreadAtTag(activity, false);
    EventBus.getDefault().unregister(this);
    EventBus.getDefault().post(new AppHelper.EmptyMarkerC());
  }

  public class NotificationHandler extends Handler {
    WeakReference<NotificationActivity> activityRef;

    public NotificationHandler(NotificationActivity activity) {
      activityRef = new WeakReference<NotificationActivity>(activity);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);

      switch (msg.what) {
        // notification list loaded
        case 1187:
          // The spinner stops on every 1187 reply, even one whose obj is not a NotiListResponse.
          refreshLayout.setRefreshing(false);
          if (msg.obj instanceof NotiListResponse) {
            // Clearing only once the reply is in keeps the old items on screen during a
            // pull-to-refresh.
            if (isRefreshing) {
              notifications.clear();
              extras.clear();
            }
            NotiListResponse.NotiItem[] array = ((NotiListResponse) msg.obj).items;

            ArrayList<NotifyExtraModel> _extras = new ArrayList<>();
            // Each item's extra JSON is parsed first, then fields present in its query string
            // override it (see fillExtras).
            for (NotiListResponse.NotiItem item : array) {
              NotifyExtraModel extra = JSON.parseObject(item.extra, NotifyExtraModel.class);
              fillExtras(extra, item.query);
              _extras.add(extra);
            }

            List<NotiListResponse.NotiItem> notiItems = Arrays.asList(array);

            // Older pages go to the end and newer ones to the front, so index 0 stays newest.
            // extras moves in step so the two lists still line up.
            if (loadingOlder) {
              extras.addAll(_extras);
              notifications.addAll(notiItems);
            } else {
              extras.addAll(0, _extras);
              notifications.addAll(0, notiItems);
            }
            adapter.notifyDataSetChanged();
            // The cursors are read after the merge. The next older page starts from the last item
            // and the next newer fetch from the first.
            latestCursor = notifications.get(0).cursor;
            oldestCursor = notifications.get(notifications.size() - 1).cursor;

            isRefreshing = false;
          }

          break;

        // loading the notification list failed
        case 1188:
          refreshLayout.setRefreshing(false);
          // Resetting this lets a later successful reply append instead of clearing.
          isRefreshing = false;
          updateEmptyState();
          break;
        // error message
        case 1190:
          if (msg.obj instanceof String) {
            ToastUtil.showShort(msg.obj.toString());
          }
          break;
        // notification at arg1 removed
        case 1189:
          // The removal only happens if arg1 is a valid index into notifications. An out-of-range
          // arg1 is ignored.
          if (msg.obj instanceof String && (msg.arg1 >= 0 && msg.arg1 < notifications.size())) {
            notifications.remove(msg.arg1);
            adapter.notifyDataSetChanged();
          }
          break;
      }
    }
  }

  /**
   * Overrides fields of extra from query keys a, u, c, t and cc. Missing or empty keys leave the
   * parsed value. A non-numeric value throws and is caught: keys handled before it keep their new
   * values, and later keys are not applied.
   */
  private void fillExtras(NotifyExtraModel extra, String query) {
    try {
      Map<String, String> info = AppHelper.parseQueryParams(query);
      if (!TextUtils.isEmpty(info.get("a"))) {
        extra.setAction(Integer.parseInt(info.get("a")));
      }
      if (!TextUtils.isEmpty(info.get("u"))) {
        extra.setSender_id(Integer.parseInt(info.get("u")));
      }
      if (!TextUtils.isEmpty(info.get("c"))) {
        extra.setContent_id(Integer.parseInt(info.get("c")));
      }
      if (!TextUtils.isEmpty(info.get("t"))) {
        extra.setAction_type(Integer.parseInt(info.get("t")));
      }
      if (!TextUtils.isEmpty(info.get("cc"))) {
        extra.setContent_comment_id(Integer.parseInt(info.get("cc")));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
