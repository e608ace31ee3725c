package com.android.tataufo.model;

/**
 * One row of the space shop: name, feature text, price (-1 for none) and image, with the
 * count and days left that the get_treasure answer fills in.
 */
public class Goods {
	private String name;
	private String feature;
	private int price;
	private int img_id;
	private int total;
	private int leftDay;

	public Goods(String name, String feature, int price, int img_id) {
		this.name = name;
		this.feature = feature;
		this.price = price;
		this.img_id = img_id;
	}

	public String getName() {
		return name;
	}

	public String getFeature() {
		return feature;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getImg_id() {
		return img_id;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getLeftDay() {
		return leftDay;
	}

	public void setLeftDay(int leftDay) {
		this.leftDay = leftDay;
	}
}
