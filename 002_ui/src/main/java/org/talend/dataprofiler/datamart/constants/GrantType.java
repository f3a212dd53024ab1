package org.talend.dataprofiler.datamart.constants;

/**
 * The OAuth grant types of a Snowflake datamart connection.
 */
public enum GrantType {
    PASSWORD("password"), //$NON-NLS-1$
    CLIENT_CREDENTIALS("client_credentials"); //$NON-NLS-1$

    private final String label;

    GrantType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static String[] getLabels() {
        String[] labels = new String[values().length];
        for (GrantType type : values()) {
            labels[type.ordinal()] = type.getLabel();
        }
        return labels;
    }

    /**
     * @return the grant type of that label or constant name, or null
     */
    public static GrantType findTypeByName(String name) {
        for (GrantType type : values()) {
            if (type.getLabel().equalsIgnoreCase(name) || type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
