/*
 * Pairs a file path with a selection flag that starts false.
 */
package com.android.telvara.model;

import java.io.Serializable;

public class CustomGallery implements Serializable{
	 public String sdcardPath;
	 public boolean isSeleted = false;
}
