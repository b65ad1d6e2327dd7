package com.asprise.util.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Walks a directory tree from root and reports each file and directory to the registered
 * listeners.
 */
public class FileTraverser {

    public static final int MODE_BFS = 0;
    public static final int MODE_DFS = 1;

    // ----------------------------------------------------

    /** Folder to traverse */
    private File root;

    private FilenameFilter filenameFilter;

    private Vector listeners;
    
    // ----------------------------------------------------

    /**
     * Constructs based on the root directory.
     */
    public FileTraverser(String rootDirectory) {
        this(new File(rootDirectory));
    }

    /**
     * Constructs based on the root directory.
     *
     * @throws IllegalArgumentException if directory <code>rootDirectory</code> does not exist.
     */
    public FileTraverser(File rootDirectory) throws IllegalArgumentException {
        // The root must exist. A root that is a plain file is reported as a single file.
        this.root = rootDirectory;
        if (!this.root.exists()) {
            throw new IllegalArgumentException("File does not exist: "+rootDirectory);
        }
    }

    // ----------------------------------------------------

    public void traverse() {
        this.traverse(MODE_BFS);
    }

    /**
     * Step through files using the given algorithm: BFS for <code>MODE_BFS</code>, DFS otherwise.
     */
    public void traverse(int mode) {
    	// Any mode other than MODE_BFS walks the tree depth first.
    	if (mode == MODE_BFS) {
            visitBFS(root);
    	} else {
        	visitDFS(this.root);
    	}	
    }

    /**
     * Finds files with specified extension
     */
    public File[] findFilesWithExtension(String extension, boolean caseSensitive) {
        // case sensitive
        if (caseSensitive) {
            // The extension is inserted into the regular expression as given.
            return this.findFiles(".*\\." + extension);
        }
        // case insensitive:
        StringBuffer sb = new StringBuffer();
        // Each character becomes a two-case class. For example, "jpg" gives ".*\.[jJ][pP][gG]".
        sb.append(".*\\.");
        for (int i = 0; i < extension.length(); i++) {
            char c = extension.charAt(i);
            sb.append("[");
            sb.append(Character.toLowerCase(c));
            sb.append(Character.toUpperCase(c));
            sb.append("]");
        }
        return this.findFiles(sb.toString());
    }

    /**
     * Finds files that match the specified regular expression.
     */
    public File[] findFiles(String regularExp) {
        // Directories pass the filter so the walk still descends into them. Only files are
        // collected.
        final Pattern pattern = Pattern.compile(regularExp);
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                File file = new File(dir, name);
                if (file.isDirectory()) {
                    // directories are always accepted, regardless of the pattern
                    return true;
                }
                else {
                    return pattern.matcher(name).matches();
                }
            }
        };
        return findFiles(filter);
    }

    /**
     * Finds files that are accepted by the filter.
     * 
     */
    public File[] findFiles(FilenameFilter filter){
        // The filter stays set after this call and applies to later traversals. It is applied to
        // children only, never to the root.
        final Vector fileVector = new Vector();
        // Adds listening stuff -------------------------------------------
        FileTraverserListener listener = new FileTraverserListener() {
            public void visitingFile( File file ){
                // The root is left out, which only matters when the root is itself a file.
                if( file.equals(root) ) return;
                fileVector.add(file);
            }
            public void visitingDirectory( File file ){
            }
        };
        this.setFilenameFilter(filter);
        this.addListener(listener);

        this.traverse();

        // Removes file traverser listener
        this.removeListener(listener);
        File[] files = new File[fileVector.size()];
        for( int i=0; i<files.length; i++ ){
            files[i] = (File)fileVector.elementAt(i);
        }
        return files;
    }

    /**
     * Children are visited before the directory itself is reported. This lets a deleting listener
     * empty a directory before it deletes that directory.
     */
    private void visitDFS(File file) {
        if (file.isDirectory()) {
            String[] children = null;
            if (this.filenameFilter != null) { // filter out files that do not want
                children = file.list(this.filenameFilter);
            }
            else {
                children = file.list();
            }
            // A folder whose listing fails (null) is reported with no children.
            for (int i = 0; children != null && i < children.length; i++) {
                visitDFS(new File(file, children[i]));
            }
        }

        // update internal processor. 
        if (file.isFile()) {
            notifyVisitingFile(file);
        } else {
            notifyVisitingDirectory(file);
        }
    }

    /**
     * Traverse through all the files under current directory.
     */
    private void visitBFS(File file) {
        // A directory is reported before its contents, recursively.
        if (file.isFile()) {
            notifyVisitingFile(file);
            return;
        }

        // notify folder traverser
        notifyVisitingDirectory(file);

        String[] children = null;
        if (this.filenameFilter != null) { // filter out files that do not want
            children = file.list(this.filenameFilter);
        }
        else {
            children = file.list();
        }
        // A folder whose listing fails (null) is reported with no children.
        for (int i = 0; children != null && i < children.length; i++) {
            visitBFS(new File(file, children[i]));
        }
    }

    private void notifyVisitingFile(File file) {
        // listeners stays null until the first addListener.
        for (int i = 0; (this.listeners != null) && (i < this.listeners.size()); i++) {
            ( (FileTraverserListener) this.listeners.elementAt(i)).visitingFile(file);
        }
    }

    private void notifyVisitingDirectory(File dir) {
        for (int i = 0; (this.listeners != null) && (i < this.listeners.size()); i++) {
            ( (FileTraverserListener) this.listeners.elementAt(i)).visitingDirectory(dir);
        }
    }

    public void addListener(FileTraverserListener listener) {
        if (this.listeners == null) {
            this.listeners = new Vector();
        }
        this.listeners.add(listener);
    }

    public boolean removeListener(FileTraverserListener listener) {
        if (this.listeners == null) {
            return false;
        }
        // Returns false when the listener was never added.
        return this.listeners.remove(listener);
    }

    public FilenameFilter getFilenameFilter() {
        return filenameFilter;
    }

    public void setFilenameFilter(FilenameFilter filenameFilter) {
        this.filenameFilter = filenameFilter;
    }

    public File getRoot() {
        return root;
    }

    public void setRoot(File root) {
        this.root = root;
    }

    // ----------------------------------------------------
}
