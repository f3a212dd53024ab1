package org.talend.dq.helper;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Splits a file name into its name and its extension.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * @return the text after the last dot of the file name, empty when it has none
     */
    public static String getExtension(File file) {
        String name = file.getName();
        return name.contains(".") ? StringUtils.substringAfterLast(name, ".") : StringUtils.EMPTY; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return the file name without its extension
     */
    public static String getName(File file) {
        String name = file.getName();
        return name.contains(".") ? StringUtils.substringBeforeLast(name, ".") : name; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
