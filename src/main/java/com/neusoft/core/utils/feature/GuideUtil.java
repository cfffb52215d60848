package com.neusoft.core.utils.feature;

import com.neusoft.core.app.AppContext;

/**
 * 
  * @ClassName: GuideUtil 
  * @Description: 保留对外接口，提供给Guide使用
 */
public class GuideUtil {

	
	/**
	 * 
	  * @Title: isFirstAddRouteMarker 
	  * @Description: 是否第一次添加航线点
	  * @return boolean
	 */
	public static boolean isFirstAddRouteMarker(){
		AppContext.getInstance();
		// Reads from getPreAppUtils, not getPreUtils, and returns true while the flag has never
		// been stored.
		return AppContext.getPreAppUtils().getBoolean("first_add_routemarker", true);
	}
}
