/*
 * Builds column request addresses once, at class initialization, by joining a URLConst base
 * address, a page name and the appId query parameter. Any further parameters need "&", since "?"
 * already opens the query.
 */
package com.neusoft.core.constant;

public class URLColumnConst {
	// 栏目列表显示接口
	public static final String columnListDisplay =
			URLConst.SERVER_URL + "columnListDisplay.do?appId=" + URLConst.APPID;
	// 搜索栏目列表
	public static final String columnListSearch =
			URLConst.SERVER_URL + "searchColumnListByKeyword.do?appId=" + URLConst.APPID;
	// 推荐文章
	public static final String ColumnDetail_URL =
			URLConst.WEB_SERVER_URL + "recommendAticle.html?appId=" + URLConst.APPID ;

	// 添加用户栏目军迹点
	public static final String insertColumnToTrace = URLConst.SERVER_URL + "insertColumnToTrace.do?appId=" + URLConst.APPID;

}
