/*
 * Base activity that paints the status bar black, hands toast and progress requests to a
 * BaseDelegate made in onCreate, and makes an optional title bar's left button finish the screen.
 * The delegate exists only after onCreate, so showToast, showProgress and dismissProgress must not
 * be called before it.
 */
package com.privaNia.privania.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.telvara.R;
import com.privaNia.customview.CommonTitleBar;
import com.telvara.tatalib.util.StatusBarUtils;

public class BaseActivity extends AppCompatActivity {

    protected Context context = this;
    private BaseDelegate delegate;
    protected CommonTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        delegate = new BaseDelegate(this);

        StatusBarUtils.applyStatusBarColor(this, Color.BLACK, false);
    }

    @Override
    public void setContentView(int layoutResID){
        super.setContentView(layoutResID);
        // Looked up after the layout is inflated; layouts without title_layout leave titleBar null
        // and get no back handler. Only this int overload does the wiring.
        titleBar = (CommonTitleBar)findViewById(R.id.title_layout);
        if(titleBar != null) {
            titleBar.setLeftBtnOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * 显示toast提示
     * @param msg   提示内容
     * @param duration      显示的时长
     */
    public void showToast(String msg, int duration){
        delegate.showToast(msg, duration);
    }

    /**
     * 显示加载动画
     * @param msg       显示内容
     */
    public void showProgress(String msg) {
        delegate.showProgress(msg);
    }

    /**
     * 取消加载动画
     */
    public void dismissProgress() {
        delegate.dismissProgress();
    }
}
