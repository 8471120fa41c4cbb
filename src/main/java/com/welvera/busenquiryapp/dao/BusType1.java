/*
 * Pairs a bus type's id with its name; toString returns the name alone, which is what list widgets
 * display.
 */
package com.welvera.busenquiryapp.dao;

public class BusType1 {
	String Id;
	String Name;

	public BusType1(String id, String name) {
		super();
		Id = id;
		Name = name;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public void setName(String name) {
		Name = name;
	}
	@Override
	public String toString() {
		return Name;
	}

}
