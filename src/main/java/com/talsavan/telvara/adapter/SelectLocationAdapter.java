/*
 * Lists location search results and closes the hosting activity with the chosen one. Each row
 * shows a location's name and description. A tap puts those two values in the result intent, sets
 * RESULT_OK, hides the keyboard and finishes the activity. The standard adapter callbacks just
 * forward to createHolder and bindHolder.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.protocol.location.model.LocationResponses;
import com.telvara.tatalib.util.KeyboardUtils;
import com.talsavan.telvara.R;

import java.util.List;

public class SelectLocationAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<LocationResponses.SearchLocations.LocationSearch.LocationItem> locations;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns SelectLocationHolder.
        bindHolder((SelectLocationHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public SelectLocationAdapter(Activity activity, List<LocationResponses.SearchLocations.LocationSearch.LocationItem> locations){
        this.activity=activity;
        this.locations=locations;
    }

    public SelectLocationHolder createHolder(ViewGroup parent, int viewType) {
        return new SelectLocationHolder(LayoutInflater.from(activity).inflate(R.layout.item_select_location,parent,false));
    }

    public void bindHolder(SelectLocationHolder holder, int position) {
        final LocationResponses.SearchLocations.LocationSearch.LocationItem location=locations.get(position);
        // A null entry still gets a row, with both texts cleared so a recycled holder does not
        // show old values.
        if(location!=null){
            holder.tvName.setText(location.name);
            holder.tvDes.setText(location.description);
        }else{
            holder.tvName.setText("");
            holder.tvDes.setText("");
        }

        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // For a null entry the intent carries no extras but is still returned with
                // RESULT_OK, so the caller has to allow both keys to be absent.
                if(location!=null){
                    intent.putExtra("ikey_loc_name",location.name);
                    intent.putExtra("ikey_loc_des",location.description);
                }
                activity.setResult(Activity.RESULT_OK, intent);
                KeyboardUtils.hideKeyboardFromActivity(activity);
                activity.finish();

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can be built before any results arrive.
        return (locations!=null?locations.size():0);
    }

    class SelectLocationHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_select_location) public LinearLayout llItem;
        @BindView(R.id.item_select_location_name) public TextView tvName;
        @BindView(R.id.item_select_location_des) public TextView tvDes;

        SelectLocationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
