/*
 * Shows the user's associations in a list whose footer doubles as the empty state. At startup the
 * list is filled from an ACache entry, or the empty state is shown when no cache exists;
 * doProgress fetches with a visible progress indicator and each onResume fetches silently, both
 * through FetchAssociationsCallback on TaskExecutor. The adapter shares the associations list, and
 * refreshEmptyView picks the footer's visibility from the list size and hasItems.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.telvara.model.Association;
import com.android.telvara.model.AssociationCategory;
import com.telvara.tatalib.util.TaskExecutor;
import com.android.tataufo.util.UserSession;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.android.tataufo.widget.adapters.AssociationListAdapter;

import io.rong.imkit.util.DeviceUtils;
import io.rong.imkit.util.GifAnimationDrawable;

import java.util.ArrayList;

/**
 * 我的社团
 */
public class MyAssociationActivity extends BaseActivity
{
	Context context = MyAssociationActivity.this;

	/**
	 * A null list leaves the footer untouched; an empty list shows the full empty state; a
	 * non-empty list shows only the search button when hasItems is true and hides the whole footer
	 * otherwise.
	 */
	final void refreshEmptyView()
	{
		if(associations != null)
		{
			if(associations.size() == 0)
			{
				showEmptyState();
			}
			else if(associations.size() > 0 && hasItems)
			{
				emptyImage.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				emptyButton.setVisibility(View.VISIBLE);
			}
			else
			{
				emptyImage.setVisibility(View.GONE);
				emptyText.setVisibility(View.GONE);
				emptyButton.setVisibility(View.GONE);
			}
		}
	}
	
	Handler handler = new AssociationHandler(this);

	private ListView listView;
	View footerView;
	private ImageView emptyImage;
	private TextView emptyText;
	private TextView emptyButton;
	AssociationListAdapter adapter;
	MyCustomButtonTitleWidget titleWidget;
	ArrayList<Association> associations;
	ArrayList<AssociationCategory> categories;
	/** 缓存 */
	org.afinal.simplecache.ACache cache;
	/** 社团数据的缓存键 */
	String cacheKey;
	@SuppressWarnings("deprecation")
	private void showEmptyState()
	{
		emptyImage.setVisibility(View.VISIBLE);
		emptyText.setText("赶紧去寻找心仪的社团吧~");
		emptyText.setVisibility(View.VISIBLE);
		emptyButton.setVisibility(View.VISIBLE);
		
		// If decoding the raw resource throws, the error is printed and the image keeps whatever
		// drawable it had.
		GifAnimationDrawable gifFromResource = null;
		try
		{
			gifFromResource = new GifAnimationDrawable(context.getResources().openRawResource(R.raw.running_tata));
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(gifFromResource != null)
		{
			emptyImage.setImageDrawable(gifFromResource);
			gifFromResource.setOneShot(false);
			gifFromResource.setVisible(true, true);
			// The animation is started explicitly only on Lollipop and later; on older versions it
			// relies on setVisible with restart true.
			if(DeviceUtils.hasLollipop())
				gifFromResource.start();
		}
	}
	
	private void fetchAssociations(boolean isSilentProgress)
	{
		// isSilentProgress is passed through to the callback: false from doProgress, true from
		// onResume.
		TaskExecutor.getInstance().execute(new FetchAssociationsCallback(this, isSilentProgress));
	}
	
	@Override
	public void loadContentView()
	{
		setContentView(R.layout.my_association_activity);
	}

	@Override
	public void initComponents()
	{
		// Unchecked cast; categories is null when the launching intent has no such extra.
		categories = (ArrayList<AssociationCategory>)getIntent().getSerializableExtra("categories");
		cacheKey = "my_new_sig_info";
		// The cache is opened under a per-user name from UserSession, so the fixed key above does
		// not mix data between users.
		cache = org.afinal.simplecache.ACache.get(context, UserSession.getCacheName(context));
		titleWidget = (MyCustomButtonTitleWidget)findViewById(R.id.information_title);
		titleWidget.setTitle(R.string.my_association);
		titleWidget.setButton(R.drawable.head_back1, new AssociationBackListener(this));
		// Two setButton calls: one sets the back icon, the other adds the create-association text
		// button.
		titleWidget.setButton(R.string.create_association, new CreateAssociationClickListener(this));
		listView = (ListView)findViewById(R.id.my_association_list);
		footerView = View.inflate(context, R.layout.my_association_list_footer, null);
		emptyImage = (ImageView)footerView.findViewById(R.id.search_new_image);
		emptyText = (TextView)footerView.findViewById(R.id.search_new_text);
		emptyButton = (TextView)footerView.findViewById(R.id.search_new_button);
		// The footer is added before setAdapter, which older platform ListView versions require.
		listView.addFooterView(footerView);
		associations = new ArrayList<Association>();
		// The adapter holds the same list instance, so code that changes associations must call
		// notifyDataSetChanged for the list to update.
		adapter = new AssociationListAdapter(context, associations);
		listView.setAdapter(adapter);
		// Unchecked cast of the cached object; a missing or expired entry gives null and leads to
		// the empty state.
		ArrayList<Association> readObject = (ArrayList<Association>)cache.getAsObject(cacheKey);
		if(readObject != null)
		{
			associations.addAll(readObject);
			adapter.notifyDataSetChanged();
			refreshEmptyView();
		}
		else
		{
			showEmptyState();
		}
	}

	@Override
	public void doProgress()
	{
		fetchAssociations(false);
	}

	/**
	 * Starts false, so a non-empty list hides the whole footer until something sets this to true.
	 */
	boolean hasItems = false;

	@Override
	public void addListeners()
	{
		emptyButton.setOnClickListener(new SearchNewClickListener(this));
		listView.setOnItemClickListener(new AssociationItemClickListener(this));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Fetches on every resume, the first one included, with silent progress so returning to
		// the screen does not show a loading indicator.
		fetchAssociations(true);
	}
}
