/*
 * Shows a list of background images as a grid of square, rounded thumbnails, and lets the user
 * pick one as their avatar. Tapping a thumbnail opens a single-button popup anchored to it.
 * Confirming dismisses the popup and sends an avatar update carrying that image's URL. When the
 * reply's `what` is 1035, the image URL goes back to the calling activity with result code 2 and
 * that activity finishes; when it is 1036 and carries a String, that text is shown as a toast. The
 * popup field is shared by every cell, so only the most recently opened popup can be dismissed
 * from here.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.telvara.proto.messages.api.Api.BackgroundImages.BackgroundListResult.BackgroundImage;
import com.telvara.proto.social.api.SocialProtocol.AvatarRequest;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.AppHelper;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.PopupUtils;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AvatarGridAdapter extends BaseAdapter {

    private List<BackgroundImage> items = new ArrayList<>();
    private Context context;

    private PopupWindow popup;

    /**
     * Stores the caller's list reference, so each position is looked up in that list at the moment
     * of a tap or a reply.
     */
    public AvatarGridAdapter(Context context, List<BackgroundImage> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int width = AppHelper.getActivityWidth(context);
        // Three columns share the width minus three margins. For example, a width of 1080 with a
        // 30px margin gives (1080 - 90) / 3 = 330px per side.
        int imageSize = (width - context.getResources().getDimensionPixelSize(R.dimen.basic_activity_margin) * 3) / 3;
        final AbsListView.LayoutParams params = new AbsListView.LayoutParams(imageSize, imageSize);
        final ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadUrlRoundedWithPlaceholder(context, ImageUtil.getMediumImageUrl(items.get(position).imageUrl)
                , imageView, MediaConstants.defaultPictureRes);
        // The position is captured per cell, so the click, the request body and the reply handler
        // all read the same list entry.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = context.getString(R.string.select_the_image_as_background);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v_none) {
                        // The popup is closed before the request goes out, so the screen does not
                        // wait on the network behind it.
                        if (popup != null) {
                            popup.dismiss();
                        }
                        AvatarRequest.AvatarBody body = new AvatarRequest.AvatarBody();
                        body.imageUrl = items.get(position).imageUrl;
                        RemoteRequests.updateAvatar(context, body, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                switch (msg.what) {
                                    case 1035: {
                                        // The casts below require the adapter's context to be an
                                        // Activity; any other context throws here.
                                        Intent intent = new Intent();
                                        intent.putExtra("key_from_offical_bg", true);
                                        intent.putExtra("key_background_image", items.get(position).imageUrl);
                                        ((Activity) context).setResult(2, intent);
                                        ((Activity) context).finish();
                                    }
                                    break;
                                    case 1036: {
                                        // Any other object type is ignored, so no toast appears
                                        // for it.
                                        if (msg.obj instanceof String) {
                                            String errMsg = (String) msg.obj;
                                            ToastUtil.showShort(errMsg);
                                        }
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                };
                // The returned popup is kept so that the confirm listener above can dismiss it.
                popup = PopupUtils.showSingleButtonPopup(context, null, title, imageView, true, listener);
            }
        });
        return imageView;
    }

}
