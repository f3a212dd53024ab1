/*
 * A repository item carrying one indicator definition, which stays null until set;
 * RepositoryNodeHelper names files of this item type with the extension "definition".
 */
package org.talend.dataquality.properties;

import org.talend.core.model.properties.Item;
import org.talend.dataquality.indicators.definition.IndicatorDefinition;

/**
 * A repository item holding an indicator definition.
 */
public class TDQIndicatorDefinitionItem extends Item {

    private IndicatorDefinition indicatorDefinition;

    public IndicatorDefinition getIndicatorDefinition() {
        return indicatorDefinition;
    }

    public void setIndicatorDefinition(IndicatorDefinition indicatorDefinition) {
        this.indicatorDefinition = indicatorDefinition;
    }
}
