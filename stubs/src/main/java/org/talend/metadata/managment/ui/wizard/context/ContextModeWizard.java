// Stand-in for the studio's "export as context" wizard: one page shows the variables; finishing
// writes them into a new or the selected context item.
package org.talend.metadata.managment.ui.wizard.context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.context.JobContextManager;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.properties.ContextItem;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.ui.context.model.table.ConectionAdaptContextVariableModel;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

/**
 * Exports variables to a context item: a new one named contextItemName when the selection is
 * empty, else the selected one. The variables named after connection fields are adapted.
 */
public class ContextModeWizard extends Wizard {

    private final String contextItemName;

    private final boolean isEmptySelection;

    private final ISelection selection;

    private final List<IContextParameter> varList;

    private final Set<String> connectionVariables;

    private ContextItem contextItem;

    private final List<ConectionAdaptContextVariableModel> adaptModels = new ArrayList<ConectionAdaptContextVariableModel>();

    private IContextManager contextManager;

    public ContextModeWizard(String contextItemName, boolean isEmptySelection, ISelection selection,
            List<IContextParameter> varList, Set<String> connectionVariables) {
        this.contextItemName = contextItemName;
        this.isEmptySelection = isEmptySelection;
        this.selection = selection;
        this.varList = varList;
        this.connectionVariables = connectionVariables;
        setWindowTitle("Create / Reuse a context group"); //$NON-NLS-1$
    }

    @Override
    public void addPages() {
        addPage(new WizardPage("variables", "Context item " + contextItemName, null) { //$NON-NLS-1$ //$NON-NLS-2$

            @Override
            public void createControl(Composite parent) {
                Composite composite = new Composite(parent, SWT.NONE);
                composite.setLayout(new GridLayout());
                Table table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
                table.setHeaderVisible(true);
                table.setLayoutData(new GridData(GridData.FILL_BOTH));
                new TableColumn(table, SWT.NONE).setText("Name"); //$NON-NLS-1$
                new TableColumn(table, SWT.NONE).setText("Value"); //$NON-NLS-1$
                for (IContextParameter variable : varList) {
                    new TableItem(table, SWT.NONE).setText(new String[] { variable.getName(), variable.getValue() });
                }
                for (TableColumn column : table.getColumns()) {
                    column.pack();
                }
                setControl(composite);
            }
        });
    }

    @Override
    public boolean performFinish() {
        try {
            if (isEmptySelection) {
                contextItem = new ContextItem();
                contextItem.getProperty().setLabel(contextItemName);
                ContextType context = TalendFileFactory.eINSTANCE.createContextType();
                context.setName("Default"); //$NON-NLS-1$
                contextItem.getContext().add(context);
                contextItem.setDefaultContext(context.getName());
                addVariables();
                ProxyRepositoryFactory.getInstance().create(contextItem, ERepositoryObjectType.CONTEXT, null);
            } else {
                contextItem = (ContextItem) ((IStructuredSelection) selection).getFirstElement();
                addVariables();
                ProxyRepositoryFactory.getInstance().save(contextItem);
            }
        } catch (PersistenceException e) {
            setWindowTitle(e.getMessage());
            return false;
        }
        contextManager = new JobContextManager(contextItem.getContext());
        for (IContextParameter variable : varList) {
            if (connectionVariables.contains(variable.getName())) {
                adaptModels.add(new ConectionAdaptContextVariableModel(variable.getName(), variable.getValue(), variable.getName()));
            }
        }
        return true;
    }

    private void addVariables() {
        for (ContextType context : contextItem.getContext()) {
            for (IContextParameter variable : varList) {
                ContextParameterType parameter = TalendFileFactory.eINSTANCE.createContextParameterType();
                parameter.setName(variable.getName());
                parameter.setValue(variable.getValue());
                parameter.setType("id_String"); //$NON-NLS-1$
                context.getContextParameter().add(parameter);
            }
        }
    }

    public ContextItem getContextItem() {
        return contextItem;
    }

    public List<ConectionAdaptContextVariableModel> getAdaptModels() {
        return adaptModels;
    }

    public IContextManager getContextManager() {
        return contextManager;
    }
}
