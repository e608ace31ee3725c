/*
 * Shows the available share targets and runs the matching share action when one is tapped. Each
 * row reads an IconDesModel for its icon, its label and its target id. The social targets share a
 * name-card link built from the stored user id. They use the user's avatar thumbnail as the
 * picture when one exists. The SMS target starts a remote request and gets its result through
 * SmsShareHandler. That handler opens the SMS composer with the returned text or shows a failure
 * toast.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvara.proto.common.model.ResponseModels;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.model.IconDesModel;
import com.talsavan.telvara.utility.ImageUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.utility.ShareUtil;
import com.talsavan.telvara.utility.ToastUtil;

import java.util.List;

public class ShareItemAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<IconDesModel> items;
    /**
     * Created once per adapter and handed to every SMS request, so replies from several taps all
     * reach the same handler.
     */
    private SmsShareHandler smsHandler;

    public ShareItemAdapter(Activity activity, List<IconDesModel> items) {
        this.activity = activity;
        this.items = items;
        // The SMS reply (1011/1012) comes back to this adapter's handler on the main thread.
        smsHandler = new SmsShareHandler();
        // The handler reaches the activity through this back reference.
        smsHandler.shareAdapter = this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((QRCodeHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public QRCodeHolder createHolder(ViewGroup parent, int viewType) {
        // Because a fresh LinearLayout is passed as root, View.inflate attaches the item to it and
        // returns that LinearLayout, so each holder's itemView is a wrapper around the inflated
        // layout.
        View view = View.inflate(activity,R.layout.item_invite_friend_share,new LinearLayout(activity));
        return new QRCodeHolder(view);
    }

    /**
     * position is captured here and read again at click time, so the list must not change under a
     * row that is already bound.
     */
    public void bindHolder(QRCodeHolder holder, final int position) {
        holder.ivIcon.setImageResource(items.get(position).iconId);
        holder.tvDes.setText(items.get(position).desId);
        holder.llTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String logoUrl;
                // An empty avatar thumbnail URL falls back to the shared logo URL.
                if(!TextUtils.isEmpty(ImageUtil.getThumbImageUrl(UserPrefs.getAvatarUrl(Application.appContext)))){
                    logoUrl=ImageUtil.getThumbImageUrl(UserPrefs.getAvatarUrl(Application.appContext));
                }else{
                    logoUrl = ImageUtil.shareLogoUrl;
                }
                // Only WECHAT, QQ and SMS have actions; any other item id makes the tap do
                // nothing.
                switch (items.get(position).itemId){
                    case WECHAT:
                        // The shared link is the name-card URL with the current user id as the
                        // userid query parameter; for example, user 123 gives namecardUrl +
                        // "?userid=123".
                        ShareUtil.shareToWechat(activity, ServerUrls.namecardUrl+"?userid="+ UserPrefs.getUserId(Application.appContext),true,
                                logoUrl);
                        break;
                    case QQ:
                        ShareUtil.shareToQQ(activity, ServerUrls.namecardUrl+"?userid="+ UserPrefs.getUserId(Application.appContext),true,
                                logoUrl);
                        break;
                    case SMS:
                        // Nothing is shared here directly; the result arrives later as a message
                        // to smsHandler.
                        RemoteRequests.clearAccountInfo(activity, smsHandler);
                        break;
                }
            }
        });
    }

    class QRCodeHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_qr_code_share_ll) LinearLayout llTop;
        @BindView(R.id.item_qr_code_icon_iv) ImageView ivIcon;
        @BindView(R.id.item_qr_code_des_tv) TextView tvDes;

        public QRCodeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }


    class SmsShareHandler extends Handler {

        ShareItemAdapter shareAdapter;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1011 carries a ShareDetail in msg.obj; a null payload is dropped without
                // any message to the user.
                case 1011:
                    ResponseModels.Sharing.ShareDetail sharingInfo = (ResponseModels.Sharing.ShareDetail) msg.obj;
                    if (sharingInfo!=null) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            // "smsto:" with no number opens the composer without a recipient, with
                            // the body prefilled from the share text.
                            intent.setData(Uri.parse("smsto:"));
                            intent.putExtra("sms_body", sharingInfo.text);
                            shareAdapter.activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtil.showShort(shareAdapter.activity.getString(R.string.ShareItemAdapter_dont_phone_info));
                        }
                    }
                    break;
                // Code 1012 shows a failure toast; any other code is ignored.
                case 1012:
                    ToastUtil.showShort(shareAdapter.activity.getString(R.string.ShareItemAdapter_share_fail));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Assumes items is non-null.
        return items.size();
    }
}
