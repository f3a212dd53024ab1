// Stand-in for the studio's repository model: the content of a file item.
package org.talend.core.model.properties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The bytes of a file held by a repository item.
 */
public class ByteArray {

    private byte[] innerContent;

    public byte[] getInnerContent() {
        return innerContent;
    }

    public void setInnerContentFromFile(File file) throws IOException {
        innerContent = Files.readAllBytes(file.toPath());
    }
}
