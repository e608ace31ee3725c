/*
 * Feeds a ViewPager with banner pages built from a list of BannerItem records. Each page shows a
 * title and a rounded remote image, and if its action type is known, a tap opens a target screen.
 * getCount reports a huge count so the pager seems endless, and instantiateItem folds each virtual
 * position back onto the list by remainder. createClickListener maps the item's actionType to a
 * listener that reads actionValue only when the page is tapped. setItems swaps the list and,
 * together with getItemPosition, makes every page get rebuilt.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.proto.feed.model.FeedProto.FeedItem.DiscoverResponse.Section.DiscoverItem.BannerItem;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ChatManagerUtil;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.ToastUtil;
import com.jalviza.util.PhotoSelectLauncher;

import java.util.ArrayList;
import java.util.Map;

public class DiscoverBannerAdapter extends PagerAdapter {

    /**
     * Backing list, replaced as a whole by setItems; while it is null, getCount reports no pages.
     */
    private ArrayList<BannerItem> items;
    /**
     * Used to inflate pages, load images and launch screens; action types 7, 8, 9 and 13 cast it
     * to Activity, so those taps need an Activity here.
     */
    private Context context;

    public DiscoverBannerAdapter(Context context, ArrayList<BannerItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE virtual pages make the banner look endless; the real number of banners
        // is applied in instantiateItem by remainder.
        return items != null ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that no existing page keeps its place, so
        // notifyDataSetChanged after setItems destroys and re-creates all live pages instead of
        // keeping old banners.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the inflated page that instantiateItem added to this same container.
        container.removeView((View) object);
    }


    /**
     * Maps the virtual position onto the list by remainder: with 3 banners, position 7 gives 7 % 3
     * = 1, the second banner.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        //初始化item
        final int realPosition = position % items.size();
        View rootView = View.inflate(context, R.layout.item_discover_banner, null);

        // The page is attached here because ViewPager expects instantiateItem to add it, and
        // destroyItem later removes it from the same container.
        container.addView(rootView);

        ImageView ivBanner = (ImageView) rootView.findViewById(R.id.iv_banner);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);

        final BannerItem item = items.get(realPosition);
        tvTitle.setText(item.title);

        // The stored image path is turned into an absolute URL first, and the default rectangle
        // picture shows until the image loads.
        String url = ImageUtil.getAbsoluteImageUrl(item.imageUrl);

        ImageLoader.loadUrlRoundedWithPlaceholder(context, url, ivBanner, MediaConstants.defaultRectPictureRes);


        //添加事件
        try{
            // Action types with no matching case give a null listener, so the page stays not
            // clickable. The try covers only building the listener, since the actions themselves
            // run later on tap.
            View.OnClickListener listener = createClickListener(item);
            if(listener != null){
                rootView.setOnClickListener(listener);
            };
        }catch(Exception e){
            e.printStackTrace();
        }



        return rootView;

    }


    /**
     * Picks the tap behaviour from actionType, 1 to 13. actionValue is parsed as an int id for
     * types 1, 2, 5 and 6, used as text for 3, 4 and 7, and not read by 8 to 13. Any other type
     * gives null. All parsing happens inside onClick, at the moment of the tap.
     */
    public View.OnClickListener createClickListener(final BannerItem item) {
        View.OnClickListener listener = null;
        switch (item.actionType) {
            case 1:
                //话题
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openTopicHomepageById(context, Integer.parseInt(item.actionValue));
                    }
                };
                break;

            case 2:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A non-numeric actionValue is caught here and reported with the not_topic
                        // toast instead of opening the topic.
                        try {
                            int id = Integer.parseInt(item.actionValue);
                            ActivityLauncher.openTopicDetailDefault(context,id );
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShort(context.getString(R.string.not_topic));
                        }
                    }
                };
                break;

            case 3:
            {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Defaults for when the URL's query string does not set a key: app style,
                        // title shown, and no custom colours.
                        boolean isApp = true;
                        String titleBackgroundColor = "";
                        String showTitle = "1";
                        String titleTextColor = "";
                        try {
                            // actionValue is the web address itself, and its query keys only
                            // change how the page opens; if parsing fails, the defaults above
                            // stay.
                            Map<String, String> queryParams = AppHelper.parseQueryParams(item.actionValue);
                            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                                if (entry.getKey().equals("title_background_color")) {
                                    titleBackgroundColor = entry.getValue();
                                } else if (entry.getKey().equals("isMix")) {
                                    if (entry.getValue().equals("1")) {
                                        //mix
                                        isApp = false;
                                    }
                                } else if (entry.getKey().equals("title_txt_color")) {
                                    titleTextColor = entry.getValue();
                                } else if (entry.getKey().equals("show_title")) {
                                    showTitle = entry.getValue();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Because showTitle starts as "1", the coloured variant is chosen only
                        // when the URL has show_title with an empty value. For example,
                        // "?show_title=&isMix=1&title_txt_color=fff" opens with isApp false, text
                        // colour "fff" and an empty background colour.
                        if (!TextUtils.isEmpty(showTitle)) {
                            ActivityLauncher.openWebWithTitle(context, item.actionValue, showTitle);
                        } else {
                            ActivityLauncher.openWebWithColors(context, item.actionValue, isApp, titleBackgroundColor, titleTextColor);
                        }
                    }
                };
            }
            break;
            case 4:
                //群
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // actionValue is passed as the group conversation's identifier; the other
                        // arguments are fixed.
                        ChatManagerUtil.createGroupConversationWithAttrs(context, item.actionValue, "", 0, -1, 0, 0, 0L);
                    }
                };
                break;


            case 5:
                //  人
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openProfileIfValid(context, Integer.parseInt(item.actionValue), 4, 0);
                    }
                };
                break;
            case 6:
                //一对一会话

                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ChatManagerUtil.loadConversationInfo(context, Integer.parseInt(item.actionValue));
                    }
                };
                break;
            case 7:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast needs the adapter's context to be an Activity; actionValue is
                        // passed on unchanged.
                        ActivityLauncher.openWeex((Activity) context, item.actionValue);
                    }
                };
                break;

            case 8:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openMomentHot((Activity) context, 0);
                    }
                };
                break;


            case 9:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openEditEduCompany((Activity) context, 1, null, -1, 0, 0);
                    }
                };
                break;

            case 10:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The three hobby search actions, 10, 11 and 12, differ only in the mode
                        // argument: 2, 3 and 1.
                        ActivityLauncher.openSearchAddHobby(context, 2, 0);
                    }
                };
                break;

            case 11:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openSearchAddHobby(context, 3, 0);
                    }
                };
                break;


            case 12:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityLauncher.openSearchAddHobby(context, 1, 0);
                    }
                };
                break;
            case 13:
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoSelectLauncher.startPhotoSelect((Activity) context);
                    }
                };
                break;
        }
        // Null when actionType matched no case.
        return listener;
    }


    /**
     * 更新banner item
     */
    public void setItems(ArrayList<BannerItem> items) {
        // With POSITION_NONE, notifyDataSetChanged rebuilds every page from the new list; passing
        // null leaves the pager with no pages.
        this.items = items;
        notifyDataSetChanged();
    }

}
