package com.android.tataufo.model;

import com.api.proto.shop.ShopProto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One frame picture of a shop frame style: its id and its image path on the image server.
 */
public class ShopFrameDetail implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long id;
	private String url;

	public ShopFrameDetail(long id, String url){
		this.id=id;
		this.url=url;
	}

	public ShopFrameDetail(ShopProto.FrameStyle.FrameDetail result){
		this(result.id, result.url);
	}

	public static ArrayList<ShopFrameDetail> getFrameDetailsFromResponse(ShopProto.FrameStyle.FrameDetail[] results){
		ArrayList<ShopFrameDetail> details=new ArrayList<ShopFrameDetail>();
		if(results!=null)
			for(int i=0;i<results.length;i++)
				details.add(new ShopFrameDetail(results[i]));
		return details;
	}

	public long getId(){
		return id;
	}

	public String getUrl(){
		return url;
	}
}
