/*
 * Shows a grid of expression images, loading each one as a bitmap from an absolute URL and showing
 * a GIF hint on items whose URL path ends in the "gif" extension. Items are kept square. The first
 * holder to be laid out measures its width and stores it in itemSize, which every holder of the
 * adapter shares. Holders created after that take itemSize as their fixed width and height.
 */
package com.talsavan.telvara.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvara.proto.face.FaceProto.FaceGroup.ExpressionItem;
import com.telvara.tatalib.util.ImageLoader;
import com.talsavan.telvara.R;
import com.talsavan.telvara.utility.ImageUtil;

import java.util.List;

public class ExpressionAdapter extends RecyclerView.Adapter {

    private final List<ExpressionItem> expressions;
    /**
     * -1 means no item width has been measured yet; once set, it is only overwritten by another
     * measurement.
     */
    private int itemSize = -1;


    public ExpressionAdapter(List<ExpressionItem> expressionPacket) {
        this.expressions = expressionPacket;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpressionViewHolder(View.inflate(parent.getContext(), R.layout.item_expression, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpressionViewHolder expressionViewHolder = (ExpressionViewHolder) holder;
        ImageLoader.loadUrlAsBitmap(expressionViewHolder.expressionView.getContext(), ImageUtil.getAbsoluteImageUrl(expressions.get(position).url),expressionViewHolder.expressionView);
        // Drops any query string, then splits on dots and tests the last piece. "a/b.gif?s=1"
        // gives "a/b.gif" and the pieces ["a/b","gif"], so the hint shows. A path with no dot is
        // its own last piece, so the hint stays hidden.
        String[] name= expressions.get(position).url.split("\\?")[0].split("\\.");
        if("gif".equals(name[name.length-1])){
            expressionViewHolder.hintView.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE rather than GONE keeps the hint's space, and both states must be set
            // because holders are reused for other items.
            expressionViewHolder.hintView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return expressions.size();
    }

    class ExpressionViewHolder extends RecyclerView.ViewHolder {
        ImageView expressionView;
        TextView hintView;
        View rootView;


        public ExpressionViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            expressionView = (ImageView) itemView.findViewById(R.id.iv_expression);
            hintView =(TextView)itemView.findViewById(R.id.tv_hint_gif);
            // Holders made after the first measurement skip the listener and get a square size
            // directly.
            if (itemSize != -1) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
            } else {
                rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Acts only while the height the item asks for is not its width. The grid
                        // gives every item of a row the row's tallest height, and its spans may
                        // differ by a pixel, so the laid-out height need not come out equal.
                        if (v.getLayoutParams().height != v.getWidth()) {
                            ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                            // Stores the width in the shared itemSize and also uses it as this
                            // row's height, so later holders see it.
                            itemSize = layoutParams.height = v.getWidth();
                            v.setLayoutParams(layoutParams);

                            // The image view gets the same height so the picture fills the square
                            // cell.
                            ViewGroup.LayoutParams ivLayoutParams = expressionView.getLayoutParams();
                            ivLayoutParams.height = itemSize;
                            expressionView.setLayoutParams(ivLayoutParams);
                        }
                    }
                });
            }
        }
    }
}
