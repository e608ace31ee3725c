/*
 * List adapter over a caller-owned list of DIYKeyValueModel items. Each row shows the item's
 * display key, then its value or a placeholder string when the value is empty, and a check mark
 * when isChecked is set. getView inflates item_diy_info only for a new row and caches its three
 * views in a ViewHolder kept as the view's tag. The list is held by reference, so edits to it
 * appear after notifyDataSetChanged.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.DIYKeyValueModel;

import java.util.ArrayList;

/**
 * 匹配卡片的资料项：名称、内容（未填写时显示“未填写”），选中的项打勾。
 */
public class DIYInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must not be null: getCount calls size() on it without a check.
     */
    private ArrayList<DIYKeyValueModel> items;

    public DIYInfoAdapter(Context context, ArrayList<DIYKeyValueModel> items) {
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
        // The id is the position, so an item click's id and position arguments are equal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_diy_info, parent, false);
            holder = new ViewHolder();
            holder.key = (TextView) convertView.findViewById(R.id.diy_info_key);
            holder.value = (TextView) convertView.findViewById(R.id.diy_info_value);
            holder.check = (ImageView) convertView.findViewById(R.id.diy_info_check);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the ViewHolder set when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        DIYKeyValueModel item = items.get(position);
        holder.key.setText(item.displayKey);
        // Both null and "" count as empty and show the placeholder.
        if (TextUtils.isEmpty(item.intentValue)) {
            holder.value.setText(R.string.diy_info_empty);
        } else {
            holder.value.setText(item.intentValue);
        }
        // INVISIBLE rather than GONE keeps the mark's space, so checked and unchecked rows lay out
        // alike.
        holder.check.setVisibility(item.isChecked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView key;
        TextView value;
        ImageView check;
    }
}
