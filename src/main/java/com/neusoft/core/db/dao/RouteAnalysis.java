/*
 * Plain holder for one segment of a route: a String id, a length, a step count, a time, a type and
 * the routeId it belongs to. Unset numbers read as 0, and both Strings start as null.
 */
package com.neusoft.core.db.dao;

/**
 * Entity mapped to table "run_step".
 */
public class RouteAnalysis {

	private String id;
	private double length;
	private int step;
	private int time;
	private int type;
	private String routeId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRouteId() {
		return routeId;
	}

	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}
}
