/*
 * Models one shop frame style: id, name, description, cover image address, an in-use flag and its
 * frame details. An instance is built either from plain values or from a protobuf FrameStyle
 * message. The static converter turns a whole array of such messages into a list, one ShopFrame
 * per element in array order.
 */
package com.android.tataufo.model;

import com.api.proto.shop.ShopProto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class ShopFrame implements Serializable
{
	/**
	 * Fixed so that serialized instances stay readable; changing it makes earlier serialized forms
	 * fail to load.
	 */
	private static final long serialVersionUID = 1790127132719435502L;
  
  private String coverUrl;
  private ArrayList<ShopFrameDetail> frameDetails;
  private String styleDescription;
  private long styleId;
  private String styleName;
  private boolean isUse;

  public ShopFrame(long styleId, String styleName, String styleDescription, String coverUrl,boolean isUse,
	      ArrayList<ShopFrameDetail> frameDetails){
	  this.styleId=styleId;
	  this.styleName=styleName;
	  this.styleDescription=styleDescription;
	  this.coverUrl=coverUrl;
	  this.isUse=isUse;
	  this.frameDetails=frameDetails;
  }

  public ShopFrame(ShopProto.FrameStyle result){
	  this.styleId=result.styleId;
	  this.styleName=result.styleName;
	  this.styleDescription=result.styleDescription;
	  this.coverUrl=result.coverUrl;
	  this.isUse=result.isUse;
	  // The nested detail messages are handed to ShopFrameDetail for conversion; this constructor
	  // does not read them itself.
	  this.frameDetails=ShopFrameDetail.getFrameDetailsFromResponse(result.frameDetails);
  }
  
  /**
   * A null array throws NullPointerException and an empty one gives an empty list. The wildcard
   * return type suits passing the result straight to addAll.
   */
  public static Collection<? extends ShopFrame> getFrameStylesFromResponse(ShopProto.FrameStyle[] results) {
	ArrayList<ShopFrame>shopFrames=new ArrayList<ShopFrame>();
	for(int i=0;i<results.length;i++)
	  shopFrames.add(new ShopFrame(results[i]));
	return shopFrames;
  }
  
  public String getCoverUrl(){
	  return coverUrl;
  }
  
  public ArrayList<ShopFrameDetail> getFrameDetails(){
	  return frameDetails;
  }
  
  public String getStyleDescription(){
	  return styleDescription;
  }
  
  public long getStyleId(){
	  return styleId;
  }
  
  public String getStyleName(){
	  return styleName;
  }
  
  public boolean isUse()
  {
    return this.isUse;
  }
  
  public void setCoverUrl(String coverUrl){
	  this.coverUrl=coverUrl;
  }
  
  public void setFrameDetails(ArrayList<ShopFrameDetail> frameDetails){
	  this.frameDetails=frameDetails;
  }
  
  public void setStyleDescription(String styleDescription){
	  this.styleDescription=styleDescription;
  }
  
  public void setStyleId(long styleId){
	  this.styleId=styleId;
  }
  
  public void setStyleName(String styleName){
	  this.styleName=styleName;
  }
  
  public void setUse(boolean isUse)
  {
    this.isUse = isUse;
  }
}
