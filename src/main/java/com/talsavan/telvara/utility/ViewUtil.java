package com.talsavan.telvara.utility;

import android.view.View;
import android.widget.ImageView;

/**
 * The image and count helpers under the name the match, biu, label and scan screens call them by;
 * ImageUtil does the work, the names below are their other spellings.
 */
public class ViewUtil extends ImageUtil {

    public static String getListAvatarUrl(String remoteUrl) {
        return getAvatarUrl(remoteUrl);
    }

    /**
     * The big avatar of a match card.
     */
    public static String getMatchAvatarUrl(String remoteUrl) {
        return getMediumImageUrl(remoteUrl);
    }

    public static String getMoodAvatarUrl(String remoteUrl) {
        return getAvatarUrl(remoteUrl);
    }

    public static void setLikeIcon(ImageView imageView, boolean liked) {
        setLikeIcon(imageView.getContext(), imageView, liked);
    }

    public static void setLikeState(ImageView imageView, boolean liked) {
        setLikeIcon(imageView.getContext(), imageView, liked);
    }

    public static void setCounts(View rootView, int likeCount, int commentCount) {
        setLikeAndCommentCount(rootView, likeCount, commentCount);
    }

    public static void setLikeAndCommentCounts(View rootView, int likeCount, int commentCount) {
        setLikeAndCommentCount(rootView, likeCount, commentCount);
    }

    /**
     * A disabled button is shown at 40% opacity and takes no taps.
     */
    public static void setButtonEnabled(View button, boolean enabled) {
        if (button != null) {
            button.setEnabled(enabled);
            button.setClickable(enabled);
            button.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    /**
     * The text of a scanned code as the server parses it: trimmed, never null.
     */
    public static String parseScanText(String scanText) {
        return scanText == null ? "" : scanText.trim();
    }
}
