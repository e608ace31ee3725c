/*
 * Holds the details of one image for preview: ids, type (TYPE_IMAGE or TYPE_FACE), resource id,
 * size, URL, text, local name and path, and a list of tags. getInstance hands out a single object,
 * created on first use, so every caller reads and writes the same fields, and values set for one
 * image stay until they are overwritten.
 */
package com.telvara.tatalib.model;

import java.util.ArrayList;

public class PreviewImage {
	
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_FACE = 2;
	
	private static PreviewImage previewImage;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PreviewImage getInstance(){
		
		if(previewImage == null)
			return previewImage = new PreviewImage();
		else 
			return previewImage;
		
	}
	//收藏表情的id
	private int categortyId = -1;
	/**
	 * These ids start at -1 and keep that value until their setters assign them, so -1 can be told
	 * apart from any id actually assigned.
	 */
	private int imageId = -1;
	private int imageType = TYPE_IMAGE;
	private int resId = -1;
	private int width;
	private int height;

	// 网络地址
	private String imageUrl;
	// 表情的文字描述
	private String text;
	// 收藏的表情用来展示本地名字
	private String imageName;
	// 表情图本地地址
	private String localPath;
	// 标签，可以有多个
	private ArrayList<String> tags = new ArrayList<>();

	public void setCategortyId(int categortyId) {
		this.categortyId = categortyId;
	}

	public void setImageId(int id) {
		this.imageId = id;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public void setImageUrl(String url) {
		this.imageUrl = url;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setLocalPath(String path) {
		this.localPath = path;
	}

	public void setImageName(String name) {
		this.imageName = name;
	}

	public void setResId(int id) {
		this.resId = id;
	}

	/**
	 * Copies the given entries into the list this object owns. An empty argument leaves the
	 * current tags in place instead of clearing them.
	 */
	public void setTags(ArrayList<String> tags) {
		if (!tags.isEmpty()) {
			this.tags.clear();
			this.tags.addAll(tags);
		}
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Null tags are skipped, but duplicates are added again.
	 */
	public void addTag(String tag) {
		if (tag != null)
			tags.add(tag);
	}

	public boolean hasTag(String tag) {
		if (tag != null) 
			return tags.contains(tag);
		else 
			return false;
	}
	
	/**
	 * ArrayList.remove(Object) drops only the first matching entry, so a duplicated tag needs one
	 * call per copy. trimToSize then shrinks the backing array.
	 */
	public void removeTag(String tag){
		if (tag != null && !tags.isEmpty()) {
			if(tags.contains(tag)){
				tags.remove(tag);
				tags.trimToSize();
			}
		}
	}
	
	/**
	 * Each entry goes through removeTag, so null entries in the list are ignored.
	 */
	public void removeTags(ArrayList<String> deleteTags){
		for (String deleteTag : deleteTags) {
			removeTag(deleteTag);
		}
	}

	public int getCategortyId() {
		return categortyId;
	}

	public int getImageId() {
		return imageId;
	}

	public int getImageType() {
		return imageType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getImageName() {
		return imageName;
	}

	public int getResId() {
		return resId;
	}

	

}
