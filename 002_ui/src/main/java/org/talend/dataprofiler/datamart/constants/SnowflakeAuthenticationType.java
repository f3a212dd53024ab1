/*
 * Lists the Snowflake authentication modes with their display labels. It offers a label array for
 * choosers, plus checks that match a stored label back to a mode.
 */
package org.talend.dataprofiler.datamart.constants;

/**
 * How a Snowflake datamart connection authenticates: user and password, key pair, or OAuth.
 */
public enum SnowflakeAuthenticationType {
    BASIC("Basic"), //$NON-NLS-1$
    KEY_PAIR("Key Pair"), //$NON-NLS-1$
    OAUTH("OAuth"); //$NON-NLS-1$

    private final String label;

    SnowflakeAuthenticationType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static String[] getLabels() {
        String[] labels = new String[values().length];
        for (SnowflakeAuthenticationType type : values()) {
            // Indexing by ordinal keeps the array in declaration order: Basic, Key Pair, OAuth.
            labels[type.ordinal()] = type.getLabel();
        }
        return labels;
    }

    public static boolean isOAuth(String label) {
        // Matches the exact label, case-sensitively; a null label gives false.
        return OAUTH.getLabel().equals(label);
    }

    public static boolean isKeyPair(String label) {
        return KEY_PAIR.getLabel().equals(label);
    }
}
