/*
 * An ItemTouchHelper callback that reorders the photos of a PostTopicImgAdapter by dragging, with
 * swiping turned off. The photoPaths and photos lists are swapped at the same indexes, so they
 * stay aligned as long as they start aligned. The last index of photoPaths never takes part in a
 * move. Long-press drag is disabled, so a drag has to be started explicitly. An optional
 * DragStateListener is told when a drag starts, then on release it gets false followed by
 * onDragEnd.
 */
package com.talsavan.telvara.adapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.talsavan.telvara.model.PhotoInfo;

import java.util.Collections;
import java.util.List;

public class PhotoDragCallback extends ItemTouchHelper.Callback {

    private PostTopicImgAdapter adapter;
    private List<String> photoPaths;
    /**
     * Both flags start at 0 and are set only when the layout manager is a
     * StaggeredGridLayoutManager. With any other manager, the last values set are returned, which
     * is 0 if none were ever set, and that means no movement.
     */
    private int dragFlags;
    private int swipeFlags;

    /**
     * No setter is visible here, so every call made through this field is guarded against null.
     */
    private DragStateListener stateListener;

    List<PhotoInfo> photos;

    public PhotoDragCallback(PostTopicImgAdapter adapter, List<String> photoPaths, List<PhotoInfo> photos) {
        this.adapter = adapter;
        this.photoPaths = photoPaths;
        this.photos = photos;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
        int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
        // When either end of the move is the last index of photoPaths, the method returns true but
        // changes neither the lists nor the adapter. For example, with 4 paths, dragging onto
        // index 3 or from index 3 leaves the order as it was.
        if (toPosition == photoPaths.size() - 1 || photoPaths.size() - 1 == fromPosition) {
            return true;
        }
        // Swapping neighbours one at a time shifts every item in between by one place. For
        // example, moving from 0 to 2 on [A,B,C] gives [B,A,C] and then [B,C,A].
        if (fromPosition < toPosition) {
            //分别把中间所有的item的位置重新交换(往后拖放）
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(photoPaths, i, i + 1);
                Collections.swap(photos, i, i + 1);
            }
        } else {
            //分别把中间所有的item的位置重新交换(往前拖放）
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(photoPaths, i, i - 1);
                Collections.swap(photos, i, i - 1);
            }
        }
        // The adapter is notified only after both lists are reordered, so the bind matches the new
        // positions.
        adapter.notifyItemMoved(fromPosition, toPosition);//adapter更新position
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * 重写拖拽不可用
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // Because of this, ItemTouchHelper never starts a drag on a long press, and a drag must be
        // begun with startDrag.
        return false;
    }

    /**
     * 在手指松开的时候还原默认值
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Rebinds every item after the drop, then reports false, then onDragEnd, in that order.
        adapter.notifyDataSetChanged();
        resetDragState();
        if (stateListener != null) {
            stateListener.onDragEnd();
        }
    }

    private void resetDragState() {
        if (stateListener != null) {
            stateListener.onDragStateChanged(false);
        }
    }

    /**
     * @param c                 画布
     * @param recyclerView      RecyclerView
     * @param viewHolder        ViewHolder
     * @param dX                X轴移动的值
     * @param dY                Y轴移动的值
     * @param actionState       当前的Item状态
     * @param isCurrentlyActive 如果当前被用户操作为true，反之为false
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * 拖拽的时候触发
     *
     * @param viewHolder
     * @param actionState
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the drag state reports true. The idle state that follows a release is handled by
        // clearView.
        if (ItemTouchHelper.ACTION_STATE_DRAG == actionState && stateListener != null) {
            stateListener.onDragStateChanged(true);
        }
        // In any non-idle state, the held item hides its delete view and shows its filter view.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof PostTopicImgAdapter.MyViewHolder) {
                ((PostTopicImgAdapter.MyViewHolder) viewHolder).deleteView.setVisibility(View.GONE);
                ((PostTopicImgAdapter.MyViewHolder) viewHolder).filterView.setVisibility(View.VISIBLE);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);

    }

    public interface DragStateListener {
        void onDragStateChanged(boolean isInDragState);

        void onDragEnd();
    }
}
