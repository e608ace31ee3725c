package com.talsavan.telvara.utility;

import com.talsavan.telvara.model.AtUserBean;

import java.util.ArrayList;

public class AtUserUtil {

	/**
	 * Every call goes through the shared database from DbManager.getDb().
	 */
	public static void save(AtUserBean bean) {
		DbManager.getDb().a(bean);
	}
	
	public static void delete(AtUserBean bean) {
		DbManager.getDb().c(bean);
	}
	
	public static ArrayList<AtUserBean> getAll() {
		return DbManager.getDb().b(new com.a.a.a.b.d(AtUserBean.class).b("findTime"));
	}
	
}
