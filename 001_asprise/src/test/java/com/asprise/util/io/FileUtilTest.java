/*
 * Runs FileUtil and the other io helpers on file trees built in a JUnit temporary folder, covering
 * copies, sizes, CRC, unique names, removal, traversal by extension, renaming and a Base64 round
 * trip. Each test builds its own tree, which the TemporaryFolder rule deletes after the test, and
 * the last test also captures what EmailUtil prints.
 */
package com.asprise.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.asprise.util.junittest.EmailUtil;

public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File write(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        // Creates any missing parent folders, so a name such as sub/b.TXT makes its subfolder.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    @Test
    public void copySizeCrcUniqueNamesAndRemove() throws Exception {
        File src = tmp.newFolder("src");
        File a = write(src, "a.txt", "abc");
        write(src, "sub/b.TXT", "12345");
        File dest = tmp.newFolder("dest");
        // Copying the folder places it under dest as dest/src rather than merging its contents
        // into dest.
        FileUtil.copy(src, dest, false, true);
        assertEquals("abc", FileUtil.getStringFromFile(new File(dest, "src/a.txt"), "utf-8"));
        // Sizes are summed through subfolders: 3 bytes of a.txt plus 5 of b.TXT give 8.
        assertEquals(8, FileUtil.getTotalSize(new File(dest, "src")));
        // The expected value is the CRC of the three bytes written to a.
        assertEquals(0x352441c2L, FileUtil.getCRC(a));
        try {
            // With false as the last argument, copying onto the existing src/a.txt must throw
            // instead of overwriting.
            FileUtil.copy(a, new File(dest, "src"), false, false);
            fail("overwrote a file");
        } catch (IOException expected) {
        }
        // A free name comes back unchanged.
        assertEquals("x.txt", FileUtil.getUniqueFileName("x.txt", src));
        // A taken name gets a number before its extension, so a.txt becomes a0.txt.
        assertEquals("a0.txt", FileUtil.getUniqueFileName("a.txt", src));
        // A folder name without an extension gets the number at its end.
        assertEquals("sub0", FileUtil.getUniqueFileName("sub", src));
        FileUtil.remove(new File(dest, "src"));
        assertFalse(new File(dest, "src").exists());
        try {
            IOCopier.copyFile(new File(src, "missing"), new File(dest, "m"), false);
            fail("copied a missing file");
        } catch (IOCopyException expected) {
            // A copy that fails before any data moves reports zero bytes transferred.
            assertEquals(0, expected.getTotalBytesTransferred());
        }
    }

    @Test
    public void traverseExtensionsAndRename() throws Exception {
        File root = tmp.newFolder("root");
        write(root, "a.doc", "1");
        write(root, "x/b.DOC", "2");
        write(root, "x/c.txt", "3");
        // With false, matching ignores case and finds a.doc and x/b.DOC; with true only a.doc
        // matches.
        assertEquals(2, new FileTraverser(root).findFilesWithExtension("doc", false).length);
        assertEquals(1, new FileTraverser(root).findFilesWithExtension("doc", true).length);
        // Patterns are comma-separated with spaces allowed, and false makes matching ignore case,
        // so a.JPG matches.
        FileExtensions exts = new FileExtensions("*.jpg, *.png", false);
        assertTrue(exts.matchFileName("a.JPG"));
        assertTrue(exts.matchFileName("a.png"));
        assertFalse(exts.matchFileName("a.gif"));
        // Every file under root, subfolders included, is renamed with .bak appended, as the three
        // .bak files show.
        FileRenamer.rename(root, new RenameStrategy() {
            public String getNewName(File file) {
                return file.getName() + ".bak";
            }
        });
        assertTrue(new File(root, "x/c.txt.bak").exists());
        assertEquals(3, new FileTraverser(root).findFilesWithExtension("bak", false).length);
        // a folder whose listing fails, as an unreadable one does (root reads every folder)
        File unreadable = new File(root, "x") {
            public String[] list() {
                return null;
            }
        };
        List<File> dirs = new ArrayList<>();
        FileTraverser walk = new FileTraverser(unreadable);
        walk.addListener(new FileTraverserListener() {
            public void visitingDirectory(File directory) {
                dirs.add(directory);
            }

            public void visitingFile(File file) {
            }
        });
        // Each order visits the start folder once and copes with the null listing, hence two
        // visits in all.
        walk.traverse(FileTraverser.MODE_DFS);
        walk.traverse(FileTraverser.MODE_BFS);
        assertEquals(2, dirs.size());
        try {
            // The constructor rejects a folder that does not exist, before any traversal.
            new FileTraverser(new File(root, "missing"));
            fail("traversed a missing folder");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void base64AndEmailUtil() throws Exception {
        // UTF-8 Chinese text makes the Base64 cover bytes outside ASCII.
        byte[] bytes = "\u4f60\u597d, world".getBytes("utf-8");
        String text = Base64EncoderStream.encodeToString(bytes);
        // A CRLF after the eighth character checks that the decoder skips line breaks inside the
        // encoded text.
        String wrapped = text.substring(0, 8) + "\r\n" + text.substring(8);
        assertArrayEquals(bytes, Base64DecoderStream.decode(wrapped.getBytes()));
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "utf-8"));
        try {
            // EmailUtil.main prints to System.out, captured here as UTF-8 and restored in finally.
            EmailUtil.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // The output must start with three given Chinese characters, so its text must survive the
        // UTF-8 print stream.
        assertTrue(out.toString("utf-8").startsWith("\u6211\u7231\u4f60"));
    }
}
