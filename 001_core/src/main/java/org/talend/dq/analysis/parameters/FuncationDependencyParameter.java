package org.talend.dq.analysis.parameters;

/**
 * Parameter of a functional dependency analysis wizard.
 */
public class FuncationDependencyParameter extends AnalysisParameter {
}
