/*
 * Image adapter for Weex that loads each non-empty URL through the app's ImageLoader, using the
 * default rectangular picture as the placeholder.
 */
package com.talsavan.telvara.weex;

import android.text.TextUtils;
import android.widget.ImageView;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.telvara.tatalib.MediaConstants;
import com.telvara.tatalib.util.ImageLoader;

public class WeexImageLoader implements IWXImgLoaderAdapter {

    @Override
    public void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // When the URL is null or empty, nothing is loaded and the view keeps whatever it already
        // shows.
        if (!TextUtils.isEmpty(url)) {
            int placeholderRes = MediaConstants.defaultRectPictureRes;
            ImageLoader.loadUrlWithPlaceholder(view.getContext(), url, view, placeholderRes);
        }
    }

}
