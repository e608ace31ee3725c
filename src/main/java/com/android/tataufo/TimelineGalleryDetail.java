/*
 * Shows gallery images full screen in a swipeable pager, with a caption for the current image. The
 * image list arrives as serialized ImageListMessage bytes under the intent key
 * "com.telvara.IMAGES". Each page loads its image by path, and each page change parses the item's
 * JSON content into a NewsfeedItem to fill the title, forum line, text and time. The start page
 * comes from the intent or from saved instance state. Tapping an image toggles the caption and
 * side buttons. Leaving through back or the left button returns the list, serialized the same way,
 * with RESULT_OK.
 */
package com.android.tataufo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.telvara.model.LikeUserInfo;
import com.android.telvara.model.NewsfeedItem;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.talsavan.telvara.viewpagerindicator.HackyViewPager;
import com.android.tataufo.widget.adapters.ActivityVisibility;
import com.app.proto.gallery.nano.GalleryItem;
import com.app.proto.gallery.nano.list.ImageListMessage;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.rong.imkit.util.FaceConversionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineGalleryDetail extends Activity {

    Context context = this;
    HackyViewPager pager;
    ImagePagerAdapter pagerAdapter;
    /**
     * Index of the page shown. Set at start and by onPageSelected, and read by the right button.
     */
    int currentPosition;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    /**
     * Replaced in onCreate by a modifiable copy of the parsed items. The adapter holds this same
     * list reference.
     */
    ArrayList<GalleryItem> images = new ArrayList();
    private ImageListMessage imageList;
    TextView titleView;
    TextView contentView;
    TextView timeView;
    TextView publicView;
    private LinearLayout contentLayout;
    private View leftClick;
    private View rightClick;
    /**
     * From the "timeline_type" extra, -1 when absent. Only 0 shows the right button, here and when
     * taps restore the buttons.
     */
    int timelineType;
    /**
     * Message code the handler matches to reapply the image list and jump to a page.
     */
    private final int codeOne = 2440;
    private final int codeTwo = 2441;
    private final int codeThree = 2457;

    @Override
    public void onBackPressed() {
        // Sets the result and finishes before the superclass back handling runs.
        finishWithImages();
        super.onBackPressed();
    }

    /**
     * Builds a NewsfeedItem from one item's JSON, or returns null if any required field is missing
     * or has the wrong type. Like and reply fields are read only when
     * ActivityVisibility.isInteractive allows them. The context fields depend on the type that
     * CommonUtils derives from activity_id: 0 fills thread title, images, forum and description.
     * 14 puts "content" into the description and "images" into the same image list. Any other type
     * keeps only the common user fields.
     */
    private NewsfeedItem parseNewsfeedItem(JSONObject itemObj) {
        NewsfeedItem item = null;
        try {
            item = new NewsfeedItem();
            item.setActivity_id(itemObj.getString("activity_id"));
            item.setVerb(itemObj.getString("verb"));
            item.setActor_id(itemObj.getString("actor_id"));
            item.setObject_id(itemObj.getString("object_id"));
            if (ActivityVisibility.isInteractive(item.getActivityType(), item.getActor_id())) {
                item.setTotalLikeCount(itemObj.getInt("totalLikeCount"));
                try {
                    String likeUserInfo = itemObj.getString("likes");
                    item.setLikeUserInfos(likeUserInfo);
                } catch (JSONException e) {
                    LikeUserInfo[] likeUserInfos = new LikeUserInfo[0];
                    item.setLikeUserInfos(likeUserInfos);
                }
                String replyContent = itemObj.getString("replies");
                item.setReplies(replyContent);
                item.setTotalReplyCount(itemObj.getInt("totalReplyCount"));
                item.setLike(itemObj.getInt("isLike"));
            }

            JSONObject infoObj = itemObj.getJSONObject("context");

            // This uses the NEWSFEED_TYPES table, while the caption code maps the same id with
            // GALLERY_TYPES.
            int activityType = CommonUtils.getActivityType(itemObj.getString("activity_id"), AppConfig.NEWSFEED_TYPES);

            /* userinfo */
            item.setAvatarurl(itemObj.getString("avatarurl"));
            item.setUsername(itemObj.getString("username"));

            item.setSex(itemObj.getInt("sex"));
            item.setUniversity(itemObj.getString("university"));
            item.setConstellation(itemObj.getString("constellation"));

            switch (activityType) {
                case 0:
                    item.setThreadTitle(infoObj.getString("threadTitle"));
                    JSONArray images = infoObj.getJSONArray("threadImage");
                    int numOfImages = images.length();
                    ArrayList<String> imgList = new ArrayList<String>();
                    for (int j = 0; j < numOfImages; j++) {
                        JSONObject image = images.getJSONObject(j);
                        imgList.add(image.getString("url"));
                    }
                    item.setThreadImage(imgList);
                    item.setForumTitle(infoObj.getString("forumTitle"));
                    item.setThreadDesc(infoObj.getString("threadDesc"));
                    break;
                case 14:
                    // Personal posts reuse the thread description field, so the caption code can
                    // show getThreadDesc for both types.
                    item.setThreadDesc(infoObj.getString("content"));
                    JSONArray profile_images = infoObj.getJSONArray("images");
                    int num = profile_images.length();
                    ArrayList<String> imgList1 = new ArrayList<String>();
                    for (int j = 0; j < num; j++) {
                        JSONObject image = profile_images.getJSONObject(j);
                        imgList1.add(image.getString("url"));
                    }
                    item.setThreadImage(imgList1);
                    break;
                default:
                    break;
            }
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Created without a looper argument, so the handler is tied to the thread that builds the
     * activity, and its work runs there.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case codeOne:
                    pagerAdapter.setImages(images);
                    pager.setCurrentItem(msg.arg1);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * The executor task only posts a message. The handler then hands the adapter the current list
     * again and moves the pager to startPosition on the UI thread.
     */
    private void loadTimelineData(final int startPosition) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = codeOne;
                message.arg1 = startPosition;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timelineType = getIntent().getIntExtra("timeline_type", -1);
        setContentView(R.layout.timeline_image_pager);
        try {
            // If the bytes cannot be parsed, a toast is shown and the activity finishes, returning
            // before any view is set up.
            imageList = ImageListMessage.parseFrom(this.getIntent().getByteArrayExtra("com.telvara.IMAGES"));
        } catch (InvalidProtocolBufferNanoException e1) {
            e1.printStackTrace();
            Toast.makeText(context, "数据解析错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        GalleryItem[] result = imageList.items;
        // Arrays.asList gives a fixed-size view of the array, so it is copied into an ArrayList.
        this.images = new ArrayList(Arrays.asList(result));
        int imagePosition = getIntent().getIntExtra("com.telvara.IMAGE_POSITION", 0);
        if (savedInstanceState != null) {
            // A saved position wins over the intent extra, so the pager reopens on the page last
            // shown.
            imagePosition = savedInstanceState.getInt(STATE_POSITION);
        }
        this.currentPosition = imagePosition;

        leftClick = findViewById(R.id.left_Click);
        leftClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        rightClick = findViewById(R.id.right_Click);
        if (timelineType == 0) {
            rightClick.setVisibility(View.VISIBLE);
            rightClick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTimelineData(currentPosition);
                }
            });
        } else {
            rightClick.setVisibility(View.INVISIBLE);
        }


        contentLayout = (LinearLayout) findViewById(R.id.timeline_content);

        // The empty listener makes the caption area clickable, so taps on it are consumed there
        // and do nothing.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });
        titleView = (TextView) findViewById(R.id.timeline_photo_title);
        contentView = (TextView) findViewById(R.id.timeline_photo_content);
        timeView = (TextView) findViewById(R.id.timeline_photo_time);
        publicView = (TextView) findViewById(R.id.timeline_public);
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.yuanfeng_fangphoto)
                .showImageOnLoading(R.drawable.yuanfeng_fangphoto).showImageOnFail(R.drawable.yuanfeng_fangphoto)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

        // Fills the caption for the start page. A bad position, bad JSON, a null item or a short
        // id throws, and the throw is caught, leaving the caption views as laid out.
        try {
            GalleryItem galleryItem = images.get(imagePosition);
            JSONObject jsonObject = new JSONObject(galleryItem.content);
            String activity_id = galleryItem.activityId;

            NewsfeedItem item = parseNewsfeedItem(jsonObject);
            // Type 0 shows the forum line and title, and 14 shows a personal-post label without
            // the title. Other types hide the forum line.
            int type = CommonUtils.getActivityType(activity_id, AppConfig.GALLERY_TYPES);
            if (item != null) {
                if (type == 0) {
                    publicView.setText("发布于 " + item.getForumTitle() + " 论坛");
                    titleView.setText(item.getThreadTitle());
                    publicView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.VISIBLE);
                } else if (type == 14) {
                    publicView.setText("个人新鲜事");
                    publicView.setVisibility(View.VISIBLE);
                    titleView.setVisibility(View.GONE);
                } else {
                    publicView.setVisibility(View.GONE);
                }
                FaceConversionUtil.setTextWithEmoji(context, contentView, item.getThreadDesc());

            }
            // The first 13 characters of activity_id are parsed as a long and passed to Date as
            // milliseconds. An id shorter than 13 characters throws, and the catch below skips the
            // time.
            timeView.setText(DateUtils.formatDate(new Date(Long.valueOf(item.getActivity_id().substring(0, 13)))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        pager = (HackyViewPager) findViewById(R.id.pager);
        pagerAdapter = new ImagePagerAdapter(images, this);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(imagePosition);
        // Repeats the caption logic for each newly selected page and records it in
        // currentPosition. Here the fallback branch also hides the title.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currentPosition = arg0;
                try {
                    GalleryItem galleryItem = images.get(currentPosition);
                    String tempMessage = galleryItem.content;
                    NewsfeedItem item = parseNewsfeedItem(new JSONObject(tempMessage));
                    int type = CommonUtils.getActivityType(galleryItem.activityId, AppConfig.GALLERY_TYPES);
                    if (item != null) {
                        if (type == 0) {
                            publicView.setText("发布于 " + item.getForumTitle() + " 论坛");
                            titleView.setText(item.getThreadTitle());
                            publicView.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.VISIBLE);
                        } else if (type == 14) {
                            publicView.setText("个人新鲜事");
                            publicView.setVisibility(View.VISIBLE);
                            titleView.setVisibility(View.GONE);
                        } else {
                            publicView.setVisibility(View.GONE);
                            titleView.setVisibility(View.GONE);
                        }
                        FaceConversionUtil.setTextWithEmoji(context, contentView, item.getThreadDesc());

                    }
                    timeView.setText(DateUtils.formatDate(new Date(Long.valueOf(item.getActivity_id().substring(0, 13)))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    private static final String STATE_POSITION = "STATE_POSITION";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back under the same key in onCreate.
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    /**
     * Keeps a reference to the list, not a copy. setImages swaps the reference and notifies the
     * pager so pages are rebuilt for the new count.
     */
    class ImagePagerAdapter extends PagerAdapter {

        ArrayList<GalleryItem> images;
        private LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<GalleryItem> images, Context context) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        public void setImages(ArrayList<GalleryItem> images) {
            this.images = images;
            this.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            // The pager asks for this count. The list is set once in onCreate and again only
            // through setImages.
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.item_timeline_image, view, false);
            final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // Loads the full-size image by replacing the first "thumbnail" in the path with
            // "normal". For example, a path "a/thumbnail/b.jpg" loads AppConfig.IMAGE_BASE_URL +
            // "/a/normal/b.jpg". The spinner shows on start and hides on failure or completion.
            imageLoader.displayImage(AppConfig.IMAGE_BASE_URL + "/" + images.get(position).imagePath.replaceFirst("thumbnail", "normal"), imageView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            // Each tap toggles the caption and both buttons together. When they are restored, the
            // right button becomes visible again only for timeline type 0, as in onCreate.
            imageView.setOnViewTapListener(new OnViewTapListener() {

                @Override
                public void onViewTap(View view, float x, float y) {
                    if (contentLayout.getVisibility() == View.VISIBLE) {
                        contentLayout.setVisibility(View.GONE);
                        leftClick.setVisibility(View.GONE);
                        rightClick.setVisibility(View.GONE);
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        leftClick.setVisibility(View.VISIBLE);
                        if (timelineType == 0) {
                            rightClick.setVisibility(View.VISIBLE);
                        } else {
                            rightClick.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            ((ViewPager) view).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity with the view
            // decides ownership.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returns null because the adapter keeps no state of its own across recreation.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * Serializes the current list back under the same "com.telvara.IMAGES" key the intent used, so
     * the caller can read it like its own input.
     */
    public void finishWithImages() {
        Intent intent = new Intent();
        ImageListMessage message = new ImageListMessage();
        message.items = new GalleryItem[images.size()];
        // Fills the presized array in list order, so the caller gets the items in their current
        // order.
        images.toArray(message.items);
        intent.putExtra("com.telvara.IMAGES", MessageNano.toByteArray(message));
        setResult(RESULT_OK, intent);
        finish();
    }
}
