/*
 * Returns localized text for a key from one resource bundle, which is loaded once when the class
 * initializes.
 */
package org.talend.dataprofiler.core.i18n.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the core plug-in, read from messages.properties beside this class.
 */
public final class DefaultMessagesImpl {

    private static final String BUNDLE_NAME = "org.talend.dataprofiler.core.i18n.internal.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private DefaultMessagesImpl() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key is returned marked instead of thrown: the key "a.b" gives "!a.b!".
            return '!' + key + '!';
        }
    }
}
