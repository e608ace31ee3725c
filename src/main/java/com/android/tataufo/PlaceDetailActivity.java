/*
 * Shows one destination on an embedded AMap map with a red marker and lets the user get directions
 * there in an installed map app. onCreate reads the destination's coordinates and name from the
 * launching intent. It then finds the supported map apps with collectMapApps and hides the right
 * title button when there are none. Tapping that button shows a loading popup and starts network
 * location updates. The first fix is stored in the current-position fields and posts
 * successMessage, so the handler dismisses the popup and shows a chooser. The chosen index goes to
 * navigateTo, which builds an app-specific directions intent from those fields.
 */
package com.android.tataufo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnCameraChangeListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.android.telvara.model.PackageInfomation;
import com.android.telvara.widget.MyCustomButtonTitleWidget;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetailActivity extends Activity implements AMapLocationListener{
    private MapView mapView;
    private AMap map;
	private MyCustomButtonTitleWidget titleWidget;
	private LocationManagerProxy locationManager = null;
	/**
	 * The current position and address keep these defaults until a fix arrives; the chooser only
	 * opens after a fix has filled them.
	 */
	private Double currentLatitude = 0.0;
	private Double currentLongitude = 0.0;
	private String currentAddress = "";
	private String placeName = "";
	private Double latitude;
	private Double longitude;
	private ArrayList<PackageInfomation> mapApps;
	/**
	 * Display names in the same order as mapApps, so a chooser index picks the matching app; null
	 * when no supported app is installed.
	 */
	String[] placeNames;
	AMapLocation currentLocation = null;
	LatLng location;
	/**
	 * Message codes sent from onLocationChanged to the handler.
	 */
	private final int successMessage = 104;
	private final int failureMessage = 105;
	/**
	 * Set by the first usable fix and cleared each time the loading popup is shown, so only that
	 * fix fills the current position and opens the chooser. Later fixes are ignored.
	 */
	private Boolean located = false;
	/**
	 * Built with the no-argument constructor while the activity is constructed on the main thread,
	 * so handleMessage runs on the UI thread and can show dialogs and toasts.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case successMessage:
				showMapChooser();
				break;
			case failureMessage:
				Toast.makeText(PlaceDetailActivity.this, getResources().getString(R.string.location_current_failed), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Walks every installed package and appends one entry for each that matches one of three known
	 * map package names, ignoring case. Each entry holds a localized display name and the package
	 * name. The list keeps the package manager's order. mapApps must already be non-null, and
	 * entries are appended without clearing, so a second call would add duplicates; the returned
	 * list is the field itself.
	 */
	private ArrayList<PackageInfomation> collectMapApps(){
        List<PackageInfo> packages = getPackageManager()  
                .getInstalledPackages(0);  
        for (int i = 0; i < packages.size(); i++) { 
            if(packages.get(i).packageName.equalsIgnoreCase("com.google.android.apps.maps")){
                PackageInfomation packageInfo = new PackageInfomation();
                packageInfo.setPageName(getResources().getString(R.string.google_map));  
                packageInfo.setPageDetail(packages.get(i).packageName);  
                mapApps.add(packageInfo);
            }else if(packages.get(i).packageName.equalsIgnoreCase("com.baidu.BaiduMap")){
                PackageInfomation packageInfo = new PackageInfomation();
                packageInfo.setPageName(getResources().getString(R.string.baidu_map));  
                packageInfo.setPageDetail(packages.get(i).packageName);  
                mapApps.add(packageInfo);
            }else if(packages.get(i).packageName.equalsIgnoreCase("com.autonavi.minimap")){
                PackageInfomation packageInfo = new PackageInfomation();
                packageInfo.setPageName(getResources().getString(R.string.gaode_map));  
                packageInfo.setPageDetail(packages.get(i).packageName);  
                mapApps.add(packageInfo);
            }
        }
		return mapApps;  
	}	
	
	/**
	 * The index comes from the chooser, and the display name at that index picks the URI scheme;
	 * an index past the array or a name matching none of the three does nothing. For example, if
	 * source holds only the third map name and index is 0, the third branch builds a route from
	 * currentLatitude/currentLongitude to latitude/longitude.
	 */
	final void navigateTo(int index,String[] source){
		if(index < source.length){
			if(source[index].equals(getResources().getString(R.string.google_map))){
				Uri mNavUri = null;
				// This app receives only text, placeName and currentAddress joined by a comma, not
				// coordinates; Uri.encode turns "Hall A" plus "X" into "Hall%20A%2CX".
				String uri = "google.navigation:q=" + Uri.encode(placeName + ","+currentAddress)+"&mode=b";
				mNavUri = Uri.parse(uri);
				Intent intent = new Intent(Intent.ACTION_VIEW, mNavUri);
				intent.setPackage("com.google.android.apps.maps");
				startActivity(intent);
			}else if(index < source.length && source[index].equals(getResources().getString(R.string.baidu_map))){
				try {
					// Origin is the current coordinates with the encoded address, and destination
					// is only the encoded place name. Intent.getIntent parses this intent: string,
					// and any parse or launch exception is printed rather than thrown.
					String url = "intent://map/direction?origin=latlng:"+currentLatitude+","+currentLongitude+"|name:"+Uri.encode(currentAddress)+"&destination="+Uri.encode(placeName)+"&mode=driving&src=exampleApp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
					Intent intent = Intent.getIntent(url);
					startActivity(intent);
				} catch (Exception e) { 
					e.printStackTrace(); 
				} 
			}else if(index < source.length && source[index].equals(getResources().getString(R.string.gaode_map))){
				// Unlike the other two branches, both ends of this route are given as coordinates.
				String appUri = "androidamap://route?sourceApplication=exampleApp&slat="+currentLatitude+"&slon="+currentLongitude+"&sname=我的位置&dlat=" + latitude + "&dlon=" + longitude + "&dname="+ Uri.encode(placeName) + "&dev=0&m=0&t=2&showType=1";
				Intent intent = new Intent(); 
				intent.setAction(Intent.ACTION_VIEW); 
				intent.setData(Uri.parse(appUri)); 
				intent.setPackage("com.autonavi.minimap"); 
				startActivity(intent); 
			}
		}
	}
	
	/**
	 * Created lazily on the first show and reused afterwards; only its content view is replaced on
	 * each show.
	 */
	PopupWindow popupWindow = null;
	/**
	 * Inflates fresh popup content, animates it, and shows it full screen at the bottom of the
	 * anchor's window. It then re-arms location by clearing located and requesting AMap network
	 * fixes every 1000 ms or 1 m. Any exception is printed and the method returns.
	 */
	final void showLoadingPopup(View visibilityView){
		try {
			View view = View.inflate(getApplicationContext(),
					R.layout.popup_progressbar_menu, null);
			LinearLayout menuLayout = (LinearLayout) view
					.findViewById(R.id.progress_infomation);
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fade_in);
			view.startAnimation(animation);
			Animation yourAnimation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.push_bottom_in);
			menuLayout.startAnimation(yourAnimation);
			if (popupWindow == null) {
				popupWindow = new PopupWindow(this);
				popupWindow.setWidth(LayoutParams.MATCH_PARENT);
				popupWindow.setHeight(LayoutParams.MATCH_PARENT);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
			}
			popupWindow.setContentView(view);

			popupWindow.showAtLocation(visibilityView, Gravity.BOTTOM, 0, 0);
			popupWindow.update();
			// Must be cleared before updates are requested, or the next fix would be dropped and
			// the chooser would never open.
			located = false;
			locationManager.requestLocationUpdates(
					LocationProviderProxy.AMapNetwork, 1000, 1,
					PlaceDetailActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the UI thread via the handler and closes the loading popup first. When placeNames is
	 * null no dialog appears. Passing -1 preselects no item, and each tap navigates, then closes
	 * the dialog.
	 */
	final void showMapChooser(){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		if(placeNames != null){
			new AlertDialog.Builder(this).setTitle("使用以下方式找到路线").setSingleChoiceItems(
					placeNames, -1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							navigateTo(which, placeNames);
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
		}
	}
	
	/**
	 * The null check on map makes this run once. The marker is placed and the camera centred on
	 * the destination before zooming to level 16. The camera listener does nothing, and the
	 * my-location layer is switched on.
	 */
	private void setupMap(){
	    if(map == null){
	    	map = mapView.getMap();
	    	addPlaceMarker();
			map.moveCamera(CameraUpdateFactory.changeLatLng(location));
			map.moveCamera(CameraUpdateFactory.zoomTo(16));
			map.setOnCameraChangeListener(new OnCameraChangeListener() {  
				  
	            @Override  
	            public void onCameraChangeFinish(CameraPosition position) {  
	            }  
	  
	            @Override  
	            public void onCameraChange(CameraPosition arg0) {  
	            }  
	        }); 
			map.setMyLocationEnabled(true);
	    }
	}
	
	private void addPlaceMarker(){
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED); 
		map.addMarker((new MarkerOptions()).position(location)
                .icon(bitmapDescriptor));
	}	
	
	
	/**
	 * Views are looked up before setupMap, and mapView.onCreate runs before setupMap calls getMap.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.place_detail_activity);
		if(arg0 != null){
			mapApps =(ArrayList<PackageInfomation>) arg0.getSerializable("packageInfos");
			latitude = arg0.getDouble("lat", 0.0);
			longitude = arg0.getDouble("log", 0.0);
			placeName = arg0.getString("placeName","");
		}
		titleWidget = (MyCustomButtonTitleWidget) findViewById(R.id.place_detail_title);
		titleWidget.setLeftButton(R.drawable.head_back1, new titleBack());
		// Intent extras are read after the saved bundle and replace its values; getStringExtra
		// yields null when "placeName" is absent.
		latitude = getIntent().getDoubleExtra("lat", 0.0);
		longitude = getIntent().getDoubleExtra("log", 0.0);
		placeName = getIntent().getStringExtra("placeName");
		location = new LatLng(latitude, longitude);
		titleWidget.setTitle("活动地点");
		titleWidget.setRightButton("导航", new TitleRight());
		locationManager = LocationManagerProxy.getInstance(this);
		// A fresh empty list is required because collectMapApps only appends to it; this also
		// replaces any list restored from the bundle.
		mapApps = new ArrayList<PackageInfomation>();
		collectMapApps();
		if(mapApps.size() != 0){
			placeNames = new String[mapApps.size()];
			for(int i = 0;i < mapApps.size();i++){
				placeNames[i] = mapApps.get(i).getPageName();
			}
			titleWidget.setRightVisible(View.VISIBLE);
		}else{
			placeNames = null;
			titleWidget.setRightVisible(View.GONE);
		}
		mapView = (MapView) findViewById(R.id.place_detail_map);
		mapView.onCreate(arg0);
		setupMap();
		super.onCreate(arg0);
	}

	/**
	 * Location updates are removed before the proxy is destroyed so no fix arrives afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		if(locationManager != null){
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
	}

    class titleBack implements OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }
    
    /**
     * With at least one map app, shows the popup and starts locating; otherwise shows an
     * informational dialog.
     */
    class TitleRight implements OnClickListener{
        public void onClick(View v) {
        	if(mapApps.size()>0){
	        	showLoadingPopup(titleWidget.getRightButton());
        	}else{
        		AlertDialog.Builder builder = new AlertDialog.Builder(PlaceDetailActivity.this);
        		builder.setTitle("提示").setMessage(getResources().getString(R.string.no_other_map_app)).setPositiveButton("确认",null).show();
        	}
        }
    }
    
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	/**
	 * Handles only a non-null fix while located is false. located is set before the fields are
	 * read, so even when reading throws, later fixes are ignored until showLoadingPopup clears it
	 * again. Updates keep arriving but are dropped meanwhile.
	 */
	@Override
	public void onLocationChanged(AMapLocation arg0) {
		currentLocation = arg0;
		if(currentLocation != null && located == false){
			try {
				located = true;
				currentLatitude = currentLocation.getLatitude();
				currentLongitude = currentLocation.getLongitude();
				currentAddress = currentLocation.getAddress();
				handler.sendEmptyMessage(successMessage);
			} catch (Exception e) {
				handler.sendEmptyMessage(failureMessage);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mapView.onPause();
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mapView.onResume();
	}

	/**
	 * Saves the app list, destination and name under the same keys onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle arg0) {
		super.onSaveInstanceState(arg0);
		mapView.onSaveInstanceState(arg0);
		arg0.putSerializable("packageInfos", mapApps);
		arg0.putDouble("lat", latitude);
		arg0.putDouble("log", longitude);
		arg0.putString("placeName", placeName);
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}
	
}
