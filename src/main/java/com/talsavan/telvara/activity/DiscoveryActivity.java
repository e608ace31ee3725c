/*
 * Shows the discovery feed: a list of poster and card items under a fixed header, with a footer
 * that reports load state and pull-to-refresh to reload. On create it fills the list from the
 * bytes cached under "disc_list", then asks the server for a fresh list; MessageHandler receives
 * that reply, caches it and swaps it in. Listener classes reach back through the static entry
 * points to edit, remove or reload items and to open the per-item menus. The loading flag lets
 * only one list request run at a time, and every list change ends with an adapter notify or
 * setItems.
 */
package com.talsavan.telvara.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response;
import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Card;
import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Item;
import com.telvara.proto.discovery.model.DiscoveryProto.DiscoveryList.Response.Poster;
import com.telvara.proto.user.UserProtocol.UserInfo;
import com.telvara.tatalib.cache.CacheStore;
import com.telvara.tatalib.util.AccountUtil;
import com.telvara.tatalib.util.CheckUtil;
import com.telvara.tatalib.util.UserPrefs;
import com.talsavan.telvara.Application;
import com.talsavan.telvara.R;
import com.talsavan.telvara.adapter.DiscoveryAdapter;
import com.talsavan.telvara.util.ActionPopup;
import com.talsavan.telvara.utility.DialogHelper;
import com.talsavan.telvara.utility.LikeIconUtil;
import com.talsavan.telvara.utility.RemoteRequests;
import com.talsavan.telvara.util.MenuHelper;
import com.talsavan.telvara.utility.ListScrollHelper;
import com.talsavan.telvara.util.ToastHelper;
import com.talsavan.telvara.view.BaseSwipeRefreshLayout;
import com.talsavan.telvara.widget.MyCustomTitleImgBtnWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class DiscoveryActivity extends BaseActivity{
	@BindView(R.id.discovery_layout)BaseSwipeRefreshLayout discoveryLayout;
	@BindView(R.id.discovery_list_view)ListView listView;
	@BindView(R.id.title_bar)MyCustomTitleImgBtnWidget titleBar;
	/**
	 * The footer view and its two children are created in initFooter, so showLoading and
	 * showFooterText must not run before it.
	 */
	private View footerView;
	private TextView footerTipsText;
	private ProgressBar footerProgressBar;
	
	private DiscoveryAdapter adapter;
	private CacheStore cache;
	/**
	 * Set to 200 in onCreate.
	 */
	int clickInterval;
		
	com.facebook.rebound.Spring animSpring;
	
	/**
	 * The adapter is built on this list, so when it is replaced with a new list the adapter has to
	 * be handed the new one too.
	 */
	private ArrayList<Item> discoveryItems = new ArrayList<Item>();
	
	MessageHandler handler = new MessageHandler(this);
	/**
	 * Set by refreshList and cleared only by handler codes 555 and 556, so a request whose reply
	 * never arrives leaves further refreshes blocked.
	 */
	private boolean loading = false;
	
	PopupWindow popupWindow = null;
	ActionPopup popupMenu = null;
	
	private void showFooterText(int resId){
		footerTipsText.setText(resId);
		footerProgressBar.setVisibility(View.GONE);
	}
	
	private void showFooterText(String str){
		footerTipsText.setText(str);
		footerProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Type 3 items are matched by their poster id and type 2 items by their card id, so one id can
	 * hit either kind. Only the first match is removed; the break also stops the loop before the
	 * shifted indexes could skip an element.
	 */
	private void removeItemById(int id){
		for(int i = 0; i < discoveryItems.size(); i++){
			Item item = discoveryItems.get(i);
			if((item.type == 3 && item.poster.id == id) || (item.type == 2 && item.card.id == id)){
				discoveryItems.remove(i);
				adapter.notifyDataSetChanged();
				break; 
			}
		}
	}
	
	/**
	 * Replaces the whole wrapping Item rather than editing it in place; the new Item carries only
	 * the poster and type 3, so any other field of the old Item is not kept.
	 */
	private void updateItem(Poster item){
		for(int i = 0; i < discoveryItems.size(); i++){
			Item temp = discoveryItems.get(i);
			if(temp.type == 3 && temp.poster.id == item.id){
				Item newItem = new Item();
				newItem.poster = item;
				newItem.type = 3;
				discoveryItems.set(i, newItem);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	// entry points for the listener classes of this screen
	static void refreshItem(DiscoveryActivity activity, Poster item){
		activity.updateItem(item);
	}
	
	/**
	 * Reaches the private showItemMenu.
	 */
	static void openItemMenu(DiscoveryActivity activity, Poster item, View view){
		activity.showItemMenu(item, view);
	}
	
	public static void removeItem(DiscoveryActivity activity, int id){
		activity.removeItemById(id);
	}
	
	public static void reload(DiscoveryActivity activity){
		activity.refreshList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);
		ButterKnife.bind(this);
	    
		// Both values must be set here in onCreate, and the cache before loadCachedList, which
		// reads from it.
		animSpring = Application.springConfig;
		clickInterval = 200;
	    cache = CacheStore.getInstance(activity, UserPrefs.getUserIdString(activity));
	    
		initHeader();
		initFooter();
		// Must come before the adapter is built, because loadCachedList may replace discoveryItems
		// with the cached list and the adapter keeps whichever list it is given.
		loadCachedList();
		
		adapter = new DiscoveryAdapter(this, discoveryItems);
		listView.setAdapter(adapter);
		
		discoveryLayout.setColorSchemeResources(R.color.tataplus_blue);
		discoveryLayout.setOnRefreshListener(new DiscoveryRefreshListener(this));
	    listView.setOnScrollListener(new DiscoveryScrollListener(this));
	    listView.setOnItemLongClickListener(new DiscoveryItemLongClickListener(this));
	    
	    // Runs after initFooter because refreshList calls showLoading, which writes to the footer
	    // views.
	    refreshList();
	    ListScrollHelper.bindTitleBar(titleBar, listView, handler);
	}
	
	private void initHeader(){
		View headerView = View.inflate(this, R.layout.discovery_header, null);
		View contentView = headerView.findViewById(R.id.content_view);
		View chatView = headerView.findViewById(R.id.chat_view);
		// Passing false makes the header unselectable; it still counts in list positions, which
		// onActivityResult allows for.
		listView.addHeaderView(headerView, null, false);
		contentView.setOnClickListener(new DiscoveryContentClickListener(this));
		chatView.setOnClickListener(new DiscoveryChatClickListener(this));
	}
	
	private void initFooter(){
		footerView = View.inflate(this, R.layout.listfooter_more, null);
		footerTipsText = (TextView) footerView.findViewById(R.id.listfooter_more_progress_tips);
		footerProgressBar = (ProgressBar)footerView.findViewById(R.id.listfooter_more_progress_bar);
		listView.addFooterView(footerView);
		
		showLoading();
	}
	
	private void showLoading(){
		footerTipsText.setText(R.string.refreshing);
		footerProgressBar.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A missing entry or bytes that fail to parse leave the list empty; a parse error is only
	 * printed.
	 */
	private void loadCachedList(){
		ArrayList<Item> cachedList = null;
		byte[] bytes = cache.getBytes("disc_list");
		if(bytes != null){
			try {
				Response list = Response.parseFrom(bytes);
				cachedList = list != null ? new ArrayList<Item>(Arrays.asList(list.items)) : null;
			} catch (InvalidProtocolBufferNanoException e) {
				e.printStackTrace();
			}
		}
		
		if(cachedList != null){
			discoveryItems = cachedList;
		}
	}
	
	/**
	 * A second call while a request is in flight sends nothing and just stops the swipe spinner,
	 * so pulling twice does not start two requests.
	 */
	final void refreshList(){
		if(!loading){
			loading = true;
			RemoteRequests.getDiscoveryList(activity, handler);
			showLoading();
		}else{
			discoveryLayout.setRefreshing(false);
		}
	}
	
	/*******************************************************************************
	 * 
	 * @param poster 图片数据
	 * @param index 图片排序
	 * @param posterLayout 图片布局
	 * @param posterOption 弹出文本布局
	 ********************************************************************************/
	public void bindPosterView(Poster poster, int index, RelativeLayout posterLayout, View posterOption){
		if(poster != null){
			LinearLayout likeLayout = (LinearLayout) posterLayout.findViewById(R.id.poster_like);
			View popup = posterOption.findViewById(R.id.more_icon);
			ImageView likeImage = (ImageView)posterLayout.findViewById(R.id.poster_like_icon);
			TextView posteLikeCount = (TextView)posterLayout.findViewById(R.id.poster_like_count);
			LinearLayout commentLayout = (LinearLayout) posterLayout.findViewById(R.id.poster_comment);
			TextView posterCommentCount = (TextView)posterLayout.findViewById(R.id.poster_comment_count);
			
			LikeIconUtil.setLiked(likeImage, poster.selfLike);
			// Clamps a negative count to 0 in the Poster object itself, not only on screen.
			if(poster.likeCount < 0){
				poster.likeCount = 0;
			}
			posteLikeCount.setText("" + poster.likeCount);
			posterCommentCount.setText("" + poster.commentCount);
			final int posterId = poster.id;
			
			posterOption.setOnClickListener(new PosterMoreClickListener(this, poster, popup));
			likeLayout.setOnTouchListener(new PosterLikeTouchListener(this, likeLayout, poster, posterId));//点赞
			commentLayout.setOnClickListener(new PosterCommentClickListener(this, posterId, index));//评论
		}
	}
	
	/**
	 * Used for card items. The first option toggles on homepageState: with state 1 it shows the
	 * remove label and passes action 2 to its listener; any other state shows the add label with
	 * action 1. If item is null, no menu is shown.
	 */
	public void showHomepageMenu(final Card item, View anchor){
		int action = 1;
		if(item != null){
			String opStr1 = getString(R.string.menu_add_to_homepage);
			if(item.homepageState == 1){
				opStr1 = getString(R.string.menu_remove_from_homepage);
				action = 2;
			}
			String opStr2 = getString(R.string.menu_not_interested);
			String opStr3 = getString(R.string.menu_report);
			
			ArrayList<String> optionList = new ArrayList<String>();
			optionList.add(opStr1);
			optionList.add(opStr2);
			optionList.add(opStr3);
			
			// The listeners are added in the same order as the three labels.
			ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
			View.OnClickListener opListener1 = new HomepageMenuListener(this, action, item);
			View.OnClickListener opListener2 = new CardNotInterestedListener(this, item);
			View.OnClickListener opListener3 = new CardReportListener(this, item);
			
			listeners.add(opListener1);
			listeners.add(opListener2);
			listeners.add(opListener3);
			
			popupMenu = MenuHelper.showMenu(MainTabActivity.instance, null, optionList, listeners, anchor);
		}
	}
	
	
	
	/**
	 * The poster author's id decides the menu: the signed-in user gets a single delete option,
	 * anyone else gets not-interested and report. A poster with no user shows no menu.
	 */
	private void showItemMenu(final Poster item, View view){
		UserInfo userInfo = item.user;
		if(item != null){
			if(userInfo != null){
				if(AccountUtil.isCurrentUser(activity, userInfo.userId)){//tata本人
					String delContent = getString(R.string.menu_delete_content);
					
					ArrayList<String> optionList = new ArrayList<String>();
					optionList.add(delContent);
					
					ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
					listeners.add(new DeleteContentMenuListener(this, item));
					
					popupMenu = MenuHelper.showMenu(MainTabActivity.instance, null, optionList, listeners, view);
				}else{
					String oridontStr = getString(R.string.menu_not_interested);
					String reportStr = getString(R.string.menu_report);
					
					ArrayList<String> optionList = new ArrayList<String>();
					optionList.add(oridontStr);
					optionList.add(reportStr);
					
					ArrayList<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
					View.OnClickListener opListener1 = new PosterNotInterestedListener(this, item);
					View.OnClickListener opListener2 = new PosterReportListener(this, userInfo, item);
					
					listeners.add(opListener1);
					listeners.add(opListener2);
					
					popupMenu = MenuHelper.showMenu(MainTabActivity.instance, null, optionList, listeners, view);
				}
			}
		}	
	}
	
	final void confirmDelete(int posterId){
		String message = getString(R.string.sure_to_delecontent);
		ConfirmDeleteListener confirmAction = new ConfirmDeleteListener(this, posterId);
		// The previous popupWindow is passed in and the returned one is kept, so the field always
		// holds the latest dialog.
		popupWindow = DialogHelper.showConfirmDialog(activity, popupWindow, message, titleBar, false, confirmAction);
	}
	
	/**
	 * Shows a blocking dialog; the handler closes it when a delete success or failure code
	 * arrives.
	 */
	final void deleteContent(int posterId){
		showLoadingDialog(getString(R.string.operating), true);
		RemoteRequests.requestMoments(activity, posterId, handler);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(requestCode == 1){
				if(data != null){
					boolean itemDeketed = data.getBooleanExtra("item_deleted", false);
					// Missing extras fall back to 0 counts and false, and index -1 fails the
					// header test below.
					int likeCount = data.getIntExtra("like_count", 0);
					int comentCount = data.getIntExtra("comment_count", 0);
					int index = data.getIntExtra("item_index", -1);
					boolean selfLike = data.getBooleanExtra("self_like", false);
					if(index >= listView.getHeaderViewsCount()){
						index = index - listView.getHeaderViewsCount();
						if(index >= 0 && index < discoveryItems.size()){
							Item content = discoveryItems.get(index);
							if(content.type == 3){
								if(itemDeketed){
									discoveryItems.remove(index);
								}else{
									discoveryItems.get(index).poster.likeCount = likeCount;
									discoveryItems.get(index).poster.commentCount = comentCount;
									discoveryItems.get(index).poster.selfLike = selfLike;
								}
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		}
	}
	
	class MessageHandler extends Handler{
		WeakReference activity;
		public MessageHandler(Activity activity) {
			this.activity = new WeakReference(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes 1145 and 553 both remove by msg.arg1. Their failure codes 1146 and 554 only show
			// the message when obj is a String.
			switch (msg.what) {
			case 254:
				ToastHelper.show("操作成功");
				break;
			case 255:
				if(msg.obj instanceof String){
					ToastHelper.show(msg.obj.toString());
				}
				break;
			case 1145://删除成功
				dismissDialog();
				int id = msg.arg1;
				removeItemById(id);
				break;
			case 1146://删除失败
				dismissDialog();
				if(msg.obj instanceof String){
					ToastHelper.show(msg.obj.toString());
				}
				break;
			case 553://删除帖子成功
				dismissDialog();
				int posterId = msg.arg1;
				removeItemById(posterId);
				break;
			case 554://删除帖子失败
				dismissDialog();
				if(msg.obj instanceof String){
					ToastHelper.show(msg.obj.toString());
				}
				break;
			// A valid Response is cached as bytes and replaces the list. The steps after the if
			// run even when obj is not a Response, so the loading flag and spinner are always
			// reset.
			case 555:
				if(msg.obj instanceof Response){
					Response newList = (Response) msg.obj;
					if(newList != null && newList.items != null){
						ArrayList<Item> combine = new ArrayList<Item>(Arrays.asList(newList.items));
						cache.putBytes("disc_list", MessageNano.toByteArray(newList));
						discoveryItems = combine;
					}
				}
				loading = false;
				// Needed because discoveryItems may now be a new list object, which the adapter
				// would not otherwise see.
				adapter.setItems(discoveryItems);
				
				discoveryLayout.setRefreshing(false);
				// A non-empty list shows the all-loaded text; an empty one prompts a pull to
				// refresh.
				if(CheckUtil.hasItems(discoveryItems)){
					showFooterText(R.string.has_load_all);
				}else{
					showFooterText(R.string.pull_to_refresh);
				}
				break;
			case 556:
				// Server text, when present, is shown with a pull-to-retry suffix; otherwise the
				// standard pull-to-refresh prompt is shown.
				loading = false;
				discoveryLayout.setRefreshing(false);
				if(msg.obj instanceof String){	
					showFooterText(msg.obj.toString() + "，下拉重试");
				}else{
					showFooterText(R.string.pull_to_refresh);
				}
				break;
			default:
				break;
			}
		}
	}
}
