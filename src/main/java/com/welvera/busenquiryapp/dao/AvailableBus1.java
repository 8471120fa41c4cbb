/*
 * Plain holder for one available bus: number, name, route, origin, destination, type, an id and a
 * time, all kept as strings with a getter and setter each.
 */
package com.welvera.busenquiryapp.dao;

public class AvailableBus1 {
	String BusNo;
	String BusName;
	String RouteName;
	String comingfrom;
	String  goingto;
	String bustype;
	String PR_id;
	String Time;
	
	/**
	 * Stores the eight arguments as given, with no checks, so null or empty values pass straight
	 * through; since every parameter is a String, swapping two positions still compiles, so
	 * callers must keep this exact order.
	 */
	public AvailableBus1(String busNo, String busName, String routeName,String comingfrom,String goingto, String bustype,String pR_id,
			String time) {
		super();
		BusNo = busNo;
		BusName = busName;
		RouteName = routeName;
		this.comingfrom = comingfrom;
		this.goingto = goingto;
		this.bustype = bustype;
		PR_id = pR_id;
		Time = time;
	}
	public String getBusNo() {
		return BusNo;
	}
	public void setBusNo(String busNo) {
		BusNo = busNo;
	}
	public String getBusName() {
		return BusName;
	}
	public void setBusName(String busName) {
		BusName = busName;
	}
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
	
	public String getComingfrom() {
		return comingfrom;
	}
	public void setComingfrom(String comingfrom) {
		this.comingfrom = comingfrom;
	}
	public String getGoingto() {
		return goingto;
	}
	public void setGoingto(String goingto) {
		this.goingto = goingto;
	}
	public String getBustype() {
		return bustype;
	}
	public void setBustype(String bustype) {
		this.bustype = bustype;
	}
	public String getPR_id() {
		return PR_id;
	}
	public void setPR_id(String pR_id) {
		PR_id = pR_id;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	
	

	
	

}
