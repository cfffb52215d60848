/*
 * Holds a user's medals split into displayed and hidden lists, and turns either list into a
 * comma-separated string of ids.
 */
package com.neusoft.core.entity.user;

import java.util.List;

public class MedalListEntity {
	
	protected MedalList medalList;

	public MedalList getMedalList() {
		return medalList;
	}

	public void setMedalList(MedalList medalList) {
		this.medalList = medalList;
	}

	/**
	 * Non-static inner class, so each instance carries a reference to its enclosing
	 * MedalListEntity and must be created through one.
	 */
	public class MedalList {
		private List<MedalEntity> display;
		private List<MedalEntity> undisplay;
		public List<MedalEntity> getDisplay() {
			return display;
		}
		public void setDisplay(List<MedalEntity> display) {
			this.display = display;
		}
		public List<MedalEntity> getUndisplay() {
			return undisplay;
		}
		public void setUndisplay(List<MedalEntity> undisplay) {
			this.undisplay = undisplay;
		}

		/**
		 * Appends each medal id followed by a comma: ids 3 and 7 give "3,7," with a trailing
		 * comma. A null or empty list gives "".
		 */
		public String getDisplayIds(){
			if (display==null) {	
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (MedalEntity me : display) {
				sb.append(me.getMedalId()).append(",");
			}
			return sb.toString();
		}

		public String getUnDisplayIds(){
			if (undisplay==null) {	
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (MedalEntity me : undisplay) {
				sb.append(me.getMedalId()).append(",");
			}
			return sb.toString();
		}
	
	}
}
