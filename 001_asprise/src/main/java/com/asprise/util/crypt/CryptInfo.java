package com.asprise.util.crypt;

import java.security.Provider;
import java.security.Security;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Information about the installed cryptography providers.
 */
public class CryptInfo implements CryptUtil {

    /**
     * @return the sorted service types (Cipher, Signature, MessageDigest...) that the installed
     *         providers offer.
     */
    public static Set getServiceTypes() {
        Set result = new TreeSet();
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            for (Iterator it = providers[i].getServices().iterator(); it.hasNext();) {
                result.add(((Provider.Service) it.next()).getType());
            }
        }
        return result;
    }
}
