/*
 * Binds a notice card as a full-width banner whose height follows the image's aspect ratio,
 * showing either a still picture or a video cover depending on the card's media type. The screen
 * width is read once in the constructor and reused on every bind. When the host is
 * MainPageActivity, bindBanner hands it the card and popup frame and routes video-cover taps to
 * its onItemClick. Taps on the banner area first report the click with RemoteRequests and then
 * post an EventBannerJump carrying the card's own jump type and info on the default EventBus.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.fragment.BaseCardHolder;
import com.talsavan.telvara.model.EventBannerJump;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.telvara.protocol.home.model.Protos.HomePage.Cards;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;

import org.greenrobot.eventbus.EventBus;

public class MainBannerHolder extends BaseCardHolder {

    private ImageView bannerImage;
    /**
     * These video views are public, unlike the rest, so code outside the holder can reach them
     * directly.
     */
    public ImageView videoCover, videoMask;
    public RelativeLayout videoLayout;

    private FrameLayout popupLayout;
    private RelativeLayout clickLayout;
    private TextView hintText;
    private int screenWidth;

    public MainBannerHolder(View itemView) {
        super(itemView);
        bannerImage = (ImageView) itemView.findViewById(R.id.iv_banner);
        videoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_video);
        popupLayout = (FrameLayout) itemView.findViewById(R.id.fl_popup);
        clickLayout = (RelativeLayout) itemView.findViewById(R.id.rl_click);
        hintText = (TextView) itemView.findViewById(R.id.tv_hint);
        videoCover = (ImageView) itemView.findViewById(R.id.play_video_cover_iv);
        videoMask = (ImageView) itemView.findViewById(R.id.play_video_mask_iv);

        screenWidth = AppHelper.getDisplayWidth();
    }

    public void bindBanner(final Activity activity, final Cards.NoticeCard banner, final int position) {
        hintText.setText(banner.title);
        // Height scales the image to screen width: with imageWidth 750, imageHeight 300 and
        // screenWidth 1080, 300 / 750 = 0.4, and 0.4 times 1080 gives 432 pixels; the float keeps
        // the ratio from truncating to zero.
        int height = (int) (banner.imageHeight * 1.0f / banner.imageWidth * screenWidth);
        ViewGroup.LayoutParams layoutParams = clickLayout.getLayoutParams();
        layoutParams.height = height;
        // The height goes on the clickable wrapper, so both the picture and the video layout
        // inside it share the computed size.
        clickLayout.setLayoutParams(layoutParams);

        // media type 0 is a picture, 1 is a video
        if (banner.mediaType == 0) {
            bannerImage.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getAbsoluteImageUrl(banner.imageUrl), bannerImage, MediaConstants.defaultRectPictureRes);

        } else if (banner.mediaType == 1) {
            bannerImage.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            videoCover.setVisibility(View.VISIBLE);
            videoMask.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlWithPlaceholder(activity, ImageUtil.getAbsoluteImageUrl(banner.imageUrl), videoCover, R.drawable.default_rect_black);
            ImageLoader.setRandomPlaceholder(videoMask);
            videoCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast is guarded, so under any other activity a tap on the video cover
                    // does nothing.
                    if (activity instanceof MainPageActivity) {
                        MainPageActivity mainPageActivity = ((MainPageActivity) activity);
                        mainPageActivity.onItemClick(position);
                    }
                }
            });
        }

        if (activity instanceof MainPageActivity) {
            MainPageActivity mainPageActivity = ((MainPageActivity) activity);
            mainPageActivity.bindEventCard(banner, position, null, popupLayout);
        }

        // Set on every bind, so the listener always reports the banner currently bound rather than
        // one from an earlier use of the holder.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is reported, keyed by the banner id, before the jump event is posted.
                RemoteRequests.clickedCardBanner(activity, banner.id, null);

                EventBannerJump eventBannerJump = new EventBannerJump();
                eventBannerJump.view = v;
                eventBannerJump.jumpType = banner.jumpType;
                eventBannerJump.jumpInfo = banner.jumpInfo;
                EventBus.getDefault().post(eventBannerJump);
            }
        });

    }

}
