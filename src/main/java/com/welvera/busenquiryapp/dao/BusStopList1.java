/*
 * Plain holder for one stop on a bus run: an id, stop name, arrival time, distance and halt, each
 * a string with a getter and setter.
 */
package com.welvera.busenquiryapp.dao;

public class BusStopList1 {
	String prid;
	String stopname;
	String arrivaltime;
	String distance;
	String halt;
	
	/**
	 * Fields are set in argument order without checks; distance and halt stay text, so any
	 * arithmetic on them needs parsing by the caller.
	 */
	public BusStopList1(String prid,String stopname,String arrivaltime,String distance,String halt)
	{
		this.prid=prid;
		this.stopname=stopname;
		this.arrivaltime = arrivaltime;
		this.distance = distance;
		this.halt = halt;
		
	}
	
	public String getPrid() {
		return prid;
	}
	public void setPrid(String prid) {
		this.prid = prid;
	}
	public String getStopname() {
		return stopname;
	}
	public void setStopname(String stopname) {
		this.stopname = stopname;
	}
	public String getArrivaltime() {
		return arrivaltime;
	}
	public void setArrivaltime(String arrivaltime) {
		this.arrivaltime = arrivaltime;
	}
	
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public String getHalt() {
		return halt;
	}
	public void setHalt(String halt) {
		this.halt = halt;
	}
	
	
	

}
