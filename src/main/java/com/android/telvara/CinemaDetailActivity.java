/*
 * Shows the cinemas showing a chosen movie in a city and returns the one the user taps to the
 * calling screen. The launching intent supplies a city id, city name and movie id. Without a city
 * id, SearchCityRequest first fetches the city list and matches the name, then chains into
 * SearchCinemaRequest. SearchCinemaRequest parses the JSON reply with Gson, groups cinemas by
 * district into all_cinema and groups, and flattens them into all_cinema_data. Those lists are the
 * same instances the adapter holds, so they are filled in place and then the adapter is notified.
 */
package com.android.telvara;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.tataufo.model.CinemaDetail;
import com.android.telvara.model.CinemaDetailResult;
import com.android.telvara.model.CityDetailResult;
import com.android.tataufo.model.GroupDetail;
import com.android.tataufo.model.MovieCity;
import com.android.tataufo.widget.ExpandableStickyListHeadersListView;
import com.android.tataufo.widget.ExpandableStickyListHeadersListView.IAnimationExecutor;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.telvara.widget.MyCustomButtonTitleWidget.OnLeftButtonClickListener;
import com.android.tataufo.widget.StickyListHeadersListView;
import com.android.tataufo.widget.adapters.AllCinemaAdapter;
import com.google.gson.Gson;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import kokozu.TicketAPI;

public class CinemaDetailActivity extends BaseActivity
{
	ExpandableStickyListHeadersListView all_cinema_list;
	AllCinemaAdapter allCinemaAdapter;
	
	TicketAPI ticketAPI;
	/**
	 * Maps each trimmed district name to its cinemas, in the order the server listed them.
	 */
	Map<String, ArrayList<CinemaDetail>> all_cinema;
	
	/**
	 * One entry per distinct district, in first-seen order; each index is the position of that
	 * district's first cinema in the server array.
	 */
	ArrayList<GroupDetail> groups;
	/**
	 * Flattened rows in group order; list positions in the click handler index into this list
	 * directly.
	 */
	ArrayList<CinemaDetail> all_cinema_data;
	
	CinemaDetail cinemaDetail;
	/**
	 * Movie id as text; it is parsed to an int in SearchCinemaRequest, where a non-numeric value
	 * throws and leaves the reply null.
	 */
	String choosedmovie = "";
	/**
	 * -1 means no id was passed; SearchCityRequest may overwrite it before the cinema request
	 * reads it.
	 */
	int cityid;
	String cityname;
	private MyCustomButtonTitleWidget cinema_title;
	
	@Override
	public void initComponents() 
	{
	}

	@Override
	public void addListeners() 
	{
		all_cinema_list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// Positions past the end of the flattened list are ignored.
				if(position < all_cinema_data.size())
				{
					cinemaDetail = all_cinema_data.get(position);
					
					Intent i = new Intent();
					i.putExtra("CINEMA_RESULT", cinemaDetail);
					// The caller receives result code 0 with the cinema under "CINEMA_RESULT".
					setResult(0, i);
					finish();
				}
			}
		});
	}

	@Override
	public void loadContentView() 
	{
		setContentView(R.layout.cinema_list_activity);
		overridePendingTransition(R.anim.hold, R.anim.push_bottom_out);
		
		// The -1 default is what later decides whether the city lookup must run first.
		cityid = getIntent().getIntExtra("cityid", -1);
		cityname = getIntent().getStringExtra("cityname");
		
		cinema_title = (MyCustomButtonTitleWidget) findViewById(R.id.cinema_title);
		cinema_title.SetTitleText("选择影院");
		cinema_title.SetLeftButton(R.drawable.myticket_banner_back, new OnLeftButtonClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		choosedmovie = getIntent().getStringExtra("choosedmovie");
		ticketAPI = TicketAPI.getAPI();
		
		all_cinema_list = (ExpandableStickyListHeadersListView)findViewById(R.id.all_cinema_list);
		
		groups = new ArrayList<GroupDetail>();
		all_cinema_data = new ArrayList<CinemaDetail>();
		all_cinema = new HashMap<String, ArrayList<CinemaDetail>>();
		// The adapter is handed these live lists, so later in-place additions appear once
		// notifyDataSetChanged is called.
		allCinemaAdapter = new AllCinemaAdapter(this,groups,all_cinema_data);
		all_cinema_list.setAdapter(allCinemaAdapter);
		
		all_cinema_list.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() 
		{
			@Override
			public void onHeaderClick(StickyListHeadersListView listView, View header,
					int itemPosition, long headerId, boolean currentlySticky) 
			{
				// Clicking a header toggles its district between collapsed and expanded.
				if(all_cinema_list.isHeaderCollapsed(headerId))
				    all_cinema_list.expand(headerId);
				else
				    all_cinema_list.collapse(headerId);
			}

		});
		
		// The dialog is closed only at the end of SearchCinemaRequest, which both branches reach,
		// because the city lookup always chains into the cinema request.
		showProgressDialog();
		if(cityid == -1)
		{
			this.requestCity();
		}
		else
		{
			this.requestCinemaRequest();
		}
	}

	@Override
	public void doProgress() 
	{
	}

	@Override
    protected void onPause() 
    {
        MobclickAgent.onPause(this);
        super.onPause();
    }
    
	@Override
    protected void onResume() 
    {
        MobclickAgent.onResume(this);
        super.onResume();
    }
	
	public void requestCinemaRequest()
    {
		// The current cityid is copied at this moment, so it must already hold the looked-up
		// value.
		SearchCinemaRequest searchm = new SearchCinemaRequest(this,cityid);
    	searchm.execute("");
    }
    
    /**
     * Static nested task holding an explicit activity reference rather than an implicit outer one.
     */
    static class SearchCinemaRequest extends AsyncTask<String, String, String>
    {
    	final CinemaDetailActivity activity;
    	private int cityid;
    	
    	public SearchCinemaRequest(CinemaDetailActivity activity,int cityid) 
    	{
            this.activity = activity;
            this.cityid = cityid;
        }
    	
	    @Override
	    protected String doInBackground(String... params) 
	    {
	    	String s = null;
			try 
			{
				// Any failure, whether network or the movie-id parse, leaves s null.
				s = activity.ticketAPI.getCinemas(cityid, Integer.parseInt(activity.choosedmovie));
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
	        return s;
	    }

	    @Override
	    protected void onPostExecute(final String result) 
	    {
	    	// onPostExecute already runs on the UI thread, so this Runnable executes immediately.
	    	activity.runOnUiThread(new Runnable() 
	    	{
                @Override
                public void run() 
                {      
                	Gson gson = new Gson();
                	CinemaDetailResult data = null;
                	try
                	{
                		// A null or malformed reply leaves data null, which skips grouping but
                		// still refreshes and closes the dialog.
                		data = gson.fromJson(result, CinemaDetailResult.class);
                	}
                	catch (Exception e)
                	{
                		e.printStackTrace();
                	}
                	if(data != null)
                	{
                		if(data.getCinemas() != null)
	                	{
                			try
                			{
                				CinemaDetail[] cinemas = data.getCinemas();
                				
                				// group cinemas by district, one header per district
                				for (int i = 0; i < cinemas.length; i++) 
		    	            	{
		    	            		// Example: districts A, B, A for cinemas c0, c1, c2 give map
		    	            		// A:[c0,c2], B:[c1], groups A(index 0), B(index 1), and rows
		    	            		// c0, c2, c1. Names are trimmed so "A " and "A" share one
		    	            		// group.
		    	            		if(activity.all_cinema.get(cinemas[i].getDistrictName().trim()) != null)
		    	            		{
		    	            			activity.all_cinema.get(cinemas[i].getDistrictName().trim()).add(cinemas[i]);
		    	            		}
		    	            		else 
		    	            		{
		    	            			ArrayList<CinemaDetail> tempp = new ArrayList<CinemaDetail>();
		    	            			tempp.add(cinemas[i]);
		    	            			activity.all_cinema.put(cinemas[i].getDistrictName().trim(), tempp);
		    	            			
		    	            			GroupDetail groupdate = new GroupDetail();
		    							groupdate.setName(cinemas[i].getDistrictName().trim());
		    							groupdate.setIndex(i);
		    							activity.groups.add(groupdate);
									}
								}
                				
		    	            	for (int i = 0; i < activity.groups.size(); i++) 
		    	            	{
		    	        			// Flattening by group keeps each district's cinemas contiguous
		    	        			// so rows line up under their header.
		    	        			activity.all_cinema_data.addAll(activity.all_cinema.get(activity.groups.get(i).getName()));
		    	            	}
                			}
                			catch (Exception e) 
                			{
								// An exception partway, such as a null district name, leaves the
								// map, groups and rows only partly filled.
								e.printStackTrace();
							}
	                	}
                	}
                	
                	// Runs even with no data, so an empty list is shown and the dialog is
                	// dismissed.
                	activity.allCinemaAdapter.notifyDataSetChanged();
                	activity.closeProgressDialog();
                }
            });
	    }
    }
    
    public void requestCity()
    {
    	SearchCityRequest searchm = new SearchCityRequest(this);
    	searchm.execute("");
    }
    
    static class SearchCityRequest extends AsyncTask<String, String, String> 
    {
    	final CinemaDetailActivity activity;

    	SearchCityRequest(CinemaDetailActivity activity) 
    	{
            this.activity = activity;
        }
    	
	    @Override
	    protected String doInBackground(String... params) 
	    {
	    	String s = null;
			try 
			{
				s = activity.ticketAPI.getCities();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
	        return s;
	    }

	    @Override
	    protected void onPostExecute(final String result) 
	    {
	    	activity.runOnUiThread(new Runnable() 
	    	{	
	    		@Override
                public void run() 
	    		{              
	            	Gson gson = new Gson();
	            	try
	            	{
	            		CityDetailResult data = gson.fromJson(result, CityDetailResult.class);
	            		if(data != null)
	                	{
	                		MovieCity[] cities = data.getCities();
	                		// The first city whose name contains the given name wins; with no
	                		// match cityid stays -1.
	                		for (int i = 0; i < cities.length; i++) 
	                		{
								// A null cityname makes contains throw, which the catch below
								// absorbs.
								if(cities[i].getCityName().contains(activity.cityname))
								{
									activity.cityid = cities[i].getCityId();
									break;
								}
							}
	                		
	                	}
	            	}
	            	catch (Exception e) 
	            	{
						e.printStackTrace();
					}
	            	// Called whether or not a match was found, so the cinema request always
	            	// follows.
	            	activity.requestCinemaRequest();
                }
            });
	    }
    }
     
    /**
     * Animates a view's height between 0 and its recorded full height to expand or collapse it.
     */
    static class AnimationExecutor implements IAnimationExecutor
	{
    	final CinemaDetailActivity activity;

    	AnimationExecutor(CinemaDetailActivity activity) 
    	{
            this.activity = activity;
            
        }
		@Override
		public void executeAnim(final View target, final int animType) 
		{
		    // animType 0 expands, 1 collapses; skip if the view is already in the target state
		    if(  (0 == animType && View.VISIBLE == target.getVisibility())
		          || (1 == animType && View.VISIBLE != target.getVisibility()) ){
		      return;
		    }
		    // The full height is recorded only on the first animation of a view, so a later expand
		    // can restore it after a collapse.
		    if(null == activity.mOriginalViewHeightPool.get(target)){
		      activity.mOriginalViewHeightPool.put(target, target.getHeight());
		    }
		    final int viewHeight = activity.mOriginalViewHeightPool.get(target);
		    // Example: a recorded height of 120 animates 0 to 120 when expanding and 120 to 0 when
		    // collapsing.
		    float animStartY = animType == 0 ? 0f : viewHeight;
		    float animEndY = animType == 0 ? viewHeight : 0f;
		    final ViewGroup.LayoutParams lp = target.getLayoutParams();
		                                      
		    ValueAnimator animator = ValueAnimator.ofFloat(animStartY, animEndY);
		    animator.setDuration(200);

		    // Made visible before starting so a collapse is drawn shrinking rather than vanishing
		    // at once.
		    target.setVisibility(View.VISIBLE);
		    animator.addListener(new Animator.AnimatorListener() 
		    {

		      @Override
		      public void onAnimationStart(Animator animation) {

		      }

		      @Override
		      public void onAnimationRepeat(Animator animation) {

		      }

		      @Override
		      public void onAnimationEnd(Animator animation) 
		      {
		        if(animType == 0)
		        {
		          target.setVisibility(View.VISIBLE);
		        }
		        else
		        {
		          target.setVisibility(View.GONE);
		        }
		        
		        // The layout height is reset to full afterwards, so a GONE view returns at full
		        // size and visibility alone controls display.
		        target.getLayoutParams().height = viewHeight;
		      }

		      @Override
		      public void onAnimationCancel(Animator animation) {

		      }
		    });

		    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

		      @Override
		      public void onAnimationUpdate(ValueAnimator valueAnimator) {
		         float value = ((Float) (valueAnimator.getAnimatedValue())).floatValue();
		         // Each frame writes the interpolated height back and requests layout so the view
		         // resizes.
		         lp.height = (int) value;
		         target.setLayoutParams(lp);
		         target.requestLayout();
		      }

		    });
		    animator.start();      
		}
	}
	
	/**
	 * Weak keys let detached views be collected without clearing their recorded heights by hand.
	 */
	WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
}
