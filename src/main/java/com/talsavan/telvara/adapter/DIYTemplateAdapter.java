/*
 * Grid adapter over a caller-owned list of DIYTemplateModel entries. Each cell shows the
 * template's preview drawable, its name, and a check mark when isChecked is set. Views are
 * inflated once per recycled cell and found again through a ViewHolder stored as the cell's tag.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.model.DIYTemplateModel;

import java.util.List;

/**
 * 匹配卡片模板的网格：模板预览图和名字，选中的模板打勾。
 */
public class DIYTemplateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must not be null: getCount calls size() on it without a check.
     */
    private List<DIYTemplateModel> templates;

    public DIYTemplateAdapter(Context context, List<DIYTemplateModel> templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item click's id argument is therefore the template's id, not its position in the
        // grid.
        return templates.get(position).templateId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_diy_template, parent, false);
            holder = new ViewHolder();
            holder.preview = (ImageView) convertView.findViewById(R.id.diy_template_preview);
            holder.name = (TextView) convertView.findViewById(R.id.diy_template_name);
            holder.check = (ImageView) convertView.findViewById(R.id.diy_template_check);
            convertView.setTag(holder);
        } else {
            // A recycled cell carries the holder created when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        DIYTemplateModel template = templates.get(position);
        // A zero resource id means no preview. The image is cleared so a recycled cell does not
        // keep the previous template's picture.
        if (template.modelResId != 0) {
            holder.preview.setImageResource(template.modelResId);
        } else {
            holder.preview.setImageDrawable(null);
        }
        holder.name.setText(template.templateName);
        // INVISIBLE keeps the mark's space, so the cells stay the same size whether checked or
        // not.
        holder.check.setVisibility(template.isChecked ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        ImageView preview;
        TextView name;
        ImageView check;
    }
}
