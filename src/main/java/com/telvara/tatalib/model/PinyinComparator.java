/*
 * Orders SortModel entries by sort letter. Entries marked "@" come first and are equal to each
 * other. Entries marked "#" come last and are sorted by name, ignoring case. All others are sorted
 * by pinyin.
 */
package com.telvara.tatalib.model;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {
	
	public int compare(SortModel o1, SortModel o2) {
		 if(o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")){
	        	return o1.getName().compareToIgnoreCase(o2.getName());
	        }
	        //非#开头
	        else{
	        	if(o1.getSortLetters().equals("@") && o2.getSortLetters().equals("@")){
	        		 return 0;
	        	}
	        	else if(o1.getSortLetters().equals("@")||o2.getSortLetters().equals("#")){
	        		 return -1;
	        	}
	        	 else if(o1.getSortLetters().equals("#")||o2.getSortLetters().equals("@")){
	        		 return 1;
	             }
	        	//字母在a-z之间，比较好办
	        	else{
	        		 return o1.getPinyin().compareTo(o2.getPinyin());
	        	}
	        }
		
	}
	

}
