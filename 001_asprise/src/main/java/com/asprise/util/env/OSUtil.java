package com.asprise.util.env;

import java.io.File;
import java.io.IOException;

public class OSUtil {

	/**
	 * Launches an external application, the file, directory or URL with default application.
	 * @param file the application to run, the file to open, the folder to browser or URL in default browser.
	 * @throws IOException
	 */
	public static void launch(String file) throws IOException {
		// Existing directories are opened with explorer. Anything else goes to the rundll32 URL
		// handler, which opens it with its default application. Both are Windows commands.
		File f = new File(file);
		if (f.exists() && f.isDirectory()) {
			Runtime.getRuntime().exec(new String[] {"explorer", f.getAbsolutePath() });
			return;
		}
		String[] cmd = new String[]{"rundll32", "url.dll,FileProtocolHandler", file};
		Runtime.getRuntime().exec(cmd);
	}

}
