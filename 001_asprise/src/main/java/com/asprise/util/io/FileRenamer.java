/*
 * Renames each file under a directory to the name a RenameStrategy returns, keeping it in the same
 * parent folder, by registering a listener on a FileTraverser and walking depth-first. Directory
 * notifications do nothing, so folders keep their names.
 */
package com.asprise.util.io;

import java.io.File;

/**
 * Renamer to rename a collection of filenames
 */
public class FileRenamer {

	/**
	 * Renames all the files using specified strategy.
	 */
	public static void rename(File directory, final RenameStrategy strategy) {
		FileTraverserListener listener = new FileTraverserListener() {
			public void visitingFile(File f) {
				String newName = strategy.getNewName(f);
				File newFile = new File(f.getParent(), newName);
				f.renameTo(newFile);
			}

			public void visitingDirectory(File directory) {
			}
		};

		// A directory that does not exist makes this constructor throw IllegalArgumentException.
		FileTraverser traverser = new FileTraverser(directory);
		traverser.addListener(listener);
		// Visits the leaves before their parent directories
		traverser.traverse(FileTraverser.MODE_DFS); 
		traverser.removeListener(listener);
	}

	/**
	 * Appends ".png" to every file under a fixed folder; names already ending in ".png" map to
	 * themselves and stay unchanged.
	 */
	public static void main(String[] args) {
		File dir = new File("F:/Example/cache");
		RenameStrategy strategy = new RenameStrategy() {
			public String getNewName(File file) {
				if (file.getName().endsWith(".png")) {
					return file.getName();
				}
				return file.getName() + ".png";
			}
		};
		System.out.println("Renaming: " + dir);
		rename(dir, strategy);
		System.out.println("DONE");
	}

}
