/*
 * Adds no behaviour of its own to DIYTemplateAdapter. It only passes the context and the template
 * list on to the parent constructor.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;

import com.talsavan.telvara.model.DIYTemplateModel;

import java.util.List;

/**
 * 匹配设置页的卡片模板网格，与 DIYTemplateAdapter 相同（选中的模板打勾）。
 */
public class TemplateAdapter extends DIYTemplateAdapter {

    public TemplateAdapter(Context context, List<DIYTemplateModel> templates) {
        super(context, templates);
    }
}
