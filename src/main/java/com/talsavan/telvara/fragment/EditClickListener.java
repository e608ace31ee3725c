/*
 * Opens DIYEditInfoActivity from the hosting fragment on each click. The intent carries no extras.
 */
package com.talsavan.telvara.fragment;

import android.content.Intent;
import android.view.View;

import com.talsavan.telvara.activity.DIYEditInfoActivity;

/**
 * “编辑资料 / 补全资料”按钮：打开资料编辑页，回来后 onResume 重新读取资料
 */
class EditClickListener implements View.OnClickListener {
    private final DIYInfoFragment frag;

    EditClickListener(DIYInfoFragment frag) {
        this.frag = frag;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from getActivity(). The fragment must be attached when the click
        // happens.
        frag.startActivity(new Intent(frag.getActivity(), DIYEditInfoActivity.class));
    }
}
