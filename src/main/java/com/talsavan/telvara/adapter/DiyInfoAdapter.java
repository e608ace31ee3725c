/*
 * Editable list of match-profile items with two row kinds. The item whose intentKey is "monolog"
 * gets an edit-box row, and every other item gets a read-only key/value row. getViewTypeCount and
 * getItemViewType make the ListView hand each kind of recycled view back only to rows of the same
 * kind, and getView relies on that when it reuses convertView without checking its layout. If the
 * hosting context implements EditBinder, it configures the edit box.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.DIYKeyValueModel;
import com.talsavan.telvara.view.MaxCharEdit;

import java.util.ArrayList;

/**
 * 匹配资料编辑列表：普通项显示名称和内容（点击由页面处理，去选择）；“匹配宣言”（monolog）一项
 * 直接是输入框，输入框的限制和监听由宿主页面（EditBinder）绑定。
 */
public class DiyInfoAdapter extends BaseAdapter {
    /**
     * These values are used as view-type indexes, so they must stay within 0 to getViewTypeCount()
     * minus one.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_EDIT = 1;

    private Context context;
    private ArrayList<DIYKeyValueModel> items;

    public DiyInfoAdapter(Context context, ArrayList<DIYKeyValueModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both TYPE_TEXT and TYPE_EDIT, or recycled views of one kind could be handed
        // to rows of the other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Calling equals on the literal keeps a null intentKey from throwing; such items get text
        // rows.
        return "monolog".equals(items.get(position).intentKey) ? TYPE_EDIT : TYPE_TEXT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DIYKeyValueModel item = items.get(position);
        if (getItemViewType(position) == TYPE_EDIT) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_diy_edit_monolog, parent, false);
                // The edit layout must hold a MaxCharEdit with this id, or the cast fails.
                MaxCharEdit edit = (MaxCharEdit) convertView.findViewById(R.id.diy_edit_monolog);
                // 只在建行时绑定一次，避免重复添加监听
                if (context instanceof EditBinder) {
                    ((EditBinder) context).bindEdit(edit);
                }
                // The text is set only when the row is created, so a recycled edit row keeps what
                // is already in the box and is not reset from intentValue.
                edit.setText(item.intentValue);
            }
            ((TextView) convertView.findViewById(R.id.diy_edit_key)).setText(item.displayKey);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_diy_info, parent, false);
            // The check mark is hidden once at inflation; text rows are recycled only into text
            // rows, so it stays hidden.
            convertView.findViewById(R.id.diy_info_check).setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.diy_info_key)).setText(item.displayKey);
        TextView value = (TextView) convertView.findViewById(R.id.diy_info_value);
        if (TextUtils.isEmpty(item.intentValue)) {
            // Null and "" both show the placeholder string.
            value.setText(R.string.diy_info_empty);
        } else {
            value.setText(item.intentValue);
        }
        return convertView;
    }

    /**
     * 给“匹配宣言”输入框绑定字数限制和内容监听
     */
    public interface EditBinder {
        /**
         * Called once for each newly inflated edit row, before its text is set.
         */
        void bindEdit(MaxCharEdit edit);
    }
}
