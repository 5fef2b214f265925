/*
 * Reply to a route or run upload: a status code, a message text and the route id issued by the
 * server.
 */
package com.neusoft.gbzyapp.entity.api;

/**
 * 路线/跑步信息上传的返回（insertRouteInfo, insertRuninfo）
 */
public class InsertRouteInfo {
	private int status;
	private String message;
	/**
	 * A long here, while other classes keep routeId as a String, so it needs converting, for
	 * example with String.valueOf(routeId).
	 */
	private long routeId;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getRouteId() {
		return routeId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

}
