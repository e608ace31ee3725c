/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the launching Intent, with a
 * "current / total" title, a delete action and a save-to-gallery action. The index in position is
 * the state the pieces share: the page listener updates it, and delete and save both act on the
 * URL or id at that index. Delete goes through RemoteRequests and save through an
 * ImageFileLoadTask on the thread pool, and both report back as messages to ImageHandler, which
 * edits the lists and shows toasts. Ids deleted during the session go back to the caller as the
 * activity result under "ikey_del_image_id".
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ImagePagerAdapter;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.PopupUtils.MenuItem;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.viewpagerindicator.HackyViewPager;
import com.talsavan.telvara.widget.FileLoadCallback;
import com.talsavan.telvara.widget.ImageFileLoadTask;
import com.telvara.tatalib.net.ProgressListenerRegistry;
import com.telvara.tatalib.util.EmptyChecks;
import com.telvara.tatalib.util.StatusBarUtils;
import com.telvara.tatalib.util.ThreadPoolManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends BaseActivity {

    @BindView(R.id.image_pager_delete_fl)
    FrameLayout flDelete;
    @BindView(R.id.pager)
    HackyViewPager pager;
    @BindView(R.id.ImagePageTitle)
    View titleBar;
    @BindView(R.id.title_text)
    TextView titletext;
    @BindView(R.id.save_btn)
    View save;
    private ImagePagerAdapter adapter;
    /**
     * Full-size URLs from the "image_urls" extra; an entry is removed only when a deletion is
     * confirmed, and the matching id is removed at the same index.
     */
    private List<String> imageUrls;
    private List<Integer> imageIds;
    /**
     * Index of the page on screen; it starts from the intent or the saved state and then follows
     * the pager.
     */
    private int position;
    private boolean isGif;
    /**
     * Ids whose removal was confirmed in the handler; returned on back press or when the last
     * image is deleted.
     */
    private ArrayList<Integer> deletedIds = new ArrayList<>();
    /**
     * Replaced in readIntent by the "ikey_thump_image_urls" extra, which is null if the caller did
     * not supply it.
     */
    private ArrayList<String> thumbUrls = new ArrayList<>();
    /**
     * Created with the activity, so its messages run on the thread that built the activity;
     * background callbacks use it to get back to the UI.
     */
    private ImageHandler uiHandler = new ImageHandler();
    private boolean canSave;

    private List<MenuItem> menuItems = new ArrayList<>();
    private boolean hideDelete;
    private int thumbnailWidth;
    private int thumbnailHeight;
    /**
     * Kept so the next confirmation can reuse it and the confirm listener can dismiss it.
     */
    private PopupWindow popupWindow;//弹窗

    @OnClick
    void setBack() {
        onBackPressed();
    }

    @OnClick
    void setSave() {
        // Saves whichever image is on screen now, because position follows page changes.
        downloadImage(imageUrls.get(position));
    }

    @OnClick
    void setFlDelete() {


        // Only the button in this confirmation popup, anchored to the title bar, starts the remote
        // delete.
        String message = getString(R.string.are_you_sure_to_delete_the_pic);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // imageIds is optional in the intent and may be shorter than imageUrls; without an
                // id for this page nothing is sent and a toast explains why.
                if (imageIds != null && position < imageIds.size() && position >= 0) {
                    final int rid = imageIds.get(position);
                    // The reply comes back later through uiHandler; the local lists are not
                    // touched until then.
                    RemoteRequests.removeItem(activity, rid, uiHandler);
                    if (popupWindow != null)
                        popupWindow.dismiss();
                } else {

                    ToastUtil.showLong(getString(R.string.ImagePagerActivity_not_delete));

                }
            }

        };
        popupWindow = PopupUtils.showSingleButtonPopup(activity, popupWindow, message, titleBar, false, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        ButterKnife.bind(this);
        // Fills the lists and index that updateTitle and setupPager read next, so it must run
        // first.
        readIntent();

        // A saved index takes priority over "image_index", so recreating the activity keeps the
        // current page instead of jumping back to the one first opened.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("STATE_POSITION");
        }
        // The title is one-based: index 0 of 5 images shows "1 / 5".
        updateTitle(position + 1);
        setupPager();

        initMenuItems();

    }

    @Override
    protected void onStart() {
        super.onStart();
        StatusBarUtils.setTranslucentStatusBar(this, Color.BLACK, false);
    }

    private void readIntent() {
        Intent intent = getIntent();
        thumbUrls = intent.getStringArrayListExtra("ikey_thump_image_urls");
        imageUrls = intent.getStringArrayListExtra("image_urls");
        position = intent.getIntExtra("image_index", 0);
        hideDelete=intent.getBooleanExtra("image_index_hide_del", false);
        // Saving is allowed unless the caller passes false; the thumbnail size defaults to 0 when
        // absent.
        canSave = intent.getBooleanExtra("image_save", true);
        imageIds = intent.getIntegerArrayListExtra("ikey_image_id");
        isGif = intent.getBooleanExtra("image_isgif", false);
        thumbnailWidth = intent.getIntExtra("ikey_thumbnail_width", 0);
        thumbnailHeight = intent.getIntExtra("ikey_thumbnail_height", 0);
    }

    /**
     * Each menu entry calls the same method as the matching button, so the menu and the buttons
     * behave the same.
     */
    private void initMenuItems() {
        MenuItem deleteMItem = new MenuItem(getString(R.string.menu_delete), new MenuItem.Action() {
            @Override
            public void execute() {
                setFlDelete();
            }
        });

        MenuItem saveMItem = new MenuItem(getString(R.string.save), new MenuItem.Action() {
            @Override
            public void execute() {
                setSave();
            }
        });

        if(hideDelete){
            menuItems.add(deleteMItem);
        }

        if (canSave) {
            menuItems.add(saveMItem);
        }
    }

    private void setupPager() {
        // With no URLs there is nothing to page through, so the activity shows a toast and closes
        // instead of showing an empty pager.
        if (EmptyChecks.isNotEmpty(imageUrls)) {
            adapter = new ImagePagerAdapter(activity, imageUrls, thumbUrls, menuItems, isGif, thumbnailWidth, thumbnailHeight);
            pager.setAdapter(adapter);
            // Comes after setAdapter, because the pager has no pages to move to until an adapter
            // is set.
            pager.setCurrentItem(position);

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    ImagePagerActivity.this.position = position;
                    updateTitle(position + 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            ToastUtil.showShort(getString(R.string.ImagePagerActivity_load_fail));
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the pager rather than the field, so the saved index is the page actually shown.
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
    }


    public void updateTitle(int img_choose_num) {

        int size = (imageUrls != null ? imageUrls.size() : 0);
        titletext.setText(img_choose_num + " / " + size);

    }

    private void downloadImage(final String imageUrl) {
        if (EmptyChecks.isNotEmpty(imageUrl)) {

            ImageFileLoadTask loadTask = new ImageFileLoadTask(this, imageUrl, new FileLoadCallback() {
                @Override
                public void onLoadSuccess(File file) {
                    // Called by the load task off the UI thread, so the outcome is posted to
                    // uiHandler: 112 with the saved path when there is one, or 113 when loading
                    // fails.
                    String result = ImageUtil.saveToGallery(activity, file, imageUrl);
                    Message message = Message.obtain();
                    if (!TextUtils.isEmpty(result)) {
                        message.obj = result;
                    }
                    message.what = 112;
                    uiHandler.sendMessage(message);
                }

                @Override
                public void onLoadFailed() {
                    uiHandler.sendEmptyMessage(113);
                }
            });

            ThreadPoolManager.getInstance().execute(loadTask);
        }
    }

    @Override
    public void onBackPressed() {

        // The result is set only when something was deleted; otherwise the caller gets the default
        // result.
        if (deletedIds.size() > 0) {
            Intent data = new Intent();
            data.putIntegerArrayListExtra("ikey_del_image_id", deletedIds);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the progress listeners registered under each remaining URL, so the registry
        // singleton does not keep them after the activity is gone.
        if (imageUrls != null && imageUrls.size() > 0) {
            ProgressListenerRegistry registry = ProgressListenerRegistry.getInstance();
            for (String url : imageUrls) {
                registry.removeListener(url);
            }
        }
    }

    /**
     * A non-static inner handler, so it reads and edits the activity's lists and position
     * directly; each message first dismisses any open progress dialog.
     */
    class ImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            dismissDialog();
            switch (msg.what) {
                case 1053:
                    // Records the id at the current index and drops the matching URL and id, so
                    // the page that was showing disappears; the size checks stop remove from
                    // throwing when a list is shorter.
                    deletedIds.add(imageIds.get(position));
                    if (position < imageUrls.size()) {
                        imageUrls.remove(position);
                    }

                    if (position < imageIds.size()) {
                        imageIds.remove(position);
                    }
                    // Deleting the last image closes the viewer with the result set here, because
                    // finish does not pass through onBackPressed.
                    if (imageUrls.size() == 0) {
                        Intent data = new Intent();
                        data.putIntegerArrayListExtra("ikey_del_image_id", deletedIds);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        // Otherwise the pages refresh and the title shows the new total: deleting
                        // index 2 of 5 shows "3 / 4".
                        adapter.notifyDataSetChanged();
                        updateTitle(position + 1);
                    }
                    break;
                case 112:
                    // A String payload is the path returned by saveToGallery, and it is shown in
                    // the toast.
                    if (msg.obj instanceof String) {
                        String message = activity.getString(R.string.save_to_folder_suc_with_path, msg.obj.toString());
                        ToastUtil.showLong(message);
                    } else {
                        ToastUtil.showLong(R.string.save_to_folder_suc);
                    }
                    break;
                case 1054:
                    // Shows a String payload as it is; any other payload is ignored.
                    if (msg.obj instanceof String) {
                        ToastUtil.showShort((String) msg.obj);
                    }
                    break;
                case 113:
                    ToastUtil.showShort(R.string.save_fail);
                    break;
            }
        }
    }
}
