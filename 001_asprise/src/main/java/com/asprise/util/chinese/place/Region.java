package com.asprise.util.chinese.place;

/**
 * getType is always TYPE_REGION. The phone code defaults to "" rather than null, and stays so
 * until setPhoneCode is called.
 */
public class Region extends Place {

	/** The international dialing code or phone code, e.g. 86 is the dialing code for Mainland */
	String phoneCode = "";
	
	/** 
	 * @see Place#Place(String) 
	 */
	public Region(String chineseName) {
		super(chineseName);
	}
		
	/** 
	 * @see Place#Place(String, String)
	 */
	public Region(String chineseName, String latinName) {
		super(chineseName, latinName);
	}

	/**
	 * @return Returns the phone code.
	 */
	public String getPhoneCode() {
		return phoneCode;
	}
	
	/**
	 * @param internationalDialingCode The phone code to set.
	 */
	public void setPhoneCode(String internationalDialingCode) {
		this.phoneCode = internationalDialingCode;
	}

	public int getType() {
		return Place.TYPE_REGION;
	}
}
