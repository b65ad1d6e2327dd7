/*
 * Checks the offline pinyin dictionary lookups, the listings printed by LyricsUtil and
 * ChineseUtil, and the network lookups and DictionaryTool. The network calls reach a local
 * PinyinServer because startSite points the JVM's HTTP proxy properties at it. These properties
 * and the server are global state, so tearDown clears and closes them after each test; printed
 * swaps System.out to capture what the tools write.
 */
package com.asprise.util.chinese;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import stubs.pinyinserver.PinyinServer;

public class PinyinUtilTest {

	private PinyinServer site;

	@After
	public void tearDown() throws Exception {
		// Clearing the proxy keeps later tests from sending requests to a closed server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (site != null) {
			site.close();
		}
	}

	/**
	 * Port 0 gives the server a free port. Every HTTP request of the JVM then goes through it as
	 * proxy, so lookups of any host reach it.
	 */
	private void startSite() throws Exception {
		site = new PinyinServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
	}

	/**
	 * Runs r with System.out replaced by a UTF-8 buffer and returns what it printed; the old
	 * stream is restored even if r throws.
	 */
	private static String printed(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void pinyinOfCharactersFromTheDictionary() {
		// Both flags true give "Shan shan", capitalized and space-separated; both false give the
		// lower-case syllables joined.
		assertEquals("Shan shan", PinyinUtil.getPinyin("善善", true, true));
		assertEquals("zhongwen", PinyinUtil.getPinyin("中文", false, false));
		assertEquals("", PinyinUtil.getPinyin("", true, true));
		// One character without pinyin, here an ASCII letter, makes the whole result null.
		assertNull(PinyinUtil.getPinyin("中A", false, false));
	}

	@Test
	public void charactersAndPinyinsListed() {
		String pi = new String(PinyinUtil.getChineseCharacters("pi"));
		assertTrue(pi, pi.indexOf('皮') >= 0);
		// Lookup takes the bare syllable; a tone number gives an empty array.
		assertEquals(0, PinyinUtil.getChineseCharacters("pi4").length);
		List<String> all = Arrays.asList(PinyinUtil.getAllPinyins());
		assertTrue(all.contains("pi"));
		// Comparing with the size of a HashSet shows that getAllPinyins lists no syllable twice.
		assertEquals(all.size(), new HashSet<String>(all).size());

		String an = printed(() -> LyricsUtil.printChars("AN"));
		// printChars matches "AN" whatever its case: the output holds a line starting with "an"
		// and a tab, and no line for "pi".
		assertTrue(an, an.contains("\nan\t ") && an.contains("安"));
		assertFalse(an, an.contains("\npi\t "));
		String chars = printed(() -> ChineseUtil.main(new String[0]));
		assertTrue(chars.contains("善3"));
		// ChineseUtil.main prints one line per character returned by getAllCharacters.
		assertEquals(ChineseUtil.getAllCharacters().length, chars.split("\n").length);
	}

	@Test
	public void webLookupsThroughTheSite() throws Exception {
		startSite();
		// A single character yields one syllable, while getAllPinyinFromDoubleByte joins every
		// reading with commas.
		assertEquals("shan", PinyinUtil.getPinyinFromSingleCharThruNet('善'));
		assertEquals("xing,hang,heng", PinyinUtil.getAllPinyinFromDoubleByte('行'));
		assertNull(PinyinUtil.getPinyinFromSingleCharThruNet('A'));
		// Once the site is closed, both network lookups return null instead of throwing.
		site.close();
		assertNull(PinyinUtil.getAllPinyinFromDoubleByte('行'));
		assertNull(PinyinUtil.getPinyinFromSingleCharThruNet('善'));
	}

	@Test
	public void dictionaryToolWritesTheGB2312Characters() throws Exception {
		startSite();
		File file = File.createTempFile("pinyin", ".properties");
		file.deleteOnExit();
		printed(() -> DictionaryTool.createChineseCharToPinProperties(file, false));
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// The GB2312 standard holds 6763 Chinese characters, so the file must have one property
		// line per character.
		assertEquals(6763, lines.size());
		assertTrue(lines.contains("善=shan"));
		assertTrue(lines.contains("行=xing,hang,heng"));
		for (String line : lines) {
			// Each line maps exactly one character to one or more lower-case syllables separated
			// by commas.
			assertTrue(line, line.matches(".=[a-z]+(,[a-z]+)*"));
		}
	}
}
