/*
 * A ListView with a pull-to-refresh header and horizontal swipe detection. init measures the
 * header, hides it above the top with a negative top padding equal to its height, and registers
 * the view as its own scroll listener so it can track firstVisibleItem. onTouchEvent moves between
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, but only after setonRefreshListener
 * has been called, and updateHeader redraws the header for each state. The owner must call
 * refreshComplete when its data arrives; that returns the view to DONE and stamps the update time.
 */
package com.android.tataufo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.tataufo.util.DateUtils;

import java.util.Date;

/**
 * 带有header的刷新组件。
 */
public class MySwitchRefreshView extends ListView implements OnScrollListener, OnTouchListener {

	private LayoutInflater inflater;
	private LinearLayout headerView;
	private TextView tipsView;
	private TextView lastUpdatedView;
	private ImageView arrowImage;
	private ProgressBar progressBar;

	/**
	 * Measured once in init and reused for every padding and threshold calculation below.
	 */
	private int headerHeight;
	private int firstVisibleItem;
	/**
	 * Set when the state reaches RELEASE_TO_REFRESH, so that going back to PULL_TO_REFRESH plays
	 * the reverse arrow animation. Cleared on ACTION_UP.
	 */
	private boolean arrowFlipped;
	/**
	 * Set by a touch made while the first item is visible, and cleared on ACTION_UP. The pull
	 * logic runs only while it is true.
	 */
	private boolean dragging;// 可以滑动的

	private int state;
	private final static int PULL_TO_REFRESH = 1;
	private final static int RELEASE_TO_REFRESH = 0;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	private PullRefreshListener refreshListener;

	private SwipeListener swipeListener;

	private boolean refreshEnabled;

	/* 水平滑动开始坐标 */
	private int startX;

	/* 垂直滑动开始坐标 */
	private int startY;

	public MySwitchRefreshView(Context context) {
		super(context,null);
		init(context);
	}

	public MySwitchRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(com.android.tataufo.R.color.transparent));
		inflater = LayoutInflater.from(context);

		headerView = (LinearLayout) inflater.inflate(com.android.tataufo.R.layout.head, null);
		arrowImage = (ImageView) headerView.findViewById(com.android.tataufo.R.id.head_arrowImageView);
		progressBar = (ProgressBar) headerView.findViewById(com.android.tataufo.R.id.head_progressBar);
		tipsView = (TextView) headerView.findViewById(com.android.tataufo.R.id.head_tipsTextView);
		lastUpdatedView = (TextView) headerView.findViewById(com.android.tataufo.R.id.head_lastUpdatedTextView);
		// The header is not attached yet, so it is measured by hand to learn its height before
		// being hidden.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// A top padding of minus the height pushes the whole header above the first row.
		// REFRESHING sets it to zero and DONE restores this value.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);
		setOnTouchListener(this);

		/** 向上旋转动画 **/
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		/** 向下旋转动画 **/
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);
		state = DONE;
		refreshEnabled = false;

	}

	/**
	 * 测量控件
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// A header inflated without a parent has no layout params, so a full-width, wrap-content
		// set is assumed.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed positive height is measured exactly. MATCH_PARENT and WRAP_CONTENT are negative,
		// so they fall through to UNSPECIFIED and the header reports its natural height.
		if (lpHeight > 0)
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		else
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/** 滑动水平距离 **/
	private final static int SWIPE_DISTANCE = 120;

	/**
	 * 更新headerview
	 */
	private void updateHeader() {
		// Only REFRESHING and DONE change the header padding. In the two pull states the padding
		// is left to onTouchEvent, which sets it from the drag distance.
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUpAnimation);
			tipsView.setText("松开刷新");
			break;

		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// The reverse rotation plays only when coming back from RELEASE_TO_REFRESH; entering
			// from DONE just shows the arrow.
			if (arrowFlipped) {
				arrowFlipped = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDownAnimation);
				tipsView.setText("下拉刷新");
			} else
				tipsView.setText("下拉刷新");
			break;

		case REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsView.setText("正在刷新...");
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;

		case DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImage.clearAnimation();
			arrowImage.setImageResource(com.android.tataufo.R.drawable.ic_pulltorefresh_arrow);
			tipsView.setText("下拉刷新");
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * 刷新数据,手势事件的时候调用
	 * 
	 */
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 刷新完成，隐藏headerview
	 */
	public void refreshComplete() {
		state = DONE;
		lastUpdatedView.setText("最近更新:" + DateUtils.formatDate(new Date()));
		updateHeader();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public SwipeListener getOnSwipeListener() {
		return swipeListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event is always passed on to the ListView afterwards, so normal scrolling keeps
		// working either way.
		if (refreshEnabled) {
			int x = -1;
			int y = -1;
			int deltaX = -1;
			int deltaY = -1;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is recorded only at the top of the list; otherwise startX and
				// startY keep their earlier values.
				if (firstVisibleItem == 0 && !dragging) {
					dragging = true;
					startY = (int) event.getY();
					startX = (int) event.getX();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 移动的x和y坐标值
				x = (int) event.getX();
				y = (int) event.getY();

				deltaX = x - startX;
				deltaY = y - startY;

				// 1.x坐标移动大于y坐标，说明用户是希望进行水平方向的滑动
				if (Math.abs(deltaX) > Math.abs(deltaY)) {

					// 2.判断是否距离大于水平距离
					if (deltaX > SWIPE_DISTANCE) {
						// 往右滑动
						if (swipeListener != null) {
							// This runs on every move event past the threshold, so one long swipe
							// can call the listener several times.
							swipeListener.onSwipeRight();
						}

					} else if (-deltaX > SWIPE_DISTANCE) {
						// 往左滑动
						if (swipeListener != null) {
							swipeListener.onSwipeLeft();
						}

					}
					// 3.处理响应垂直方向滑动事件
				} else if (Math.abs(deltaY) > Math.abs(deltaX) && Math.abs(deltaY) > SWIPE_DISTANCE) {

					// Covers a drag that began below the top: once the list has scrolled to the
					// first item, the current point becomes the new start.
					if (!dragging && firstVisibleItem == 0) {
						dragging = true;
						startY = y;
					}

					// Vertical movement must already exceed SWIPE_DISTANCE (120) before this runs,
					// so small pulls never move the header.
					if (state != REFRESHING && dragging && state != LOADING) {

						if (state == RELEASE_TO_REFRESH) {
							setSelection(0);

							// The drag is divided by 3 to add resistance. With a 60 px header, a
							// 150 px drag gives 50, which is under 60, so the state falls back to
							// PULL_TO_REFRESH.
							if (((y - startY) / 3 < headerHeight) && (y - startY > 0)) {
								state = PULL_TO_REFRESH;
								updateHeader();

							} else if (y - startY <= 0) {
								state = DONE;
								updateHeader();
							}
						}

						if (state == PULL_TO_REFRESH) {
							setSelection(0);

							// With a 60 px header, a 180 px drag gives 60 and reaches the
							// threshold, so releasing at this point will refresh.
							if ((y - startY) / 3 >= headerHeight) {
								state = RELEASE_TO_REFRESH;
								arrowFlipped = true;
								updateHeader();
							} else if (y - startY <= 0) {
								state = DONE;
								updateHeader();
							}
						}

						// These checks run in sequence, so a state set by an earlier block is
						// handled again by the later blocks in the same move event.
						if (state == DONE) {
							if (y - startY > 0) {
								state = PULL_TO_REFRESH;
								updateHeader();
							}
						}

						if (state == PULL_TO_REFRESH) {
							// The header shows a third of the drag. With a 60 px header and a 150
							// px drag, the padding is -60 + 50 = -10, so 10 px stay hidden.
							headerView.setPadding(0, -1 * headerHeight + (y - startY) / 3, 0, 0);
						}

						if (state == RELEASE_TO_REFRESH) {
							headerView.setPadding(0, (y - startY) / 3 - headerHeight, 0, 0);
						}
					}
				}

				break;

			case MotionEvent.ACTION_UP:
				// Releasing before the threshold hides the header again. Releasing past it enters
				// REFRESHING, keeps the header shown and calls the listener once.
				if (state != REFRESHING && state != LOADING) {
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						updateHeader();

					}

					if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						updateHeader();

						notifyRefresh();
					}

				}
				dragging = false;
				arrowFlipped = false;
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	public void setAdapter(BaseAdapter adapter) {
		// The time label is stamped before the data is attached, so the header shows when this
		// adapter was set.
		lastUpdatedView.setText("最近更新:" + DateUtils.formatDate(new Date()));
		super.setAdapter(adapter);
	}

	public void setOnSwipeListener(SwipeListener swipeListener) {
		this.swipeListener = swipeListener;
	}

	public void setonRefreshListener(PullRefreshListener listener) {
		this.refreshListener = listener;
		// Registering a listener is the only thing that enables the touch handling in
		// onTouchEvent.
		refreshEnabled = true;
	}

	/**
	 * 刷新回调接口
	 */
	public interface PullRefreshListener {

		public abstract void onRefresh();
	}

	/**
	 * 滑屏回调接口
	 */
	public interface SwipeListener {

		public abstract void onSwipeRight();

		public abstract void onSwipeLeft();
	}
}
