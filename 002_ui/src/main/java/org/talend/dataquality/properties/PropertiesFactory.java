/*
 * Hands out new, empty TDQJrxmlItem objects through one shared factory instance.
 */
package org.talend.dataquality.properties;

/**
 * Creates the data-quality repository items.
 */
public class PropertiesFactory {

    public static final PropertiesFactory eINSTANCE = new PropertiesFactory();

    public TDQJrxmlItem createTDQJrxmlItem() {
        return new TDQJrxmlItem();
    }
}
