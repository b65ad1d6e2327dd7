/*
 * Searches the shared Country object for cities, provinces and regions by English name, alias and
 * Chinese name, and follows the parent and capital links between them. It then writes the data
 * back and requires the data file to be byte-identical afterwards.
 */
package com.asprise.util.chinese.place;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;

public class CountryTest {

    @Test
    public void findPlacesAndWriteBack() throws Exception {
        Country china = Country.getCHINA();
        // getCHINA returns one object on every call, so places found through it can be compared
        // with assertSame.
        assertSame(china, Country.getCHINA());
        City beijing = (City) china.findAllPlacesContaining("Beijing", true, Place.TYPE_CITY).get(0);
        assertTrue(beijing.getAlias().contains("Peking"));
        // An alias must lead to the very same City object as the English name.
        assertSame(beijing, china.findAllPlacesContaining("Peking", true, Place.TYPE_CITY).get(0));
        Province beijingP = (Province) beijing.getParent();
        assertSame(beijing, beijingP.getCapital());
        assertEquals("110000", beijingP.getGbT2260Code());
        // The Chinese name and its suffix are stored apart; getChineseName leaves the suffix out.
        assertEquals("\u5e02", beijingP.getChineseNameSuffix());
        assertEquals("\u5317\u4eac", beijingP.getChineseName());
        // Matching the full Chinese name, suffix included, returns the city itself, whose parent
        // is its province.
        Place qingdao = china.findSubplaceByName("\u9752\u5c9b\u5e02", true);
        assertEquals("Qingdao", qingdao.getEnglishName());
        assertEquals("Shandong", qingdao.getParent().getEnglishName());
        assertTrue(qingdao.getAlias().contains("Tsingdao"));
        Region hk = (Region) china.findAllPlacesContaining("Hong Kong", false, Place.TYPE_REGION).get(0);
        assertEquals("852", hk.getPhoneCode());
        // An empty search string matches every place of the type, giving 31 provinces.
        assertEquals(31, china.findAllPlacesContaining("", false, Place.TYPE_PROVINCE).size());
        // No match yields an empty list, not null, while findSubplaceByName returns null.
        assertEquals(new ArrayList(), china.findAllPlacesContaining("Atlantis", true, Place.TYPE_ALL));
        assertNull(china.findSubplaceByName("Atlantis", true));

        // Turning the resource URL into a File works only while the resource is a plain file on
        // disk, not an entry inside a jar.
        File data = new File(Country.class.getResource(Country.DATA_FILE).toURI());
        byte[] before = Files.readAllBytes(data.toPath());
        // Any change in what writeToFile produces shows up as a byte difference here.
        china.writeToFile();
        assertArrayEquals(before, Files.readAllBytes(data.toPath()));
    }
}
