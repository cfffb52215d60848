/*
 * Response whose body reuses the personal settings request type, returning the settings in the
 * same type used to send them.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.user.PersonSetRequest;

public class PersonnalSetResp extends CommonResp {

	private PersonSetRequest body;

	public PersonSetRequest getBody() {
		return body;
	}

	public void setBody(PersonSetRequest body) {
		this.body = body;
	}

}
