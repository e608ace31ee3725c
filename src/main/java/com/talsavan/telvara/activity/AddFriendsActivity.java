/*
 * Shows the add-friends screen: a row prompting the user to share contacts, and a tabbed pager
 * with a recommended-users page and a contacts page. onCreate binds the views, reads the intent
 * extras, sets up the toolbar, decides from the READ_CONTACTS state whether the contact prompt
 * shows, and then builds the pager. When the permission is present at start, or is granted later
 * through the prompt, the prompt row is hidden and the contacts are uploaded. Upload replies go to
 * eventHandler, which closes the dialog and posts a SwitchState event on EventBus. The activity
 * sets RESULT_OK when the user leaves.
 */
package com.talsavan.telvara.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.TopicHomePagerAdapter;
import com.talsavan.telvara.fragment.ContactTataersFragment;
import com.talsavan.telvara.fragment.RecommendUsersFragment;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ContactsHelper;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.widget.MyToolBarWidget;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加好友页面
 */
public class AddFriendsActivity extends BaseActivity {

    @BindView(R.id.my_toolbar)
    MyToolBarWidget myToolbar;
    @BindView(R.id.req_contact_item)
    LinearLayout itemContact;
    @BindView(R.id.maybe_known_item_add)
    TextView tvReqContact;
    @BindView(R.id.wide_single_line_layout_top_ll)
    LinearLayout llDivider;
    @BindView(R.id.add_friends_vp)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    /**
     * Read from the "is_from_startup" extra. When it is true, readIntentExtras hides the divider.
     */
    private boolean fromStartup = false;  //是否从appstartup跳转过来
    private boolean resultPending = false;
    private boolean syncPending = false;
    private boolean searchPending = false;
    private int hisId;      //id
    private int pageIndex = 1;


    /**
     * Receives the replies from the contact upload and from the delayed item fetch. Its queue is
     * emptied in onDestroy.
     */
    private AddFriendsHandler eventHandler = new AddFriendsHandler(this);
    private FragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    private String[] tabTitles;     //页面tab标题
    private PopupWindow permissionPopup;
    /**
     * Set from the permission check at startup. After that, this class only ever sets it to true.
     */
    public boolean contactPermissionGranted = false;
    //部分机型通过实际读取通讯录来判断是否有权限
    @OnClick(R.id.maybe_known_item_add)
    public void setTvReqContactListener() {
        // A non-null read is treated as granted. Both outcomes go through
        // onRequestPermissionsResult with a built-up result, so the custom-ROM path and the system
        // path share the same handling.
        if (DeviceUtils.isCustomRom()) {
            if (ContactsHelper.readPhoneContacts(activity) != null) {
                onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
            } else {
                onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
            }
        } else {
            // On other devices the system dialog answers later through onRequestPermissionsResult.
            // Request code 111 is the same one used on the custom-ROM path.
            DeviceUtils.requestPermission(activity, null, 111);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        ButterKnife.bind(this);
        // Extras are read before initContactSection. That method then sets the divider's
        // visibility again from the permission state, so a divider hidden for fromStartup shows
        // again when the permission is missing.
        readIntentExtras();
        initToolbar();
        initContactSection();
        initViewPager();
    }

    private void initToolbar() {
        pageId = 321;
        myToolbar.setLeftIconAndClickListener(R.drawable.blue_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initContactSection() {
        // This result decides both whether the prompt row shows and whether the upload starts at
        // once.
        contactPermissionGranted = AppHelper.hasContactPermission(activity,false);
        LogUtil.logDebug(tag, String.valueOf(contactPermissionGranted));
        //如果已获取权限，隐藏联系人导入提示
        if (contactPermissionGranted) {
            itemContact.setVisibility(View.GONE);
            llDivider.setVisibility(View.GONE);
            ContactsHelper.uploadContacts(activity, eventHandler);
        } else {
            itemContact.setVisibility(View.VISIBLE);
            llDivider.setVisibility(View.VISIBLE);
        }
    }

    private void initViewPager() {
        RecommendUsersFragment recommendUsersFragment = new RecommendUsersFragment();
        ContactTataersFragment contactTataersFragment = new ContactTataersFragment();
        fragmentList.add(recommendUsersFragment);
        fragmentList.add(contactTataersFragment);
        // Titles line up by index with fragmentList: 0 is recommended users and 1 is contacts.
        tabTitles = new String[]{getString(R.string.string_id_puk_new_friend), getString(R.string.tataers_in_contac)};
        pagerAdapter = new TopicHomePagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        // The tabs are linked to the pager before the adapter is set. TabLayout listens for the
        // adapter change and builds its tabs when setAdapter runs.
        tabLayout.setupWithViewPager(viewPager);
        AppHelper.adjustTabPadding(tabLayout);
        viewPager.setAdapter(pagerAdapter);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        fromStartup = intent.getBooleanExtra("is_from_startup", false);
        hisId = intent.getIntExtra("his_id", 0);
        if (fromStartup) {
            llDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, because super finishes the activity and the result is
        // handed back at that point.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with RESULT_OK triggers the refetch. Any other result is ignored
        // here.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            showDefaultOperatingDialog();
            searchPending = false;
            resultPending = false;
            // The fetch runs 1000 ms later on eventHandler. pageIndex is never changed in this
            // class, so page 1 is always requested.
            eventHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RemoteRequests.fetchItemList(activity, pageIndex, eventHandler);
                }
            }, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code is not checked, and only the first permission entry matters. A denial
        // leaves the flag as it was, so a flag that is already true still leads to the upload
        // below.
        if (permissions != null
                && permissions.length > 0
                && permissions[0].equals(Manifest.permission.READ_CONTACTS)) {
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                contactPermissionGranted = true;
            }
        }
        if (contactPermissionGranted) {
            // Set to 1 before every upload started from this handler.
            ContactsHelper.uploadCount = 1;
            itemContact.setVisibility(View.GONE);
            llDivider.setVisibility(View.GONE);
            // The dialog stays up until eventHandler receives message 1095 or 1096 and calls
            // dismissDialog.
            showLoadingDialog(R.string.contact_searching, false);
            ContactsHelper.uploadContacts(activity, eventHandler);
        } else {
            // The popup is anchored to the toolbar. Its one button opens the app's system settings
            // page and then closes the popup, which is why the popup is kept in a field the
            // listener can reach.
            permissionPopup = PopupUtils.showSingleButtonPopup(activity, null,
                    getString(R.string.phonebook_permission_guide_description), myToolbar, false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Go to the detail settings of our app.
                            DeviceUtils.openAppDetailsSettings(activity);
                            permissionPopup.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued replies and the delayed fetch runnable, so none of them runs against a
        // destroyed activity.
        eventHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        setResult(RESULT_OK);
    }

    /**
     * Messages 1095 and 1096 are handled the same way: close the dialog, then post
     * SwitchState(true) on the default EventBus for other subscribers. Any other code is ignored.
     */
    private class AddFriendsHandler extends Handler {
        WeakReference activityRef;

        public AddFriendsHandler(Activity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1095:
                case 1096:
                    dismissDialog();
                    EventBus.getDefault().post(new AppHelper.SwitchState(true));
                    break;
            }
        }
    }
}
