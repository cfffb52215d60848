/*
 * Wraps a single club medal record, which holds only a string medal id, in the body field beside
 * the inherited CommonResp fields.
 */
package com.neusoft.core.http.json.club;

import com.neusoft.core.entity.CommonResp;

public class MedalDisplayResp extends CommonResp {
	private ClubMedal body;

	public ClubMedal getBody() {
		return body;
	}

	public void setBody(ClubMedal body) {
		this.body = body;
	}
	
	public class ClubMedal{
		private String medalId;
		public String getMedalId() {
			return medalId;
		}
		public void setMedalId(String medalId) {
			this.medalId = medalId;
		}
	
	}

}
