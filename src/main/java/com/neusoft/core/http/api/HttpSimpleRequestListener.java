/*
 * A listener fixed to String responses; it passes null to its parent constructor and leaves
 * onResponse to subclasses.
 */
package com.neusoft.core.http.api;

public abstract class HttpSimpleRequestListener extends HttpRequestListener<String> {

	protected HttpSimpleRequestListener() {
		super(null);
	}

	@Override
	public abstract void onResponse(String obj);
 
}
