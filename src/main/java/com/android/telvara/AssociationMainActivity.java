/*
 * Shows the association categories in a grid and opens the list screen for a tapped category.
 * loadContentView fills the shared category list from the "association" cache first, so something
 * shows at once, then always starts a fresh load through CategoryLoadTask with the loading view in
 * its busy state. The loading view's reload callback runs the same load again after a failure. The
 * create button opens the creation screen with the current categories, and the back key finishes
 * only after the title bar's exit animation ends.
 */
package com.android.telvara;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.telvara.model.AssociationCategory;
import com.android.tataufo.util.ActivityStack;
import com.telvara.tatalib.util.DimenUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.telvara.tatalib.util.TextViewUtils;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.widget.ListViewLoading;
import com.android.tataufo.widget.adapters.CategoryGridAdapter;

import java.util.ArrayList;

public class AssociationMainActivity extends BaseActivity {

	private GridView gridView;
	CategoryGridAdapter categoryAdapter;
	private TextView createButton;
	ArrayList<AssociationCategory> categories;
	TextView leftButton;
	Context context = this;
	/**
	 * Opened in loadContentView under the name "association"; its "associationcatogory" entry
	 * holds the cached categories.
	 */
	org.afinal.simplecache.ACache cache;

	private int normalColor;

	private int disableColor;
	ListViewLoading loadingView;
	int selectedIndex = -1;
	View titleBar;
	PopupWindow popup;

	public void setupStatusBar() {
		UserSession.applyStatusBar(context);
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.association_main_activity);
		normalColor = getResources().getColor(R.color.title_btn_normal_color);
		disableColor = getResources().getColor(R.color.title_btn_disable_color);
		setupStatusBar();
		//get categories from cache
		cache = org.afinal.simplecache.ACache.get(this, "association");
		// This single list is shared with the grid adapter, so updates must change it in place and
		// then notify the adapter.
		categories = new ArrayList<AssociationCategory>();

		titleBar = findViewById(R.id.assoc_main_title_bar);
		TextView titleView = (TextView)findViewById(R.id.title_text1);
		TextViewUtils.styleTitle(titleView);
		loadingView = (ListViewLoading)findViewById(R.id.loading);
		loadingView.setTips("正在获取最新类别...");
		loadingView.setReloadTips("获取最新类别失败，点击重新获取");
		// Retrying runs the same path as the first load, including showLoading.
		loadingView.setReloadListener(new ListViewLoading.ReloadListener(){
			@Override
			public void onReload() {
				loadCategories();
			}
		});
		// The top padding matches the grid's top margin so the loading view sits where the grid
		// does.
		loadingView.setPaddingTopBottom(DimenUtils.getPixelSize(context, R.dimen.assoc_main_gridview_margin_top), 0);
		gridView = (GridView)findViewById(R.id.organ_grid);
		leftButton = (TextView) findViewById(R.id.left_button1);
		createButton = (TextView) findViewById(R.id.assoc_main_create);

		categoryAdapter = new CategoryGridAdapter(this, categories);

		this.gridView.setAdapter(categoryAdapter);
		// An unchecked cast; when nothing is cached the grid stays empty until the fresh load
		// arrives, and loadCategories runs in both cases.
		ArrayList<AssociationCategory> cachedCategories = (ArrayList<AssociationCategory>) cache.getAsObject("associationcatogory");

		if (cachedCategories != null) {
			categories.addAll(cachedCategories);
			categoryAdapter.notifyDataSetChanged();
		}
		loadCategories();

	}

	@Override
	public void initComponents() {
	}

	@Override
	public void addListeners() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, AssociationListActivity.class);
				intent.putExtra("orgCategories", categories);
				// The grid has no header rows, so position indexes categories directly.
				intent.putExtra("currentCate", categories.get(position));
				startActivity(intent);
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		this.createButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("categories", categories);
				intent.setClass(context, CreateAssocActivity.class);
				startActivity(intent);

			}
		});
	}

	public void loadCategories() {
        Log.d("jdoe", "called: getAssociationCategories()");
		// Shown before the task is queued, so the busy state appears even if the task finishes
		// quickly.
		loadingView.showLoading();
		TaskExecutor.getInstance().execute(
				new CategoryLoadTask(this));
	}

	/*
	 * Handler for the load categories
	 */
	Handler handler = new CategoryHandler(this);

	@Override
	public void doProgress() {
	}

	/*
	 * 禁用“创建”按钮
	 */
	public void disableCreateButton() {
		this.createButton.setClickable(false);
		this.createButton.setTextColor(this.disableColor);
	}

	/*
	 * 启用“创建”按钮
	 */
	public void enableCreateButton() {
		this.createButton.setClickable(true);
		this.createButton.setTextColor(this.normalColor);
	}
	
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Returning true consumes the back key so the default finish does not happen; finish runs
       // from onAnimationEnd, and other keys go to the superclass.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
       		final Animation.AnimationListener listener = new Animation.AnimationListener(){
    			@Override
    			public void onAnimationStart(Animation animation) {
    			}
    			@Override
    			public void onAnimationRepeat(Animation animation) {
    			}
    			@Override
    			public void onAnimationEnd(Animation animation) {
    				finish();
    			}
    		};
    		ActivityStack.getInstance().playExitAnimation(context, titleBar, listener);
    		return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}// class AssociationMainActivity
