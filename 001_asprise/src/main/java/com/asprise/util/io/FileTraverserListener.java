package com.asprise.util.io;

import java.io.File;

/**
 * To receive notice if new folder is visted or a file is found.
 *
 */
public interface FileTraverserListener {

    /**
     * Called when <code>file</code> is visited by traverser
     */
    void visitingFile( File file );

    /**
     * Called when <code>directory</code> is visited by traverser.
     */
    void visitingDirectory( File directory );
}
