/*
 * Shows a paged grid of server background images and returns a picture chosen from the phone
 * album. Requests go through RemoteRequests.requestCount with the current page and
 * BackgroundHandler. The handler's replies fill photoList, which backs AvatarGridAdapter, and
 * advance page. A request is issued in onResume and again whenever the grid comes to rest with its
 * last cell showing. Tapping the album row launches photo selection. Its result under request code
 * 502 goes back to the caller under key_background_image with result code 2, and the screen
 * closes.
 */
package com.talsavan.telvara.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalviza.util.PhotoSelectLauncher;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.AvatarGridAdapter;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.proto.messages.api.Api.BackgroundImages.BackgroundListResult;
import com.telvara.proto.messages.api.Api.BackgroundImages.BackgroundListResult.BackgroundImage;
import com.telvara.tatalib.util.DimenUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description Change background activity
 */
public class ProfileChangeBgActivity extends BaseActivity {

    @BindView(R.id.profile_change_bg_title_bar)
    MyCustomTitleImgBtnWidget titleBar;

    @BindView(R.id.profile_change_bg_srl)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.profile_change_bg_gl)
    GridView gvOfficialImages;

    @BindView(R.id.profile_change_bg_from_phone_album_layout)
    LinearLayout llFromPhoneAlbum;

    /**
     * Next page to request. It starts at 1 and is incremented by the handler after each reply
     * carrying a non-null image list, so page 1 means nothing has loaded yet.
     */
    private int page = 1;
    private Context context      = this;
    private AvatarGridAdapter adapter;
    private List<BackgroundImage> photoList;

    private BackgroundHandler handler;
    /**
     * Latest positions reported by onScroll. onScrollStateChanged receives no positions, so it
     * reads these to test whether the end of the grid is showing.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;

    /**
     * First path returned by the photo picker; it is set only in onActivityResult.
     */
    private String selectedImagePath;

    @OnClick(R.id.profile_change_bg_from_phone_album_layout)
    public void setLlFromPhoneAlbum() {
        // The screen width in pixels is passed for both size arguments of the launcher.
        final int width = DimenUtil.getScreenWidth(activity);
        PhotoSelectLauncher.startPhotoSelectSized(activity, 1, 1, width, width);

        // Replaces the scroll listener set in onCreate for the rest of the activity's life. This
        // one also opens the loading dialog, which BackgroundHandler dismisses on reply. It skips
        // the request when the first visible position is 0.
        gvOfficialImages.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1 && view.getFirstVisiblePosition() != 0) {
                    showDefaultOperatingDialog();
                    RemoteRequests.requestCount(context, page, handler); // Load remote data
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_change_bg);
        ButterKnife.bind(this);

        // The adapter holds this same list object, so the handler edits photoList in place and
        // calls notifyDataSetChanged instead of swapping lists.
        photoList = new ArrayList<BackgroundImage>();

        // Server official image
        adapter = new AvatarGridAdapter(context, photoList);
        handler = new BackgroundHandler();
        gvOfficialImages.setAdapter(adapter);

        titleBar.setLeftButton(R.drawable.blue_back_selector, new MyCustomTitleWidget.LeftClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // When refresh disable refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Stops the spinner at once, so a pull gesture leaves no lasting indicator and
                // sends no request.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Load the next page when scrolled to the bottom
        gvOfficialImages.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: firstVisibleItem 12 and visibleItemCount 8 with totalItemCount 20 gives
                // 12 + 8 == 20, so the next page is requested. A totalItemCount of 0 blocks
                // requests while the grid is still empty.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && (totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount)) {
                    // Load the next page
                    RemoteRequests.requestCount(context, page, handler);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                ProfileChangeBgActivity.this.firstVisibleItem = firstVisibleItem;
                ProfileChangeBgActivity.this.visibleItemCount = visibleItemCount;
                ProfileChangeBgActivity.this.totalItemCount = totalItemCount;

            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Uses the current page. The first resume loads page 1; a later resume, once page has
        // advanced, requests the following page rather than reloading page 1.
        RemoteRequests.requestCount(context, page, handler);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 502 is handled. The picker's paths are read from the result_photos
        // extra, and the first one is returned.
        switch (requestCode) {
            case 502:
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> selectedPhotoPaths = data.getStringArrayListExtra("result_photos");
                    selectedImagePath = selectedPhotoPaths.get(0);

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("key_background_image", selectedImagePath);
                    // The caller receives result code 2 rather than RESULT_OK, with the path under
                    // key_background_image.
                    setResult(2, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Created on the main thread in onCreate, so messages run on the UI thread and may touch the
     * adapter. 1155 carries a BackgroundListResult and 1156 an error string. Every message first
     * stops the refresh indicator and closes the loading dialog.
     */
    class BackgroundHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            swipeRefreshLayout.setRefreshing(false);
            dismissDialog();
            super.handleMessage(msg);
            switch (msg.what) {
                case 1155:
                    if (msg.obj != null) {
                        BackgroundListResult result = (BackgroundListResult) msg.obj;
                        // Page 1 replaces the list so a fresh load does not pile onto old items,
                        // and later pages append. Both branches advance page, so a reply with null
                        // images leaves page unchanged and the same page is requested next time.
                        if (result.images != null && page == 1) {
                            photoList.clear();
                            photoList.addAll(Arrays.asList(result.images));
                            adapter.notifyDataSetChanged();
                            page++;
                        } else if (result.images != null) {
                            photoList.addAll(Arrays.asList(result.images));
                            adapter.notifyDataSetChanged();
                            page++;
                        }
                    }
                    break;
                case 1156:
                    if (msg.obj != null) {
                        String errorMessage = (String) msg.obj;
                        ToastUtil.showShort(errorMessage);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
