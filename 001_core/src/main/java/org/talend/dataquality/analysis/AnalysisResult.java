package org.talend.dataquality.analysis;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.talend.dataquality.indicators.Indicator;

/**
 * The results of an analysis's last run: its indicators with their values.
 */
public class AnalysisResult extends MinimalEObjectImpl.Container {

    private final EList<Indicator> indicators = new BasicEList<Indicator>();

    public EList<Indicator> getIndicators() {
        return indicators;
    }
}
