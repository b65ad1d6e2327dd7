package com.asprise.util.junittest;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Runs the JUnit 3 checks of the first commit that need only this machine (not the Windows
 * paths, nor a person, nor the 15 seconds of QueueTest).
 */
public class FirstCommitChecksTest {

    @Test
    public void checksPass() throws Exception {
        // the checks read keystore/test.keystore relative to the working folder
        new File("keystore").mkdir();
        Files.copy(new File(System.getProperty("basedir"), "keystore/test.keystore").toPath(),
                new File("keystore/test.keystore").toPath(), StandardCopyOption.REPLACE_EXISTING);
        Result result = JUnitCore.runClasses(EncryptDecrypt.class, SignatureTest.class, BytesStringTest.class,
                KeyStoreTest.class, CryptInfoTest.class, ChineseCalendarTestCase.class, ChineseTest.class,
                FileExtensionsTest.class, ArrayTest.class);
        assertTrue(result.getFailures().toString(), result.wasSuccessful());
    }
}
