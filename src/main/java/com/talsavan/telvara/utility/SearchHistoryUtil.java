/*
 * Keeps search keywords in the SearchHistory table as at most ten recent entries, newest first.
 * addSearchKeyword reads every row, removes an existing match, puts the new keyword at the front,
 * wipes the table and saves the first ten back. getRecentKeywords returns the first ten rows in
 * the order queryAll gives them.
 */
package com.talsavan.telvara.utility;

import android.text.TextUtils;

import com.talsavan.telvara.model.SearchHistory;
import com.telvara.tatalib.util.EmptyChecks;

import java.util.ArrayList;
import java.util.ListIterator;

public class SearchHistoryUtil {
    public static ArrayList<String> getRecentKeywords(){
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<SearchHistory> historyList = DbManager.getDb().queryAll(SearchHistory.class);
        if(EmptyChecks.isNotEmpty(historyList)){
            int count = historyList.size();
            // No more than ten keywords are returned, even if the table holds more.
            for(int i = 0;i<10 && i < count;i++){
                result.add(historyList.get(i).getKeyword());
            }
        }
        return result;
    }
    public static void addSearchKeyword(String keyword){
        if(!TextUtils.isEmpty(keyword)){
            SearchHistory newKeyword = new SearchHistory(keyword);
            ArrayList<SearchHistory> result = DbManager.getDb().queryAll(SearchHistory.class);
            // 若搜索关键字在历史搜索列表中已经存在
            if(EmptyChecks.isNotEmpty(result) && DbManager.getDb().queryById(keyword, SearchHistory.class) != null){
            	for (ListIterator<SearchHistory> it = result.listIterator();it.hasNext();) {
					SearchHistory history = it.next();
            		if(history.getKeyword().equals(keyword)){
                    	// 删除原有的搜索记录
            			it.remove();
            			break;
            		}
				}
            }
        	// 头插法，用来保证最新的搜索关键字在最前面
            result.add(0, newKeyword);
            // 清除搜索记录数据库表
            clearSearchHistory();
            // 如果当前搜索关键记录条数大于最大储存数，则将其截取
            if(result.size() > 10){
            	// subList(0, 10) keeps the ten newest and drops the older entries at the end.
            	DbManager.getDb().saveAll(result.subList(0, 10));
            } else {
            	// 直接存入数据库
            	DbManager.getDb().saveAll(result);            	
            }
        }
    }
    
    public static void clearSearchHistory(){
    	DbManager.getDb().deleteAll(SearchHistory.class);
    }
}
