package org.talend.dq.analysis.parameters;

/**
 * Parameter of a catalog or schema overview analysis wizard.
 */
public class PackagesAnalyisParameter extends AnalysisParameter {
}
