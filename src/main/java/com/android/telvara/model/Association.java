/*
 * Holds one association as a serializable value and fills it from one of three API response types
 * or from stored column values, where tags and members arrive as Java-serialized byte arrays.
 * Every filling constructor stores a state of 1 as 2, while setState keeps whatever it is given.
 * The static list builders wrap the two item constructors and return an empty list for a null
 * array. compareTo orders by lastTime, which only the stored-columns constructor and setLastTime
 * set.
 */
package com.android.telvara.model;

import com.client.api.Media.Attachment;
import com.client.api.model.ApiModels;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serializable association model built from one of three response shapes or from stored columns.
 * Ordering is by last time, the latest first.
 */
public class Association implements Serializable, Comparable<Association>{

	private static final long serialVersionUID = 1L;
	private int categoryid;
	private String categoryName;
	private int permission = -1;
	private String name;
	private int memberNumber;
	private int maxMemberNumber;
	private String id;
	private String coverUrl;
	/**
	 * No constructor fills this; only setCover_imageFile changes it.
	 */
	private Attachment cover_imageFile;
	private long setupTime;
	private String createTime;
	private ArrayList<String> tag;
	private String description;
	/**
	 * -100 stays only when the default constructor is used; each of the four filling constructors
	 * overwrites it.
	 */
	private int state = -100;
	private String failedReason;
	private int dayAccessNumber;
	/**
	 * The default 0 makes an association sort after any association with a positive lastTime in
	 * compareTo.
	 */
	private long lastTime = 0;
	private String lastTxt;
	private int allAccessNumber;
	private int unRead = 0;
	private int sequenceId;
	/**
	 * The detail and both item constructors copy this from the response, but the stored-columns
	 * constructor leaves it at -1.
	 */
	private int current_level = -1;
	
	/**
	 * Filled by the detail constructor and the stored-columns constructor; both item constructors
	 * leave it null.
	 */
	private ArrayList<AssociationMember> members;
	/**
	 * Set only by the detail constructor and by setCanJoinMore.
	 */
	private int canJoinMore;
	private int adminCapacity;
	private int active;
	private String currentLevelName;
	/** A list entry that is a link rather than an association: operation 3 opens link. */
	private int operation;
	private String link;
	public Association() {}
	
	/**
	 * Builds from a plain list item; createTime is kept in its string form and the tags are copied
	 * one by one into a new list.
	 */
	public Association(ApiModels.AssociationResponse.Data.Item item){
		this.coverUrl = item.coverUrl;
		this.createTime = item.createTime+"";
		this.current_level = item.currentLevel;
		this.description = item.description;
		this.id = item.id;
		this.maxMemberNumber = item.maxMemberNumber;
		this.memberNumber = item.memberNumber;
		this.name = item.name;
		this.permission = item.permission;
		this.setupTime = item.setupTime;
		this.state = item.state;
		// State 1 is stored as 2 here and in the other filling constructors, so no constructed
		// association holds state 1.
		if(this.state == 1) this.state = 2;
		this.tag = new ArrayList();
		for(int i=0;i<item.tags.length;i++){
			this.tag.add(item.tags[i]);
		}
		this.active = item.active;
		this.adminCapacity = item.adminCapacity;
		this.currentLevelName=item.currentLevelName;
	}
	
	/**
	 * Works like the plain item constructor but also copies categoryId; it sets no
	 * currentLevelName, so that stays null.
	 */
	public Association(ApiModels.CategorizedAssociationResponse.Data.Item item) {
		this.categoryid = item.categoryId;
		this.coverUrl = item.coverUrl;
		this.createTime = item.createTime+"";
		this.current_level = item.currentLevel;
		this.description = item.description;
		this.id = item.id;
		this.maxMemberNumber = item.maxMemberNumber;
		this.memberNumber = item.memberNumber;
		this.name = item.name;
		this.permission = item.permission;
		this.setupTime = item.setupTime;
		this.state = item.state;
		if(this.state == 1) this.state = 2;
		this.tag = new ArrayList();
		for(int i=0;i<item.tags.length;i++){
			this.tag.add(item.tags[i]);
		}
		this.active = item.active;
		this.adminCapacity = item.adminCapacity;
	}
	
	/**
	 * Builds from the detail response, the one response shape here that carries members, failure
	 * reason, access counts and canJoinMore.
	 */
	public Association(ApiModels.AssociationDetailResponse.Data data){
		this.id = data.id;
		this.name = data.name;
		this.memberNumber = data.memberNumber;
		this.maxMemberNumber = data.maxMemberNumber;
		this.coverUrl = data.coverUrl;
		// Wrapping Arrays.asList in a new ArrayList gives a list that can grow, since the asList
		// view has a fixed size.
		this.tag = new ArrayList<String>(Arrays.asList(data.tags));
		this.setupTime = data.setupTime;
		this.description = data.description;
		this.state = data.state;
		if(this.state==1){
			this.state = 2;
		}
		this.permission = data.permission;
		this.categoryid = data.categoryId;
		this.current_level = data.currentLevel;
        // Each response member is copied field by field into a new AssociationMember in response
        // order; fields it lacks, such as size, keep their defaults.
        ArrayList<AssociationMember> members = new ArrayList<AssociationMember>();
		for(int i=0;i<data.members.length;i++){
			AssociationMember member = new AssociationMember();
			member.setUserid(data.members[i].userId);
			member.setSex(data.members[i].sex);
			member.setHeadUrl(data.members[i].headUrl);
			member.setUsername(data.members[i].username);
			member.setUniversity(data.members[i].university);
			member.setConstellation(data.members[i].constellation);
			member.setPermission(data.members[i].permission);
			member.setReason(data.members[i].reason);
			member.setAddtime(data.members[i].addTime);
			member.setActive(data.members[i].active);
			member.setNew(data.members[i].isNew);
			members.add(member);
		}
		this.members = members;
		this.failedReason = data.failedReason;
		this.dayAccessNumber = data.dayAccessNumber;
		this.allAccessNumber = data.allAccessNumber;
		this.canJoinMore = data.canJoinMore;
		this.adminCapacity = data.adminCapacity;
		this.active = data.active;
		this.currentLevelName = data.currentLevelName;
	}

	/**
	 * Rebuilds an association from stored values and reads tags and members back with
	 * ObjectInputStream; active, adminCapacity, currentLevelName, canJoinMore and current_level
	 * keep their defaults.
	 */
	public Association(String id, String name, int memberNumber, String createTime, String description,String coverUrl, long setupTime, int sequenceId,
			byte[] tagByteArray, byte[] membersByteArray, int permission, int categoryid, String categoryName,
			int state, int maxMember, String failedReason, int dayNumber, int allNumber, long lastTime, String lastTxt, int unRead){
		this.id = id;
		this.name = name;
		this.memberNumber = memberNumber;
		this.createTime = createTime;
		this.description = description;
		this.coverUrl = coverUrl;
		this.setupTime = setupTime;
		this.sequenceId = sequenceId;
		ObjectInputStream oi = null;
		try {
			oi = new ObjectInputStream(new ByteArrayInputStream(tagByteArray));
			this.tag = (ArrayList<String>)oi.readObject();				
		} catch (Exception e) {
			this.tag = new ArrayList<String>();
		} finally{
			if(oi!=null){
				try {
					oi.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Reset so that the next finally closes only a stream opened for the members, and does not
		// close the tag stream a second time when the members stream cannot be created.
		oi = null;
		try {
			oi = new ObjectInputStream(new ByteArrayInputStream(membersByteArray));
			this.members = (ArrayList<AssociationMember>)oi.readObject();
		} catch (Exception e) {
			this.members = new ArrayList<AssociationMember>();
		}finally{
			if(oi!=null){
				try {
					oi.close();
				} catch (Exception e) {
				}
			}
		}
		
		this.permission = permission;
		this.categoryid = categoryid;
		this.categoryName = categoryName;
		this.state = state;
		if(this.state == 1) this.state = 2;
		this.maxMemberNumber = maxMember;
		this.failedReason = failedReason;
		this.dayAccessNumber = dayNumber;
		this.allAccessNumber = allNumber;
		
		// lastTime, lastTxt and unRead are set only here and by their setters.
		this.lastTime = lastTime;
		this.lastTxt = lastTxt;
		this.unRead = unRead;
	}

	/**
	 * Builds one Association per item in array order; a null array yields an empty list, never
	 * null.
	 */
	public static ArrayList<Association> getAssociationListFromResponse(ApiModels.AssociationResponse.Data.Item[] datas) {
		ArrayList<Association> array = new ArrayList<Association>();
		if(datas == null){
			return array;
		}
		for(int i=0;i<datas.length;i++){
			array.add(new Association(datas[i]));
		}
		return array;
	}
	
	/**
	 * Same as above for categorized items, which also carry a category id.
	 */
	public static ArrayList<Association> getAssociationListFromResponse(ApiModels.CategorizedAssociationResponse.Data.Item[] datas) {
		ArrayList<Association> array = new ArrayList<Association>();
		if(datas == null){
			return array;
		}
		for(int i=0;i<datas.length;i++){
			array.add(new Association(datas[i]));
		}
		return array;
	}

	@Override
	public int compareTo(Association another) {
		// Compares the other's lastTime against this one: with this at 100 and another at 200,
		// Long 200 compared to 100 is positive, so this sorts after another.
		return Long.valueOf(another.getLastTime()).compareTo(this.lastTime);
	}
	
	/**
	 * Returns the tags as a new array in list order, or an empty array when tag is null, so
	 * callers need no null check; writing into the array does not change tag.
	 */
	public String[] getTagArray(){
		String[] array = null;
		if(tag!=null){
			array = new String[tag.size()];
			for(int i=0;i<tag.size();i++){
				array[i] = tag.get(i);
			}
		}
		else{
			array = new String[0];
		}
		return array;
	}

	public int getActive() {
		return active;
	}

	public int getAdminCapacity() {
		return adminCapacity;
	}

	public int getAllAccessNumber() {
		return allAccessNumber;
	}

	public int getCanJoinMore() {
		return canJoinMore;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getCategoryid() {
		return categoryid;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public Attachment getCover_imageFile() {
		return cover_imageFile;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCurrentLevelName() {
		return currentLevelName;
	}

	public int getCurrent_level() {
		return current_level;
	}

	public int getDayAccessNumber() {
		return dayAccessNumber;
	}

	public String getDescription() {
		return description;
	}

	public String getFailedReason() {
		return failedReason;
	}

	public String getId() {
		return id;
	}

	public long getLastTime() {
		return lastTime;
	}

	public String getLastTxt() {
		return lastTxt;
	}

	public int getMaxMemberNumber() {
		return maxMemberNumber;
	}

	public int getMemberNumber() {
		return memberNumber;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in this association.
	 */
	public ArrayList<AssociationMember> getMembers() {
		return members;
	}

	public String getName() {
		return name;
	}

	public int getPermission() {
		return permission;
	}

	public int getSequenceId() {
		return sequenceId;
	}

	public long getSetupTime() {
		return setupTime;
	}

	public int getState() {
		return state;
	}

	/**
	 * Returns the live list itself, not a copy.
	 */
	public ArrayList<String> getTag() {
		return tag;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setActive(int active) {
		this.active = active;
	}

	public void setAdminCapacity(int adminCapacity) {
		this.adminCapacity = adminCapacity;
	}

	public void setAllAccessNumber(int allAccessNumber) {
		this.allAccessNumber = allAccessNumber;
	}

	public void setCanJoinMore(int canJoinMore) {
		this.canJoinMore = canJoinMore;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategoryid(int categoryid) {
		this.categoryid = categoryid;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setCover_imageFile(Attachment cover_imageFile) {
		this.cover_imageFile = cover_imageFile;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCurrentLevelName(String currentLevelName) {
		this.currentLevelName = currentLevelName;
	}

	public void setCurrent_level(int current_level) {
		this.current_level = current_level;
	}

	public void setDayAccessNumber(int dayAccessNumber) {
		this.dayAccessNumber = dayAccessNumber;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public void setLastTxt(String lastTxt) {
		this.lastTxt = lastTxt;
	}

	public void setMaxMemberNumber(int maxMemberNumber) {
		this.maxMemberNumber = maxMemberNumber;
	}

	public void setMemberNumber(int memberNumber) {
		this.memberNumber = memberNumber;
	}

	public void setMembers(ArrayList<AssociationMember> members) {
		this.members = members;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	public void setSetupTime(long setupTime) {
		this.setupTime = setupTime;
	}

	/**
	 * Stores the value as given, without the 1-to-2 remap that the constructors apply.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public void setTag(ArrayList<String> tag) {
		this.tag = tag;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}
	

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
