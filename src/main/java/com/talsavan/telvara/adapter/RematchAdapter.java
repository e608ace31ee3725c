/*
 * Shows a fixed list of four rows, each with an icon and a label. Tapping a row opens
 * RematchSelectionsActivity with that row's index as the int extra "key_int_type_rematch".
 * getItemViewType returns the position, so onCreateViewHolder gets the row index as viewType, and
 * the click listener built in newHolder keeps it. bindHolder then sets the text and image for the
 * same index. The count of four, the four drawable cases, the four extra cases and the length of
 * the string array must all stay in step.
 */
package com.talsavan.telvara.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.RematchSelectionsActivity;

public class RematchAdapter extends RecyclerView.Adapter{
    private String[] options;
    private Context context;

    public RematchAdapter(Context context) {
        this.context = context;
        // Loaded from resources here; binding sets the text and the image chosen by position.
        options = context.getResources().getStringArray(R.array.rematch_options);
    }

    public Holder newHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.choose_another_fate_item, null);
        Holder holder = new Holder(view);
        // The listener is set once per holder, not on each bind. This works because RecyclerView
        // reuses a holder only for the same view type, and here each type belongs to one position.
        holder.llTop.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(context, RematchSelectionsActivity.class);
                // viewType 0 to 3 each put that same number as the extra; any other value starts
                // the activity without the extra.
                switch (viewType){
                    case 0:
                        intent.putExtra("key_int_type_rematch", 0);
                        break;
                    case 1:
                        intent.putExtra("key_int_type_rematch", 1);
                        break;
                    case 2:
                        intent.putExtra("key_int_type_rematch", 2);
                        break;
                    case 3:
                        intent.putExtra("key_int_type_rematch", 3);
                        break;
                }
                context.startActivity(intent);
            }
        });
        return holder;
    }

    public void bindHolder(Holder holder, int position) {
        // getItemCount is fixed at 4, so the string array needs at least four entries or this
        // indexing throws ArrayIndexOutOfBoundsException.
        holder.tvText.setText(options[position]);
        switch (position){
            case 0:
                holder.ivImg.setImageResource(R.drawable.rematch_age_selector);
                break;
            case 1:
                holder.ivImg.setImageResource(R.drawable.rematch_height_selector);
                break;
            case 2:
                holder.ivImg.setImageResource(R.drawable.rematch_constellation_selector);
                break;
            case 3:
                holder.ivImg.setImageResource(R.drawable.rematch_hometown_selector);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    public class Holder extends RecyclerView.ViewHolder{
        @BindView(R.id.choose_another_fate_item_top_ll) LinearLayout llTop;
        @BindView(R.id.choose_another_fate_item_image) ImageView ivImg;
        @BindView(R.id.choose_another_fate_item_text)  TextView tvText;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 每个位置使用自己的ViewType，创建ViewHolder时据此决定点击后打开的选项
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a Holder.
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }
}
