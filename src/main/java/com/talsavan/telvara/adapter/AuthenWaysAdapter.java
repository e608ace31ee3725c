/*
 * Lists verification ways as bold text rows and turns a tap into an activity launch from the host
 * Activity. Each AuthenWaysModel supplies a label resource and a wayType. The click handler maps
 * that type to the screen to open and to the request code under which the host activity later gets
 * the result, so the host's result handling must match these codes.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.AuthenPhotoActivity;
import com.talsavan.telvara.activity.ProfileAuthenEmailActivity;
import com.talsavan.telvara.model.AuthenWaysModel;

import java.util.List;

public class AuthenWaysAdapter extends RecyclerView.Adapter<AuthenWaysAdapter.AuthenHolder>{

    private List<AuthenWaysModel> ways;
    private Activity activity;

    public AuthenWaysAdapter(Activity activity,List<AuthenWaysModel> ways){
        this.activity = activity;
        this.ways = ways;
    }

    public AuthenWaysAdapter.AuthenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, using the host activity as context.
        View view = View.inflate(activity,R.layout.authen_way_item,null);
        AuthenHolder holder = new AuthenHolder(view);
        return holder;
    }

    class AuthenHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.authen_way_item_tv)
        TextView tvWay;

        public AuthenHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            tvWay.getPaint().setFakeBoldText(true);
        }
    }

    @Override
    public void onBindViewHolder(final AuthenWaysAdapter.AuthenHolder holder, int position){
        final AuthenWaysModel model = ways.get(position);
        // wayTextResId is passed as a resource id, so it must name a string resource.
        holder.tvWay.setText(model.wayTextResId);

        holder.tvWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AuthenPhotoActivity.class);
                // Types 1, 2, 3, 5, 6 and 7 open AuthenPhotoActivity with extra "type" equal to
                // wayType, under request codes 5, 6, 8, 9, 10 and 11 in that order. Type 4 opens
                // ProfileAuthenEmailActivity under code 7, and any other value does nothing. For
                // example, wayType 3 launches the photo screen with type 3 under code 8.
                switch (model.wayType){
                    case 1:
                        intent.putExtra("type",1);
                        activity.startActivityForResult(intent,5);
                        break;
                    case 2:
                        intent.putExtra("type",2);
                        activity.startActivityForResult(intent,6);
                        break;
                    case 3:
                        intent.putExtra("type",3);
                        activity.startActivityForResult(intent,8);
                        break;
                    case 4:
                        Intent emailIntent = new Intent(activity, ProfileAuthenEmailActivity.class);
                        activity.startActivityForResult(emailIntent,7);
                        break;
                    case 5:
                        intent.putExtra("type",5);
                        activity.startActivityForResult(intent,9);
                        break;
                    case 6:
                        intent.putExtra("type",6);
                        activity.startActivityForResult(intent,10);
                        break;
                    case 7:
                        intent.putExtra("type",7);
                        activity.startActivityForResult(intent,11);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ways.size();
    }


}
