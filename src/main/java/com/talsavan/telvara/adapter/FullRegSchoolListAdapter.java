/*
 * Lists schools in an AdapterView with the ViewHolder pattern. getView inflates item_find_school
 * only when no recycled view is given, and stores a SchoolItemHolder in the view's tag so later
 * reuse skips the view lookups. The school list must be non-null, because getCount and getView use
 * it without a check.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.telvara.protocol.profile.nano.ProfileProtos.School;

import java.util.ArrayList;

public class FullRegSchoolListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<School> schools;

    public FullRegSchoolListAdapter(Context context, ArrayList<School> schools) {
        this.inflater = LayoutInflater.from(context);
        this.schools = schools;
    }

    /**
     * Shows the given list (the caller's own list, kept and redrawn).
     */
    public void setData(ArrayList<School> schools) {
        this.schools = schools;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Throws if schools is null. Neither the constructor nor setData guards against this.
        return schools.size();
    }

    @Override
    public Object getItem(int position) {

        return schools.get( position );
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SchoolItemHolder holder = null;
        School schoolInfo = schools.get(position);
        if (convertView == null)
        {
            // Inflates with no parent, so the layout params declared on the root of
            // item_find_school are not applied.
            convertView = inflater.inflate(R.layout.item_find_school, null);
            holder = new SchoolItemHolder(convertView);
            convertView.setTag(holder);
        }
        else{
            // A recycled view always carries the holder set in the branch above.
            holder = (SchoolItemHolder) convertView.getTag();
        }
        // A null school leaves the recycled row showing the previous school's name and city.
        if (schoolInfo != null)
        {
            holder.tv_school.setText(schoolInfo.name);
            holder.tv_city.setText(schoolInfo.city);
        }
        return convertView;
    }

    class SchoolItemHolder{

        @BindView(R.id.rl_school)
        RelativeLayout rl_school;
        @BindView(R.id.tv_school)
        TextView tv_school;
        @BindView(R.id.tv_city)
        TextView tv_city;

        public SchoolItemHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
