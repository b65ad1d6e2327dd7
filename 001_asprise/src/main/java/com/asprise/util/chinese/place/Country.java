package com.asprise.util.chinese.place;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

/**
 * A country with its provinces, regions and cities. China is loaded from the UTF-8 data file
 * places.txt beside this class, one place a line: two spaces of indentation a level put a place
 * under the line above it, and the fields are separated by "|": type (country, province,
 * region, city, or capital for the capital city of the province above), Chinese name, English
 * name, code (GB/T 2260 for a province, phone code for a region) and aliases separated by ",".
 */
public class Country extends Place {

	static final String DATA_FILE = "places.txt";

	private static Country CHINA;

	public Country(String chineseName, String latinName) {
		super(chineseName, latinName);
	}

	public int getType() {
		return Place.TYPE_COUNTRY;
	}

	/**
	 * @return China, loaded from the data file on the first call.
	 */
	public static synchronized Country getCHINA() throws IOException {
		if (CHINA == null) {
			CHINA = load();
		}
		return CHINA;
	}

	private static Country load() throws IOException {
		Country country = null;
		ArrayList stack = new ArrayList();
		BufferedReader reader = new BufferedReader(new InputStreamReader(Country.class
				.getResourceAsStream(DATA_FILE), "utf-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				int depth = 0;
				while (line.startsWith("  ", depth * 2)) {
					depth++;
				}
				String[] f = (line.trim() + "| | | ").split("\\|");
				String type = f[0], code = f[3].trim();
				Place place;
				if (type.equals("country")) {
					place = country = new Country(f[1], f[2]);
				} else if (type.equals("province")) {
					place = new Province(f[1], f[2]);
					((Province) place).setGbT2260Code(code);
				} else if (type.equals("region")) {
					place = new Region(f[1], f[2]);
					((Region) place).setPhoneCode(code);
				} else {
					place = new City(f[1], f[2]);
				}
				String[] aliases = f[4].split(",");
				for (int i = 0; i < aliases.length; i++) {
					if (aliases[i].trim().length() > 0) {
						place.addAlias(aliases[i].trim());
					}
				}
				while (stack.size() > depth) {
					stack.remove(stack.size() - 1);
				}
				if (depth > 0) {
					Place parent = (Place) stack.get(depth - 1);
					parent.addSubplace(place);
					if (type.equals("capital")) {
						((Province) parent).setCapital(place);
					}
				}
				stack.add(place);
			}
		} finally {
			reader.close();
		}
		return country;
	}

	/**
	 * Writes this country and all its places back to the data file it was loaded from.
	 * 
	 * @throws IOException
	 *             if the data file is not a plain file (e.g. inside a jar) or can not be written
	 */
	public void writeToFile() throws IOException {
		URL url = Country.class.getResource(DATA_FILE);
		File file;
		try {
			file = new File(url.toURI());
		} catch (URISyntaxException e) {
			throw new IOException("Not a file: " + url);
		} catch (IllegalArgumentException e) {
			throw new IOException("Not a file: " + url);
		}
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
		try {
			out.print("# China: one place a line, UTF-8. Format: see com.asprise.util.chinese.place.Country\n");
			write(out, this, "");
		} finally {
			out.close();
		}
	}

	private static void write(PrintWriter out, Place place, String indent) {
		String type = "city", code = "";
		if (place instanceof Country) {
			type = "country";
		} else if (place instanceof Province) {
			type = "province";
			code = ((Province) place).getGbT2260Code();
		} else if (place instanceof Region) {
			type = "region";
			code = ((Region) place).getPhoneCode();
		} else if (place.getParent() instanceof Province && ((Province) place.getParent()).getCapital() == place) {
			type = "capital";
		}
		StringBuffer aliases = new StringBuffer();
		for (int i = 0; place.getAlias() != null && i < place.getAlias().size(); i++) {
			aliases.append(i == 0 ? "" : ",").append(place.getAlias().get(i));
		}
		out.print(indent + type + "|" + place.getChineseName() + place.getChineseNameSuffix() + "|"
				+ place.getEnglishName() + "|" + code + "|" + aliases + "\n");
		for (int i = 0; i < place.getSubplaces().size(); i++) {
			write(out, (Place) place.getSubplaces().get(i), indent + "  ");
		}
	}
}
