/*
 * Shows a titled, sideways-scrolling grid of audio feed items with two rows, and opens the full
 * hot-audio list when the section is tapped. init inflates the layout and passes the same audios
 * list to both the adapter and the item decoration. bindData therefore clears and refills that
 * list in place and then notifies the adapter. refreshPlayingState finds the row whose url equals
 * MainPageActivity.playingAudioUrl and keeps its index in playingPosition, so only the old and new
 * playing rows are redrawn. The search runs over whatever bindData last loaded.
 */
package com.talsavan.telvara.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.activity.MainPageActivity;
import com.talsavan.telvara.adapter.HotAudiosAdapter;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.telvara.proto.feed.model.FeedProto.FeedItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscoverHotAudioLayout extends FrameLayout
{
    private TextView titleView;
    private Context context;
    private HotAudiosAdapter adapter;
    /**
     * Never reassigned, only cleared and refilled, because this exact instance was given to the
     * adapter and decoration in init.
     */
    private List<FeedItem> audios = new ArrayList<FeedItem>();
    /**
     * Index of the row that matches the playing audio, or -1 when none matches; only
     * refreshPlayingState updates it.
     */
    public int playingPosition = -1;
    private final int maxItems = 100;

    public DiscoverHotAudioLayout(@NonNull Context context) {
        super(context);
        init(context);
    }
    public DiscoverHotAudioLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public void init(final Context context)
    {
        this.context = context;

        // The view is inflated with no parent and then added, so the root must be attached before
        // its children are looked up below.
        View root = View.inflate(context, R.layout.layout_dis_hot_videos, null);
        addView(root);

        titleView = (TextView) root.findViewById(R.id.hot_videos_title_tv);
        RecyclerView posts = (RecyclerView) root.findViewById(R.id.hot_videos_rv);
        // Two spans with HORIZONTAL orientation give two rows that scroll sideways, filled column
        // by column: positions 0 and 1 share the first column, and 2 and 3 the second.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2, LinearLayoutManager.HORIZONTAL, false);
        adapter = new HotAudiosAdapter(context, audios);
        posts.addItemDecoration(new com.talsavan.telvara.utility.HotAudioItemDecoration(context,audios));
        posts.setLayoutManager(layoutManager);
        posts.setAdapter(adapter);

        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) posts.getItemAnimator();
        // Stops notifyItemChanged from cross-fading a row each time refreshPlayingState redraws
        // the playing row.
        itemAnimator.setSupportsChangeAnimations(false);

        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the title currently on screen, which is whatever bindData last set, or the
                // layout's default text.
                ActivityLauncher.openHotAudioList(context, titleView.getText().toString());
            }
        });
    }

    /**
     * A null item is ignored, and an empty title keeps the old title. A missing mediaList keeps
     * the old audios, yet the adapter is still notified.
     */
    public void bindData(FeedItem.Content.Payload.DiscoverItem item)
    {
        if(item!=null)
        {
            if(!TextUtils.isEmpty(item.title))
                titleView.setText(item.title);

            if(item.mediaList!=null&&item.mediaList.items!=null)
            {
                audios.clear();
                audios.addAll(Arrays.asList(item.mediaList.items));
            }

            adapter.notifyDataSetChanged();

        }
    }

    /**
     * The old row must be notified before playingPosition is overwritten, or it would keep its
     * playing look. Example: playback moves from row 3 to row 5, so row 3 is redrawn, the search
     * returns 5, and row 5 is redrawn. If nothing now plays, only row 3 is redrawn and the field
     * becomes -1.
     */
    public void refreshPlayingState()
    {
        if(playingPosition>=0){
            adapter.notifyItemChanged(playingPosition);
        }

        playingPosition = getPlayingAudioPosition();
        if(playingPosition>=0){
            adapter.notifyItemChanged(playingPosition);
        }
    }

    /**
     * Scans in order, skips null entries and returns the first match, so a url that appears twice
     * reports only its first index. An empty or null playing url returns -1 without a scan.
     */
    private int getPlayingAudioPosition()
    {
        if(!TextUtils.isEmpty(MainPageActivity.playingAudioUrl))
        {
            for(int i=0;i<audios.size();i++)
            {
                if(audios.get(i)!=null && MainPageActivity.playingAudioUrl.equals(audios.get(i).url))
                {
                    return i;
                }
            }
        }

        return -1;
    }

    public void clearAdapter()
    {
        // Only delegates to the adapter; audios and playingPosition are left unchanged.
        adapter.refreshPlayingAudio();
    }
}
