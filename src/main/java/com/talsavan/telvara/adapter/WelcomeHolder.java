/*
 * Fills the welcome card with a greeting built from the stored login name and a down-arrow icon,
 * looking its views up once in the constructor and styling and filling them on each bindWelcome
 * call.
 */
package com.talsavan.telvara.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavan.telvara.R;
import com.talsavan.telvara.fragment.BaseCardHolder;
import com.telvara.tatalib.util.ImageLoader;
import com.telvara.tatalib.util.UserPrefs;

public class WelcomeHolder extends BaseCardHolder {

    private TextView welcomeText,detailText, refreshText;
    private ImageView iconImage;
    private View rootView3;

    public WelcomeHolder(View itemView) {
        super(itemView);

        rootView3 = itemView;

        welcomeText = (TextView) itemView.findViewById(R.id.welcome_tv);
        detailText = (TextView) itemView.findViewById(R.id.detail_tv);
        refreshText = (TextView) itemView.findViewById(R.id.tv_refresh);
        iconImage = (ImageView) itemView.findViewById(R.id.iv_icon);
    }

    public void bindWelcome(Activity activity, boolean isLastPosition) {
        // Fake-bold styling is reapplied to all three text views on every bind.
        welcomeText.getPaint().setFakeBoldText(true);
        detailText.getPaint().setFakeBoldText(true);
        refreshText.getPaint().setFakeBoldText(true);

        // The welcome_text string resource is formatted with the login name that UserPrefs returns
        // for this activity.
        welcomeText.setText(activity.getString(R.string.welcome_text,UserPrefs.getLoginName(activity)));
        ImageLoader.loadObject(activity, R.mipmap.main_down_arrow, iconImage);
    }
}
