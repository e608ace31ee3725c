/*
 * Static helpers that persist AtUserBean rows through the shared DbManager database: save, delete,
 * and load every row sorted by findTime in descending order.
 */
package com.talsavan.telvara.utility;

import com.talsavan.telvara.model.AtUserBean;

import java.util.ArrayList;
import com.litesuits.orm.db.assit.QueryBuilder;

public class AtUserUtil {

	public static void save(AtUserBean bean) {
		DbManager.getDb().save(bean);
	}
	
	public static void delete(AtUserBean bean) {
		DbManager.getDb().delete(bean);
	}
	
	public static ArrayList<AtUserBean> getAll() {
		return DbManager.getDb().query(new QueryBuilder<AtUserBean>(AtUserBean.class).appendOrderDescBy("findTime"));
	}
	
}
