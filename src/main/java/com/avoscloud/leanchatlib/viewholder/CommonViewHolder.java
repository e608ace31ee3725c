/*
 * Base RecyclerView holder that inflates its layout into root without attaching it, and sends
 * setData to the subclass's bindData. It also keeps the row position set through setPosition.
 */
package com.avoscloud.leanchatlib.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class CommonViewHolder<T> extends RecyclerView.ViewHolder {
  public int position;
  public CommonViewHolder(Context context, ViewGroup root, int layoutRes) {
    super(LayoutInflater.from(context).inflate(layoutRes, root, false));
  }

  public Context getContext() {
    return itemView.getContext();
  }

  public abstract void bindData(T data);

  public void setData(T data) {
    bindData(data);
  }

  public void setPosition(int position){
    this.position = position;
  }
}
