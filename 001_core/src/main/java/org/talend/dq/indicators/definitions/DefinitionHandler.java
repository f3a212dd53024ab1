/*
 * Caches the indicator definitions of the repository in one shared map keyed by uuid. The first
 * getDefinitionById loads the map lazily, and reloadIndicatorsDefinitions replaces it wholesale.
 * Until a reload, items created or deleted in the repository are not seen. Both methods
 * synchronize on the single instance, so a lookup never runs during a rebuild.
 */
package org.talend.dq.indicators.definitions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dataquality.indicators.definition.IndicatorDefinition;
import org.talend.dataquality.properties.TDQIndicatorDefinitionItem;

/**
 * The indicator definitions of the project, read from the repository once and again on reload.
 */
public final class DefinitionHandler {

    private static final DefinitionHandler INSTANCE = new DefinitionHandler();

    /**
     * Null until the first load, and afterwards the complete map from the last successful read.
     */
    private Map<String, IndicatorDefinition> definitions;

    private DefinitionHandler() {
    }

    public static DefinitionHandler getInstance() {
        return INSTANCE;
    }

    /**
     * @return the definition with the uuid, or null
     */
    public synchronized IndicatorDefinition getDefinitionById(String uuid) throws PersistenceException {
        if (definitions == null) {
            reloadIndicatorsDefinitions();
        }
        return definitions.get(uuid);
    }

    public synchronized void reloadIndicatorsDefinitions() throws PersistenceException {
        Map<String, IndicatorDefinition> loaded = new LinkedHashMap<String, IndicatorDefinition>();
        for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.TDQ_INDICATOR_ELEMENT)) {
            IndicatorDefinition definition = ((TDQIndicatorDefinitionItem) object.getProperty().getItem()).getIndicatorDefinition();
            // A later definition with the same uuid replaces the earlier one's value while keeping
            // the first one's position in the LinkedHashMap.
            loaded.put(definition.getUuid(), definition);
        }
        // The map is assigned only after the loop finishes, so a PersistenceException during the
        // read leaves the previous map in place.
        definitions = loaded;
    }
}
