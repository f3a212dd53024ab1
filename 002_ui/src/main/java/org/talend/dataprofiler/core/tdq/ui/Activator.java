package org.talend.dataprofiler.core.tdq.ui;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * The data-quality UI plug-in. Its preference store writes through to the plug-in's instance-scope
 * preferences, where the report editor and TdqCorePreferenceHelper read the datamart settings.
 */
public final class Activator {

    public static final String PLUGIN_ID = "org.talend.dataprofiler.core.tdq.ui"; //$NON-NLS-1$

    private static final Activator PLUGIN = new Activator();

    private final PreferenceStore preferenceStore = new PreferenceStore();

    private Activator() {
        preferenceStore.addPropertyChangeListener(event -> InstanceScope.INSTANCE.getNode(PLUGIN_ID).put(
                event.getProperty(), String.valueOf(event.getNewValue())));
    }

    public static Activator getDefault() {
        return PLUGIN;
    }

    public IPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }
}
