package org.talend.dq.analysis.parameters;

/**
 * Parameter of a connection overview analysis wizard.
 */
public class AnalysisFilterParameter extends AnalysisParameter {
}
