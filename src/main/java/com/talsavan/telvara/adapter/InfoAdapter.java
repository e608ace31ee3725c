/*
 * List adapter for the match settings page that shows each DIYKeyValueModel item's key, its value
 * or a placeholder, and a checkbox. No holder is kept, so each getView call looks up its three
 * views again by id in the reused row.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.DIYKeyValueModel;

import java.util.ArrayList;

/**
 * 匹配设置页的资料项：名称、内容和勾选框。没有填写的项勾选框不可用；勾选由列表的点击处理，
 * 勾选框本身不接收点击。
 */
public class InfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must not be null: getCount calls size() without a check.
     */
    private ArrayList<DIYKeyValueModel> items;

    public InfoAdapter(Context context, ArrayList<DIYKeyValueModel> items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_diy_info_check, parent, false);
        }
        DIYKeyValueModel item = items.get(position);
        ((TextView) convertView.findViewById(R.id.diy_info_item_key)).setText(item.displayKey);
        TextView value = (TextView) convertView.findViewById(R.id.diy_info_item_value);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.diy_info_item_check_box);
        // Null and "" both count as empty.
        boolean empty = TextUtils.isEmpty(item.intentValue);
        value.setText(empty ? context.getString(R.string.diy_info_empty) : item.intentValue);
        // An empty item shows a disabled, unchecked box even if its isChecked is true; only the
        // view changes, not the model.
        checkBox.setEnabled(!empty);
        checkBox.setChecked(!empty && item.isChecked);
        return convertView;
    }
}
