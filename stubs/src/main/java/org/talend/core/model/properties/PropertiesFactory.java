// Stand-in for the studio's repository model factory.
package org.talend.core.model.properties;

/**
 * Creates the parts of repository items.
 */
public class PropertiesFactory {

    public static final PropertiesFactory eINSTANCE = new PropertiesFactory();

    public ByteArray createByteArray() {
        return new ByteArray();
    }
}
