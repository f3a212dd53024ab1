/*
 * Adapts the column-analysis step composite for report editors. Its execute step saves a dirty
 * report page and then runs the editor's report-file generation action. Its page-building step
 * adds the analyses list, or a two-tab storage section with datamart settings and output-file
 * settings, but only when the parent class built nothing for the current step. Execution metadata
 * is read from the report model element, and the steps are never reported as all finished.
 */
package org.talend.dataprofiler.core.tdq.ui.editor.report.composite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.talend.dataprofiler.core.tdq.ui.editor.report.ReportEditor;
import org.talend.dataprofiler.core.tdq.ui.editor.report.ReportMasterDetailsPage2;
import org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage;
import org.talend.dataprofiler.core.ui.editor.analysis.composite.type.AnalysisCompositeType;
import org.talend.dataprofiler.core.ui.editor.composite.ColumnAnaStepComposite;
import org.talend.dataquality.analysis.ExecutionInformations;
import org.talend.dataquality.reports.TdReport;

import orgomg.cwm.objectmodel.core.ModelElement;

public class ReportStepComposite extends ColumnAnaStepComposite {

    public ReportStepComposite(AbstractMetadataFormPage page) {
        super(page);
    }

    @Override
    protected void doExecute() {
        // Any other page type makes execution do nothing, and the page's editor is assumed to be a
        // ReportEditor.
        if (page instanceof ReportMasterDetailsPage2) {
            ReportMasterDetailsPage2 reportMasterPage = (ReportMasterDetailsPage2) page;
            reportMasterPage.disposeResultLabel();
            ReportEditor reportEditor = (ReportEditor) reportMasterPage.getEditor();

            // Unsaved edits are written before generation starts, and firing PROP_DIRTY afterwards
            // tells listeners that the editor's dirty state changed.
            if (reportMasterPage.isDirty()) {
                reportMasterPage.doSave(null);
                reportEditor.firePropertyChange(IEditorPart.PROP_DIRTY);
            }
            reportEditor.getGenerateReportFileAction().run();
        }
    }

    @Override
    public boolean isAllStepFinished() {
        // Returns false unconditionally, so callers never see this composite's steps as complete.
        return false;
    }

    @Override
    protected ExecutionInformations getExeResultMetadata(ModelElement currentModelElement) {
        // The element must be a TdReport, because any other model element throws
        // ClassCastException here.
        TdReport report = (TdReport) currentModelElement;
        return report.getExecInformations();
    }

    @Override
    protected void createByPageType(Composite parameterComposite) {
        super.createByPageType(parameterComposite);
        // A non-null currentShowComposite means the parent already built the section for this
        // step, so nothing more is added.
        if (currentShowComposite != null) {
            return;
        }
        // The working step must map to a type in composite2TypeMap, because a null lookup makes
        // the switch throw NullPointerException. Types other than ANALYSES and STORAGE add
        // nothing.
        AnalysisCompositeType pageType = composite2TypeMap.get(workingStep);
        Composite showComposite = null;
        switch (pageType) {
        case ANALYSES:
            currentShowComposite = page.createAnalysesTitle(parameterComposite);
            showComposite = page.createAnalysisListComposite(currentShowComposite);
            showComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
            break;
        case STORAGE:
            currentShowComposite = page.createContentComposite(parameterComposite, AnalysisCompositeType.STORAGE.getLabel());

            Composite sectionComp = new Composite(currentShowComposite, SWT.NONE);
            sectionComp.setLayout(new GridLayout());
            sectionComp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

            CTabFolder saveTabFolder = new CTabFolder(sectionComp, SWT.CENTER);
            saveTabFolder.setBackground(currentShowComposite.getBackground());
            saveTabFolder.setLayout(new GridLayout());
            saveTabFolder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));

            // The array order is tied to the index test below: entry 0 gets the datamart settings
            // and entry 1 the report settings. Reordering the labels would mismatch them with the
            // tab contents.
            String[] storeTypes = { "Datamart", "Output file" };
            for (int i = 0; i < storeTypes.length; i++) {
                CTabItem addAnalysisTabItem = new CTabItem(saveTabFolder, SWT.NONE);
                addAnalysisTabItem.setText(storeTypes[i]);

                Composite addTabComposite = new Composite(saveTabFolder, SWT.NONE);
                addTabComposite.setLayout(new GridLayout());
                addTabComposite.setBackground(saveTabFolder.getBackground());
                if (i == 0) { //Datamart
                    page.createDatamartSettingsComposite(addTabComposite);
                } else { // Output file
                    page.createReportSettingsComposite(addTabComposite);
                }
                addAnalysisTabItem.setControl(addTabComposite);
            }
            // Opens the Datamart tab by default.
            saveTabFolder.setSelection(0);
            break;
        default:
            break;
        }
    }

}
