package com.asprise.util.chinese.place;

/**
 * getType is always TYPE_PROVINCE. The capital is kept apart, and setCapital does not add it to
 * the subplaces. The GB/T 2260 code defaults to "" rather than null.
 */
public class Province extends Place {

	/** Provincial city */
	Place capital;

	/** GB/T 2260 Code */
	String gbT2260Code = "";

	/**
	 * @see Place#Place(String)
	 * @param chineseName
	 */
	public Province(String chineseName) {
		super(chineseName);
	}

	/**
	 * @see Place#Place(String, String)
	 * @param chineseName
	 * @param latinName
	 */
	public Province(String chineseName, String latinName) {
		super(chineseName, latinName);
	}

	/**
	 * @return Returns the capital.
	 */
	public Place getCapital() {
		return capital;
	}

	/**
	 * Set the capital place.
	 * 
	 * @param capital
	 *            The capital to set.
	 */
	public void setCapital(Place capital) {
		this.capital = capital;
	}

	/**
	 * @return Returns the gbT2260Code.
	 */
	public String getGbT2260Code() {
		return gbT2260Code;
	}

	/**
	 * @param gbt2260Code
	 *            The gbT2260Code to set.
	 */
	public void setGbT2260Code(String gbt2260Code) {
		gbT2260Code = gbt2260Code;
	}

	public int getType() {
		return Place.TYPE_PROVINCE;
	}
}
