/*
 * Walks a fixed directory tree with FileTraverser: one test registers a listener whose callbacks
 * print each visited directory and file, the other prints files found by extension to standard
 * error.
 */
package com.asprise.util.junittest;

import com.asprise.util.io.FileTraverser;
import com.asprise.util.io.FileTraverserListener;

import java.io.File;

import junit.framework.TestCase;

/**
 * Traverse files
 *  
 */
public class FileTraverserTest extends TestCase {

	/** Print all file and folder name */
	class PrintTraverser implements FileTraverserListener {

		/**
		 * The "+- " prefix for directories against "-- " for files tells the two kinds apart in
		 * the printed listing.
		 */
		public void visitingDirectory(File directory) {
			System.out.println("+- " + directory);
		}

		public void visitingFile(File file) {
			System.out.println("-- " + file);
		}
		
	}

	public void testPrint() {
		FileTraverser ft = new FileTraverser("E:\\Eclipse\\eclipse\\workspace\\Book");
		ft.addListener(new PrintTraverser());
		ft.traverse();
	}

	public void testRegExp() {
		FileTraverser ft = new FileTraverser("E:\\Eclipse\\eclipse\\workspace\\Book");
		File[] files = ft.findFilesWithExtension("doc", false);
		for (int i = 0; i < files.length; i++) {
			System.err.println(files[i]);
		}
	}
}
