package org.talend.dataquality.properties;

import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.Item;

/**
 * A repository item holding a report template file (JRXML or compiled Jasper): its name, extension
 * and content.
 */
public class TDQJrxmlItem extends Item {

    private String name;

    private String extension;

    private ByteArray content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public ByteArray getContent() {
        return content;
    }

    public void setContent(ByteArray content) {
        this.content = content;
    }
}
