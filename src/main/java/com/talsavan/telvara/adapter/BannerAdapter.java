/*
 * Feeds a ViewPager with banner pages that appear to loop without end: the count is
 * Integer.MAX_VALUE, and each pager position maps onto the banner array by modulo. Each
 * instantiateItem call inflates a fresh page, loads the banner image, applies the centre or
 * side-page look and attaches a click action chosen by the banner type. destroyItem takes the page
 * out again. The views map mirrors the pages currently attached, and getViews exposes it.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telvara.protocol.user.UserProtocol.BannerItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class BannerAdapter extends PagerAdapter {

    /**
     * Pages are keyed by pager position, not banner index. An entry is added in instantiateItem
     * and removed in destroyItem.
     */
    private Map<Integer, View> views;
    private BannerItem[] banners;
    private Activity activity;

    public BannerAdapter(Activity activity, BannerItem[] banners) {
        this.activity = activity;
        this.banners = banners;
        this.views = new HashMap<Integer, View>();
    }

    public Map<Integer, View> getViews() {
        return views;
    }

    @Override
    public int getCount() {
        // So large that swiping never reaches an end in practice; the real banner is picked by
        // modulo in instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // banners must be non-empty, since length 0 makes this modulo throw ArithmeticException.
        // Example: with 3 banners, position 3001 shows banner 1.
        final int bannerIndex = position % banners.length;
        View view = View.inflate(Application.appContext, R.layout.item_banner_layout, null);
        View vBackground = view.findViewById(R.id.v_background);
        views.put(position, view);
        ImageLoader.loadIntoBackground(Application.appContext, ImageUtil.getLargeImageUrl(banners[bannerIndex].image), view
                .findViewById(R.id.imageView), MediaConstants.defaultRectPictureRes);
        // Only position banners.length * 1000 (3000 for three banners) is drawn full size with a
        // transparent overlay. Every other page starts at 80% scale under a 60% overlay.
        if (position != banners.length * 1000) {
            view.setScaleX(0.8f);
            view.setScaleY(0.8f);
            vBackground.setAlpha(0.6f);
        } else {
            vBackground.setAlpha(0f);
        }
        container.addView(view);
        // The outer catch covers reading the type and attaching a listener; if either fails, the
        // page is still returned, already added. Types other than 1 to 5 get no listener, and
        // because each page is freshly inflated there is no earlier listener to clear.
        try {
            switch (banners[bannerIndex].type) {
                case 1: {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // target holds a numeric topic id; a non-numeric value is only
                                // logged and nothing opens.
                                ActivityLauncher.openTopicHomepageById(activity, Integer.parseInt(banners[bannerIndex].target));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
                case 2: {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Unlike type 1, any failure here also shows a toast saying it is
                                // not a topic.
                                int topicId = Integer.parseInt(banners[bannerIndex].target);
                                ActivityLauncher.openTopicDetailDefault(activity, topicId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showShort(activity.getString(R.string.not_topic));
                            }
                        }
                    });
                }
                break;
                case 3: {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isNormal = true;
                            String title = "";
                            String tilte_backgroud_color = "";
                            String show_title = "1";
                            try {
                                // target is treated as a URL whose query parameters adjust the web
                                // page: title_background_color, isMix (only "1" turns isNormal
                                // off), title_txt_color (stored in title) and show_title. A parse
                                // failure leaves the defaults.
                                final Map<String, String> queries = AppHelper.parseQueryParams(banners[bannerIndex].target);
                                for (Map.Entry<String, String> entry : queries.entrySet()) {
                                    if (entry.getKey().equals("title_background_color")) {
                                        tilte_backgroud_color = entry.getValue();
                                    } else if (entry.getKey().equals("isMix")) {
                                        if (entry.getValue().equals("1")) {
                                            isNormal = false;
                                        }
                                    } else if (entry.getKey().equals("title_txt_color")) {
                                        title = entry.getValue();
                                    } else if (entry.getKey().equals("show_title")) {
                                        show_title = entry.getValue();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // show_title defaults to "1", so the titled page opens unless the
                            // parsed show_title value is null or empty. Only then are the colour
                            // settings and isNormal used.
                            if (!TextUtils.isEmpty(show_title)) {
                                ActivityLauncher.openWebWithTitle(activity, banners[bannerIndex].target, show_title);
                            } else {
                                ActivityLauncher.openWebWithColors(activity, banners[bannerIndex].target, isNormal, tilte_backgroud_color, title);
                            }
                        }
                    });
                }
                break;
                case 4: {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                break;
                case 5: {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // target holds a numeric user id; a non-numeric value is only
                                // logged.
                                ActivityLauncher.openProfileIfValid(activity, Integer.parseInt(banners[bannerIndex].target), 4, 0);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing by the same raw position keeps the map limited to pages still in the container.
        views.remove(position);
        container.removeView((View) object);
    }
}
