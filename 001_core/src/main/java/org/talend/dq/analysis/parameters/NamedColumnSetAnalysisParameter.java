package org.talend.dq.analysis.parameters;

/**
 * Parameter of a table analysis wizard.
 */
public class NamedColumnSetAnalysisParameter extends AnalysisParameter {
}
