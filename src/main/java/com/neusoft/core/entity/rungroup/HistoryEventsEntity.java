/*
 * Holds a run group's past events: a status and a list whose items extend the club detail's
 * online-activity bean with a club reference.
 */
package com.neusoft.core.entity.rungroup;

import com.neusoft.core.entity.rungroup.detail.RunGroupDetailWEntity;

import java.util.List;

/**
 * 跑团历史赛事
 */
public class HistoryEventsEntity {
	private int status;
	private List<HistoryEventsList> list;

	public int getStatus() {
		return status;
	}

	public List<HistoryEventsList> getList() {
		return list;
	}

	/**
	 * Same fields as the club detail's online activity, plus the organising club.
	 */
	public static class HistoryEventsList extends RunGroupDetailWEntity.OnLineActivityBean {
		private Club club;

		public Club getClub() {
			return club;
		}

		/**
		 * Holds only the club's id and avatar version; there is no name or other club data.
		 */
		public static class Club {
			private long clubId;
			private int avatarVersion;

			public long getClubId() {
				return clubId;
			}

			public int getAvatarVersion() {
				return avatarVersion;
			}
		}
	}
}
