package org.talend.dataquality.indicators;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * An indicator of an analysis, named after its definition (such as Row Count), with the value
 * computed on the analysed element.
 */
public class Indicator extends ModelElement {

    private ModelElement analyzedElement;

    private Long integerValue;

    private Double realValue;

    public ModelElement getAnalyzedElement() {
        return analyzedElement;
    }

    public void setAnalyzedElement(ModelElement analyzedElement) {
        this.analyzedElement = analyzedElement;
    }

    /**
     * @return the value of a counting indicator, null for a real-valued one
     */
    public Long getIntegerValue() {
        return integerValue;
    }

    public void setIntegerValue(Long integerValue) {
        this.integerValue = integerValue;
    }

    /**
     * @return the value of a real-valued indicator (such as a mean), null for a counting one
     */
    public Double getRealValue() {
        return realValue;
    }

    public void setRealValue(Double realValue) {
        this.realValue = realValue;
    }
}
