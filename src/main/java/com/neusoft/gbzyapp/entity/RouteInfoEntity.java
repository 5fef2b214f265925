/*
 * Plain holder for one stored route: a string id, a backup flag, the route id and its text info,
 * three raw byte arrays and a linked RouteInfoTipEntity summary. No accessor has logic, and the
 * byte-array getters return the held array itself, so a caller that changes it changes the
 * entity's contents.
 */
package com.neusoft.gbzyapp.entity;

public class RouteInfoEntity {
    private String id;//id
    /**
     * Kept as an int rather than a boolean, and nothing here limits its range.
     */
    private int isBackUp;//是否已备份
	private String routeId;//路书id
    private String routeInfo;// 路书信息
    private byte[] routeLatlng;// routeLatlng 字节流
    private byte[] stepByte;//步数字节流
    private byte[] runinfo;//runinfo 字节流
    /**
     * Summary of the same route; it stays null until setRouteTip is called.
     */
    private RouteInfoTipEntity routeTip;
	public RouteInfoTipEntity getRouteTip() {
		return routeTip;
	}
	public void setRouteTip(RouteInfoTipEntity routeTip) {
		this.routeTip = routeTip;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRouteId() {
		return routeId;
	}
	public void setRouteId(String routeId) {
		this.routeId = routeId;
	}
	public String getRouteInfo() {
		return routeInfo;
	}
	public void setRouteInfo(String routeInfo) {
		this.routeInfo = routeInfo;
	}
	public byte[] getRouteLatlng() {
		return routeLatlng;
	}
	public void setRouteLatlng(byte[] routeLatlng) {
		this.routeLatlng = routeLatlng;
	}
	public byte[] getStepByte() {
		return stepByte;
	}
	public void setStepByte(byte[] stepByte) {
		this.stepByte = stepByte;
	}
	public int getIsBackUp() {
		return isBackUp;
	}
	public void setIsBackUp(int isBackUp) {
		this.isBackUp = isBackUp;
	}
	public byte[] getRuninfo() {
		return runinfo;
	}
	public void setRuninfo(byte[] runinfo) {
		this.runinfo = runinfo;
	}

}
