/*
 * Plain holder for one bus row with number, name, route, expected arrival, departure, halt and an
 * id, all as strings with a getter and setter each.
 */
package com.welvera.busenquiryapp.dao;

public class BusNameList {
	String BusNo;
	String BusName;
	String RouteName;
	String ExpectedArrival;
	String Departure;
	String Halt;
	String PR_id;

	/**
	 * Copies the seven arguments unchanged with no validation; all are Strings, so a caller that
	 * passes arrival and departure in the wrong order gets no compile error.
	 */
	public BusNameList(String busNo, String busName, String routeName, String expectedArrival, String departure,
			String halt, String pR_id) {
		super();
		BusNo = busNo;
		BusName = busName;
		RouteName = routeName;
		ExpectedArrival = expectedArrival;
		Departure = departure;
		Halt = halt;
		PR_id = pR_id;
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
	public String getExpectedArrival() {
		return ExpectedArrival;
	}
	public void setExpectedArrival(String expectedArrival) {
		ExpectedArrival = expectedArrival;
	}
	public String getDeparture() {
		return Departure;
	}
	public void setDeparture(String departure) {
		Departure = departure;
	}
	public String getHalt() {
		return Halt;
	}
	public void setHalt(String halt) {
		Halt = halt;
	}
	public String getPR_id() {
		return PR_id;
	}
	public void setPR_id(String pR_id) {
		PR_id = pR_id;
	}
	

}
