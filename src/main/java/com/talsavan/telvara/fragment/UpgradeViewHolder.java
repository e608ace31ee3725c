/*
 * Binds a card with bold text and an upgrade button; a tap opens a download address, preferring
 * one from the cached app configuration over the built-in default.
 */
package com.talsavan.telvara.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.config.ServerUrls;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.AppHelper;
import com.telvara.protocol.config.ConfigProto.Common.AppConfig.ConfigResponse;
import com.telvara.tatalib.util.EmptyChecks;

public class UpgradeViewHolder extends BaseCardHolder {

    private TextView upgradeButton;

    public UpgradeViewHolder(View itemView) {
        super(itemView);
        TextView unknownText = (TextView) itemView.findViewById(R.id.tv_unknown);
        upgradeButton = (TextView) itemView.findViewById(R.id.goto_upgrade);
        unknownText.getPaint().setFakeBoldText(true);
        upgradeButton.getPaint().setFakeBoldText(true);
    }

    /**
     * The button does nothing until this is called; the address is read at click time, so
     * configuration cached after binding is still used.
     */
    public void setUpgradeListener(final Activity activity) {
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果之前有获取到地址那么就用新的，如果没有，那么就用默认的
                String uri = ServerUrls.downloadUrl;
                // The cache holds a serialized ConfigResponse under config_info; a missing entry,
                // a parse failure or an empty downloadUrl all leave the default address.
                byte[] bytes = AppHelper.getCommonCache().getBytes("config_info");
                if (bytes != null) {
                    try {
                        ConfigResponse configResponse = ConfigResponse.parseFrom(bytes);
                        if (configResponse != null && configResponse.appConfig != null) {
                            if (EmptyChecks.isNotEmpty(configResponse.appConfig.downloadUrl)) {
                                uri = configResponse.appConfig.downloadUrl;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ActivityLauncher.openUri((Context) activity, uri);
            }
        });
    }
}
