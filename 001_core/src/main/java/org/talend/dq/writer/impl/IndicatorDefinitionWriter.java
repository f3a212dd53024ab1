/*
 * ElementWriter for indicator definitions. It scans items of the indicator type and matches the
 * given element by identity against each item's IndicatorDefinition before saving that item.
 */
package org.talend.dq.writer.impl;

import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.dataquality.properties.TDQIndicatorDefinitionItem;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * Saves indicator definitions.
 */
public class IndicatorDefinitionWriter extends ElementWriter {

    IndicatorDefinitionWriter() {
        super(ERepositoryObjectType.TDQ_INDICATOR_ELEMENT);
    }

    @Override
    protected ModelElement getElement(Item item) {
        return ((TDQIndicatorDefinitionItem) item).getIndicatorDefinition();
    }
}
