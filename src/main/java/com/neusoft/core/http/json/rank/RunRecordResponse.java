/*
 * Carries a list of run records together with nickName, race, school, imgVersion, mileage and size
 * fields, all as getter-and-setter beans. Each RecordPerson holds its own lists of Praised and
 * Comment entries, giving a three-level tree: response, records, then praises and comments per
 * record. The three nested types are inner classes, not static ones, so each instance is tied to
 * an enclosing RunRecordResponse. Nothing here validates or derives values; counts such as size
 * and praisedCount are stored as given.
 */
package com.neusoft.core.http.json.rank;

import java.util.List;

public class RunRecordResponse {

	/**
	 * list is null until setList is called; getList returns the stored reference itself, so edits
	 * made through it change this object's contents.
	 */
	private List<RecordPerson> list;

	private String nickName;

	private String race;

	private int imgVersion;

	private String school;

	private double mileage;

	/**
	 * size is stored apart from list and setList does not update it, so the two can disagree
	 * unless the caller keeps them in step, for example a list of 3 records with size left at 0.
	 */
	private int size;

	public List<RecordPerson> getList() {
		return list;
	}

	public void setList(List<RecordPerson> list) {
		this.list = list;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRace() {
		return race;
	}

	public void setRace(String race) {
		this.race = race;
	}

	public int getImgVersion() {
		return imgVersion;
	}

	public void setImgVersion(int imgVersion) {
		this.imgVersion = imgVersion;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * As a non-static inner class, a RecordPerson can only be created through an existing
	 * RunRecordResponse, as outer.new RecordPerson(), and it keeps a reference to that instance.
	 */
	public class RecordPerson {

		private long traceId;

		private long time;

		private long calorie;

		private int routeFrom;

		private long rTimespan;

		private double rLength;

		private long routeId;

		/**
		 * praisedCount and commentTotal are stored counts kept apart from pList and cList; neither
		 * setter checks them against the list sizes.
		 */
		private int praisedCount;

		/**
		 * pList and cList default to null, so readers must handle a record whose lists were never
		 * set as well as one with empty lists.
		 */
		private List<Praised> pList;

		private List<Comment> cList;

		private int dataVersion;

		private int commentTotal;

		public int getDataVersion() {
			return dataVersion;
		}

		public void setDataVersion(int dataVersion) {
			this.dataVersion = dataVersion;
		}

		public List<Praised> getpList() {
			return pList;
		}

		public void setpList(List<Praised> pList) {
			this.pList = pList;
		}

		public List<Comment> getcList() {
			return cList;
		}

		public void setcList(List<Comment> cList) {
			this.cList = cList;
		}

		public long getRouteId() {
			return routeId;
		}

		public void setRouteId(long routeId) {
			this.routeId = routeId;
		}

		public long getTraceId() {
			return traceId;
		}

		public void setTraceId(long traceId) {
			this.traceId = traceId;
		}

		public double getrLength() {
			return rLength;
		}

		public void setrLength(double rLength) {
			this.rLength = rLength;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public long getCalorie() {
			return calorie;
		}

		public void setCalorie(long calorie) {
			this.calorie = calorie;
		}

		public int getRouteFrom() {
			return routeFrom;
		}

		public void setRouteFrom(int routeFrom) {
			this.routeFrom = routeFrom;
		}

		public long getrTimespan() {
			return rTimespan;
		}

		public void setrTimespan(long rTimespan) {
			this.rTimespan = rTimespan;
		}

		public int getPraisedCount() {
			return praisedCount;
		}

		public void setPraisedCount(int praisedCount) {
			this.praisedCount = praisedCount;
		}
		
		public int getCommentTotal() {
			return commentTotal;
		}
		
		public void setCommentTotal(int commentTotal) {
			this.commentTotal = commentTotal;
		}
	}

	/**
	 * Praised is also an inner class, so creating one needs an enclosing RunRecordResponse
	 * instance, even though RecordPerson.pList is where it is held.
	 */
	public class Praised {
		private long pTraceId;

		private long pUserId;

		private int pImgVersion;

		public long getpTraceId() {
			return pTraceId;
		}

		public void setpTraceId(long pTraceId) {
			this.pTraceId = pTraceId;
		}

		public long getpUserId() {
			return pUserId;
		}

		public void setpUserId(long pUserId) {
			this.pUserId = pUserId;
		}

		public int getpImgVersion() {
			return pImgVersion;
		}

		public void setpImgVersion(int pImgVersion) {
			this.pImgVersion = pImgVersion;
		}
	}

	/**
	 * Comment, also an inner class, holds one user id and nickname pair plus a second "to" pair.
	 * The "to" fields stay 0 and null when they are not set.
	 */
	public class Comment {
		private long cTraceId;

		private long cUserId;

		private long cToUserId;

		private String cNickName;

		private String cToNickName;

		private int cImgVersion;

		private String cContent;

		private long cCreateTime;

		public long getcTraceId() {
			return cTraceId;
		}

		public void setcTraceId(long cTraceId) {
			this.cTraceId = cTraceId;
		}
		
		public long getcToUserId() {
			return cToUserId;
		}
		
		public void setcToUserId(long cToUserId) {
			this.cToUserId = cToUserId;
		}
		
		public String getcToNickName() {
			return cToNickName;
		}
		
		public void setcToNickName(String cToNickName) {
			this.cToNickName = cToNickName;
		}
		
		public long getcUserId() {
			return cUserId;
		}

		public void setcUserId(long cUserId) {
			this.cUserId = cUserId;
		}

		public String getcNickName() {
			return cNickName;
		}

		public void setcNickName(String cNickName) {
			this.cNickName = cNickName;
		}

		public int getcImgVersion() {
			return cImgVersion;
		}

		public void setcImgVersion(int cImgVersion) {
			this.cImgVersion = cImgVersion;
		}

		public String getcContent() {
			return cContent;
		}

		public void setcContent(String cContent) {
			this.cContent = cContent;
		}

		/**
		 * cCreateTime is a long returned exactly as set; no unit conversion or formatting is
		 * applied here.
		 */
		public long getcCreateTime() {
			return cCreateTime;
		}

		public void setcCreateTime(long cCreateTime) {
			this.cCreateTime = cCreateTime;
		}
	}

}
