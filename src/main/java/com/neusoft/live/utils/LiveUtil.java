/*
 * Keeps, for each creator id, a comma-joined string of chat ids in the app preferences under the
 * key createId + "_live_chatIds"; ids are appended one at a time, looked up by delimited match,
 * and cleared all at once.
 */
package com.neusoft.live.utils;

import com.neusoft.core.app.AppContext;

public class LiveUtil {

	// 保存开始推流的聊天ids
	public static void saveLiveStartChatId(Long createId, long id) {
		String ids = AppContext.getPreUtils().getString(createId + "_live_chatIds", "");
		// Each append adds a leading comma, so saving 5 and then 9 stores ",5,9".
		ids = ids + "," + id;
		AppContext.getPreUtils().put(createId + "_live_chatIds", ids);
	}

	// 判断，该聊天id是否已保存
	public static boolean isLiveStartChatMessage(Long createId, long id) {
		String ids = AppContext.getPreUtils().getString(createId + "_live_chatIds", "");
		// 以逗号分隔比较，避免部分id误匹配
		if ((ids + ",").contains("," + id + ",")) {
			return true;
		}
		return false;
	}

	// 清空缓存id
	public static void clearLiveStartChatId(Long createId) {
		AppContext.getPreUtils().remove(createId + "_live_chatIds");
	}

}
