/*
 * Shows an association's check-in calendar as a 6×7 grid of day cells, with a tag on each day the
 * user checked in and a grid of the members who checked in on the selected day. nowCalendar holds
 * the displayed month: refresh copies it into the current* fields, redraws the grid and reloads
 * the tags and the member list. Month and per-day results are cached in checkInDataByMonth,
 * membersByDay, loadedMonths and loadedDays, and background loads run through TaskExecutor
 * callbacks. Indicator and tag placement read laid-out cell coordinates, so the first placement
 * waits for the window's first focus.
 */
package com.android.telvara;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.api.entity.model.MemberRankInfo;
import com.android.tataufo.util.AppConfig;
import com.android.tataufo.util.CommonUtils;
import com.android.tataufo.util.DateUtils;
import com.telvara.tatalib.util.DimenUtils;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.tataufo.util.UserSession;
import com.android.tataufo.widget.CircleImageView;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.MemberAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@SuppressLint({ "SimpleDateFormat", "UseSparseArrays" })
public class AssocCheckInDetailActivity extends BaseActivity {

	Context context = this;

	boolean dataReady = false;

	/** load status for membergrid */
	private static final int CONNECTING = 1;

	private static final int CONNECTED = 2;

	private static final int DISCONNECTED = 3;

	private MyCustomButtonTitleWidget titleBar;

	private CircleImageView avatarView;

	private TextView summaryView;

	private View yearMonthLayout;

	private TextView monthView;

	private TextView yearView;

	private View prevMonthView;

	private View nextMonthView;

	private ViewGroup calendarContent;

	private TextView todayIndicator;

	// Container ids of the six calendar rows, indexed like the first dimension of dayViews; the
	// indicators and tags take their Y position from these row views.
	private int[] dayRowIds = new int[] { R.id.day_row1, R.id.day_row2,
			R.id.day_row3, R.id.day_row4, R.id.day_row5, R.id.day_row6 };

	/** 日历详情中的日期 */
	private TextView[][] dayViews;

	private TextView selectedIndicator;

	TextView checkInfoView;

	private GridView memberGrid;

	private View memberLoadingLayout;

	private View memberProgressBar;

	private TextView memberLoadingText;

	/**
	 * adapter
	 */
	MemberAdapter memberAdapter;

	/** 当前日历数据 */
	int todayYear;

	int todayMonth;

	int todayDay;

	// Length of today's month; initComponents copies it into currentMaxDay for the first grid.
	private int maxDayOfMonth;

	/**
	 * dynamic
	 */
	Calendar nowCalendar;

	// Year, 0-based Calendar.MONTH and day of the month now displayed and selected; refresh
	// reloads them from nowCalendar.
	int currentYear;

	int currentMonth;

	int currentDay;

	int currentMaxDay;

	/** text color for calendar cell */
	private int colorDayNormal;

	private int colorDayFaded;

	private int colorDayHighlight;

	private int colorDayFadedHighlight;

	// Only index 1 is used: the grid column of the displayed month's first day, where 0 is Sunday,
	// set by fillCalendarGrid and read by getDayPosition.
	private int[] weekInfo = new int[2];

	/** 日历详情中当月最后一天的坐标。 */
	private int[] lastDayPos = { 4, 1 };

	/** 获取签到信息进度条 */
	View myCheckProgressBar;

	/** 签到人信息 */
	ArrayList<MemberRankInfo> members;

	/** 标识符，用户标识当前应该在memebergrid展示该日期的签到数据 */
	int requestId = 0;

	Handler handler = new MessageHandler(this);

	/**
	 * 用户签到日信息 day - MemberInfo
	 */
	HashMap<Integer, ArrayList<MemberRankInfo>> membersByDay = new HashMap<Integer, ArrayList<MemberRankInfo>>();

	/** 已经加载过的签到日数据 */
	ArrayList<Integer> loadedDays = new ArrayList<Integer>();

	private DisplayImageOptions displayOptions;

	private ImageLoader imageLoader;

	/**
	 * 某月的签到成员的数据 month - CheckedDays## month
	 */
	HashMap<Integer, ArrayList<String>> checkInDataByMonth = new HashMap<Integer, ArrayList<String>>();

	/** 已经加载过的签到月数据 */
	ArrayList<Integer> loadedMonths = new ArrayList<Integer>();

	/**
	 * 已签到的日期
	 */
	private ArrayList<Integer> checkedDays = new ArrayList<Integer>();

	// One check-in tag per cell in row-major order (index = 7 × row + col); 37 entries reach row
	// 5, column 1, the furthest cell a 31-day month can reach. The entries stay null until the
	// first window focus builds them.
	private TextView[] dayTagViews = new TextView[37];

	// Stays true until the window first gains focus; refresh skips indicator placement and data
	// loading while it is set.
	private boolean firstFocus = true;

	String assocId;

	@Override
	public void doProgress() {
		refresh();
	}

	// Builds "year-month-01 00:00:00" from the numbers exactly as given, with no padding and no
	// 0-to-1 month shift, and parses it with DateUtils.
	public int getMonthStartTime(int year, int month) {
		String date = year + "-" + month + "-01" + " 00:00:00";
		return DateUtils.toTimestamp(date, "yyyy-MM-dd HH:mm:ss");
	}

	// Encodes the displayed month as year × 100 + 0-based month, so March 2024 gives 202402;
	// getPreviousMonthKey uses the same encoding for the month keys it builds.
	public int getMonthKey() {
		return currentYear * 100 + currentMonth;
	}

	// Places the today indicator over today's cell: X is the cell's X plus half its width plus
	// 1dp, Y is the row's Y minus 2dp, and the cell's number is copied into the indicator. This
	// only works once layout has run.
	public void showTodayIndicator() {
		int[] pos = getDayPosition(todayDay);
		int row = pos[0];
		int col = pos[1];

		TextView td = dayViews[row][col];
		int offsetX = DimenUtils.dpToOffsetPx(context, 1);
		int offsetY = DimenUtils.dpToOffsetPx(context, 2);

		todayIndicator.setX(td.getX() + td.getWidth() / 2 + offsetX);
		View rowView = findViewById(dayRowIds[row]);
		todayIndicator.setY(rowView.getY() - offsetY);
		todayIndicator.setText(td.getText().toString());
		todayIndicator.setVisibility(View.VISIBLE);
	}

	@Override
	public void initComponents() {
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnFail(R.drawable.yuanfen_photo_small)
				.showImageOnLoading(R.drawable.yuanfen_photo_small)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// -1 marks a missing extra; the summary text is only set when a real count arrived.
		int totalDay = getIntent().getIntExtra("total_day", -1);
		assocId = getIntent().getStringExtra("assoc_id");
		if (assocId == null) {
			Toast.makeText(context, "获取社团信息失败，暂不能查看签到详情", Toast.LENGTH_SHORT).show();
			onBackPressed();
		}

		nowCalendar = Calendar.getInstance();

		todayYear = nowCalendar.get(Calendar.YEAR);
		todayMonth = nowCalendar.get(Calendar.MONTH);
		todayDay = nowCalendar.get(Calendar.DATE);
		maxDayOfMonth = nowCalendar
				.getActualMaximum(Calendar.DAY_OF_MONTH);

		currentYear = todayYear;
		currentMonth = todayMonth;
		currentDay = todayDay;
		currentMaxDay = maxDayOfMonth;

		Resources res = getResources();
		colorDayNormal = res.getColor(R.color.tuatara_black);
		colorDayHighlight = res.getColor(R.color.telvara_pink);
		colorDayFaded = res.getColor(R.color.pumice_grey);
		colorDayFadedHighlight = res.getColor(R.color.pastel_pink);

		// Empty lists for days 1 to 31, so updateSelectedDay can call membersByDay.get(currentDay)
		// without a null check.
		for (int i = 1; i <= 31; i++) {
			ArrayList<MemberRankInfo> data = new ArrayList<MemberRankInfo>();
			membersByDay.put(i, data);
		}
		// i runs from -1 to 2, and each call returns the month before currentMonth - i, so empty
		// lists are created for the current month and the three months before it.
		for (int i = -1; i < 3; i++) {
			ArrayList<String> data = new ArrayList<String>();
			checkInDataByMonth.put(
					getPreviousMonthKey(currentYear, currentMonth - i), data);
		}

		titleBar = (MyCustomButtonTitleWidget) findViewById(R.id.title_bar);
		avatarView = (CircleImageView) findViewById(R.id.assocCID_avatar);
		summaryView = (TextView) findViewById(R.id.assocCID_summary);
		yearMonthLayout = findViewById(R.id.assocCID_year_month);

		myCheckProgressBar = findViewById(R.id.assocCID_my_check_pb);
		monthView = (TextView) findViewById(R.id.assocCID_month);
		yearView = (TextView) findViewById(R.id.assocCID_year);
		prevMonthView = findViewById(R.id.assocCID_prv_month);
		nextMonthView = findViewById(R.id.assocCID_next_month);
		calendarContent = (ViewGroup) findViewById(R.id.assocCID_calendar_content);
		checkInfoView = (TextView) findViewById(R.id.assocCID_check_info);
		memberGrid = (GridView) findViewById(R.id.assocCID_check_mem_grid);
		memberLoadingLayout = findViewById(R.id.assocCID_check_mem_pb_layout);
		memberProgressBar = findViewById(R.id.assocCID_check_mem_pb);
		memberLoadingText = (TextView) findViewById(R.id.assocCID_check_mem_pb_txt);

		members = new ArrayList<MemberRankInfo>();
		memberAdapter = new MemberAdapter(context, members);
		memberGrid.setAdapter(memberAdapter);

		// The layout ids of the 42 day cells, row by row, which fill dayViews so that
		// dayViews[row][col] is the cell at that position.
		int[][] dayIds = { { R.id.day11, R.id.day12, R.id.day13, R.id.day14,
				R.id.day15, R.id.day16, R.id.day17 },
				{ R.id.day21, R.id.day22, R.id.day23, R.id.day24, R.id.day25,
						R.id.day26, R.id.day27 },
				{ R.id.day31, R.id.day32, R.id.day33, R.id.day34, R.id.day35,
						R.id.day36, R.id.day37 },
				{ R.id.day41, R.id.day42, R.id.day43, R.id.day44, R.id.day45,
						R.id.day46, R.id.day47 },
				{ R.id.day51, R.id.day52, R.id.day53, R.id.day54, R.id.day55,
						R.id.day56, R.id.day57 },
				{ R.id.day61, R.id.day62, R.id.day63, R.id.day64, R.id.day65,
						R.id.day66, R.id.day67 } };
		dayViews = new TextView[6][7];
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				dayViews[i][j] = (TextView) findViewById(dayIds[i][j]);
			}
		}

		todayIndicator = (TextView) findViewById(R.id.assocCID_today_indicator);
		selectedIndicator = (TextView) findViewById(R.id.assocCID_selected_indicator);

		titleBar.setTitle(R.string.title_assoc_check_in_detail);

		String avatar = UserSession.getPhotoUrl(context);
		if (CommonUtils.isNotEmpty((CharSequence) avatar)) {
			imageLoader.displayImage(AppConfig.IMAGE_URL + "/" + avatar,
					avatarView, displayOptions, new AvatarLoadListener(this));
		}

		if (totalDay != -1) {
			summaryView.setText(DateUtils.buildSummaryText(context,
					summaryView, "我已签到 ", totalDay + "", " 天", 7));
		}
	}

	@Override
	public void loadContentView() {
		setContentView(R.layout.activity_assoc_check_in_detail);
	}

	@Override
	public void addListeners() {
		titleBar.setLeftButton(R.drawable.head_back1, new TitleBackListener(this));
		avatarView.setOnClickListener(new CheckInOwnAvatarClickListener(this));
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				dayViews[i][j].setOnClickListener(dayClickListener);
			}
		}
		yearMonthLayout.setOnClickListener(new MonthHeaderClickListener(this));
		prevMonthView.setOnClickListener(new PrevMonthListener(this));
		nextMonthView.setOnClickListener(new NextMonthListener(this));
		memberLoadingText.setOnClickListener(new RetryListener(this));

		memberGrid.setOnItemClickListener(new MemberItemClickListener(this));
	}

	/** 获取前一个月的年月 */
	public int getPreviousMonthKey(int nowYear, int nowMonth) {
		// Day 1 is set before the month moves back, so the month arithmetic cannot spill into
		// another month; on the 31st, for example, stepping back into a 30-day month would
		// overflow.
		Calendar c = Calendar.getInstance();

		c.set(c.YEAR, nowYear);
		c.set(c.MONTH, nowMonth);
		c.set(c.DATE, 1);

		// Lenient Calendar arithmetic wraps the year, so (2024, 0) gives 202311, and (2024, 12)
		// rolls into January 2025 and then back to 202411.
		c.set(c.MONTH, c.get(c.MONTH) - 1);
		Log.d("xiaoming", "getBeforeMonthWithYear: " + (c.get(Calendar.YEAR) * 100
				+ c.get(Calendar.MONTH)));

		return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH);

	}

	/**
	 * 自动按月份
	 */
	public void refresh(boolean autoLoad) {
		// The displayed month comes from nowCalendar, not from the current* fields, so any month
		// change must be made on nowCalendar before this is called. The month header shows the
		// 0-based month plus one.
		currentYear = nowCalendar.get(Calendar.YEAR);
		currentMonth = nowCalendar.get(Calendar.MONTH);
		currentDay = nowCalendar.get(Calendar.DATE);
		yearView.setText(currentYear + "");
		monthView.setText((currentMonth + 1) + "");

		currentMaxDay = nowCalendar
				.getActualMaximum(Calendar.DAY_OF_MONTH);

		fillCalendarGrid();

		// Before the first focus the cells have no positions and dayTagViews is still empty, so
		// onWindowFocusChanged does the indicator and loading work for that first pass.
		if (!firstFocus) {
			// membersByDay is keyed only by day number, so per-day results cached for the previous
			// month must be treated as not loaded.
			loadedDays.clear();

			// day and today的状态
			showSelectedIndicator();

			if (currentYear == todayYear && currentMonth == todayMonth) {
				showTodayIndicator();
			} else {
				hideTodayIndicator();
			}

			if (autoLoad) {
				loadCheckInData();
			}
		}
	}

	public void hideTodayIndicator() {
		todayIndicator.setVisibility(View.INVISIBLE);
	}

	public void showSelectedIndicator() {
		int[] pos = getDayPosition(currentDay);
		int row = pos[0];
		int col = pos[1];

		TextView td = dayViews[row][col];
		int offsetX = DimenUtils.dpToOffsetPx(context, 1);
		int offsetY = DimenUtils.dpToOffsetPx(context, 2);

		// Uses the same placement rule as showTodayIndicator, then reloads the member list for the
		// new selection.
		selectedIndicator.setX(td.getX() + td.getWidth() / 2 + offsetX);
		View rowView = findViewById(dayRowIds[row]);
		selectedIndicator.setY(rowView.getY() - offsetY);
		selectedIndicator.setText(td.getText().toString());

		updateSelectedDay();
	}

	public void refresh() {
		refresh(true);
	}

	public int getDayStartTime(int year, int month, int day) {
		String date = year + "-" + month + "-" + day + " 00:00:00";
		return DateUtils.toTimestamp(date, "yyyy-MM-dd HH:mm:ss");
	}

	public int getDayEndTimeValue(int year, int month, int day) {
		String date = year + "-" + month + "-" + day + " 23:59:59";
		return DateUtils.toTimestamp(date, "yyyy-MM-dd HH:mm:ss");
	}

	public int getDayEndTime(int year, int month, int day) {
		String date = year + "-" + month + "-" + day + " 23:59:59";
		return DateUtils.toTimestamp(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 监听已点击的日，执行对应事件。
	 */
	private View.OnClickListener dayClickListener = new DayClickListener(this);

	/**
	 * 根据布局获取对应日编号
	 */
	public int[] getDayPosition(int day) {
		int[] result = new int[2];

		// The formula simplifies to day + weekInfo[1]. With the 1st on a Wednesday (column 3), day
		// 1 gives 4, which is row 0, column 3; day 4 gives 7, which is handled below.
		int result_index = day + 7 - (7 - weekInfo[1]);
		int row = result_index / 7;
		int col = result_index % 7 - 1;

		// An index that is a multiple of 7 is a Saturday: it belongs to the previous row in column
		// 6, so day 4 in the example maps to row 0, column 6.
		if (result_index % 7 == 0) {
			row--;
			col = 6;
		}

		result[0] = row;
		result[1] = col;

		return result;
	}

	public void markDayChecked(int day) {
		int[] pos = getDayPosition(day);
		int row = pos[0];
		int col = pos[1];
		// 行列换算为标记视图的下标
		int index = row + (row + 1) * 6 - (6 - col);

		// The expression above reduces to 7 × row + col, the row-major index under which
		// onWindowFocusChanged built the tags.
		TextView view = dayTagViews[index];
		view.setVisibility(View.VISIBLE);
	}

	public void showCheckedDays(String[] checkedDays) {
		// The list is cleared on every call, so it holds only the days from the latest call.
		if (this.checkedDays.size() > 0) {
			this.checkedDays.clear();
		}

		// All tags are hidden first, so a call with null or an empty array just clears the
		// calendar.
		for (int i = 0; i < 37; i++) {
			dayTagViews[i].setVisibility(View.GONE);
		}

		if (checkedDays == null || checkedDays.length <= 0) {
			return;
		}

		for (String day : checkedDays) {
			try {
				// Only the last two characters count, so any entry ending in "07" marks day 7. An
				// entry shorter than two characters or ending in non-digits throws and is skipped
				// by the empty catch.
				int dayInt = Integer.parseInt(day
						.substring(day.length() - 2));

				// Days beyond the displayed month's length, such as 31 in a 30-day month, are
				// dropped.
				if (dayInt >= 1 && dayInt <= currentMaxDay) {
					this.checkedDays.add(dayInt);
					markDayChecked(dayInt);
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 加载某日的签到数据
	 */
	public void updateSelectedDay() {
		// The member grid is emptied and the loading layout hidden before anything is decided, so
		// a future day or an uncached day never shows the previous selection's members.
		members.clear();
		memberAdapter.notifyDataSetChanged();
		setMemberLoadState(AssocCheckInDetailActivity.CONNECTED);

		// Past days and today show a count line, while future days only get a message and never
		// start a load.
		if (!isFutureDay()) {
			CharSequence text = DateUtils.buildDayInfoText(context,
					checkInfoView, currentDay + "/",
					(currentMonth + 1) + "", "  当日签到  人", 3);
			checkInfoView.setText(text);

			// A cached day needs no network call; an empty cached list means the day loaded with
			// nobody checked in.
			if (loadedDays.contains(currentDay)) {
				ArrayList<MemberRankInfo> rs = membersByDay
						.get(currentDay);

				if (rs.size() > 0) {
					if (members.size() > 0) {
						members.clear();
					}
					members.addAll(rs);
					memberAdapter.notifyDataSetChanged();

					text = DateUtils.buildDayInfoText(context, checkInfoView,
							currentDay + "/", (currentMonth + 1) + "",
							"  当日签到 " + rs.size() + " 人", 3);

					checkInfoView.setText(text);
				} else {
					members.clear();
					memberAdapter.notifyDataSetChanged();

					text = DateUtils.buildDayInfoText(context, checkInfoView,
							currentDay + "/", (currentMonth + 1) + "",
							"  当日没有人签到哦", 3);

					checkInfoView.setText(text);
				}
			} else {
				// 重新加载
				int id = ++requestId;
				setMemberLoadState(AssocCheckInDetailActivity.CONNECTING);
				TaskExecutor.getInstance().execute(
						new MemberLoadCallback(AssocCheckInDetailActivity.this,
								id));
			}
		} else {
			CharSequence text = DateUtils.buildDayInfoText(context,
					checkInfoView, currentDay + "/",
					(currentMonth + 1) + "", "  还没到那一天呢", 3);
			checkInfoView.setText(text);
		}
	}

	/** 获取当月的签到数据 */
	public void loadCheckInData() {
		// Tags from the previously displayed month are hidden before cached or loaded data is
		// shown, and future months stay without tags.
		showCheckedDays(null);

		if (!isFutureMonth()) {
			int monthKey = getMonthKey();

			if (loadedMonths.contains(monthKey)) {
				ArrayList<String> days = checkInDataByMonth.get(monthKey);
				// This lookup assumes that every key in loadedMonths has a list in
				// checkInDataByMonth.
				int size = checkInDataByMonth.get(monthKey).size();

				if (size > 0) {
					String[] checkedDayArray = new String[size];
					for (int i = 0; i < size; i++) {
						checkedDayArray[i] = days.get(i);
					}

					showCheckedDays(checkedDayArray);
				} else {
					showCheckedDays(null);
				}
			} else {

				// This progress bar is shown while CheckInCallback runs for a month that has not
				// been loaded yet.
				myCheckProgressBar.setVisibility(View.VISIBLE);
				TaskExecutor.getInstance().execute(
						new CheckInCallback(AssocCheckInDetailActivity.this));
			}
		}
	}

	// Returns false for the current month and every earlier one, because only data up to today is
	// shown.
	public boolean isFutureMonth() {
		// 展示今天及之前数据。
		if ((currentYear == todayYear && currentMonth <= todayMonth)
				|| currentYear < todayYear) {
			return false;
		}
		return true;
	}

	// Returns false for any day up to and including today, comparing year, then month, then day.
	public boolean isFutureDay() {
		// 展示今天及之前数据。
		if ((currentYear == todayYear && currentMonth < todayMonth)
				|| (currentYear == todayYear && currentMonth == todayMonth && currentDay <= todayDay)
				|| (currentYear < todayYear)) {
			return false;
		}
		return true;
	}

	public void setMemberLoadState(int loadstate) {
		// CONNECTING shows a spinner with text that cannot be clicked, CONNECTED hides the whole
		// layout, and DISCONNECTED shows clickable retry text that reaches the RetryListener set
		// in addListeners. Any other value does nothing.
		switch (loadstate) {
		case CONNECTING:
			memberProgressBar.setVisibility(View.VISIBLE);
			memberLoadingText
					.setText(R.string.getting_check_mem_info);
			memberLoadingLayout.setVisibility(View.VISIBLE);

			memberLoadingText.setClickable(false);
			break;
		case CONNECTED:
			memberLoadingLayout.setVisibility(View.GONE);
			break;
		case DISCONNECTED:
			memberProgressBar.setVisibility(View.GONE);
			memberLoadingText
					.setText(R.string.get_check_mem_fail_and_retry);
			memberLoadingLayout.setVisibility(View.VISIBLE);

			memberLoadingText.setClickable(true);

			break;
		default:
			break;
		}
	}

	/** 刷新日历数据 */
	public void fillCalendarGrid() {
		// Starts from the real current time and overwrites year, month and then day of the month,
		// so only the time of day is left from now.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, currentYear);
		calendar.set(Calendar.MONTH, currentMonth);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the first day's column with Sunday
		// in column 0.
		int firstDayPos = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		weekInfo[1] = firstDayPos;

		// The month before nowCalendar's month gives the count for the faded leading cells. A
		// month of -1 rolls back to December, and day 1 keeps the length lookup from overflowing.
		calendar.set(Calendar.MONTH, nowCalendar.get(Calendar.MONTH) - 1);
		int freeDays = calendar
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Leading cells are filled right to left with the previous month's last days: a first day
		// in column 3 after a 30-day month gives 28, 29, 30 in columns 0 to 2.
		for (int i = firstDayPos - 1; i >= 0; i--) {
			setInactiveDay(0, i, freeDays--);
		}

		// Row 0 is then filled from the first day's column with days 1 onward; freeDays carries
		// the next day number through the rows below.
		freeDays = 1;
		for (int i = firstDayPos; i < 7; i++) {
			setActiveDay(0, i, freeDays++);
		}

		// Days left after row 0, for example 30 - (7 - 3) = 26.
		int daysRemaining = 7 - firstDayPos;
		daysRemaining = currentMaxDay - daysRemaining;

		// 边界
		if (daysRemaining % 7 == 0) {
			// When the remaining days fill whole rows, the last day sits in column 6 of row
			// daysRemaining / 7, and every later row is faded, numbered from 1.
			int row = daysRemaining / 7;
			lastDayPos[0] = row;
			lastDayPos[1] = 6;
			for (int r = 1; r <= row; r++) {
				for (int i = 0; i < 7; i++) {
					setActiveDay(r, i, freeDays++);
				}
			}

			freeDays = 1;
			// 第六行填充
			for (int r = lastDayPos[0] + 1; r < 6; r++) {
				for (int i = 0; i < 7; i++) {
					setInactiveDay(r, i, freeDays++);
				}
			}

		} else {
			// Otherwise the last row is partial. In the 26-day example, rows 1 to 3 hold days 5 to
			// 25, and row 4 holds 26 to 30 in columns 0 to 4.
			int row = daysRemaining / 7 + 1;
			lastDayPos[0] = row;
			for (int r = 1; r <= row - 1; r++) {
				for (int i = 0; i < 7; i++) {
					setActiveDay(r, i, freeDays++);
				}
			}

			// The number of cells used in the partial last row; lastDayPos[1] ends at its last
			// column, 4 in the example.
			int tempDays = daysRemaining - (row - 1) * 7;
			for (int i = 0; i < tempDays; i++, freeDays++) {
				setActiveDay(row, i, freeDays);
				if (i + 1 >= tempDays) {
					lastDayPos[1] = i;
				}
			}

			// The rest of that row and any later rows are faded next-month days counting up from
			// 1, which gives 1 and 2 and then 3 to 9 in the example.
			freeDays = 1;
			for (int i = lastDayPos[1] + 1; i < 7; i++) {
				setInactiveDay(lastDayPos[0], i, freeDays++);
			}

			for (int i = lastDayPos[0] + 1; i < 6; i++) {
				for (int j = 0; j < 7; j++) {
					setInactiveDay(i, j, freeDays++);
				}
			}
		}
	}

	/**
	 * 日历上的可点击日期
	 */
	public void setActiveDay(int row, int col, int day) {
		// Columns 5 and 6 use the highlight color, and only active cells can be clicked.
		TextView tv = dayViews[row][col];
		if (col <= 4) {
			tv.setTextColor(colorDayNormal);
		} else {
			tv.setTextColor(colorDayHighlight);
		}
		tv.setText(day + "");
		tv.setClickable(true);
	}

	/**
	 * 日历上禁止点击日期
	 */
	public void setInactiveDay(int row, int col, int day) {
		// Inactive cells belong to the neighboring months: they get the faded colors and do not
		// respond to clicks.
		TextView tv = dayViews[row][col];
		if (col <= 4) {
			tv.setTextColor(colorDayFaded);
		} else {
			tv.setTextColor(colorDayFadedHighlight);
		}
		tv.setText(day + "");
		tv.setClickable(false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Only the first focus gain does this setup; later focus changes just pass through to the
		// superclass.
		if (firstFocus && hasFocus) {
			firstFocus = false;

			// 首次绘制用户当前时间标识
			showSelectedIndicator();
			selectedIndicator.setVisibility(View.VISIBLE);

			showTodayIndicator();

			// 构建已签到日期标识
			LayoutInflater inflater = LayoutInflater
					.from(context);
			int index = 0;
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < 7; j++) {
					// This break leaves only the inner loop, so the cells after the 37th get no
					// tag.
					if (index >= 37) {
						break;
					}
					dayTagViews[index] = (TextView) inflater.inflate(
							R.layout.activity_assoc_check_in_detail_item,
							null);
					TextView tagView = dayTagViews[index];

					// Each tag is a fixed 25dp square and is positioned with the same offsets as
					// the indicators.
					int sizeX = DimenUtils.dpToPx(context, 25);
					int sizeY = DimenUtils.dpToPx(context, 25);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							sizeX, sizeY);

					// Each tag goes in before the last two children of the calendar content, so
					// those two stay drawn above the tags.
					calendarContent.addView(tagView,
							calendarContent.getChildCount() - 2, layoutParams);

					TextView td = dayViews[i][j];
					int offsetX = DimenUtils.dpToOffsetPx(context, 1);
					int offsetY = DimenUtils.dpToOffsetPx(context, 2);

					// Positions are read once here; they are not recomputed later, so the grid
					// must keep its size.
					tagView.setX(td.getX() + td.getWidth() / 2 + offsetX);
					View rowView = findViewById(dayRowIds[i]);
					tagView.setY(rowView.getY() - offsetY);

					index++;
				}
			}

			// The first month load runs here because showCheckedDays needs the tags built above.
			loadCheckInData();
		}

		super.onWindowFocusChanged(hasFocus);
	}

}
