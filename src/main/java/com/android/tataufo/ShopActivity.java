/*
 * Shows a shop list of five fixed goods in a pull-to-refresh list, then fills in the user's
 * holdings from the server. The list holds a candy count, three ride tickets and a mirror item.
 * refreshGoods writes the server values into those entries by index 0–4, so the order built in
 * doProgress is relied on by both refreshGoods and the item-click handler. Tapping a row opens the
 * detail screen for a result, and a result code of 1 from it reloads the data. The user id read
 * from preferences is what the request sends.
 */
package com.android.tataufo;

import com.android.telvara.BaseActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tataufo.model.Goods;
import com.android.tataufo.model.MyGoods;
import com.android.tataufo.model.Request;
import com.android.tataufo.parser.MyGoods_Paser;
import com.android.telvara.widget.MyCustomTitleViewWidget;
import com.android.tataufo.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopActivity extends BaseActivity {
	private MyCustomTitleViewWidget shop_title;
	MyListAdapter myListAdapter;
	MyListView goodsListView;
	List<Goods> myGoods;
	long user_id;

	@Override
	public void loadContentView() {
		setContentView(R.layout.shop);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and the result code must be 1. The reload passes false so it
		// neither completes a pull-to-refresh nor shows a toast.
		if (requestCode == 1 && resultCode == 1) {
			refreshGoods(false);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void initComponents() {

		shop_title = (MyCustomTitleViewWidget) this
				.findViewById(R.id.shop_title);
		shop_title.SetTitleText("太空商店");
		shop_title.SetLeftButton(R.drawable.back,
				new MyCustomTitleViewWidget.OnLeftButtonClickListener() {

					@Override
					public void onClick(View v) {
						ShopActivity.this.finish();
					}
				});
		goodsListView = (MyListView) findViewById(R.id.myListView);

		SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		// If no id is stored, -100 is kept and later sent to the server as the userid parameter.
		user_id = sharedPreferences.getLong("userid", -100);
	}

	@Override
	public void addListeners() {
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				// List row positions run one ahead of myGoods indices, so row 1 maps to the candy
				// entry at index 0.
				Goods goods = myGoods.get(position - 1);
				Intent it = new Intent(ShopActivity.this,
						Goods_detailActivity.class);
				it.putExtra("goods_name", goods.getName());
				it.putExtra("goods_feature", goods.getFeature());
				it.putExtra("goods_price", goods.getPrice());
				it.putExtra("goods_photo_id", goods.getImg_id());
				it.putExtra("goods_user_id", user_id);
				// Which extras are sent follows what refreshGoods fills in. Indices 0 and 1 get
				// only a total, 2 and 3 get a total and days left, and index 4 gets days left
				// only.
				if ((position - 1) == 0 || (position - 1) == 1) {
					it.putExtra("goods_left_time", goods.getTotal());
				} else if ((position - 1) == 2 || (position - 1) == 3) {
					it.putExtra("goods_left_time", goods.getTotal());
					it.putExtra("goods_left_day", goods.getLeftDay());
				} else {
					it.putExtra("goods_left_day", goods.getLeftDay());
				}
				startActivityForResult(it, 1);
			}
		});
	}

	@Override
	public void doProgress() {
		// A price of -1 marks an item with no price, and getView hides its money icon.
		Goods goods1 = new Goods("星星糖",
				"嗒嗒最爱吃的糖果，可以用来兑换小道具", -1, R.drawable.goods_other_1);
		Goods goods2 = new Goods("UFO搭乘次票", "搭乘UFO一次，带自己去ta身边", 50,
				R.drawable.goods_ufodate_1);
		Goods goods3 = new Goods("UFO搭乘半月票", "搭乘tataUFO五次，有效期15天", 200,
				R.drawable.goods_ufodate_2);
		Goods goods4 = new Goods("UFO搭乘月票", "搭乘UFO十次，有效期30天", 300,
				R.drawable.goods_ufodate_3);
		Goods goods5 = new Goods("冰凌镜", "你可以看到异性对你的评分，有效期30天", 100,
				R.drawable.goods_other_2);
		myGoods = new ArrayList<Goods>();
		myGoods.add(goods1);
		myGoods.add(goods2);
		myGoods.add(goods3);
		myGoods.add(goods4);
		myGoods.add(goods5);
		myListAdapter = new MyListAdapter(ShopActivity.this, myGoods);
		goodsListView.setAdapter(myListAdapter);
		goodsListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshGoods(true);
			}
		});
		// The first load passes false, so no refresh-complete call or success toast follows it.
		refreshGoods(false);
	}

	public class MyListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Goods> goods;

		/**
		 * The adapter keeps a reference to the caller's list rather than a copy of it, so changes
		 * made to myGoods show after notifyDataSetChanged.
		 */
		public MyListAdapter(ShopActivity myActivity, List list) {
			inflater = LayoutInflater.from(myActivity);
			goods = list;
		}

		private void setBackgroundDrawable(View view, int drawRoundRectShape) {
			view.setBackgroundDrawable(getResources().getDrawable(
					drawRoundRectShape));
		}

		@Override
		public int getCount() {
			return goods.size();
		}

		@Override
		public Object getItem(int item) {
			return goods.get(item);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated on every call, so nothing carries over from a previously used
			// view.
			view = inflater.inflate(R.layout.goods_item, null);
			TextView goods_name = (TextView) view
					.findViewById(R.id.goods_item_name);
			TextView goods_feature = (TextView) view
					.findViewById(R.id.goods_item_mark);
			TextView goods_price = (TextView) view
					.findViewById(R.id.goods_item_price);

			TextView goods_left = (TextView) view
					.findViewById(R.id.goods_item_left);
			ImageView goods_img = (ImageView) view
					.findViewById(R.id.goods_item_img);

			Goods goods_my = goods.get(position);
			goods_name.setText(goods_my.getName());
			goods_feature.setText(goods_my.getFeature());
			// For the -1 price the money icon is hidden and the price text keeps whatever the
			// layout gives it.
			if (goods_my.getPrice() == -1) {
				ImageView goods_money = (ImageView) view
						.findViewById(R.id.goods_item_money);
				goods_money.setVisibility(View.GONE);
			} else {
				goods_price.setText(String.valueOf(goods_my.getPrice()));
			}

			// The unit label is chosen by item name. The candy shows its total with "个" (total 7
			// gives "剩余:7个"), the single ride ticket shows its total with "次", and every other
			// item shows days left with "天".
			if ("星星糖".equals(goods_my.getName())) {

				goods_left.setText("剩余:" + String.valueOf(goods_my.getTotal())
						+ "个");

			} else if ("UFO搭乘次票".equals(goods_my.getName())) {
				goods_left.setText("剩余:" + String.valueOf(goods_my.getTotal())
						+ "次");

			} else {
				goods_left.setText("剩余:" + String.valueOf(goods_my.getLeftDay())
						+ "天");
			}
			goods_img.setImageResource(goods_my.getImg_id());

			return view;
		}

		public void setGoods(List<Goods> goods) {
			this.goods = goods;
		}
	}

	/**
	 * Sends the user id to the shop endpoint with a MyGoods_Paser. The callback gets the parsed
	 * MyGoods, or null, and copies its fields into the existing Goods objects.
	 */
	final void refreshGoods(final boolean isListViewRefresh) {
		// 获取太空商店的内容
		MyGoods_Paser myGoods_Paser = new MyGoods_Paser();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", String.valueOf(user_id));
		Request<MyGoods> goods_request = new Request<MyGoods>(
				"http://www.shop-service.example/index.php/mobile/data/get_treasure",
				params, myGoods_Paser);
		getDataFromServer(goods_request, new RequestCallback<MyGoods>() {

			@Override
			public void progressDate(MyGoods t) {
				// A null result ends any pull-to-refresh and returns without updating the goods.
				if (t == null) {
					if (isListViewRefresh) {
						goodsListView.onRefreshComplete();
					}
					return;
				}
				int mycandy = t.getMycandy();
				Goods goods = myGoods.get(0);
				goods.setTotal(mycandy);
				myGoods.set(0, goods);

				MyGoods.Mydialy mydaily = t.getMydaily();
				Goods goods2 = myGoods.get(1);
				goods2.setTotal(mydaily.getTotal());
				goods2.setPrice(mydaily.getPrice());
				myGoods.set(1, goods2);

				// getMyhalfmonth fills index 2 and getMymonth fills index 3, as in the order built
				// in doProgress, though the local names read the other way round. Only the first
				// content entry is read for each.
				MyGoods.MyGood mymonth = t.getMyhalfmonth();
				Goods goods3 = myGoods.get(2);
				goods3.setTotal(mymonth.getContent()[0].getTotal());
				goods3.setLeftDay(mymonth.getContent()[0].getLeftdays());
				goods3.setPrice(mymonth.getPrice());
				myGoods.set(2, goods3);

				MyGoods.MyGood myhalfmonth = t.getMymonth();
				Goods goods4 = myGoods.get(3);
				goods4.setTotal(myhalfmonth.getContent()[0].getTotal());
				goods4.setLeftDay(myhalfmonth.getContent()[0].getLeftdays());
				goods4.setPrice(myhalfmonth.getPrice());
				myGoods.set(3, goods4);

				// The mirror entry gets days left and price but no total, matching what the
				// adapter and the detail extras use for index 4.
				MyGoods.MyGood mirror = t.getMymirror();
				Goods goods5 = myGoods.get(4);
				goods5.setLeftDay(mirror.getContent()[0].getLeftdays());
				goods5.setPrice(mirror.getPrice());
				myGoods.set(4, goods5);
				// The adapter already holds this same list, and notifyDataSetChanged makes the
				// list redraw with the new values.
				myListAdapter.setGoods(myGoods);
				myListAdapter.notifyDataSetChanged();
				// Only a user-started pull-to-refresh is completed and confirmed with a toast.
				if (isListViewRefresh) {
					goodsListView.onRefreshComplete();
					Toast.makeText(ShopActivity.this, "刷新成功！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}, "");
	}
}
