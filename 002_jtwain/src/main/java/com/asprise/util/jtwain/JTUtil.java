package com.asprise.util.jtwain;

import java.io.File;
import java.io.FileFilter;

/**
 * JTwain utilities.
 */
public class JTUtil {

	/**
	 * Clears up all the temporary files (files ending with ".tmp") in the system
	 * temporary directory given by the "java.io.tmpdir" system property.
	 * <br><br>
	 * 
	 * This should be used with care as some temporary file may still be in use by other process
	 * such as those acquired images that will be viewed by default image viewers.
	 * 
	 * @return Number of temporary files that was deleted. 0 means no temporary file was found.
	 */
	public static int clearTemporaryFiles() {
		// If java.io.tmpdir is unset the property is null, and new File(null) throws
		// NullPointerException instead of returning a code.
		return clearTemporaryFiles(new File(System.getProperty("java.io.tmpdir")));
	}
	
	/**
	 * Clears up all the temporary files (files ending with ".tmp") under the specified directory.
	 * <br><br>
	 * 
	 * This should be used with care as some temporary file may still be in use by other process
	 * such as those acquired images that will be viewed by default image viewers.
	 * 
	 * @param temporaryDir The directory where the temporary files are saved.
	 * 
	 * @return Number of temporary files that was deleted. 0 means no temporary file was found.
	 * -1 means the directory does not exist, -2 means it is not a directory.
	 */
	public static int clearTemporaryFiles(File temporaryDir) {
		// A missing path also fails isDirectory, so this check must come first for it to report -1
		// rather than -2.
		if(!temporaryDir.exists()) {
			return -1;
		}
		if(!temporaryDir.isDirectory()) {
			return -2;
		}
		
		FileFilter fileFilter = new FileFilter() {
			public boolean accept(File pathname) {
				// Only regular files match, and the suffix test is case-sensitive, so "A.TMP" is
				// kept.
				if(pathname.isFile() && pathname.getName().endsWith(".tmp") ) {
					return true;
				}
				return false;
			}
		};
		// listFiles returns null on an I/O error; that case is reported as 0, the same as an empty
		// directory.
		File[] files = temporaryDir.listFiles(fileFilter);
		if(files == null || files.length == 0) {
			return 0;
		}
		
		int counter = 0;
		for(int i=0; i<files.length; i++) {
			// A file that cannot be deleted, for example one still held open, is skipped without
			// error and not counted.
			if(files[i].delete()) {
				counter++;
			}
		}
		return counter;
	}
	
	/**
	 * Demo showing how to clear up the temporary files.
	 * 
	 * @param args Arguments not used.
	 */
	public static void main(String[] args) {
		System.out.println("--- Clearing up the temporary files ---");
		System.out.println("--- Number of files deleted: " + clearTemporaryFiles());
		System.out.println("--- Done. ---");
	}
}
