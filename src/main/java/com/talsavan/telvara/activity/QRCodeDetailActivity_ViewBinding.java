/*
 * ButterKnife binding for QRCodeDetailActivity. The constructor looks up each required view in
 * source by id and type and writes it into the activity's matching field. unbind runs once and
 * sets those same fields back to null, so the activity stops holding on to the views. Both the
 * profile card views and the share-layout views are handled, and each list covers the same fifteen
 * fields.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.view.TitleView;
import com.talsavan.telvara.widget.MyToolBarWidget;

/**
 * 二维码名片页面
 */
public class QRCodeDetailActivity_ViewBinding implements Unbinder {

    /**
     * Holds the activity until unbind. Its null state marks the bindings as cleared.
     */
    private QRCodeDetailActivity target;

    @UiThread
    public QRCodeDetailActivity_ViewBinding(QRCodeDetailActivity target, View source) {

        this.target = target;
        // findRequiredViewAsType throws when an id is missing or the view has another type. The
        // quoted field name is used in that error message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'toolbar'", MyToolBarWidget.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TitleView.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.user_self_qrcode_avatar_iv, "field 'ivAvatar'", ImageView.class);
        target.flQRCode = Utils.findRequiredViewAsType(source, R.id.user_self_qrcode_img_fl, "field 'flQRCode'", FrameLayout.class);
        target.ivQRCode = Utils.findRequiredViewAsType(source, R.id.user_self_qrcode_img_iv, "field 'ivQRCode'", ImageView.class);
        target.tvUsername = Utils.findRequiredViewAsType(source, R.id.user_self_qrcode_username_tv, "field 'tvUsername'", TextView.class);
        target.tvScanAdd = Utils.findRequiredViewAsType(source, R.id.user_self_qrcode_scan_add_tv, "field 'tvScanAdd'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.user_self_qrcode_share_rv, "field 'recyclerView'", RecyclerView.class);

        // These are the share-layout views, which saveShareImage snapshots and fillProfileViews
        // styles.
        target.llQRCodeShare = Utils.findRequiredViewAsType(source, R.id.qr_code_detail_share_ll, "field 'llQRCodeShare'", LinearLayout.class);
        target.ivShareTitle = Utils.findRequiredViewAsType(source, R.id.qr_code_detail_share_title_iv, "field 'ivShareTitle'", ImageView.class);
        target.ivShareAvatar = Utils.findRequiredViewAsType(source, R.id.qrcode_share_avatar_iv, "field 'ivShareAvatar'", ImageView.class);
        target.tvShareUsername = Utils.findRequiredViewAsType(source, R.id.qrcode_share_username_tv, "field 'tvShareUsername'", TextView.class);
        target.ivShareQRCode = Utils.findRequiredViewAsType(source, R.id.qrcode_share_img_iv, "field 'ivShareQRCode'", ImageView.class);
        target.tvShareScanAdd = Utils.findRequiredViewAsType(source, R.id.qrcode_share_scan_add_tv, "field 'tvShareScanAdd'", TextView.class);
        target.tvShareValid = Utils.findRequiredViewAsType(source, R.id.qr_code_share_valid_tv, "field 'tvShareValid'", TextView.class);
    }

    @Override
    public void unbind() {
        QRCodeDetailActivity target = this.target;
        // Calling unbind twice fails here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a later call reaches the check above.
        this.target = null;

        // Each field set in the constructor is set to null here. A view added to the constructor
        // needs a matching line in this list.
        target.toolbar = null;
        target.titleView = null;
        target.ivAvatar = null;
        target.flQRCode = null;
        target.ivQRCode = null;
        target.tvUsername = null;
        target.tvScanAdd = null;
        target.recyclerView = null;
        target.llQRCodeShare = null;
        target.ivShareTitle = null;
        target.ivShareAvatar = null;
        target.tvShareUsername = null;
        target.ivShareQRCode = null;
        target.tvShareScanAdd = null;
        target.tvShareValid = null;
    }
}
