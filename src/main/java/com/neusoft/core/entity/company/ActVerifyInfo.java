/*
 * Holds a status code, a verify value and a list of string key–value pairs; the outer object only
 * stores and returns them.
 */
package com.neusoft.core.entity.company;

import java.io.Serializable;
import java.util.List;

public class ActVerifyInfo {
	private int verify;
	private int status;
	private List<VerifyInfo> verifyInfo;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getVerify() {
		return verify;
	}
	public void setVerify(int verify) {
		this.verify = verify;
	}
	public List<VerifyInfo> getVerifyInfo() {
		return verifyInfo;
	}
	public void setVerifyInfo(List<VerifyInfo> verifyInfo) {
		this.verifyInfo = verifyInfo;
	}
	
	/**
	 * A non-static inner class, so creating one needs an enclosing instance, as in outer.new
	 * VerifyInfo(), and each item keeps a reference to that outer object.
	 */
	public class VerifyInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		
		private String verifykey; 
		private String verifyvalue;
		public String getVerifykey() {
			return verifykey;
		}
		public void setVerifykey(String verifykey) {
			this.verifykey = verifykey;
		}
		public String getVerifyvalue() {
			return verifyvalue;
		}
		public void setVerifyvalue(String verifyvalue) {
			this.verifyvalue = verifyvalue;
		}
	}
}
