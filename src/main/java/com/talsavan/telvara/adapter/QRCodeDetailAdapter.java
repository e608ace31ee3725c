/*
 * Lists share targets for a saved QR code image as icon-and-label rows, each built from an
 * IconDesModel. The screen supplies a file path through setSavedPath and a count through
 * setShareCount. A tap then either reports the save path or hands path, title and count to
 * ShareUtil with a code from toPlatformCode. Until a non-empty path has been set, every tap only
 * shows a retry toast.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.tatalib.util.LogUtil;
import com.talsavan.telvara.R;
import com.talsavan.telvara.model.IconDesModel;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class QRCodeDetailAdapter extends RecyclerView.Adapter<QRCodeDetailAdapter.QRCodeHolder> {

    private Activity activity;

    /**
     * An empty value means nothing has been saved yet; setSavedPath never sets it back to empty.
     */
    private String savedPath = "";

    /**
     * Starts as an empty list, so a null list passed to the constructor still yields zero rows.
     */
    private List<IconDesModel> items = new ArrayList<>();

    /**
     * Passed unchanged to ShareUtil; setShareCount only ever stores 4 or 3.
     */
    private int shareCount = 4;

    /**
     * Keeps its default when the constructor gets a null or empty title.
     */
    private String shareTitle = "";

    public QRCodeDetailAdapter(Activity activity, List<IconDesModel> itemList, String title) {
        this.activity = activity;
        if (itemList != null) {
            this.items = itemList;
        }
        if (!TextUtils.isEmpty(title)) {
            this.shareTitle = title;
        }
    }

    @Override
    public QRCodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a root given, View.inflate attaches the row to a throwaway LinearLayout and returns
        // that wrapper, so the holder's itemView is the wrapper.
        View inflate = View.inflate(activity, R.layout.item_qr_code_share, new LinearLayout(activity));
        return new QRCodeHolder(inflate);
    }

    @Override
    public void onBindViewHolder(QRCodeHolder holder, final int position) {

        holder.ivIcon.setImageResource(items.get(position).iconId);
        holder.tvDes.setText(items.get(position).desId);
        // savedPath is read at click time, so a path set after binding still takes effect.
        holder.llTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(savedPath)) {
                    ToastUtil.showLong(activity.getString(R.string.operate_failed_retry));
                } else {
                    // position is the one captured at bind time.
                    IconDesModel.ITEM_ID item = items.get(position).itemId;
                    if (item == IconDesModel.ITEM_ID.SAVE) {
                        if (!TextUtils.isEmpty(savedPath)) {
                            ToastUtil.showLong(activity.getString(R.string.save_to_folder_suc_with_path, savedPath));
                        } else {
                            ToastUtil.showLong(activity.getString(R.string.save_to_folder_suc));
                        }
                    } else {
                        // Every item other than SAVE is shared; ids that toPlatformCode does not
                        // list reach ShareUtil with code 1.
                        ShareUtil.shareImageToPlatform(activity, toPlatformCode(item), savedPath,
                                shareTitle, shareCount, null);
                        ToastUtil.showShort(activity.getString(R.string.please_wait_a_moment));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class QRCodeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_qr_code_share_ll)
        LinearLayout llTop;
        @BindView(R.id.item_qr_code_icon_iv)
        ImageView ivIcon;
        @BindView(R.id.item_qr_code_des_tv)
        TextView tvDes;

        public QRCodeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setSavedPath(String path) {
        // Null or empty paths are ignored, and the previous path is kept.
        if (!TextUtils.isEmpty(path)) {
            this.savedPath = path;
            LogUtil.logDebug("qrcode_adapter", path);
        }
    }

    public void setShareCount(int count) {
        // For example, count 1 stores 4, while 0, 2 or any other value stores 3.
        if (count == 1) {
            shareCount = 4;
        } else {
            shareCount = 3;
        }
    }

    /**
     * Maps an item to its share platform code.
     */
    private int toPlatformCode(IconDesModel.ITEM_ID id) {
        int share;
        // Four named ids map to codes 2 through 5, and every other id falls through to 1.
        switch (id) {
            case WECHAT_MOMENTS:
                share = 2;
                break;
            case SINA_WEIBO:
                share = 3;
                break;
            case QQ:
                share = 4;
                break;
            case QQ_ZONE:
                share = 5;
                break;
            default:
                share = 1;
                break;
        }
        return share;
    }
}
