/*
 * Holds a place's name, id and an RTO string; its text form joins name and RTO for display.
 */
package com.welvera.busenquiryapp.dao;

public class PlaceNames1 {
	String Name;
	String Id;
	String RTO;

	public PlaceNames1(String name, String id, String rto) {
		super();
		Name = name;
		Id = id;
		RTO = rto;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	
	public String getRto() {
		return RTO;
	}
	public void setRto(String rto) {
		RTO = rto;
	}
	/**
	 * Joins by plain concatenation, so name "Alpha" with rto "R1" gives "Alpha ,R1", and a null
	 * field prints as "null".
	 */
	@Override
	public String toString() {
		return Name + " ,"+RTO;
	}
	

}
