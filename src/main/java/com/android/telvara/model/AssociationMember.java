/*
 * Serializable member of an association, filled either field by field through setters or from
 * response member records. Three static builders turn response lists or arrays into members, and
 * each returns an empty collection for null input. The join time is stored as seconds and can only
 * be read back as a formatted date string.
 */
package com.android.telvara.model;

import com.client.api.model.ApiModels;
import com.android.tataufo.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class AssociationMember implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String username;
	/**
	 * -1 stays for members built from the level-screen list, which sets no permission.
	 */
	private int permission = -1;
	private String university;
	private long userid;
	private int sex;
	private String constellation;
	private String headUrl;
	/**
	 * No constructor or builder here fills this; only setSize changes it.
	 */
	private int size;
	private String reason;
	private long addtime;
	private int active;
	private boolean isNew;
	
	/** What is being done to the member (5: losing the admin role). */
	private int operation;

	/**
	 * Delegates to getUsername, so both always return the same name.
	 */
	public String getName() {
		return getUsername();
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public AssociationMember() {
		
	}
	
	public AssociationMember(ApiModels.MemberRankInfo info){
		this.username=info.username;
		this.permission=info.permission;
		this.university=info.university;
		
		this.userid=info.userId;
		this.sex=info.sex;
		this.constellation=info.constellation;
		this.headUrl=info.headUrl;
		this.addtime=info.addTime;
		this.reason=info.reason;
		this.active=info.active;
		this.isNew=info.isNew;
	}

	
	public int getActive() {
		return active;
	}

	/**
	 * Treats addtime as seconds and multiplies it by 1000 into milliseconds for Date, so 1 becomes
	 * 1000 ms after the epoch; the text comes from DateUtils.format.
	 */
	public String getAddtime() {
		
		return DateUtils.format(new Date(1000l*addtime));
	}

	public String getConstellation() {
		return constellation;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public int getPermission() {
		return permission;
	}

	public String getReason() {
		return reason;
	}

	public int getSex() {
		return sex;
	}

	public int getSize() {
		return size;
	}

	public String getUniversity() {
		return university;
	}

	public long getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Copies the list into an array of the same size and delegates to the array builder; a null
	 * list becomes a zero-length array and so an empty result.
	 */
	public static Collection<? extends AssociationMember> getArrayFromResponse(ArrayList<ApiModels.MemberRankInfo> array) {
		
		Collection<? extends AssociationMember> associationMember=new ArrayList<AssociationMember>();
		ApiModels.MemberRankInfo[] infos=null;
		if(array!=null){
			infos=new ApiModels.MemberRankInfo[array.size()];
		}else{
			infos=new ApiModels.MemberRankInfo[0];
		}
		for(int i=0;i<infos.length;i++){
			infos[i]=array.get(i);
		}
		associationMember=getArrayFromResponse(infos);
		return associationMember;
	}

	/**
	 * Makes one member per record in order; a null array returns an empty list rather than null.
	 */
	public static Collection<? extends AssociationMember> getArrayFromResponse(ApiModels.MemberRankInfo[] infos) {
		
		Collection<AssociationMember> rets=new ArrayList<AssociationMember>();
		if(infos!=null){
			for(int i=0;i<infos.length;i++){
				rets.add(new AssociationMember(infos[i]));
			}
			return rets;
		}
		return rets;
	}

	/** The ranked members of the level screen as association members (id, name, avatar, sex, active value, new). */
	public static ArrayList<AssociationMember> getArrayFromResponse(java.util.List<com.remote.api.response.assoc.MemberInfo> infos) {
		ArrayList<AssociationMember> members = new ArrayList<AssociationMember>();
		// The null check sits in the loop condition, so a null list simply returns an empty list.
		for (int i = 0; infos != null && i < infos.size(); i++) {
			AssociationMember member = new AssociationMember();
			member.setUserid(infos.get(i).userId);
			member.setUsername(infos.get(i).name);
			member.setHeadUrl(infos.get(i).headImage);
			member.setSex(infos.get(i).sex);
			member.setActive(infos.get(i).activeValue);
			member.setNew(infos.get(i).isNew);
			members.add(member);
		}
		return members;
	}
}
