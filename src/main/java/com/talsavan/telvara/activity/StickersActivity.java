/*
 * Shows the sticker groups for one activity id in a list, or closes itself when there are none.
 * onCreate binds the views, sets the layout manager, and starts RemoteRequests.fetchStickers only
 * when the intent carries activity_id. StickersHandler then receives message 1269 or 1270 and
 * either builds the adapter or shows a toast and finishes.
 */
package com.talsavan.telvara.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.model.sticker.message.StickerMessages.PullStickers.StickerPackage;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.StickersGroupAdapter;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ToastUtil;
import com.talsavan.telvara.view.StickersRecyclerView;
import com.telvara.tatalib.widget.TataLinearLayoutManager;

public class StickersActivity extends BaseActivity {

    @BindView(R.id.rl_stickers) StickersRecyclerView rl_stickers;
    @BindView(R.id.rl_cancel) RelativeLayout rl_cancel;
    private StickersHandler stickersHandler=new StickersHandler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers);
        ButterKnife.bind(this);
        rl_stickers.setLayoutManager(new TataLinearLayoutManager(this));
        // Without an activity_id extra, the default -1 skips the request, so no handler message
        // follows and the empty screen stays open until cancel is tapped.
        int actId=getIntent().getIntExtra("activity_id",-1);
        if(actId!=-1) RemoteRequests.fetchStickers(this,actId,stickersHandler);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A non-static inner class, so it can reach rl_stickers and call finish on the enclosing
     * activity.
     */
    class StickersHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1269:
                    // Accepts only a non-empty StickerGroup array. A null, another type or a
                    // zero-length array takes the else branch, which shows a toast and closes the
                    // screen.
                    if(msg.obj!=null&& msg.obj instanceof StickerPackage.StickerGroup[]
                            && ((StickerPackage.StickerGroup[]) msg.obj).length>0) {
                        StickersGroupAdapter stickersAdapter=new StickersGroupAdapter(StickersActivity.this,rl_stickers, (StickerPackage.StickerGroup[]) msg.obj);
                        rl_stickers.setAdapter(stickersAdapter);
                    }else{
                        ToastUtil.showShort(getString(R.string.StickersActivity_not_sticker));
                        finish();
                    }
                    break;
                case 1270:
                    // Any msg.what other than 1269 and 1270 is ignored.
                    ToastUtil.showShort(msg.obj.toString());
                    finish();
                    break;
            }
        }
    }


}
