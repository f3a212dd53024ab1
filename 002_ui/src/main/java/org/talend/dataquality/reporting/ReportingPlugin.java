package org.talend.dataquality.reporting;

import org.eclipse.core.runtime.Plugin;

/**
 * The reporting plug-in: it ships the built-in report templates in its folder /reports.
 */
public class ReportingPlugin extends Plugin {

    private static final ReportingPlugin PLUGIN = new ReportingPlugin();

    public static ReportingPlugin getDefault() {
        return PLUGIN;
    }
}
