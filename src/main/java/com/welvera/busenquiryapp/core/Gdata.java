/*
 * Holds app-wide mutable state in public static string fields that any screen can read or write;
 * the complaint screen stores the server's trimmed reply in line, and the other fields start as
 * "0" or empty.
 */
package com.welvera.busenquiryapp.core;

public class Gdata {
	public static String line="";
	public static String  bustype="0";
	 public static String  places="0";
	 public static String  place_id="0";
	 public static String  from_place="";
	 public static String  to_place="";
	 public static String from_id="";
	 public static String to_id="";
	 public static String bus_type_id="";
	 public static String time="";
	 public static String bus_type="";
	 public static String bus_no="";
	 public static String bus_name="";
	 public static String prid="";
	 public static String stat_bus="0";
	 
}
