/*
 * Copies a feed post's text to the clipboard on long press and confirms with a short toast. Each
 * of the three constructors only pulls the text out of its source: a Content, a FeedItem, or the
 * adapter's item at a position when that item is a FeedItem. The adapter and view arguments are
 * never stored, so onLongClick works from that one field alone.
 */
package com.talsavan.telvara.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.talsavan.telvara.R;
import com.telvara.proto.feed.model.FeedProto.FeedItem;
import com.telvara.model.discovery.api.response.feed.item.Content;

/**
 * 长按一条内容：复制正文到剪贴板并提示（和详情页长按正文相同）。没有正文时不处理。
 */
class ContentItemLongClickListener implements View.OnLongClickListener {
    /**
     * Null when the source had no item or text; onLongClick then declines the press.
     */
    private final String text;

    ContentItemLongClickListener(DiscoveryAdapter adapter, Content content, View view) {
        this.text = content != null ? content.text : null;
    }

    ContentItemLongClickListener(ContentListAdapter adapter, FeedItem item, View view) {
        this.text = item != null ? item.content : null;
    }

    /** The recommended posts (RecommendContentAdapter). */
    ContentItemLongClickListener(BaseAdapter adapter, int position, View parent) {
        // A position at or past getCount gives no item, so getItem is not asked for an index
        // beyond the list.
        Object item = position < adapter.getCount() ? adapter.getItem(position) : null;
        // Items of any other type leave text null, so long presses on them are ignored.
        this.text = item instanceof FeedItem ? ((FeedItem) item).content : null;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so the view's other handling still
        // runs.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Context context = v.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast shows, yet the press still
        // counts as handled.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("content", text));
            Toast.makeText(context, R.string.content_copied, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
