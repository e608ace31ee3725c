/*
 * Shows one shop item described by intent extras and lets the user buy or share it. initComponents
 * reads the price, user id and image id from the intent and the user key from stored preferences.
 * The image id then decides the remaining-count text, whether the buy button shows, and the goodid
 * sent to the server. Buy either posts userid, key and goodid to pay_url or, when the price is -1,
 * opens XxPayActivity; share opens ShareMethodsActivity. A successful purchase, or result code 1
 * from either child screen, finishes this screen with result code 1.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.model.Request;
import com.android.telvara.model.SimpleResult;
import com.android.tataufo.parser.Simple_Paser;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.telvara.widget.MyCustomTitleViewWidget.OnLeftButtonClickListener;

import java.util.HashMap;
import java.util.Map;
import android.content.Context;

public class Goods_detailActivity extends BaseActivity {
	
	/**
	 * Extra keys the launching screen uses to describe the item.
	 */
	public static final String GOODS_NAME = "goods_name";
	public static final String GOODS_PRICE = "goods_price";
	public static final String GOODS_FEATURE = "goods_feature";
	public static final String GOODS_LEFT_TIME = "goods_left_time";
	public static final String GOODS_LEFT_DAY = "goods_left_day";
	public static final String GOODS_USER_ID = "goods_user_id";
	public static final String GOODS_PHOTO_ID = "goods_photo_id";
	
	static String pay_url = "https://www.service-host.example/index.php/mobile/data/buy";
	private MyCustomTitleViewWidget goods_detail_title;
	private TextView name;
	private TextView price;
	private TextView feature;
	private TextView goods_left;
	private ImageView photo;
	private ImageView xxt;
	private Button buy;
	private Button share;
	/**
	 * Drawable resource id of the item image; it also selects the item kind in initComponents.
	 */
	private int photo_id;
	/**
	 * A value of -1 selects the XxPayActivity path and a fixed money price. Any other value is
	 * shown followed by "X" and bought through pay_url.
	 */
	int priceValue;
	/**
	 * Item number sent as "goodid"; only the switch in initComponents assigns it.
	 */
	int goodid;
	/**
	 * Taken from the GOODS_USER_ID extra (default -100), not from stored preferences.
	 */
	long user_id;
	String user_key;

	@Override
	public void loadContentView() {
		setContentView(R.layout.goods_details);
	}

	@Override
	public void initComponents() {
		goods_detail_title = (MyCustomTitleViewWidget)findViewById(R.id.goods_detail_title);
		// The literal key is the same string as GOODS_NAME.
		goods_detail_title.SetTitleText(getIntent().getStringExtra("goods_name"));
		goods_detail_title.SetLeftButton(R.drawable.back, new OnLeftButtonClickListener(){
			 @Override
			public void onClick(View v) {
				finish();
			}
		 });
		name = (TextView)findViewById(R.id.goods_name);
		photo = (ImageView)findViewById(R.id.goods_imageview);
		price = (TextView)findViewById(R.id.goods_price);
		feature = (TextView)findViewById(R.id.goods_feature);
		xxt = (ImageView)findViewById(R.id.goods_xx);
		goods_left = (TextView)findViewById(R.id.goods_left);
		share = (Button)findViewById(R.id.goods_share);
		buy = (Button)findViewById(R.id.goods_buy);
		
		//获取物品信息
		priceValue = getIntent().getIntExtra(GOODS_PRICE, 0);
		user_id = getIntent().getLongExtra(GOODS_USER_ID, -100);
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		user_key = sp.getString("userkey", "");
		
		// With no photo extra, the item is treated as goods_ufodate_3, so goodid becomes 3.
		photo_id = getIntent().getIntExtra(GOODS_PHOTO_ID, R.drawable.goods_ufodate_3);
		// Example: goods_ufodate_2 with 3 uses left shows both counts, hides buy and sets goodid
		// 2. With 0 uses left, buy stays visible.
		switch (photo_id) {
		case R.drawable.goods_ufodate_1:
			goods_left.setText("您的UFO搭乘次票还有"+getIntent().getIntExtra(GOODS_LEFT_TIME, 0)+"次");
			goodid = 1;
			break;
		case R.drawable.goods_ufodate_2:
			goods_left.setText("您的UFO搭乘半月票还有"+getIntent().getIntExtra(GOODS_LEFT_TIME, 0)+"次，剩余"+getIntent().getIntExtra(GOODS_LEFT_DAY, 0)+"天");
			if(getIntent().getIntExtra(GOODS_LEFT_TIME, 0)>0){//尚有剩余时不能再次购买
				buy.setVisibility(View.GONE);
			}
			goodid = 2;
			break;
		case R.drawable.goods_ufodate_3:
			goods_left.setText("您的UFO搭月票还有"+getIntent().getIntExtra(GOODS_LEFT_TIME, 0)+"次，剩余"+getIntent().getIntExtra(GOODS_LEFT_DAY, 0)+"天");
			if(getIntent().getIntExtra(GOODS_LEFT_TIME, 0)>0){//尚有剩余时不能再次购买
				buy.setVisibility(View.GONE);
			}
			goodid = 3;
			break;
		// This case only relabels the buy button and reveals share; goodid keeps its field value.
		case R.drawable.goods_other_1:
			goods_left.setText("您的星星糖还有"+getIntent().getIntExtra(GOODS_LEFT_TIME, 0)+"个");
			buy.setText("支付购买");
			share.setVisibility(View.VISIBLE);
			break;
		case R.drawable.goods_other_2:
			goods_left.setText("您的冰凌镜剩余"+getIntent().getIntExtra(GOODS_LEFT_DAY, 0)+"天");
			if(getIntent().getIntExtra(GOODS_LEFT_DAY, 0)>0){//尚有剩余时不能再次购买
				buy.setVisibility(View.GONE);
			}
			goodid = 4;
			break;

		default:
			break;
		}
	}
	
	@Override
	public void addListeners() {
		buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The price, not the item kind, decides which payment path runs.
				if(priceValue != -1){
					//处理支付，调用后台的支付接口
					Request<SimpleResult> request;
					Simple_Paser simple_Paser = null;
					simple_Paser = new Simple_Paser();
					
					Map<String, String> map=new HashMap<String, String>();
					
					map.put("userid",String.valueOf(user_id));
					map.put("key",user_key);
					
					map.put("goodid",String.valueOf(goodid));
					Log.e("goodid", ""+goodid+"------------------------");
					request = new Request<SimpleResult>(pay_url, map, simple_Paser);
					// Result code 1 tells the caller a purchase happened. A reply other than "ok"
					// shows the server's errinfo and keeps the screen open.
					getDataFromServer(request, new RequestCallback<SimpleResult>() {

						@Override
						public void progressDate(SimpleResult result) {
							if (result != null) {
								if ("ok".equals(result.getResult())) {
									Toast.makeText(Goods_detailActivity.this,
											"购买成功！", Toast.LENGTH_SHORT)
											.show();
									Goods_detailActivity.this.setResult(1);
									Goods_detailActivity.this.finish();
								} else {
									Toast.makeText(Goods_detailActivity.this,
											result.getErrinfo(),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								// A null result is reported with the network failure string.
								Toast.makeText(Goods_detailActivity.this, getString(R.string.netfaile),
										Toast.LENGTH_SHORT).show();
							}
						}
					}, "正在提交...");
				}else if(priceValue == -1){//星星糖支付
					Intent intent = new Intent(Goods_detailActivity.this, XxPayActivity.class);
					// Request code 1; onActivityResult closes this screen when that child returns
					// result code 1.
					startActivityForResult(intent, 1);
				}
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入分享界面
				Intent intent = new Intent(Goods_detailActivity.this,
						ShareMethodsActivity.class);
				// Request code 2, handled the same way as the payment screen in onActivityResult.
				startActivityForResult(intent, 2);
			}
		});
	}
	
	@Override
	public void doProgress() {
		name.setText(getIntent().getStringExtra(GOODS_NAME));
		// For -1 the star-candy marker is hidden and a fixed money price is shown instead of the
		// candy count.
		if(priceValue == -1){
			xxt.setVisibility(View.GONE);
			price.setText("￥ 0.1");
		}else{
			price.setText(priceValue+"X");
		}
		feature.setText(getIntent().getStringExtra(GOODS_FEATURE));
		photo.setImageResource(photo_id);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both child screens signal success with result code 1, which is passed up unchanged. Any
		// other combination leaves this screen open.
		if (requestCode == 1 && resultCode == 1) {
			setResult(1);
			finish();
		}else if (requestCode == 2 && resultCode == 1) {
			setResult(1);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
