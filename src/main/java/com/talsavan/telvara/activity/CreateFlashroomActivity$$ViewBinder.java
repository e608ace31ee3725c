package com.talsavan.telvara.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talsavan.telvara.R;

public class CreateFlashroomActivity$$ViewBinder<T extends CreateFlashroomActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from the layout. The description string
        // names the field in that error.
        view = finder.findRequiredView(source, R.id.ll_create_flashroom, "field 'createLayout'");
        target.createLayout = finder.castView(view, R.id.ll_create_flashroom, "field 'createLayout'");
        view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.tv_flashroom_name, "field 'flashroomName', method 'onFlashroomName', and method 'onNameChanged'");
        target.flashroomName = finder.castView(view, R.id.tv_flashroom_name, "field 'flashroomName'");
        // The debouncing listener drops a click that arrives right after another click.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0) {
            target.onFlashroomName();
          }
        });
        ((TextView) view).addTextChangedListener(new TextWatcher() {
          @Override public void onTextChanged(
            CharSequence p0, 
            int p1, 
            int p2, 
            int p3) {
            target.onNameChanged(p0, p1, p2, p3);
          }
          @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }
          @Override public void afterTextChanged(Editable s) {
          }
        });
        view = finder.findRequiredView(source, R.id.tv_flashroom_summary, "field 'flashroomSummary', method 'onSummaryDone', and method 'onSummaryChanged'");
        target.flashroomSummary = finder.castView(view, R.id.tv_flashroom_summary, "field 'flashroomSummary'");
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
          @Override public boolean onEditorAction(
            TextView p0, 
            int p1, 
            KeyEvent p2) {
            return target.onSummaryDone();
          }
        });
        ((TextView) view).addTextChangedListener(new TextWatcher() {
          @Override public void onTextChanged(
            CharSequence p0, 
            int p1, 
            int p2, 
            int p3) {
            target.onSummaryChanged(p0, p1, p2, p3);
          }
          @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }
          @Override public void afterTextChanged(Editable s) {
          }
        });
        view = finder.findRequiredView(source, R.id.gv_flashroom_type, "field 'flashroomType'");
        target.flashroomType = finder.castView(view, R.id.gv_flashroom_type, "field 'flashroomType'");
        view = finder.findRequiredView(source, R.id.rl_flashroom_capacity, "field 'flashroomCapacityLayout'");
        target.flashroomCapacityLayout = finder.castView(view, R.id.rl_flashroom_capacity, "field 'flashroomCapacityLayout'");
        view = finder.findRequiredView(source, R.id.tv_flashroom_capacity, "field 'flashroomCapacity'");
        target.flashroomCapacity = finder.castView(view, R.id.tv_flashroom_capacity, "field 'flashroomCapacity'");
        view = finder.findRequiredView(source, R.id.ll_create_suc_tip, "field 'createSucTip'");
        target.createSucTip = finder.castView(view, R.id.ll_create_suc_tip, "field 'createSucTip'");
      }

  /**
   * Only the field references are cleared; listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.createLayout = null;
    target.titleBar = null;
    target.flashroomName = null;
    target.flashroomSummary = null;
    target.flashroomType = null;
    target.flashroomCapacityLayout = null;
    target.flashroomCapacity = null;
    target.createSucTip = null;
  }
}
