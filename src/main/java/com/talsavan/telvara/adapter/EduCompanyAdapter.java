/*
 * Lists company names in a RecyclerView, marking the current keyword inside each name through
 * StringUtils.highlightText, and reports a tapped name to a registered listener.
 * onCreateViewHolder and onBindViewHolder only delegate to createHolder and bindHolder, which do
 * the real work.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：单位
 */
public class EduCompanyAdapter extends RecyclerView.Adapter{
    private List<String> items = new ArrayList<>();
    /**
     * Starts empty; highlightText receives it as the text to mark in each name.
     */
    private String keyword = "";
    private EduCompanyAdapter.OnItemSelectListener listener;
    private Activity activity;

    public EduCompanyAdapter(Activity activity, List<String> items){
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public EduCompanyAdapter.CompanyViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the RecyclerView adds the view itself and
        // the parent's layout params apply.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_edit_edu_company, parent, false);
        return new EduCompanyAdapter.CompanyViewHolder(itemView);
    }

    class CompanyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout container;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_edu_company_name);
            container = (LinearLayout) itemView.findViewById(R.id.item_edit_edu_company);
        }
    }

    @Override
    public int getItemCount() {
        return  items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EduCompanyAdapter.CompanyViewHolder) holder, position);
    }

    public  void bindHolder(EduCompanyAdapter.CompanyViewHolder holder, final int position) {
        // Captured for the click listener, so a tap reports the name this row was bound to.
        final String company = items.get(position);
        holder.nameView.setText(StringUtils.highlightText(activity, company, keyword, R.color.puk_item_man_bg));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if(listener != null){
                    listener.onItemSelected(company);
                }
            }
        });
    }

    /**
     * Only stores the keyword; rows show the new marking when they are next bound, for example
     * after the caller calls notifyDataSetChanged.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(EduCompanyAdapter.OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped company name as a plain string, without the highlighting.
     */
    public interface OnItemSelectListener{
        void onItemSelected(String item);
    }

}
