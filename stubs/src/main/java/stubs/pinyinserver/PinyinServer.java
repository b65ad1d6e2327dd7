/*
 * Stand-in for the pinyin dictionary web site (www.chinesecj.com) that
 * com.asprise.util.chinese.PinyinUtil reads, which can't be had here.
 *
 * A local HTTP/1.0 server on 127.0.0.1 (plain sockets, Connection: close).
 * It takes direct and proxy-form requests (point http.proxyHost/http.proxyPort
 * at it) and answers the two query forms PinyinUtil sends:
 *   /cj5gbdict/index.php?stype=1&cj=%b0%a1   the character in GB2312 bytes
 *   /cj5dict/index.php?stype=1&cj=%e5%95%8a  the character in UTF-8 bytes
 * with the readings of the character taken from pinyin4j's data.
 *
 * Start: java -cp 'stubs/target/*:stubs/target/lib/*' stubs.pinyinserver.PinyinServer [port]
 * (port 8080 when not given).
 */
package stubs.pinyinserver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinServer implements Runnable {

	private final ServerSocket server;
	private final Thread thread;

	public PinyinServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		thread = new Thread(this, "pinyin-server");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Stops answering: when this returns, the port refuses connections. */
	public void close() throws IOException {
		server.close();
		try {
			// a blocked accept keeps the port open until it returns
			thread.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void run() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				s.setSoTimeout(5000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),
						StandardCharsets.ISO_8859_1));
				String request = in.readLine();
				for (String h = request; h != null && h.length() > 0; h = in.readLine()) {
					// skip the headers
				}
				answer(request, s.getOutputStream());
			} catch (IOException e) {
				// closed, or a client that went away
			}
		}
	}

	private static void answer(String request, OutputStream out) throws IOException {
		String[] parts = request == null ? new String[0] : request.split(" ");
		String status = "200 OK";
		String body;
		if (parts.length < 2) {
			status = "400 Bad Request";
			body = page("Bad request", "");
		} else {
			String target = parts[1];
			int scheme = target.indexOf("://");
			if (scheme >= 0) { // proxy form: drop scheme and host
				int slash = target.indexOf('/', scheme + 3);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			String cj = q < 0 ? null : parameter(target.substring(q + 1), "cj");
			try {
				if (path.startsWith("/cj5gbdict/")) {
					body = gbPage(decode(cj, Charset.forName("GB2312")));
				} else if (path.startsWith("/cj5dict/")) {
					body = utfPage(decode(cj, StandardCharsets.UTF_8));
				} else {
					status = "404 Not Found";
					body = page("Not found", "");
				}
			} catch (IllegalArgumentException e) {
				body = page("Bad query", "<p>" + e.getMessage() + "</p>");
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
				+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
		out.flush();
	}

	private static String parameter(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	/** Percent-decodes the value to bytes and those bytes to one character. */
	static String decode(String value, Charset charset) {
		if (value == null || value.length() == 0) {
			throw new IllegalArgumentException("no character given");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c != '%') {
				bytes.write(c);
				continue;
			}
			if (i + 2 >= value.length() || Character.digit(value.charAt(i + 1), 16) < 0 || Character.digit(value.charAt(i + 2), 16) < 0) {
				throw new IllegalArgumentException("malformed escape at " + i);
			}
			bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
			i += 2;
		}
		try {
			return charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes.toByteArray())).toString();
		} catch (CharacterCodingException e) {
			throw new IllegalArgumentException("not " + charset.name() + " text");
		}
	}

	/**
	 * The readings of a character with their tone numbers, one for each syllable (the first
	 * tone pinyin4j gives for it); empty when the character is unknown.
	 */
	static LinkedHashSet<String> readings(String character) {
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		LinkedHashSet<String> syllables = new LinkedHashSet<String>();
		if (character.length() == 1) {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(character.charAt(0));
			for (int i = 0; all != null && i < all.length; i++) {
				if (syllables.add(all[i].replaceAll("[0-9]", ""))) {
					set.add(all[i]);
				}
			}
		}
		return set;
	}

	/** The GB2312 dictionary page: the character's line, then its main reading. */
	private static String gbPage(String character) {
		LinkedHashSet<String> readings = readings(character);
		if (readings.isEmpty()) {
			return page(character, "<p>No entry.</p>");
		}
		return page(character, "<font size=4 face='courier new'>" + character + "</font>\n"
				+ "<font size=4 face='courier new'>" + readings.iterator().next() + "</font>\n");
	}

	/** The Unicode dictionary page: a table row whose next line lists all readings. */
	private static String utfPage(String character) {
		LinkedHashSet<String> readings = readings(character);
		if (readings.isEmpty()) {
			return page(character, "<p>No entry.</p>");
		}
		return page(character, "<TABLE><TR>\n<TD Align=left valign=center>\n"
				+ "<font size=2 face='courier new'>" + String.join(" ", readings) + "</font>\n</TD></TR></TABLE>\n");
	}

	private static String page(String title, String content) {
		return "<html><head><title>" + title + "</title></head><body>\n" + content + "</body></html>\n";
	}

	public static void main(String[] args) throws Exception {
		PinyinServer s = new PinyinServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Pinyin site stand-in on 127.0.0.1:" + s.getPort());
		Thread.currentThread().join();
	}
}
