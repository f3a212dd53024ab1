// Stand-in for the studio's CWM connection helpers: password encryption, done for real with the
// maker's CryptoHelper.
package org.talend.cwm.helper;

import org.talend.daikon.security.CryptoHelper;

/**
 * Encrypts and decrypts connection passwords.
 */
public final class ConnectionHelper {

    private ConnectionHelper() {
    }

    /**
     * @return the clear password, or null when the value is not an encrypted one
     */
    public static String getDecryptPassword(String password) {
        return new CryptoHelper(CryptoHelper.PASSPHRASE).decrypt(password);
    }

    /**
     * @return the encrypted password, or null when the value cannot be encrypted
     */
    public static String getEncryptPassword(String password) {
        return new CryptoHelper(CryptoHelper.PASSPHRASE).encrypt(password);
    }
}
