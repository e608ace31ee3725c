/*
 * Holds the data for one preview image (ids, type, name, URL, local path, text) plus a list of
 * string tags, and hands out one shared instance through getInstance. Integer ids start at -1
 * until set. Tags can be added, tested, removed or replaced, and addTag, hasTag and removeTag
 * ignore a null tag.
 */
package com.talsavan.telvara.model;

import java.util.ArrayList;

public class PreviewImage {
	private int imageId = -1;
	private int resId = -1;
	private int categortyId = -1;
	private int imageType = -1;
	private String imageName;
	private String imageUrl;
	private String localPath;
	private String text;
	private ArrayList<String> tags = new ArrayList<String>();
	private static PreviewImage previewImage;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards, so
	 * every caller reads and writes the same fields.
	 */
	public static PreviewImage getInstance() {
		if (previewImage == null) {
			previewImage = new PreviewImage();
		}
		return previewImage;
	}

	/**
	 * Duplicates are kept, so one tag can appear several times.
	 */
	public void addTag(String tag) {
		if (tag != null) {
			tags.add(tag);
		}
	}

	public int getCategortyId() {
		return categortyId;
	}

	public int getImageId() {
		return imageId;
	}

	public String getImageName() {
		return imageName;
	}

	public int getImageType() {
		return imageType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public int getResId() {
		return resId;
	}

	public String getText() {
		return text;
	}

	public boolean hasTag(String tag) {
		return tag != null ? tags.contains(tag) : false;
	}

	public void removeTag(String tag) {
		if ((tag != null) && !tags.isEmpty() && tags.contains(tag)) {
			// Removes only the first matching entry, so a tag added twice needs two calls.
			tags.remove(tag);
			tags.trimToSize();
		}
	}

	public void removeTags(ArrayList<String> tags) {
		for (String tag : tags) {
			removeTag(tag);
		}
	}

	public void setCategortyId(int categortyId) {
		this.categortyId = categortyId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public void setTags(ArrayList<String> list) {
		// An empty list leaves the current tags unchanged rather than clearing them. A non-empty
		// list replaces them all.
		if (!list.isEmpty()) {
			tags.clear();
			tags.addAll(list);
		}
	}

	public void setText(String text) {
		this.text = text;
	}

}
