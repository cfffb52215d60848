/*
 * Builds a user's three medal lists (activity, race and personal) from comma-separated id strings
 * for displayed and undisplayed medals, and reports where each list ends in one combined sequence.
 * Both constructors count the displayed ids, then fill the activity list, optionally the race
 * list, and then the personal list. Each init step receives that count, and a count of four or
 * more marks every medal in its list as added. userLgtMNum is shared by the race and personal
 * steps and adds up medals from both. The end-position getters add list sizes in the order
 * activity, race, personal.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMedalList {

	// 成就勋章集合
	private List<MedalEntity> raceMList;
	// 个人勋章集合
	private List<MedalEntity> userLgtMList;
	/**
	 * Starts at 0 and is never reset by the init methods. It goes up once per race entry, once per
	 * personal medal whose id matches in displayIds, and once more for a match in unDisplay.
	 */
	private int userLgtMNum;
	// 活动勋章集合
	private List<MedalEntity> activityMList;

	/**
	 * The two-argument form builds only the activity and personal lists; raceMList is not built
	 * here. disLength is 0 for null or empty displayIds, otherwise the number of comma-separated
	 * entries, e.g. "200001,200002" gives 2.
	 */
	public UserMedalList(String displayIds, String unDisplay) {
		int disLength = 0;
		if (displayIds != null && displayIds.length() > 0) {
			disLength = displayIds.split(",").length;
		}
		// 初始化活动勋章集合
		activityMList = new ArrayList<MedalEntity>();
		// The init methods split and search displayIds and unDisplay without null checks, so both
		// must be non-null here.
		initActivityMList(displayIds, unDisplay, disLength);
		// 初始化个人勋章集合
		initUserLgtMList(displayIds, unDisplay, disLength);
	}

	/**
	 * Like the two-argument form, but also builds raceMList from races. The race step runs before
	 * the personal step, so userLgtMNum counts race medals first.
	 */
	public UserMedalList(String races, String displayIds, String unDisplay) {
		int disLength = 0;
		if (displayIds != null && displayIds.length() > 0) {
			disLength = displayIds.split(",").length;
		}
		// 初始化活动勋章集合
		activityMList = new ArrayList<MedalEntity>();
		initActivityMList(displayIds, unDisplay, disLength);
		// 初始化成就勋章集合
		initRaceMList(races, displayIds, unDisplay, disLength);
		// 初始化个人勋章集合
		initUserLgtMList(displayIds, unDisplay, disLength);
	}

	/** 获取所有勋章 */
	public static List<MedalEntity> getAllUserMedal() {
		// Returns a new list on each call holding only the first ten personal medals. The
		// 200031–200033 medals built in initUserLgtMList are not included.
		List<MedalEntity> temp = new ArrayList<MedalEntity>();
		temp.add(new MedalEntity("200001", "迈出第一步", 1));
		temp.add(new MedalEntity("200002", "50公里", 1));
		temp.add(new MedalEntity("200003", "100公里", 1));
		temp.add(new MedalEntity("200004", "200公里", 1));
		temp.add(new MedalEntity("200005", "500公里", 1));
		temp.add(new MedalEntity("200006", "千里走单骑", 1));
		temp.add(new MedalEntity("200007", "2000公里", 1));
		temp.add(new MedalEntity("200008", "长江六千里", 1));
		temp.add(new MedalEntity("200009", "八千里路", 1));
		temp.add(new MedalEntity("200010", "长城万里", 1));
		return temp;
	}

	/** 初始化我的挑战集合 */
	private void initRaceMList(String race, String displayIds,
			String unDisplay, int length) {
		// Maps each race name to its medal. Ids do not follow key order: 戈11 maps to 100013, while
		// 征1 and 征2 take 100011 and 100012.
		Map<String, MedalEntity> tMap = new HashMap<String, MedalEntity>();
		tMap.put("戈1", new MedalEntity("100001", "戈1", 0, false));
		tMap.put("戈2", new MedalEntity("100002", "戈2", 0, false));
		tMap.put("戈3", new MedalEntity("100003", "戈3", 0, false));
		tMap.put("戈4", new MedalEntity("100004", "戈4", 0, false));
		tMap.put("戈5", new MedalEntity("100005", "戈5", 0, false));
		tMap.put("戈6", new MedalEntity("100006", "戈6", 0, false));
		tMap.put("戈7", new MedalEntity("100007", "戈7", 0, false));
		tMap.put("戈8", new MedalEntity("100008", "戈8", 0, false));
		tMap.put("戈9", new MedalEntity("100009", "戈9", 0, false));
		tMap.put("戈10", new MedalEntity("100010", "戈10", 0, false));
		tMap.put("戈11", new MedalEntity("100013", "戈11", 0, false));
		tMap.put("征1", new MedalEntity("100011", "征1", 0, false));
		tMap.put("征2", new MedalEntity("100012", "征2", 0, false));
		raceMList = new ArrayList<MedalEntity>();
		// Each comma-separated name in race must be a key of tMap. The medal found gets status 1,
		// is marked added if its id occurs anywhere in displayIds, is counted, and is appended in
		// race-string order.
		if (race != null && !race.equals("")) {
			String[] races = race.split(",");
			for (String r : races) {
				MedalEntity me = tMap.get(r);
				me.setStatus(1);
				if (displayIds.contains(me.getMedalId())) {
					me.setAdd(true);
				}
				userLgtMNum++;
				raceMList.add(me);
			}
			// Four or more displayed ids override the per-medal check and mark every race medal as
			// added.
			if (length >= 4) {
				for (MedalEntity me : raceMList) {
					me.setAdd(true);
				}
			}
		}
	}

	/** 初始化活动勋章集合 */
	private void initActivityMList(String displayIds, String unDisplay,
			int length) {

		// Each entry containing "_ACT" becomes an activity medal whose id is its first six
		// characters, e.g. "123456_ACT" gives 123456. Such entries need at least six characters,
		// or substring throws.
		String[] displayArrays = displayIds.split(",");
		String[] unDisplayArrays = unDisplay.split(",");

		// Replaces the list the constructors assign just before this call.
		activityMList = new ArrayList<MedalEntity>();
		for (int i = 0; i < displayArrays.length; i++) {
			if (displayArrays[i].contains("_ACT")) {
				MedalEntity en = new MedalEntity();
				en.setMedalId(displayArrays[i].substring(0, 6));
				// Activity medals get status 2. Displayed ones are added and come first;
				// undisplayed ones follow and are not added.
				en.setStatus(2);
				en.setAdd(true);
				activityMList.add(en);
			}
		}

		for(int j = 0; j< unDisplayArrays.length; j++){
			if (unDisplayArrays[j].contains("_ACT")) {
				MedalEntity en = new MedalEntity();
				en.setMedalId(unDisplayArrays[j].substring(0, 6));
				en.setStatus(2);
				en.setAdd(false);
				activityMList.add(en);
			}
		}

		// Four or more displayed ids mark every activity medal as added, including undisplayed
		// ones.
		if (length >= 4) {
			for (MedalEntity me : activityMList) {
				me.setAdd(true);
			}
		}
	}

	/** 初始化个人勋章集合 */
	private void initUserLgtMList(String displayIds, String unDisplay,
			int length) {
		// Builds all thirteen personal medals in a fixed order, so every constructor leaves this
		// list with thirteen entries.
		userLgtMList = new ArrayList<MedalEntity>();
		userLgtMList.add(new MedalEntity("200001", "迈出第一步", 1));
		userLgtMList.add(new MedalEntity("200002", "50公里", 1));
		userLgtMList.add(new MedalEntity("200003", "100公里", 1));
		userLgtMList.add(new MedalEntity("200004", "200公里", 1));
		userLgtMList.add(new MedalEntity("200005", "500公里", 1));
		userLgtMList.add(new MedalEntity("200006", "千里走单骑", 1));
		userLgtMList.add(new MedalEntity("200007", "2000公里", 1));
		userLgtMList.add(new MedalEntity("200008", "长江六千里", 1));
		userLgtMList.add(new MedalEntity("200009", "八千里路", 1));
		userLgtMList.add(new MedalEntity("200010", "长城万里", 1));
		userLgtMList.add(new MedalEntity("200031", "10000公里", 1));
		userLgtMList.add(new MedalEntity("200032", "20000公里", 1));
		userLgtMList.add(new MedalEntity("200033", "30000公里", 1));
		for (MedalEntity me : userLgtMList) {
			// Matching is a substring search on the whole comma string. A hit in displayIds sets
			// status 1 and added; a hit in unDisplay sets status 1 and not added. Each hit
			// increments userLgtMNum.
			if (displayIds.contains(me.getMedalId())) {
				me.setStatus(1);
				me.setAdd(true);
				userLgtMNum++;
			}
		
			if (unDisplay.contains(me.getMedalId())) {
				me.setStatus(1);
				me.setAdd(false);
				userLgtMNum++;
			}
		}
		// With four or more displayed ids, every personal medal is marked added, including ones
		// matched in neither string.
		if (length >= 4) {
			for (MedalEntity me : userLgtMList) {
				me.setAdd(true);
			}
		}
	}

	/**
	 * 计算活动勋章集合的截止位置
	 */
	public int getActivityMEndPos() {
		// Activity medals take positions 0 to size-1, so their size is where they end.
		return activityMList.size();
	}

	/**
	 * 计算成就勋章集合的截止位置
	 */
	public int getRaceEndPos() {
		// Race medals follow the activity medals, e.g. 2 activity and 3 race medals end at 5.
		return raceMList.size() + activityMList.size();
	}

	/**
	 * 计算个人勋章集合的截止位置
	 */
	public int getUserLgtMEndPos() {
		// When AppUtil.isGbzy() is true, race medals sit before the personal ones; otherwise
		// personal medals follow activity directly. With 2 activity, 3 race and 13 personal medals
		// this gives 18 or 15.
		if (AppUtil.isGbzy()) {
			return userLgtMList.size() + activityMList.size() + raceMList.size();
		} else {
			return userLgtMList.size() + activityMList.size();
		}
	}

	public int getUserLgtMNum() {
		return userLgtMNum;
	}

	public void setUserLgtMNum(int userLgtMNum) {
		this.userLgtMNum = userLgtMNum;
	}

	public List<MedalEntity> getRaceMList() {
		return raceMList;
	}

	public void setRaceMList(List<MedalEntity> raceMList) {
		this.raceMList = raceMList;
	}

	public List<MedalEntity> getActivityMList() {
		return activityMList;
	}

	public void setActivityMList(List<MedalEntity> activityMList) {
		this.activityMList = activityMList;
	}

	public List<MedalEntity> getUserLgtMList() {
		return userLgtMList;
	}

	public void setUserLgtMList(List<MedalEntity> userLgtMList) {
		this.userLgtMList = userLgtMList;
	}

	public void setNull() {

		// Resets status to 0 on the personal medals only. Added flags, userLgtMNum and the other
		// lists keep their values.
		for (MedalEntity entity : userLgtMList) {
			entity.setStatus(0);
		}
	}
}
