package com.asprise.util.crypt;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

import com.asprise.util.io.FileUtil;

/**
 * Signs files and verifies their signatures with DSA (SHA1withDSA).
 */
public class SignatureUtil implements CryptUtil {

    public static byte[] generateSignatureWithDSA(PrivateKey key, File file)
            throws GeneralSecurityException, IOException {
        Signature signature = Signature.getInstance("SHA1withDSA");
        signature.initSign(key);
        signature.update(FileUtil.getBytesFromFile(file));
        return signature.sign();
    }

    /**
     * @return true if sign is the signature of the file made with the private key of key.
     */
    public static boolean verifySignatureWithDSA(PublicKey key, File file, byte[] sign)
            throws GeneralSecurityException, IOException {
        Signature signature = Signature.getInstance("SHA1withDSA");
        signature.initVerify(key);
        signature.update(FileUtil.getBytesFromFile(file));
        return signature.verify(sign);
    }
}
