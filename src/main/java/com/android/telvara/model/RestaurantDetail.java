/*
 * Holds the details of one restaurant as plain fields, each with a getter and a setter. The fields
 * cover grades and scores for decoration, service and product, price, rating and photo links,
 * contact data, position and categories. The class is Serializable, so an instance can be written
 * out as a whole, and every field must stay serializable for that to keep working. Only the
 * category list has logic: its getter creates an empty list on first access instead of returning
 * null.
 */
package com.android.telvara.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 餐厅详情的实体
 *
 */
public class RestaurantDetail implements Serializable{
	/**
	 * Each grade is an int and its score a float, kept side by side; the same pairing repeats for
	 * service and product below.
	 */
	private int decoration_grade;
	private float decoration_score;

	private String name;
	/**
	 * An int, so a price with a fractional part has to be rounded or cut before it is set here.
	 */
	private int avg_price;
	private String rating_img_url;
	private String business_url;

	private int review_count;
	private int service_grade;
	private float service_score;
	private String telephonep;
	private int business_id;

	private int photo_count;
	/**
	 * Latitude and longitude are floats. Near a value such as 116.40739 a float step is about
	 * 0.0000076, so the fifth decimal is the last one that is held.
	 */
	private float latitude;
	private float longitude;
	private String city;
	
	private int distance;
	private float avg_rating;
	private int product_grade;
	private float product_score;
	private String branch_name;
	private String rating_s_img_url;
	private String photo_url;
	private String s_photo_url;
	
	/**
	 * Declared as List but only filled through setCategories, which takes an ArrayList; it stays
	 * null until a setter or getCategories fills it.
	 */
	private List<String> categories;
	private String address;
	public int getDecoration_grade() {
		return decoration_grade;
	}
	public float getDecoration_score() {
		return decoration_score;
	}
	public String getName() {
		return name;
	}
	public int getAvg_price() {
		return avg_price;
	}
	public String getRating_img_url() {
		return rating_img_url;
	}
	public String getBusiness_url() {
		return business_url;
	}
	public int getReview_count() {
		return review_count;
	}
	public int getService_grade() {
		return service_grade;
	}
	public float getService_score() {
		return service_score;
	}
	public String getTelephonep() {
		return telephonep;
	}
	public int getBusiness_id() {
		return business_id;
	}
	public int getPhoto_count() {
		return photo_count;
	}
	public float getLatitude() {
		return latitude;
	}
	public float getLongitude() {
		return longitude;
	}
	public String getCity() {
		return city;
	}
	public int getDistance() {
		return distance;
	}
	public float getAvg_rating() {
		return avg_rating;
	}
	public int getProduct_grade() {
		return product_grade;
	}
	public float getProduct_score() {
		return product_score;
	}
	public String getBranch_name() {
		return branch_name;
	}
	public String getRating_s_img_url() {
		return rating_s_img_url;
	}
	public String getPhoto_url() {
		return photo_url;
	}
	public String getS_photo_url() {
		return s_photo_url;
	}

	/**
	 * Replaces a null list with a new empty ArrayList and stores it, so callers can loop over or
	 * add to the result without a null check. Items they add go into this object's own list.
	 */
	public List<String> getCategories() {
		if (categories == null) {
			categories = new ArrayList<String>();
		}
		return categories;
	}
	public String getAddress() {
		return address;
	}
	public void setDecoration_grade(int decoration_grade) {
		this.decoration_grade = decoration_grade;
	}
	public void setDecoration_score(float decoration_score) {
		this.decoration_score = decoration_score;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAvg_price(int avg_price) {
		this.avg_price = avg_price;
	}
	public void setRating_img_url(String rating_img_url) {
		this.rating_img_url = rating_img_url;
	}
	public void setBusiness_url(String business_url) {
		this.business_url = business_url;
	}
	public void setReview_count(int review_count) {
		this.review_count = review_count;
	}
	public void setService_grade(int service_grade) {
		this.service_grade = service_grade;
	}
	public void setService_score(float service_score) {
		this.service_score = service_score;
	}
	public void setTelephonep(String telephonep) {
		this.telephonep = telephonep;
	}
	public void setBusiness_id(int business_id) {
		this.business_id = business_id;
	}
	public void setPhoto_count(int photo_count) {
		this.photo_count = photo_count;
	}
	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public void setAvg_rating(float avg_rating) {
		this.avg_rating = avg_rating;
	}
	public void setProduct_grade(int product_grade) {
		this.product_grade = product_grade;
	}
	public void setProduct_score(float product_score) {
		this.product_score = product_score;
	}
	public void setBranch_name(String branch_name) {
		this.branch_name = branch_name;
	}
	public void setRating_s_img_url(String rating_s_img_url) {
		this.rating_s_img_url = rating_s_img_url;
	}
	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}
	public void setS_photo_url(String s_photo_url) {
		this.s_photo_url = s_photo_url;
	}
	/**
	 * Takes an ArrayList rather than a List and keeps the given list itself, so later changes by
	 * the caller show up here. Passing null makes the next getCategories call create an empty
	 * list.
	 */
	public void setCategories(ArrayList<String> categories) {
		this.categories = categories;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
