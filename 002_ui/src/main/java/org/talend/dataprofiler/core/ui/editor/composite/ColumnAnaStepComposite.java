package org.talend.dataprofiler.core.ui.editor.composite;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.talend.dataprofiler.core.i18n.internal.DefaultMessagesImpl;
import org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage;
import org.talend.dataprofiler.core.ui.editor.analysis.composite.type.AnalysisCompositeType;
import org.talend.dataquality.analysis.ExecutionInformations;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * Shows a page step by step: one button per step on the left, the working step's content on the
 * right, and a run button under the steps with the result of the last run.
 */
public class ColumnAnaStepComposite {

    protected AbstractMetadataFormPage page;

    protected Composite currentShowComposite;

    protected Map<Button, AnalysisCompositeType> composite2TypeMap = new LinkedHashMap<Button, AnalysisCompositeType>();

    protected Button workingStep;

    private Composite parameterComposite;

    private Label lastRunLabel;

    public ColumnAnaStepComposite(AbstractMetadataFormPage page) {
        this.page = page;
    }

    /**
     * Builds the step buttons and shows the first step.
     */
    public void createSteps(Composite parent, AnalysisCompositeType[] steps) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setBackground(parent.getBackground());
        Composite stepColumn = new Composite(composite, SWT.NONE);
        stepColumn.setLayout(new GridLayout());
        stepColumn.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        stepColumn.setBackground(parent.getBackground());
        parameterComposite = new Composite(composite, SWT.NONE);
        parameterComposite.setLayout(new GridLayout());
        parameterComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        parameterComposite.setBackground(parent.getBackground());
        for (AnalysisCompositeType type : steps) {
            final Button step = new Button(stepColumn, SWT.TOGGLE);
            step.setText(type.getLabel());
            step.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            step.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    showStep(step);
                }
            });
            composite2TypeMap.put(step, type);
        }
        Button runButton = new Button(stepColumn, SWT.PUSH);
        runButton.setText(DefaultMessagesImpl.getString("ColumnAnaStepComposite.run")); //$NON-NLS-1$
        runButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        runButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                doExecute();
                refreshStepStatus();
            }
        });
        lastRunLabel = new Label(stepColumn, SWT.WRAP);
        lastRunLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        if (!composite2TypeMap.isEmpty()) {
            showStep(composite2TypeMap.keySet().iterator().next());
        }
    }

    private void showStep(Button step) {
        workingStep = step;
        for (Button button : composite2TypeMap.keySet()) {
            button.setSelection(button == step);
        }
        redrawparameterComposite();
    }

    /**
     * Builds the working step's content in the composite: the steps every page has are built here,
     * the others by the subclass.
     */
    protected void createByPageType(Composite parameterComp) {
        AnalysisCompositeType pageType = composite2TypeMap.get(workingStep);
        if (pageType == AnalysisCompositeType.METADATA) {
            currentShowComposite = page.createContentComposite(parameterComp, pageType.getLabel());
            page.createMetadataComposite(currentShowComposite);
        } else if (pageType == AnalysisCompositeType.SETTINGS) {
            currentShowComposite = page.createContentComposite(parameterComp, pageType.getLabel());
            page.createContextGroupComposite(currentShowComposite);
        }
    }

    /**
     * Marks the finished steps, and shows the result of the last run.
     */
    private void refreshStepStatus() {
        for (Map.Entry<Button, AnalysisCompositeType> entry : composite2TypeMap.entrySet()) {
            boolean finished = page.isFinished(entry.getValue());
            entry.getKey().setText(entry.getValue().getLabel() + (finished ? " \u2713" : "")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        ExecutionInformations lastRun = getExeResultMetadata(page.getCurrentModelElement());
        lastRunLabel.setText(lastRun == null || lastRun.getMessage() == null ? "" : lastRun.getMessage()); //$NON-NLS-1$
        lastRunLabel.getParent().layout();
    }

    /**
     * Builds the working step's content again and lays it out.
     */
    public void redrawparameterComposite() {
        if (currentShowComposite != null && !currentShowComposite.isDisposed()) {
            currentShowComposite.dispose();
        }
        currentShowComposite = null;
        createByPageType(parameterComposite);
        refreshStepStatus();
        parameterComposite.layout(true, true);
        page.refreshCurrentEditor();
    }

    /**
     * Runs the page's element.
     */
    protected void doExecute() {
        // pages that run their element do it here
    }

    public boolean isAllStepFinished() {
        for (AnalysisCompositeType type : composite2TypeMap.values()) {
            if (!page.isFinished(type)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the result of the element's last run, null when it has none
     */
    protected ExecutionInformations getExeResultMetadata(ModelElement currentModelElement) {
        return null;
    }
}
