package com.asprise.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Utilities to process base file IO
 */
public class FileUtil {
    
    /**
     * Gets the unique file name in the directory.<br>
     * 1) If <code>fileName</code> is not used, this returns directly.
     * 2) If <code>fileName</code> is used, this auto generates an unique filename.<br>
     * 3) If <code>fileName</code> is null, uses system time in miliseconds as the name.<p>
     * 
     * WARNING: this does not check the access permission!
     */
    public static String getUniqueFileName(String proposedFileName, File dir) {
        // With no proposed name, the current time in milliseconds is retried until it names a file
        // that does not exist in dir.
        if( proposedFileName == null ){
            File file = new File(dir, ""+System.currentTimeMillis());
            while(file.exists()){
                file = new File(dir, ""+System.currentTimeMillis());
            }
            return file.getName();
        }
        File file = new File(dir, proposedFileName);
        // Filename is not in use
        if (!file.exists()) {
            return proposedFileName;
        }
        // A taken name gets a counter before its extension. If "report.txt" is taken,
        // "report0.txt", then "report1.txt", and so on are tried.
        int lastDot = proposedFileName.lastIndexOf('.');
        String extension = (lastDot==-1) ? "" : proposedFileName.substring(lastDot);
        String baseName = (lastDot==-1) ? proposedFileName : proposedFileName.substring(0, lastDot);
        int i = 0;
        while( (new File(dir, baseName+Integer.toString(i)+extension)).exists()){
            i++;
        }
        return baseName+Integer.toString(i)+extension;
    }

    /**
     * Copies source file to dest file or folder.
     * If <code>destination</code> denotes a folder, the file will be placed at <code>destination/SOURCE_FILENAME</code>.
     * 
     * @param source file or folder to be copied.
     * @param destination file or folder pointing to where the file or folder eventually leads.
     * @throws IOException when copy fails.
     */
    public static void copy(File source, File destination, boolean overwriteAllowed, boolean keepSourceDirectory) throws IOException {
        // A directory can only be copied into an existing directory; any other destination throws.
        // overwriteAllowed is checked here only when the destination is a directory.
        if (source.isDirectory()) {
            if (destination.isDirectory()) {
                copyDirectory(source, destination, overwriteAllowed, keepSourceDirectory);
                return;
            }
            else {
                throw new IOException("Can not copy a directory to a file: "+source+" -> "+destination);
            }
        } else {
            if (destination.isDirectory()) {
                File toFile = new File(destination, source.getName());
                if (toFile.exists() && !overwriteAllowed) {
                    throw new IOException("Overwriting no allowed: "+toFile);
                }
                IOCopier.copyFile(source, toFile, false);
            } else {
                IOCopier.copyFile(source, destination, false);
            }
        }
    }

    /**
     * Copies the files under dirFrom to dirTo.
     *
     * @param keepSourceDirectory <code>true</code> if we need to keep the top level directory of <code>source</code>,
     *  and <code>false</code> if we want only to copy all the files and folders under <code>source</code>
     * @param overwriteAllowed <code>true</code> if overwrite allowed, and <code>false</code> otherwise.
     */
    private static void copyDirectory(File dirFrom, File dirTo, boolean overwriteAllowed, boolean keepSourceDirectory) throws IOException {
        // Creates dirTo/<name of dirFrom>, then copies the contents into it. If that folder exists
        // and overwrite is allowed, the copy merges into it.
        if (keepSourceDirectory) {
            File destFolder = new File(dirTo, dirFrom.getName());
            if(destFolder.exists() && !overwriteAllowed){
                throw new IOException("Overwrite not allowed: "+destFolder);
            }
            destFolder.mkdir();
            copyDirectory(dirFrom, destFolder, overwriteAllowed, false);
            return;
        }

        File[] list = dirFrom.listFiles();
        for (int i = 0; i < list.length; i++) {
            File src = list[i];
            File dest = new File(dirTo, src.getName());

            // Copies the directory:
            if (src.isDirectory()) {
                // The subdirectory is created first so the recursive copy sees a directory
                // destination and does not throw "Can not copy a directory to a file".
                dest.mkdir();
            }

            // keepSourceDirectory is false here because dest already stands for the child itself.
            copy(src, dest, overwriteAllowed, false);
        }
    }

    /**
     * Gets string from the reader.
     *
     * @throws IOException
     */
    public static String getStringFromReader(Reader reader) throws IOException {
        // Reads to the end of the stream. The reader is not closed; that is left to the caller.
        StringBuffer sb = new StringBuffer();
        char[] buffer = new char[1024];
        int count = -1;
        // read throw string
        while ((count = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, count);
        }
        return sb.toString();
    }

    public static String getStringFromFile(String file) throws IOException {
        return getStringFromFile(new File(file), null);
    }

    public static String getStringFromFile(String file, String charset) throws IOException {
        return getStringFromFile(new File(file), charset);
    }
    
    /** Gets string from file using the given charset, or the platform default when <code>charset</code> is null.
     */
    public static String getStringFromFile(File file, String charset) throws IOException {
        // A null charset decodes with the platform default.
        return (charset==null) ? new String(getBytesFromFile(file)) : new String(getBytesFromFile(file), charset);
    }
    
    public static void saveStringToFile(String s, File f, String charset) throws UnsupportedEncodingException, IOException {
        OutputStream out = new FileOutputStream(f);
        try {
            // A null charset means UTF-8 here, unlike getStringFromFile, which uses the platform
            // default.
            out.write(s.getBytes(charset==null ? "utf-8" : charset));
        } finally {
            out.close();
        }
    }

    /**
     * Returns an array of bytes contained in a file.<br>
     *
     * @param file the file from which to extract the bytes.
     * @return the byte array containing the bytes from the file.
     * @throws IOException      io errors.
     * @throws FileNotFoundException file not found
     * @throws IllegalArgumentException when file is larger than 2G.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            // Get the size of the file
            long length = file.length();

            // You cannot create an array using a long type.
            // It needs to be an int type.
            // Before converting to an int type, check
            // to ensure that file is not larger than Integer.MAX_VALUE.
            if (length > Integer.MAX_VALUE) {
                // A file of exactly Integer.MAX_VALUE bytes still passes this check.
                throw new IllegalArgumentException("File is too large! (larger or equal to 2G)");
            }

            // Create the byte array to hold the data
            byte[] bytes = new byte[(int) length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked for, so the loop runs until the array is full or
            // the stream ends. If the file shrank after its length was taken, the check below throws.
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }

            return bytes;
        } finally {
            // Close the input stream on every path
            is.close();
        }
    }

    /**
     * Gets the extension of the file without the leading '.'.
     * @return string without leading '.' <code>null</code> when <code>file</code> is <code>null</code>
     *  or no extensioin found
     */
    public static String getFileExtension(String file) {
        if (file == null) {
            return null;
        }
        int lastDot = file.lastIndexOf('.');
        // "a." gives null, "a.tar.gz" gives "gz", and ".bashrc" gives "bashrc".
        return (lastDot == -1 || lastDot == (file.length() - 1)) ? null : file.substring(lastDot + 1);
    }
    
    /**
     * Gets the temporary directory used by the system.
     * @return null if no temp directory is found.
     */
    public static File getTemporaryDirectory(){
        String tempDirFromProp = System.getProperty("java.io.tmpdir");
        if( tempDirFromProp!=null ){
             return new File(tempDirFromProp);
        }
        return null;
    }
    
    /**
     * Removes the specified file or folder. If the file does not exist, nothing is done.
     */
    public static void remove(File file){
        // A missing file is ignored. A directory is removed together with its contents.
        if(!file.exists()) return;
        
        if(file.isFile()){
            file.delete(); 
        }else{
            removeDirectory(file);
        }
    }
    
    public static void removeDirectory(File dir){
        // Used with a depth-first walk, files and subdirectories are deleted before their parent.
        // Each directory is therefore empty when its delete is attempted, and the root is deleted
        // last.
        FileTraverserListener listener = new FileTraverserListener(){
            public void visitingFile(File file) {
                file.delete();
            }
            public void visitingDirectory(File file) {
                file.delete();
            }
        };
        FileTraverser traverser = new FileTraverser(dir);
        traverser.addListener(listener);
        traverser.traverse(FileTraverser.MODE_DFS);
        traverser.removeListener(listener);
    }
    
    /**
     * Gets the total size of the specified file or folder.
     * 
     * @throws FileNotFoundException When specified file does not exist
     */
    public static long getTotalSize(File file) throws FileNotFoundException {
        if(!file.exists()){
            throw new FileNotFoundException("File does not exist: "+file);
        }
        
        // File itself:
        if(file.isFile()){
            return file.length();
        }
        
        // Traverse for folders:
        final long[] total = new long[1];
        // A one-element array serves as a mutable total, because the anonymous listener can only
        // capture final locals.
        total[0] = 0;
        FileTraverserListener listener = new FileTraverserListener(){
            public void visitingFile(File f) {
                total[0] += f.length();
            }
            public void visitingDirectory(File directory) {
            }
        };
        FileTraverser traverser = new FileTraverser(file);
        traverser.addListener(listener);
        traverser.traverse(FileTraverser.MODE_DFS);
        traverser.removeListener(listener);
        return total[0];
    }
    
    private static boolean setAttribWindows(File file, String option){
        try {
            // exec starts ATTRIB without waiting for it. A true result only means the process was
            // launched, not that the attribute changed.
            Runtime.getRuntime().exec( new String[]{"ATTRIB", option, file.getAbsolutePath()} );
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    public static boolean setFileHidden_Windows(File file, boolean hidden){
        return setAttribWindows(file, (hidden?"+H":"-H"));
    }

    public static boolean setFileReadOnly_Windows(File file, boolean readonly){
        return setAttribWindows(file, (readonly?"+R":"-R"));
    }

    public static long getCRC(File file)  throws IOException {
        byte[] buffer = new byte[4096];
        FileInputStream fileIn = new FileInputStream(file);
        CRC32 crc32 = new CRC32();
        CheckedInputStream checkedIn = new CheckedInputStream(fileIn, crc32);
        try {
            while(checkedIn.read(buffer, 0, buffer.length) != -1) ;
        } finally {
            checkedIn.close();
        }
        // The 32-bit checksum is held in the low bits of the long.
        return crc32.getValue();
    }
}
