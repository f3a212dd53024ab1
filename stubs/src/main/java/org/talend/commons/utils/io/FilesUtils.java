// Stand-in for the maker's file utility library: rewrites text in the files of a folder.
package org.talend.commons.utils.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * File helpers.
 */
public final class FilesUtils {

    private FilesUtils() {
    }

    /**
     * Replaces, in every file under the folder whose extension is one of the given ones, each key of
     * the map by its value. A file is written only when its text changed.
     * 
     * @return false when a file could not be read or written; a missing folder has nothing to migrate
     */
    public static boolean migrateFolder(File folder, String[] extensions, Map<String, String> replaceStringMap, Logger log) {
        File[] files = folder.listFiles();
        if (files == null) {
            return true;
        }
        boolean result = true;
        for (File file : files) {
            if (file.isDirectory()) {
                result &= migrateFolder(file, extensions, replaceStringMap, log);
            } else if (hasExtension(file, extensions)) {
                try {
                    String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                    String migrated = text;
                    for (Map.Entry<String, String> entry : replaceStringMap.entrySet()) {
                        migrated = migrated.replace(entry.getKey(), entry.getValue());
                    }
                    if (!migrated.equals(text)) {
                        Files.write(file.toPath(), migrated.getBytes(StandardCharsets.UTF_8));
                    }
                } catch (IOException e) {
                    log.error(e, e);
                    result = false;
                }
            }
        }
        return result;
    }

    private static boolean hasExtension(File file, String[] extensions) {
        for (String extension : extensions) {
            if (file.getName().endsWith("." + extension)) { //$NON-NLS-1$
                return true;
            }
        }
        return false;
    }
}
