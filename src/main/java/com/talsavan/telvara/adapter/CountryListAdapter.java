/*
 * Shows a list of country codes in a RecyclerView, each item giving a country's name and dialling
 * prefix. onCreateViewHolder inflates an item, and the holder's constructor attaches a tap
 * handler. onBindViewHolder fills the two text views from the CountryCode at that position. Taps
 * are reported through a static listener that setCountryClickListener assigns, so that one
 * listener is shared by every instance of this adapter.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.account.api.AccountProtocol.CountryCodeList.CountryCode;
import com.talsavan.telvara.R;

import java.util.ArrayList;

public class CountryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<CountryCode> countries = new ArrayList<CountryCode>();// 国码
    
    
    public interface CountryClickListener {
        void onCountryClick(View v, int position);
    }
    
    /**
     * Static, so the most recently set listener serves all instances and stays after any one
     * adapter is gone.
     */
    public static CountryClickListener countryClickListener = null;
    
    public CountryListAdapter(Context context, ArrayList<CountryCode> countries) {
        this.context = context;
        this.countries = countries;
        this.inflater = LayoutInflater.from(this.context);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.country_list_item, null);
        ItemViewHolder holder = new ItemViewHolder(convertView);
        return holder;
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        CountryCode country = countries.get(position);
        // A null entry leaves the holder untouched, so a recycled item can keep showing the
        // country it last displayed.
        if (country != null) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.countryName.setText(country.name);
            holder.countryPrefix.setText(country.prefix);
        }
    }
    
    @Override
    public int getItemCount() {
        return this.countries.size();
    }
    
    public void setCountries(ArrayList<CountryCode> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }
    
    public void setCountryClickListener(CountryClickListener lis) {
        countryClickListener = lis;
    }
    
    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.country_name)
        TextView countryName;
        
        @BindView(R.id.country_prefix)
        TextView countryPrefix;
        
        public ItemViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The handler is attached once per holder and reads the position when the tap happens,
            // so it stays correct as the holder is rebound to other items.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countryClickListener.onCountryClick(itemView, getPosition());
                }
            });
        }
        
        
    }
}
