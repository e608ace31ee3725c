/*
 * Toggles one profile item on a click and then rebuilds the selection from every checked item, not
 * just the one clicked. The resulting keys replace the shared
 * DIYMatchCardStyleActivity.infoFields. The listener also marks that there are unsaved changes and
 * passes the same list to the fragment's listener, if one is set.
 */
package com.talsavan.telvara.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.talsavan.telvara.activity.DIYMatchCardStyleActivity;
import com.talsavan.telvara.model.DIYKeyValueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击一项资料：切换它是否显示在匹配卡片上（没有填写的项不能选），把选中的项记为卡片要显示的资料，并告诉宿主页面。
 */
class InfoItemClickListener implements AdapterView.OnItemClickListener {
    private final DIYInfoFragment frag;

    InfoItemClickListener(DIYInfoFragment frag) {
        this.frag = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside frag.items is ignored.
        if (position < 0 || position >= frag.items.size()) {
            return;
        }
        DIYKeyValueModel item = frag.items.get(position);
        // An item with a null or empty value cannot be toggled. For example, with A checked, B
        // empty and C unchecked, a click on B does nothing. A click on C gives [A, C].
        if (item.intentValue == null || item.intentValue.length() == 0) {
            return;
        }
        item.isChecked = !item.isChecked;
        frag.adapter.notifyDataSetChanged();
        // The selection keeps the order of items, not the order of clicks.
        List<String> selected = new ArrayList<String>();
        for (DIYKeyValueModel model : frag.items) {
            if (model.isChecked) {
                selected.add(model.intentKey);
            }
        }
        // the card's fields are the shared list that the preview shows and the save sends
        DIYMatchCardStyleActivity.infoFields.clear();
        // The shared list is cleared and then refilled, so keys that are no longer checked are
        // removed.
        DIYMatchCardStyleActivity.infoFields.addAll(selected);
        DIYMatchCardStyleActivity.hasChanges = true;
        // The listener is optional, and the shared list is already updated before this call.
        if (frag.listener != null) {
            frag.listener.onItemsSelected(selected);
        }
    }
}
