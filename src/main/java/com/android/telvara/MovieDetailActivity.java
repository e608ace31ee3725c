/*
 * Shows a paged list of movies for a city and returns the one the user taps to the caller.
 * loadContentView reads a city id and name from the launching intent. When no id came in,
 * SearchCityRequest first fetches the city list and picks an id by name; SearchMovieRequest then
 * fetches movie pages through TicketAPI and appends them to the data list behind the adapter. The
 * list's tag holds a load state that gates scroll-triggered paging, while page and
 * isAllReshFromUser tell each response which page comes next and whether it replaces the list.
 */
package com.android.telvara;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.telvara.model.CityDetailResult;
import com.android.tataufo.model.MovieCity;
import com.android.tataufo.model.MovieDetail;
import com.android.tataufo.model.MovieDetailResult;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.MyListView;
import com.android.tataufo.widget.adapters.MovieListAdapter;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import kokozu.TicketAPI;

public class MovieDetailActivity extends BaseActivity {
	
	MovieDetail movieDetail;
	private MyCustomButtonTitleWidget movie_detail_title;
	MyListView movie_list;
	View activity_footer;
	ArrayList<MovieDetail> data;
	MovieListAdapter movieListAdapter;
	private ImageLoader imageLoader;
	
	/**
	 * Load states kept in movie_list's tag: MORE lets the next scroll fetch a page, LOADING blocks
	 * further fetches until a response arrives, and FULL means the last page came back short.
	 */
	private static final int LISTVIEW_DATA_MORE = 1;
	private static final int LISTVIEW_DATA_LOADING = 2;
	private static final int LISTVIEW_DATA_FULL = 3;
	ProgressBar moreProgress;
	TextView moreText;
	/**
	 * Next page number to request; it starts at 1, is reset by pull-to-refresh and is incremented
	 * after each movie response.
	 */
	int page = 1;
	/**
	 * When true, the next movie response clears data before appending, so a refresh replaces the
	 * list instead of extending it.
	 */
	Boolean isAllReshFromUser = false;
	TicketAPI ticketAPI;
	// 传递过来的城市id
	int cityid = -1;
	// 传递过来的城市名称
	String cityname = null;
	
	@Override
	public void loadContentView() {
		setContentView(R.layout.movie_detail_activity);
		initImageLoader();
		// -1 marks that no city id was passed, which makes the screen look one up by cityname
		// before loading movies.
		cityid = getIntent().getIntExtra("cityid", -1);
		cityname = getIntent().getStringExtra("cityname");
		movie_detail_title = (MyCustomButtonTitleWidget)findViewById(R.id.movie_detail_title);
		movie_detail_title.SetTitleText("正在热映");
		movie_detail_title.SetLeftButton(R.drawable.my_back_button, new MyCustomButtonTitleWidget.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ticketAPI = TicketAPI.getAPI();
		
		movie_list = (MyListView)findViewById(R.id.movie_list);
		activity_footer = getLayoutInflater().inflate(R.layout.activity_footer, null);
		moreProgress = (ProgressBar) activity_footer.findViewById(R.id.footer_progress);
		moreText = (TextView) activity_footer.findViewById(R.id.footer_info);
		movie_list.addFooterView(activity_footer);
		// Starts in the MORE state so the first scroll down to the footer may load a page.
		movie_list.setTag(LISTVIEW_DATA_MORE);
		activity_footer.setClickable(false);
		
		data = new ArrayList<MovieDetail>();
		movieListAdapter = new MovieListAdapter(this, data, imageLoader);
		movie_list.setAdapter(movieListAdapter);
		
		movie_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks with a position beyond data.size(), such as on the footer, are ignored;
				// other positions run one ahead of data indices, so position 3 returns data.get(2)
				// to the caller.
				if(position>data.size()){
					return;
				}
				if (data==null) {
					return;
				}
				
				movieDetail = data.get(position-1);
				Intent intent = new Intent();
				intent.putExtra("MOVIE_RESULT", movieDetail);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		movie_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Forwarding to MyListView keeps its own scroll handling working alongside the
				// paging below.
				movie_list.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				movie_list.onScrollStateChanged(view, scrollState);
				if (data.isEmpty()) {
					return;
				}
				boolean loadMore = false;
				try {
					// Paging starts only when the footer is the last visible row at a scroll-state
					// change; if getPositionForView throws, the footer counts as not visible.
					int position = view.getPositionForView(activity_footer);
					if (position == view.getLastVisiblePosition()) {
						loadMore = true;
					}
				} catch (Exception ex) {
					loadMore = false;
				}
				// The tag was set from an int constant and is read back through its string form.
				int lvDataState = Integer.parseInt(movie_list.getTag().toString());
				if (loadMore && lvDataState == LISTVIEW_DATA_MORE) {
					// Switching to LOADING before the request stops repeated scroll events from
					// firing duplicate requests for the same page.
					movie_list.setTag(LISTVIEW_DATA_LOADING);
					isAllReshFromUser = false;
					requestNextPage(page);
				}
			}	
		});
		movie_list.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 and marks the next response as replacing the list;
				// without a known city it looks the city up first, and that lookup then requests
				// the page.
				page = 1;
				isAllReshFromUser = true;
				movie_list.setTag(LISTVIEW_DATA_MORE);
				if (cityid==-1) {
					requestCity();
				}else {
					requestNextPage(page);
				}
			}
		});
		isAllReshFromUser = false;
		if (cityid==-1) {
			requestCity();
		}else {
			requestNextPage(page);
		}
	}
	
	/**
	 * Left empty; all setup runs in loadContentView.
	 */
	@Override
	public void doProgress() {
		
	}

	@Override
	public void initComponents() {
		
	}

	@Override
	public void addListeners() {
		
	}
	
	/**
	 * Configures the ImageLoader singleton that the adapter uses: images are cached on disk,
	 * scaled exactly to their views and decoded as RGB_565, with a weakly referenced memory cache.
	 * Any setup exception is swallowed.
	 */
	private void initImageLoader() {
		try {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
										 .bitmapConfig(Bitmap.Config.RGB_565).build();
			
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext())
													.defaultDisplayImageOptions(options)
													.memoryCache(new WeakMemoryCache())
													.build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		// Reports session start and end to the Umeng analytics agent around the activity's visible
		// lifetime.
		MobclickAgent.onResume(MovieDetailActivity.this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(MovieDetailActivity.this);
		super.onPause();
	}
	
	public void requestCity() {
		SearchCityRequest searchCityRequest = new SearchCityRequest(MovieDetailActivity.this);
		searchCityRequest.execute("");
	}
	/**
	 * Shows the progress dialog and the footer spinner, then fetches the given page for the
	 * current cityid; the page travels as a string and the task parses it back.
	 */
	public void requestNextPage(int page) {
		showProgressDialog();
		moreText.setText("加载中......");
		moreProgress.setVisibility(View.VISIBLE);
		SearchMovieRequest searchMovieRequest = new SearchMovieRequest(MovieDetailActivity.this, cityid);
		searchMovieRequest.execute(page+"");
	}
	
	class SearchCityRequest extends AsyncTask<String, String, String>{

		final MovieDetailActivity activity;

		SearchCityRequest(MovieDetailActivity activity) {
			this.activity = activity;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String cityresult = null;
			try {
				cityresult = activity.ticketAPI.getCities();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return cityresult;
		}
		protected void onPostExecute(final String result) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						Gson gson = new Gson();
						// Picks the first city whose name contains cityname; with no match cityid
						// stays -1 and movies are still requested with it. An exception here stops
						// the chain before any movie request.
						CityDetailResult cdr = gson.fromJson(result, CityDetailResult.class);
						MovieCity[] cities = cdr.getCities();
						for (int i = 0; i < cities.length; i++) {
							if (cities[i].getCityName().contains(activity.cityname)) {
								activity.cityid = cities[i].getCityId();
								break;
							}
						}
						activity.requestNextPage(activity.page);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		};
	}
	
	class SearchMovieRequest extends AsyncTask<String, String, String>{

		final MovieDetailActivity activity;
		/**
		 * The city id is captured when the task is built, so a later change to the activity's
		 * cityid does not affect a running request.
		 */
		private int cityid;

		public SearchMovieRequest(MovieDetailActivity activity, int cityid) {
			this.activity = activity;
			this.cityid = cityid;
		}
		@Override
		protected String doInBackground(String... params) {
			String movieresult = null;
			try {
				movieresult = activity.ticketAPI.getMovies(cityid, Integer.parseInt(params[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return movieresult;
		}
		
		protected void onPostExecute(final String result) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						Gson gson = new Gson();
						MovieDetailResult mdr = gson.fromJson(result, MovieDetailResult.class);
						if (activity.isAllReshFromUser) {
							activity.data.clear();
						}
						
						try {
							MovieDetail[] movies = mdr.getMovies();
							for (int i = 0; i < movies.length; i++) {
								activity.data.add(movies[i]);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// page counts responses, so after page 1 arrives the next scroll asks for
						// page 2.
						page++;
						
						movieListAdapter.notifyDataSetChanged();
						// A page with fewer than 20 movies is treated as the last: 20 movies keep
						// the MORE state, while 12 switch to FULL and show the all-loaded text.
						if (mdr.getMovies().length == 0 || mdr.getMovies().length < 20) {
							moreText.setText("已经加载全部数据");
							movie_list.setTag(LISTVIEW_DATA_FULL);
						} else {
							movie_list.setTag(LISTVIEW_DATA_MORE);
							moreText.setText("点击加载更多数据");
						}
						
					} catch (Exception e){
						// When the response cannot be read, such as a null result, the state
						// returns to MORE so a later scroll can retry.
						movie_list.setTag(LISTVIEW_DATA_MORE);
						moreText.setText("点击加载更多数据");
					}
					// Runs after both success and failure, hiding the footer spinner and the
					// dialog opened by requestNextPage.
					moreProgress.setVisibility(View.GONE);
					closeProgressDialog();
				}
			});
		};
	}
}
