// Stand-in for the studio's theme helpers: the studio here runs with its light theme unless the
// talend.theme property says dark.
package org.talend.themes.core.elements.utils;

/**
 * The studio's theme.
 */
public final class TalendThemeUtils {

    private TalendThemeUtils() {
    }

    public static boolean isDarkModeTheme() {
        return "dark".equals(System.getProperty("talend.theme")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
