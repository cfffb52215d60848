/*
 * Holds two count-and-list pairs, one of Ccity and one of Fcity, each item wrapping a single city
 * name string.
 */
package com.neusoft.core.entity.json.route;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

/**
 * 个人生涯：
 * 去过的城市城市列表 JSON获取
 */
public class RouteCity extends CommonResp{
	
	//公司 路线 查找时用
	private int csize;
	/**
	 * csize and clist, like fsize and flist, are set separately, so a count can disagree with its
	 * list's length; unset lists are null.
	 */
	private List<Ccity> clist;
	
	//个人 路线 查找时用
	private int fsize;
	private List<Fcity> flist;

	public int getCsize() {
		return csize;
	}

	public void setCsize(int csize) {
		this.csize = csize;
	}

	public List<Ccity> getClist() {
		return clist;
	}

	public void setClist(List<Ccity> clist) {
		this.clist = clist;
	}

	public int getFsize() {
		return fsize;
	}

	public void setFsize(int fsize) {
		this.fsize = fsize;
	}

	public List<Fcity> getFlist() {
		return flist;
	}

	public void setFlist(List<Fcity> flist) {
		this.flist = flist;
	}

	

	/**
	 * Ccity and Fcity are non-static inner classes of the same shape but distinct types, so one
	 * list cannot hold the other's items.
	 */
	public class Ccity{
		private String cCityName;

		public String getcCityName() {
			return cCityName;
		}

		public void setcCityName(String cCityName) {
			this.cCityName = cCityName;
		}
		
	}
	
	public class Fcity{
		private String fCityName;

		public String getfCityName() {
			return fCityName;
		}

		public void setfCityName(String fCityName) {
			this.fCityName = fCityName;
		}
		
	}
	
}
