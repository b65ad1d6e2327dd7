package com.asprise.util.chinese.place;

/**
 * getType is always TYPE_CITY.
 */
public class City extends Place {

	/**
	 * @see Place#Place(String, String)
	 */
	public City(String chineseName, String latinName) {
		super(chineseName, latinName);
	}

	public int getType() {
		return Place.TYPE_CITY;
	}
}
