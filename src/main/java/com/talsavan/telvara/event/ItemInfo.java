/*
 * Exposes an id and an ItemDetail through getters, with no setters or constructor.
 */
package com.talsavan.telvara.event;

import com.telvara.proto.api.model.ApiModels.Feed.Types.ItemDetail;

public class ItemInfo
{
	private int id;
	private ItemDetail info;
	
	public int getId(){
		return id;
	}
	
	public ItemDetail getInfo(){
		return info;
	}
}
