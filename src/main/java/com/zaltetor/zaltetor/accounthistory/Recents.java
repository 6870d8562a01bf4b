/*
 * Holds one call-history record as plain strings, with a getter and setter per field and no
 * parsing or checks. The list adapter reads the called station, start time, session time and
 * session bill; stop time and call duration are stored but not read by the adapter.
 */
package com.zaltetor.zaltetor.accounthistory;

public class Recents {
	private String calledstation, sessiontime, starttime, sessionbill, stoptime, callduration;

	public String getCalledstation() {
		return calledstation;
	}

	public void setCalledstation(String calledstation) {
		this.calledstation = calledstation;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getStoptime() {
		return stoptime;
	}

	public void setStoptime(String stoptime) {
		this.stoptime = stoptime;
	}
	
	public String getSessiontime() {
		return sessiontime;
	}

	public void setSessiontime(String sessiontime) {
		this.sessiontime = sessiontime;
	}
	
	public String getSessionbill() {
		return sessionbill;
	}

	public void setSessionbill(String sessionbill) {
		this.sessionbill = sessionbill;
	}
	
	public String getCallduration() {
		return callduration;
	}

	public void setCallduration(String callduration) {
		this.callduration = callduration;
	}
	
	
}
