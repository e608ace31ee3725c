package com.talsavan.telvara.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.event.CountHolder;
import com.talsavan.telvara.event.IndexPair;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.AppManager;
import com.telvara.tatalib.util.LanguageHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主界面：四个标签页（首页、发现、消息、我的），每页是一个 Activity。
 * Selecting the current tab again posts CountHolder(tabIndex), which the tab page uses to scroll
 * to the top and reload. IndexPair(tab, type) and the extraJumpTabIndex extra switch the tab; a
 * push's getui_extra opens its link.
 */
public class MainTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
    public static final int tabHome = 0;
    public static final int tabDiscovery = 1;
    public static final int tabInformation = 2;
    private static final int tabMine = 3;

    public static final String extraJumpTabIndex = "extra_jump_tab_index";
    public static final String extraJumpType = "extra_jump_type";

    /**
     * The running instance, used by pages as the window owner of their popups. Null before
     * onCreate and after onDestroy.
     */
    public static MainTabActivity instance;
    public static TabHost tabHost;
    public static final BadgeNotifier badgeNotifier = new BadgeNotifier();

    private static final String[] tabTags = {"home", "discovery", "information", "mine"};
    private static final int[] tabNames = {R.string.main_tab_home, R.string.main_tab_discovery,
            R.string.main_tab_information, R.string.main_tab_mine};
    private static final int[] tabIcons = {R.drawable.main_tab_home, R.drawable.main_tab_discovery,
            R.drawable.main_tab_information, R.drawable.main_tab_mine};
    private static final Class[] tabPages = {MainPageActivity.class, DiscoverActivity.class,
            MessageListActivity.class, MyPageActivity.class};

    private final View[] notifyDots = new View[tabTags.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main_tab);
        AppManager.getInstance().pushActivity(this);

        tabHost = getTabHost();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < tabTags.length; i++) {
            View indicator = inflater.inflate(R.layout.item_main_tab, null);
            ((ImageView) indicator.findViewById(R.id.iv_tab_icon)).setImageResource(tabIcons[i]);
            ((TextView) indicator.findViewById(R.id.tv_tab_name)).setText(tabNames[i]);
            notifyDots[i] = indicator.findViewById(R.id.iv_tab_dot);
            TabHost.TabSpec spec = tabHost.newTabSpec(tabTags[i]).setIndicator(indicator)
                    .setContent(new Intent(this, tabPages[i]));
            tabHost.addTab(spec);
        }
        // The indicators get their own listeners so that a tap on the current tab is seen: it
        // posts CountHolder instead of switching.
        TabWidget tabWidget = tabHost.getTabWidget();
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            final int index = i;
            tabWidget.getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabHost.getCurrentTab() == index) {
                        CountHolder holder = new CountHolder();
                        holder.value = index;
                        EventBus.getDefault().post(holder);
                    } else {
                        tabHost.setCurrentTab(index);
                    }
                }
            });
        }
        tabHost.setOnTabChangedListener(this);
        jumpToTab(getIntent());
        openPushLink(getIntent());

        EventBus.getDefault().register(this);
        // A complaint or an unfinished guide step is shown over the home screen.
        ActivityLauncher.routeByUserStatus(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        jumpToTab(intent);
        openPushLink(intent);
    }

    /**
     * A tapped push (GetuiNotiReceiver) brings its payload under getui_extra; the payload's link
     * (jumpInfo) opens in the web page when it is a web address, else where it leads in a chat.
     * The extra is dropped once read, so it opens once.
     */
    private void openPushLink(Intent intent) {
        String payload = intent == null ? null : intent.getStringExtra("getui_extra");
        if (payload == null) {
            return;
        }
        intent.removeExtra("getui_extra");
        String link = "";
        try {
            link = new JSONObject(payload).optString("jumpInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (URLUtil.isNetworkUrl(link)) {
            ActivityLauncher.openWeb(this, link);
        } else if (!TextUtils.isEmpty(link)) {
            // an in-app link, as a chat message's jumpInfo ("a=501&c=5002"): 501 opens the post c
            Map<String, String> params = AppHelper.parseQueryParams(link);
            if ("501".equals(params.get("a")) && params.containsKey("c")) {
                ActivityLauncher.openTopicDetailDefault(this, Integer.parseInt(params.get("c")));
            }
        }
    }

    private void jumpToTab(Intent intent) {
        if (intent != null && intent.hasExtra(extraJumpTabIndex)) {
            setCurrentTab(intent.getIntExtra(extraJumpTabIndex, tabHome));
        }
    }

    private void setCurrentTab(int index) {
        if (index >= tabHome && index <= tabMine) {
            tabHost.setCurrentTab(index);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Opening the message tab reads the new notifications, so its dot is cleared.
        if (tabHost.getCurrentTab() == tabInformation) {
            notifyDots[tabInformation].setVisibility(View.GONE);
            badgeNotifier.setBadge(false);
        }
    }

    /**
     * Shows the red dot on the message tab; called when a notification arrives while another tab
     * is shown.
     */
    public void showNotifyDot() {
        notifyDots[tabInformation].setVisibility(View.VISIBLE);
        badgeNotifier.setBadge(true);
    }

    /**
     * Posted by NewMsgNotiClickReceiver: width is the tab index, height the jump type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexPair pair) {
        if (pair != null) {
            setCurrentTab(pair.getWidth());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back keeps the app running in the background instead of closing the tabs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AppManager.getInstance().popActivity(this);
        if (instance == this) {
            instance = null;
            tabHost = null;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    /**
     * Holds the unread-notification badge state and tells the registered handlers about it.
     */
    public static class BadgeNotifier {
        private final List<EventHandler> handlers = new ArrayList<>();
        private boolean badge;

        public void register(EventHandler handler) {
            if (handler != null && !handlers.contains(handler)) {
                handlers.add(handler);
            }
        }

        public void unregister(EventHandler handler) {
            handlers.remove(handler);
        }

        void setBadge(boolean badge) {
            this.badge = badge;
            refresh();
        }

        /**
         * Sends the current state (a Boolean) to every handler.
         */
        public void refresh() {
            for (EventHandler handler : new ArrayList<>(handlers)) {
                handler.handleMessage(badge);
            }
        }
    }
}
