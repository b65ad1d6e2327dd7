package com.asprise.util.crypt;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

/**
 * Loads a key store file and reads key pairs from it.
 */
public class KeyStoreUtil implements CryptUtil {

    /**
     * @param provider name of the provider, may be null for the first that supports the default
     *            key store type.
     */
    public static KeyStore loadKeyStore(String path, String password, String provider)
            throws GeneralSecurityException, IOException {
        KeyStore keyStore = provider == null ? KeyStore.getInstance(KeyStore.getDefaultType())
                : KeyStore.getInstance(KeyStore.getDefaultType(), provider);
        InputStream in = new FileInputStream(path);
        try {
            keyStore.load(in, password.toCharArray());
        } finally {
            in.close();
        }
        return keyStore;
    }

    /**
     * @return the private key under alias with the public key of its certificate, or null if
     *         alias holds no private key.
     */
    public static KeyPair getKey(KeyStore keyStore, String alias, String password)
            throws GeneralSecurityException {
        Key key = keyStore.getKey(alias, password.toCharArray());
        if (!(key instanceof PrivateKey)) {
            return null;
        }
        Certificate cert = keyStore.getCertificate(alias);
        return new KeyPair(cert.getPublicKey(), (PrivateKey) key);
    }

    /**
     * Prints the type, provider and entries of the key store to System.out.
     */
    public static void printKeyStoreInfo(KeyStore keyStore) throws GeneralSecurityException {
        System.out.println("Type: " + keyStore.getType());
        System.out.println("Provider: " + keyStore.getProvider());
        System.out.println("Entries: " + keyStore.size());
        for (Enumeration e = keyStore.aliases(); e.hasMoreElements();) {
            String alias = (String) e.nextElement();
            String kind = keyStore.isKeyEntry(alias) ? "key" : "certificate";
            Certificate cert = keyStore.getCertificate(alias);
            System.out.println(alias + " (" + kind + ", " + keyStore.getCreationDate(alias) + ")"
                    + (cert == null ? "" : ": " + cert.getType() + " " + cert.getPublicKey().getAlgorithm()));
        }
    }
}
