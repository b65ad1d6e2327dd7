/*
 * Looks up places in the country tree by name, adds aliases and sets English names on found
 * cities, prints a province's getGbT2260Code value, then calls writeToFile.
 */
package com.asprise.util.junittest;

import com.asprise.util.chinese.place.City;
import com.asprise.util.chinese.place.Country;
import com.asprise.util.chinese.place.Province;

import junit.framework.TestCase;

public class ChineseTest extends TestCase {
	public void test() throws Exception {
		Country c = Country.getCHINA();
		// Each cast assumes the first match is of the cast type; a mismatch throws
		// ClassCastException and stops the test before writeToFile runs.
		City beijing = (City) c.findAllPlacesContaining("Beijing", true, 8).get(0);
		beijing.addAlias("Peking");
		City wulumuqi = (City) c.findAllPlacesContaining("Wulumuqi", true, 8).get(0);
		wulumuqi.setEnglishName("Urumqi");
		City urumqi = (City) c.findAllPlacesContaining("Urumqi", true, 8).get(0);
		urumqi.setEnglishName("Wulumuqi");
		City qingdao = (City) c.findAllPlacesContaining("Qingdao", true, 8).get(0);
		qingdao.addAlias("Tsingdao");
		Province beijingP = (Province) c.findAllPlacesContaining("Beijing", true, 2).get(0);
		System.out.println(beijingP.getGbT2260Code());
		c.writeToFile();
		System.out.println("DONEEEE");
	}
}
