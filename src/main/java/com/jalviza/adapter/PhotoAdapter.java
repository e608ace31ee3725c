/*
 * Shows media items in a RecyclerView, each cell's height set to one third of the usable screen
 * width, and keeps the multi-selection the activity reads through getSelectedPhotos. Each item's
 * type code picks the cell form: a checkable photo, an item showing its duration, a camera entry
 * or a recording entry. A check tap adds or removes the item, up to maxSelect, and redraws all
 * cells when the selection turns empty or non-empty, so duration and recording cells can show or
 * hide their blocking overlay. Cover taps go to the photo click listener, check taps also to the
 * select listener; both must be set before the first tap.
 */
package com.jalviza.adapter;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.jalviza.R;
import com.jalviza.databinding.ItemPhotoBinding;
import com.jalviza.model.MediaItem;
import com.telvara.tatalib.util.DeviceUtils;
import com.telvara.tatalib.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class PhotoAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<MediaItem> photos;
    /**
     * Upper bound on selectedPhotos; with 0, every check tap on an unselected item only shows the
     * limit toast.
     */
    private int maxSelect;
    /**
     * This is the live list returned by getSelectedPhotos. MediaItem does not override equals, so
     * membership is by object identity. Items from a new list given to setPhotos never match
     * earlier selections.
     */
    private ArrayList<MediaItem> selectedPhotos = new ArrayList<>();
    /**
     * Applied after the type switch, so it hides the check box even for type 100, which shows it.
     */
    private boolean hideCheckBox;
    private int itemWidth;
    private final LayoutInflater inflater;
    private View.OnClickListener selectListener;
    private OnPhotoClickListener photoClickListener;
    /**
     * Records whether the last full redraw was made with a non-empty selection, so
     * notifyDataSetChanged runs only when the selection crosses between empty and non-empty.
     */
    private boolean hasSelection;

    public PhotoAdapter(Activity activity, ArrayList<MediaItem> photos, int maxSelect, boolean hideCheckBox) {
        this.activity = activity;
        this.photos = photos;
        this.maxSelect = maxSelect;
        this.hideCheckBox = hideCheckBox;
        inflater = activity.getLayoutInflater();
        int itemMargin = (int) activity.getResources().getDimension(R.dimen.basic_activity_margin);
        int divideWidth = (int) activity.getResources().getDimension(R.dimen.dp3);
        int screenWidth = DeviceUtils.getScreenWidth((Context) activity);
        // Integer division drops the remainder: with a 1080 px screen, 30 px margin and 8 px
        // divider, (1080 - 60 - 8) / 3 = 1012 / 3 = 337 px.
        itemWidth = (screenWidth - itemMargin * 2 - divideWidth) / 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemPhotoBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_photo, parent, false);
        return new PhotoViewHolder(binding);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
        final ItemPhotoBinding binding = viewHolder.getBinding();
        final MediaItem photo = photos.get(position);
        // Holders are reused, so the overlay is cleared on every bind; only types 101 and 103 turn
        // it back on.
        binding.ivNotClick.setVisibility(View.GONE);
        switch (photo.getType()) {
            // selectable photo
            case 100:
                binding.ivCheck.setVisibility(View.VISIBLE);
                binding.tvTime.setVisibility(View.GONE);
                bindPhoto(binding, photo, position);
                // The check image reflects identity membership in selectedPhotos at bind time.
                if (selectedPhotos.contains(photo)) {
                    binding.ivCheck.setImageResource(R.mipmap.select_check);
                } else {
                    binding.ivCheck.setImageResource(R.mipmap.select_not);
                }
                binding.ivCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedPhotos.contains(photo)) {
                            selectedPhotos.remove(photo);
                            binding.ivCheck.setImageResource(R.mipmap.select_not);
                            // Emptying the selection redraws all cells so overlays on 101 and 103
                            // cells disappear.
                            if (selectedPhotos.size() == 0) {
                                hasSelection = false;
                                notifyDataSetChanged();
                            }
                        } else {
                            // With maxSelect 9 and 9 selected, a tap on a tenth item shows the
                            // toast and leaves the list unchanged, but selectListener is still
                            // called below.
                            if (selectedPhotos.size() < maxSelect) {
                                selectedPhotos.add(photo);
                                binding.ivCheck.setImageResource(R.mipmap.select_check);
                                // After an add the size is always above zero, so only hasSelection
                                // decides whether a full redraw runs.
                                if (selectedPhotos.size() > 0 && !hasSelection) {
                                    hasSelection = true;
                                    notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.showToast(activity, activity.getString(R.string.PhotoSelectAdapter_max_num));
                            }
                        }
                        // Runs on every branch, including the one that only shows the limit toast.
                        selectListener.onClick(v);
                    }
                });
                break;
            // item with a duration shown as mm:ss
            case 101:
                binding.ivCheck.setVisibility(View.GONE);
                binding.tvTime.setVisibility(View.VISIBLE);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
                // Formatting the duration in UTC keeps the local offset out of the result: 754000
                // ms gives "12:34". Only minutes and seconds show, so 3661000 ms, one hour and 61
                // seconds, gives "01:01".
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String time = simpleDateFormat.format(new Date(photo.getDuration()));
                binding.tvTime.setText(time);
                bindPhoto(binding, photo, position);
                // Duration items are covered by the blocking overlay while anything is selected.
                if (selectedPhotos.size() > 0) {
                    binding.ivNotClick.setVisibility(View.VISIBLE);
                }
                break;
            // camera entry
            case 102:
                binding.ivCheck.setVisibility(View.GONE);
                binding.tvTime.setVisibility(View.GONE);
                binding.ivCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoClickListener.onPhotoClick(v, position, photo);
                    }
                });
                // Cancels any image load still aimed at this reused view, so it cannot replace the
                // static icon set next.
                Glide.with(activity).clear(binding.ivCover);
                binding.ivCover.setImageResource(R.drawable.camera_select);
                break;
            // video recording entry
            case 103:
                binding.ivCheck.setVisibility(View.GONE);
                binding.tvTime.setVisibility(View.GONE);
                binding.ivCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoClickListener.onPhotoClick(v, position, photo);
                    }
                });
                Glide.with(activity).clear(binding.ivCover);
                binding.ivCover.setImageResource(R.drawable.video_select);
                // Recording entries get the same overlay as duration items whenever a selection
                // exists.
                if (selectedPhotos.size() > 0) {
                    binding.ivNotClick.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        if (hideCheckBox) {
            binding.ivCheck.setVisibility(View.GONE);
        }
    }

    public void setOnSelectListener(View.OnClickListener listener) {
        this.selectListener = listener;
    }

    /**
     * Returns the live list, so changes made by the caller alter the check state and the limit
     * count here.
     */
    public ArrayList<MediaItem> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Sets the binding's photo and runs the pending bindings at once, so ItemPhotoBinding loads
     * the cover during this bind rather than on a later frame.
     */
    private void bindPhoto(final ItemPhotoBinding binding, final MediaItem photo, final int position) {
        binding.setPhoto(photo);
        binding.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoClickListener.onPhotoClick(v, position, photo);
            }
        });
        binding.executePendingBindings();
    }

    /**
     * The selection is kept, but it only matches items that are the same objects as before.
     */
    public void setPhotos(ArrayList<MediaItem> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    /**
     * Each cell takes full width and itemWidth as its height.
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ItemPhotoBinding binding;

        public PhotoViewHolder(ItemPhotoBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth);
            itemView.getRoot().setLayoutParams(layoutParams);
        }

        public ItemPhotoBinding getBinding() {
            return binding;
        }

    }

    /**
     * Receives the view, its bound position and the item for a tapped cover or camera or recording
     * entry.
     */
    public interface OnPhotoClickListener {

        void onPhotoClick(View v, int position, MediaItem photoItem);

    }

}
