/*
 * A fragment whose only behavior is to inflate one fixed layout, with no parent and no bound data,
 * as its view.
 */
package com.avoscloud.leanchatlib.expression;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avoscloud.leanchatlib.R;
import com.talsavan.telvara.fragment.BaseFragment;

public class FindExpressionFragment extends BaseFragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View findView=View.inflate(getActivity(), R.layout.fragmetn_find_expression,null);
        return findView;
    }
}
