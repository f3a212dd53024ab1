/*
 * Imports the report templates built into the reporting plugin into the repository as JRXML items.
 * It gives the base import action the reporting plugin, the /reports source path, the jrxml and
 * jasper suffixes and the JRXML repository type. initItem turns each source file into a
 * TDQJrxmlItem.
 */
package org.talend.dataprofiler.core.tdq.ui.action;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Plugin;
import org.talend.core.model.properties.ByteArray;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;
import org.talend.dataprofiler.core.ui.action.AbstractImportBuildInFileAction;
import org.talend.dataquality.properties.PropertiesFactory;
import org.talend.dataquality.properties.TDQJrxmlItem;
import org.talend.dataquality.reporting.ReportingPlugin;
import org.talend.dq.helper.FileUtils;
import org.talend.repository.model.RepositoryNode;

public class ImportBuildInJRXMLAction extends AbstractImportBuildInFileAction {

    public ImportBuildInJRXMLAction(RepositoryNode node) {
        super(node);
        setText(Messages.getString("ImportBuildInJRXMLAction.text"));
    }

    @Override
    public Plugin getPlugin() {
        return ReportingPlugin.getDefault();
    }

    @Override
    public String getSrcPath() {
        return "/reports";
    }

    @Override
    public Item initItem(File srcFile) throws Exception {
        // The item's name and extension come from the source file, and the whole file is read into
        // its byte content.
        TDQJrxmlItem fileItem = PropertiesFactory.eINSTANCE.createTDQJrxmlItem();
        fileItem.setExtension(FileUtils.getExtension(srcFile));
        fileItem.setName(FileUtils.getName(srcFile));

        ByteArray byteArray = org.talend.core.model.properties.PropertiesFactory.eINSTANCE.createByteArray();
        byteArray.setInnerContentFromFile(srcFile);
        fileItem.setContent(byteArray);
        return fileItem;
    }

    @Override
    public ERepositoryObjectType getRepositoryType() {
        return ERepositoryObjectType.TDQ_JRAXML_ELEMENT;
    }

    @Override
    protected Set<String> getSuffix() {
        // The suffixes are given without a leading dot, and only these two are listed.
        Set<String> suff = new HashSet<>();
        suff.add("jrxml");
        suff.add("jasper");
        return suff;
    }

}
