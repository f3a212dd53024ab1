// Stand-in for the studio's creating-item dialog helpers: the providers each plug-in registers, and
// the url of a file in a plug-in.
package org.talend.repository.ui.creating;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Creating-item dialog helpers.
 */
public final class CreatingItemUtil {

    private static final Map<CreatingItemCategory, List<AbsCreatingItemProvider>> PROVIDERS = new EnumMap<CreatingItemCategory, List<AbsCreatingItemProvider>>(
            CreatingItemCategory.class);

    private CreatingItemUtil() {
    }

    public static String generatePlatformUrl(String bundleSymbolicName, String relativePath) {
        return "platform:/plugin/" + bundleSymbolicName + "/" + relativePath; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Registers a plug-in's provider for a category, as the studio does from the plug-in's manifest.
     */
    public static synchronized void registerProvider(CreatingItemCategory category, AbsCreatingItemProvider provider) {
        PROVIDERS.computeIfAbsent(category, c -> new ArrayList<AbsCreatingItemProvider>()).add(provider);
    }

    public static synchronized List<AbsCreatingItemProvider> getProviders(CreatingItemCategory category) {
        return new ArrayList<AbsCreatingItemProvider>(PROVIDERS.getOrDefault(category, new ArrayList<AbsCreatingItemProvider>()));
    }
}
