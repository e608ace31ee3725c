/*
 * Butter Knife binding for FullRegSelectSchool. It finds each required view under source and
 * stores it in the activity's fields. It connects the search field's editor action to
 * onEnterClicked and its after-text-changed event to inputSchoolName. The search field and its
 * watcher are kept so unbind can detach them; unbind clears everything once and throws if called
 * again.
 */
package com.talsavan.telvara.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsavan.telvara.R;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.telvara.tatalib.widget.ClearEditText;

public class FullRegSelectSchool_ViewBinding implements Unbinder {
  private FullRegSelectSchool target;

  private View etFindView;
  private TextWatcher schoolNameWatcher;

  @UiThread
  public FullRegSelectSchool_ViewBinding(final FullRegSelectSchool target, View source) {
    this.target = target;

    target.topLayout = Utils.findRequiredViewAsType(source, R.id.reg_school_top_layout, "field 'topLayout'", LinearLayout.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", MyCustomTitleTextWidget.class);
    View view;
    // The description names the field and both methods for the error raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.et_find, "field 'et_find', method 'onEnterClicked', and method 'inputSchoolName'");
    target.et_find = Utils.castView(view, R.id.et_find, "field 'et_find'", ClearEditText.class);
    etFindView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEnterClicked();
      }
    });
    // Every change, including clearing the field, reaches inputSchoolName after the text is
    // updated, and that call restarts the search.
    schoolNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.inputSchoolName();
      }
    };
    ((TextView) view).addTextChangedListener(schoolNameWatcher);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_school, "field 'listView'", ListView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tv_hint'", TextView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FullRegSelectSchool target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled first, then both listeners are removed from the kept search field, so
    // later edits no longer reach the activity. Removal needs the same watcher instance that was
    // added.
    target.topLayout = null;
    target.titleBar = null;
    target.et_find = null;
    target.listView = null;
    target.tv_hint = null;
    target.pb_loading = null;

    ((TextView) etFindView).setOnEditorActionListener(null);
    ((TextView) etFindView).removeTextChangedListener(schoolNameWatcher);
    schoolNameWatcher = null;
    etFindView = null;
  }
}
