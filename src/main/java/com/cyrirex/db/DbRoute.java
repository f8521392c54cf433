/*
 * Names the database routes twice, as string constants and as an enum carrying the same strings,
 * and wraps one route string in a serializable holder.
 */
package com.cyrirex.db;

import java.io.Serializable;

/**
 * 定义数据库的路由信息,保持所有数据库名称,便于管理
 */
public class DbRoute implements Serializable {
	public static final String DB_CORE = "core";
	public static final String DB_MMS = "mms";
	public static final String DB_MOBILE = "mobile";
	public static final String DB_HIS = "his";
	public static final String DB_MISC = "misc";
	public static final String DB_LOG = "log";
	public static final String DB_MKT = "mkt";
	public static final String DB_BI = "bi";

	/**
	 * Each constant's name matches the string constant of the same name; for example, DB_LOG holds
	 * "log".
	 */
	public static enum AllDbRoute {
		DB_CORE("core"), DB_MMS("mms"), DB_MOBILE("mobile"), DB_HIS("his"), DB_MISC("misc"), DB_LOG("log"), DB_MKT(
				"mkt"), DB_BI("bi");

		private String name;

		private AllDbRoute(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private static final long serialVersionUID = 1L;

	private String route = null;

	public DbRoute() {
	}

	public DbRoute(String route) {
		setRoute(route);
	}

	/**
	 * Works like the one-argument constructor, and the string is not checked against the known
	 * route names.
	 */
	public static DbRoute getRoute(String route) {
		DbRoute dbRoute = new DbRoute();
		dbRoute.setRoute(route);
		return dbRoute;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getRoute() {
		return route;
	}
}
