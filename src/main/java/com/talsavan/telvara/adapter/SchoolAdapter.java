/*
 * Lists schools by name and city as a picker: tapping a row returns that school's id and name to
 * the calling activity as an OK result and closes the activity.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.telvara.protocol.profile.nano.ProfileProtos.School;

import java.util.List;

public class SchoolAdapter extends RecyclerView.Adapter {

    private List<School> schools;
    private Activity activity;

    public SchoolAdapter(Activity activity, List<School> schools) {
        this.schools = schools;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated from the application context with no parent, so styles resolve against the
        // application's theme rather than the activity's.
        return new SchoolViewHolder(View.inflate(Application.appContext, R.layout.item_find_school, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SchoolViewHolder viewHolder = (SchoolViewHolder) holder;
        final School school = schools.get(position);
        viewHolder.schoolNameView.setText(school.name);
        viewHolder.cityView.setText(school.city);
        viewHolder.schoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                // The result carries the school under the extras school_id and school_name;
                // setResult has to come before finish for the result to be delivered.
                in.putExtra("school_id", school.id);
                in.putExtra("school_name", school.name);
                activity.setResult(Activity.RESULT_OK, in);//返回
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // schools must be non-null from construction on, since size is called on it without a
        // check.
        return schools.size();
    }

    class SchoolViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout schoolLayout;
        TextView schoolNameView;
        TextView cityView;

    	public SchoolViewHolder(View itemView) {
            super(itemView);
            schoolLayout = (RelativeLayout) itemView.findViewById(R.id.rl_school);
            schoolNameView = (TextView) itemView.findViewById(R.id.tv_school);
            cityView = (TextView) itemView.findViewById(R.id.tv_city);
        }
    }
}
