/*
 * Shows a full-screen pager for browsing photos, toggling which ones are selected and toggling a
 * "raw" flag. The constructors inflate the layout and wire the click handlers, and show() then
 * supplies the host activity, photo list, selected list, raw flag and start page before
 * setupPager() builds the adapter. The check button edits the selected list in place, and the
 * close and finish buttons both hide the view and report the raw flag back to the activity. show()
 * must run before any button is tapped, since the handlers use the photo list, the selected list
 * and the activity.
 */
package com.jalviza;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalviza.model.MediaItem;

import java.util.List;

/**
 * 预览图片的FrameLayout
 */
public class PreviewFrameLayout extends FrameLayout
{

    /**
     * Set by show(); used for the toast and by onFinish(), so it is null until show() runs.
     */
    private PhotoSelectActivity activity;

    private ViewPager viewPager;

    private ImageView closeView;

    private TextView indexText;

    private ImageView checkView;
    private LinearLayout rawLayout;
    private ImageView rawCheckView;
    private TextView finishText;
    private TextView checkNumText;

    private List<MediaItem> photos;

    /**
     * The same list object passed to show(); the check handler adds and removes items on it
     * directly.
     */
    private List<MediaItem> selectedPhotos;

    private boolean raw;

    /**
     * Page to open on; only read in setupPager().
     */
    private int position;

    /**
     * Kept so that a later show() can remove the previous listener before adding a new one;
     * otherwise listeners would pile up and each page change would run setCheckState once per
     * earlier show().
     */
    private ViewPager.OnPageChangeListener pageListener;

    public PreviewFrameLayout(@NonNull Context context)
    {
        super(context);
        init();
    }

    public PreviewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PreviewFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // Inflated without a parent, then added as this frame's only child.
        addView(View.inflate(getContext(), R.layout.activity_photo_preview, null));
        bindViews();
    }

    private void bindViews()
    {
        viewPager = (ViewPager) findViewById(R.id.vp_preview);
        closeView = (ImageView) findViewById(R.id.iv_close);
        indexText = (TextView) findViewById(R.id.tv_index);
        checkView = (ImageView) findViewById(R.id.iv_check);
        rawLayout = (LinearLayout) findViewById(R.id.ll_raw);
        rawCheckView = (ImageView) findViewById(R.id.iv_raw_check);
        finishText = (TextView) findViewById(R.id.tv_finish);
        checkNumText = (TextView) findViewById(R.id.tv_check_num);

        closeView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Closing also commits the raw flag, the same as finishing.
                onFinish();
            }
        });

        finishText.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onFinish();
            }
        });

        // Flips the flag and its icon together, so the icon always matches raw.
        rawLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (raw)
                {
                    raw = false;
                    rawCheckView.setImageResource(R.mipmap.select_not);
                }
                else
                {
                    raw = true;
                    rawCheckView.setImageResource(R.mipmap.select_check);
                }
            }
        });

        checkView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the visible page, not the start position field.
                int index = viewPager.getCurrentItem();
                MediaItem photo = photos.get(index);
                if (selectedPhotos.contains(photo))
                {
                    selectedPhotos.remove(photo);
                    checkView.setImageResource(R.mipmap.select_not);
                }
                else
                {
                    // Caps the selection at 9: with 9 already chosen, a new photo is not added and
                    // only the toast is shown.
                    if (selectedPhotos.size() < 9)
                    {
                        selectedPhotos.add(photo);
                        checkView.setImageResource(R.mipmap.select_check);
                    }
                    else
                    {
                        Toast.makeText(activity, "最多可以上传9张图片", Toast.LENGTH_SHORT).show();
                    }
                }
                // Refreshed on every tap, even when the limit blocked the change.
                checkNumText.setText(selectedPhotos.size() +"");
            }
        });
    }

    private void setupPager()
    {
        if (raw)
        {
            rawCheckView.setImageResource(R.mipmap.select_check);
        }
        else
        {
            rawCheckView.setImageResource(R.mipmap.select_not);
        }
        checkNumText.setText(selectedPhotos.size() +"");
        PreviewAdapter adapter = new PreviewAdapter(this, photos);
        viewPager.setAdapter(adapter);
        // Drops the listener from any earlier show() before replacing it.
        viewPager.removeOnPageChangeListener(pageListener);
        pageListener = new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int index)
            {
                setCheckState(index);
            }
        };
        viewPager.addOnPageChangeListener(pageListener);
        // Called directly so the counter and check icon match the start page without relying on
        // the listener firing.
        setCheckState(position);
        viewPager.setCurrentItem(position);
    }

    private void setCheckState(int index)
    {
        // Shows a 1-based counter; index 0 of 5 photos gives "1/5".
        indexText.setText((index + 1) + "/" + photos.size());
        if (selectedPhotos.contains(photos.get(index)))
            checkView.setImageResource(R.mipmap.select_check);
        else
            checkView.setImageResource(R.mipmap.select_not);
    }

    /**
     * Only hides the view; unlike onFinish(), the raw flag is not passed to the activity.
     */
    public void hide()
    {
        setVisibility(GONE);
    }

    public void show(PhotoSelectActivity activity, List<MediaItem> photos, List<MediaItem> selectedPhotos,
                     boolean raw, int position)
    {
        this.activity = activity;
        this.photos = photos;
        this.selectedPhotos = selectedPhotos;
        this.raw = raw;
        this.position = position;
        setupPager();
    }

    public void onFinish()
    {
        setVisibility(GONE);
        // Hands the current raw choice to the activity each time the preview closes through
        // onFinish().
        activity.setRawChecked(raw);
    }

    public boolean isRaw()
    {
        return raw;
    }
}
