package org.talend.dataquality.reports;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.ExecutionInformations;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;

import orgomg.cwm.objectmodel.core.Expression;
import orgomg.cwmx.analysis.informationreporting.Report;

/**
 * A report; its settings are tagged values. It lists its analyses, each with a refresh flag, its
 * header and footer parameters, logo, analysis date filter and contexts.
 */
public class TdReport extends Report {

    private final EList<AnalysisMap> analysisMap = new BasicEList<AnalysisMap>();

    private final EList<PresentationParameter> presentationParams = new BasicEList<PresentationParameter>();

    private final EList<ContextType> context = new BasicEList<ContextType>();

    private final ExecutionInformations execInformations = new ExecutionInformations();

    private String logo;

    private String dateFrom;

    private String dateTo;

    private String defaultContext;

    public EList<AnalysisMap> getAnalysisMap() {
        return analysisMap;
    }

    /**
     * Adds the analysis once.
     */
    public boolean addAnalysis(Analysis analysis) {
        for (AnalysisMap map : analysisMap) {
            if (map.getAnalysis() == analysis) {
                return false;
            }
        }
        AnalysisMap map = new AnalysisMap();
        map.setAnalysis(analysis);
        return analysisMap.add(map);
    }

    public boolean removeAnalysis(Analysis analysis) {
        return analysisMap.removeIf(map -> map.getAnalysis() == analysis);
    }

    /**
     * Sets whether the analysis is run again before the report is generated.
     */
    public boolean setMustRefresh(Analysis analysis, boolean mustRefresh) {
        for (AnalysisMap map : analysisMap) {
            if (map.getAnalysis() == analysis) {
                map.setMustRefresh(mustRefresh);
                return true;
            }
        }
        return false;
    }

    public EList<PresentationParameter> getPresentationParams() {
        return presentationParams;
    }

    /**
     * Sets the value shown at a place of the header or footer: the key is the place, the value the
     * body of the parameter's formula.
     */
    public void setReportPresentationParam(String key, String value) {
        presentationParams.removeIf(param -> key.equals(param.getType()));
        PresentationParameter param = new PresentationParameter();
        param.setType(key);
        param.getFormula().setExpression(new Expression("java", value)); //$NON-NLS-1$
        presentationParams.add(param);
    }

    public ExecutionInformations getExecInformations() {
        return execInformations;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public EList<ContextType> getContext() {
        return context;
    }

    public String getDefaultContext() {
        return defaultContext;
    }

    public void setDefaultContext(String defaultContext) {
        this.defaultContext = defaultContext;
    }
}
