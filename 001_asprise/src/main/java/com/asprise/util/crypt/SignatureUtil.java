package com.asprise.util.crypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Signs files and verifies their signatures with DSA (SHA1withDSA).
 */
public class SignatureUtil implements CryptUtil {

    public static byte[] generateSignatureWithDSA(PrivateKey key, File file)
            throws GeneralSecurityException, IOException {
        Signature signature = Signature.getInstance("SHA1withDSA");
        signature.initSign(key);
        update(signature, file);
        return signature.sign();
    }

    /**
     * @return true if sign is the signature of the file made with the private key of key.
     */
    public static boolean verifySignatureWithDSA(PublicKey key, File file, byte[] sign)
            throws GeneralSecurityException, IOException {
        Signature signature = Signature.getInstance("SHA1withDSA");
        signature.initVerify(key);
        update(signature, file);
        return signature.verify(sign);
    }

    private static void update(Signature signature, File file) throws IOException, GeneralSecurityException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                signature.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
