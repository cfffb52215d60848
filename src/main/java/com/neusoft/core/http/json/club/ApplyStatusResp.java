/*
 * Carries one integer apply status alongside the shared fields inherited from CommonResp.
 */
package com.neusoft.core.http.json.club;

import com.neusoft.core.entity.CommonResp;

public class ApplyStatusResp extends CommonResp {
	private int applyStatus;
	
	public int getApplyStatus() {
		return applyStatus;
	}
	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}
	
}
