package org.talend.dataprofiler.core.ui.editor.analysis.composite.type;

/**
 * The steps of an editor page shown step by step, with their labels.
 */
public enum AnalysisCompositeType {
    METADATA("Metadata"), //$NON-NLS-1$
    ANALYSES("Analyses"), //$NON-NLS-1$
    STORAGE("Storage"), //$NON-NLS-1$
    SETTINGS("Settings"); //$NON-NLS-1$

    private final String label;

    AnalysisCompositeType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
