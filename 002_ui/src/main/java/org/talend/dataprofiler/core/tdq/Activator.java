package org.talend.dataprofiler.core.tdq;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * The former data-quality plug-in, kept for its preference store, from which older settings are
 * migrated.
 */
public final class Activator {

    private static final Activator PLUGIN = new Activator();

    private final PreferenceStore preferenceStore = new PreferenceStore();

    private Activator() {
    }

    public static Activator getDefault() {
        return PLUGIN;
    }

    public IPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }
}
