package com.asprise.util.crypt;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.asprise.util.io.FileUtil;

/**
 * SHA (SHA-1) and MD5 digests of bytes and files, and their verification.
 */
public class MessageDigestUtil implements CryptUtil {

    public static byte[] messageDigestWithSHA(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA").digest(data);
    }

    public static byte[] messageDigestWithMD5(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    public static byte[] messageDigestWithSHA(File file) throws NoSuchAlgorithmException, IOException {
        return messageDigestWithSHA(FileUtil.getBytesFromFile(file));
    }

    public static byte[] messageDigestWithMD5(File file) throws NoSuchAlgorithmException, IOException {
        return messageDigestWithMD5(FileUtil.getBytesFromFile(file));
    }

    /**
     * @return true if the SHA digest of data equals digest.
     */
    public static boolean verifyDigestWithSHA(byte[] data, byte[] digest) throws NoSuchAlgorithmException {
        return MessageDigest.isEqual(messageDigestWithSHA(data), digest);
    }

    /**
     * @return true if the MD5 digest of the file equals digest.
     */
    public static boolean verifyDigestWithMD5(File file, byte[] digest) throws NoSuchAlgorithmException, IOException {
        return MessageDigest.isEqual(messageDigestWithMD5(file), digest);
    }
}
