/*
 * Holds the outcome of an HTTP call: a status code and message, an untyped payload, and an ok flag
 * derived from the code.
 */
package com.sybeno.PDKangfu.base;

public class BaseHttpEntity{
	
	private boolean isOk;
	private Object objectData;
	private String statusmsg;
	private String statuscode;
	public boolean isOk() {
		return isOk;
	}

	public void setIsOk(boolean isOk) {
		this.isOk = isOk;
	}

	public Object getObjectData() {
		return objectData;
	}

	public void setObjectData(Object objectData) {
		this.objectData = objectData;
	}
	
	public String getStatusmsg() {
		return statusmsg;
	}
	public void setStatusmsg(String statusmsg) {
		this.statusmsg = statusmsg;
	}
	public String getStatuscode() {
		return statuscode;
	}
	public void setStatuscode(String statuscode) {
		// Only a non-empty run of zeros counts as success: "0" and "000" set isOk true, while
		// "01", "" and null set it false.
		if(statuscode != null && !statuscode.isEmpty() && statuscode.matches("0+")){
			setIsOk(true);
		}else{
			setIsOk(false);
		}
		this.statuscode = statuscode;
	}
	
	
	
}
