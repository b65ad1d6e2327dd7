package com.asprise.util.io;

import java.io.File;

/**
 * Strategy for renaming.
 *
 */
public interface RenameStrategy {
	
	/**
	 * Returns a bare file name, not a path. FileRenamer resolves it in the file's current
	 * directory, and returning the same name leaves the file where it is.
	 */
	public String getNewName(File file);
}
