package org.talend.dataprofiler.core.tdq.ui.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.dataquality.properties.TDQJrxmlItem;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;

/**
 * Job: importing the built-in templates adds one JRXML item per template file of the reporting
 * plug-in's /reports folder, with its name, extension and content, in the selected folder.
 */
public class ImportBuildInJRXMLActionTest {

    @Test
    public void importsEachTemplateAsAnItem() throws Exception {
        RepositoryNode root = new RepositoryNode("Libraries", null, ENodeType.SYSTEM_FOLDER); //$NON-NLS-1$
        new ImportBuildInJRXMLAction(new RepositoryNode("JRXML Template", root, ENodeType.SYSTEM_FOLDER)).run(); //$NON-NLS-1$

        List<IRepositoryViewObject> all = ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.TDQ_JRAXML_ELEMENT);
        assertEquals(1, all.size());
        TDQJrxmlItem item = (TDQJrxmlItem) all.get(0).getProperty().getItem();
        assertEquals("analysis_results", item.getName()); //$NON-NLS-1$
        assertEquals("jrxml", item.getExtension()); //$NON-NLS-1$
        assertEquals("JRXML Template", item.getPath()); //$NON-NLS-1$
        try (InputStream in = getClass().getResourceAsStream("/reports/analysis_results.jrxml")) { //$NON-NLS-1$
            assertArrayEquals(in.readAllBytes(), item.getContent().getInnerContent());
        }
    }
}
