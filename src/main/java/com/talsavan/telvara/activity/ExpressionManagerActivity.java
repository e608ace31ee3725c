/*
 * Shows the stored faces in a four-column grid and lets the user switch into a select mode, in
 * which the selected items can be sent to the top or deleted. The title bar's right button
 * switches the adapter's select mode and the bottom action bar together. A selection listener
 * greys the two bottom actions whenever nothing is selected. Faces come from FaceDbUtil into the
 * list `faces`, which the adapter reads. They are reloaded when a result arrives with request code
 * 100. A photo picked from the add tile comes back as request code 504 and is passed to
 * ActivityLauncher.openAddEmotionTag.
 */
package com.talsavan.telvara.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalviza.util.PhotoSelectLauncher;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.ExpressionAdapter2;
import com.talsavan.telvara.utility.ActivityLauncher;
import com.talsavan.telvara.utility.FaceDbUtil;
import com.talsavan.telvara.widget.MyCustomTitleTextWidget;
import com.talsavan.telvara.widget.MyCustomTitleWidget;
import com.telvara.tatalib.model.MyFaceInfo;
import com.telvara.tatalib.widget.TataGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ExpressionManagerActivity extends BaseActivity {
  @BindView(R.id.rv_expression_manager)
  RecyclerView rv_expression_manager;
  @BindView(R.id.title_bar)
  MyCustomTitleTextWidget title_bar;
  @BindView(R.id.rl_bottom)
  RelativeLayout rl_bottom;
  @BindView(R.id.tv_top)
  TextView tv_top;
  @BindView(R.id.tv_delete)
  TextView tv_delete;
  private GridLayoutManager layoutManager;
  /**
   * Created once and handed to the adapter. Every later load clears and refills this same instance
   * before notifying the adapter.
   */
  private List<MyFaceInfo> faces;
  private ExpressionAdapter2 expressionAdapter;
  private int topTextColor;
  private int deleteTextColor;
  /**
   * Starts true so the first window-focus change hides the bottom bar. After that, focus changes
   * leave the bar's visibility to the title-bar toggle.
   */
  private boolean pendingHideBottom = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_expression_manager);
    ButterKnife.bind(this);
    faces = new ArrayList<>();
    topTextColor = getResources().getColor(R.color.tataplus_blue);
    deleteTextColor = getResources().getColor(R.color.indicator_color);
    title_bar.setLeftButton(R.drawable.blue_back_selector, new
            MyCustomTitleWidget.LeftClickListener() {
      @Override
      public void onClick(View view) {
        ExpressionManagerActivity.this.finish();
      }
    });
    title_bar.setRightButton(getString(R.string.string_id_manager),
        getResources().getColor(R.color.colorAccent), new MyCustomTitleWidget
        .RightClickListener() {
      @Override
      public void onClick(View view) {
        // The right button is a toggle. Leaving select mode restores the manage label, hides the
        // bottom bar and calls handleAction(false, 0). Entering it shows the finish label and the
        // bottom bar, and greys both actions until the selection listener recolours them.
        if (expressionAdapter.isSelectMode()) {
          title_bar.setRightText(R.string.string_id_manager);
          rl_bottom.setVisibility(View.GONE);
          expressionAdapter.handleAction(false, 0);
        } else {
          title_bar.setRightText(R.string.finish);
          rl_bottom.setVisibility(View.VISIBLE);
          expressionAdapter.handleAction(true, 0);
          tv_top.setTextColor(Color.GRAY);
          tv_delete.setTextColor(Color.GRAY);
        }
      }
    });
    tv_top.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Unlike delete, this sends action 100 even when no position is selected.
        expressionAdapter.handleAction(true, 100);
      }
    });
    tv_delete.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Action 101 is sent only when at least one position is selected. With zero selected, the
        // tap does nothing.
        if (expressionAdapter.getSelectedPositions().size() > 0) {
          expressionAdapter.handleAction(true, 101);
        }
      }
    });
    // Four columns, scrolling vertically, not reversed.
    layoutManager = new TataGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
    rv_expression_manager.setLayoutManager(layoutManager);
    // A null result leaves `faces` empty rather than failing.
    ArrayList<MyFaceInfo> facesDb = FaceDbUtil.queryFaces();
    if (facesDb != null) {
      faces.clear();
      faces.addAll(facesDb);
    }
    // The bar listeners set above read expressionAdapter only when clicked. By the time any click
    // arrives, this field has been set.
    expressionAdapter = new ExpressionAdapter2(activity, faces);
    rv_expression_manager.setAdapter(expressionAdapter);
    expressionAdapter.setAddClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        PhotoSelectLauncher.startSinglePhotoSelect(activity);
      }
    });
    expressionAdapter.setSelectionListener(new ExpressionAdapter2
        .OnSelectionChangedListener() {
      @Override
      public void onSelectionChanged() {
        // Any non-empty selection restores the saved colours for both actions. An empty selection
        // turns both grey, matching how select mode is entered.
        if (expressionAdapter.getSelectedPositions().size() > 0) {
          tv_top.setTextColor(topTextColor);
          tv_delete.setTextColor(deleteTextColor);
        } else {
          tv_top.setTextColor(Color.GRAY);
          tv_delete.setTextColor(Color.GRAY);
        }
      }
    });
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (pendingHideBottom) {
      pendingHideBottom = false;
      rl_bottom.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only requestCode is checked, so a reload or tag launch happens whatever resultCode the
    // returning screen set.
    switch (requestCode) {
      // the stored faces may have changed, reload them
      case 100:
        ArrayList<MyFaceInfo> facesDb = FaceDbUtil.queryFaces();
        if (facesDb != null) {
          faces.clear();
          faces.addAll(facesDb);
          // The adapter is notified only when the query returns a list. A null result keeps the
          // current items.
          expressionAdapter.notifyDataSetChanged();
        }
        break;
      // a picture was picked for a new face
      case 504:
        if (data != null) {
          ArrayList<String> pictureList = data.getStringArrayListExtra("result_photos");
          // Only the first returned path is used, and an empty or missing list is ignored.
          if (pictureList != null && pictureList.size() > 0) {
            ActivityLauncher.openAddEmotionTag(this, pictureList.get(0), 3, new int[]{100});
          }
        }
        break;
    }
  }
}
