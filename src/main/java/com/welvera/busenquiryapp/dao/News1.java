/*
 * Pairs a string id with a news text, both settable after construction.
 */
package com.welvera.busenquiryapp.dao;

public class News1 {
	String ID;
	String NEWS;
	public News1(String iD, String nEWS) {
		super();
		ID = iD;
		NEWS = nEWS;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getNEWS() {
		return NEWS;
	}
	public void setNEWS(String nEWS) {
		NEWS = nEWS;
	}
	
	

}
