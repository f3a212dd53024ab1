/*
 * Shows a report's analyses as table rows, each with a refresh check box, and writes the boxes
 * back into the report on save. The node list comes from setInput and is kept by reference;
 * setInput and remove both rebuild the rows from it, rereading each analysis's flag from the
 * report into mustRefresh, which stays aligned with the list by index. The add and remove buttons
 * only hand nodes to the page, and checking a box marks the page dirty.
 */
package org.talend.dataprofiler.core.tdq.ui.editor.report;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.talend.dataprofiler.core.tdq.ui.action.AnalysesSelectionAction;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;
import org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage;
import org.talend.dataquality.reports.AnalysisMap;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.nodes.AnalysisRepNode;
import org.talend.utils.sugars.ReturnCode;

/**
 * The table of a report's analyses: one row per analysis node, with a check box telling whether the
 * analysis is run again before the report is generated; buttons add and remove analyses.
 * 
 * @param <T> the type of the nodes listed
 */
public class AnalysesTableHandler<T> {

    /**
     * Key under which each row keeps its node, used to find that node on remove and on save.
     */
    private static final String VALUE_DATA_KEY = "VALUE_DATA_KEY"; //$NON-NLS-1$

    /**
     * Key under which each row keeps the table editor of its check box.
     */
    private static final String EDITORCONTROL_DATA_KEY = "EDITORCONTROL_DATA_KEY"; //$NON-NLS-1$

    private final TdReport report;

    private final AbstractMetadataFormPage page;

    private Table analysesTable;

    /**
     * The list passed to setInput itself, not a copy.
     */
    private List<T> input = new ArrayList<T>();

    /**
     * One flag per entry of input, at the same index; entries that are not analysis nodes get
     * false so the indices stay aligned.
     */
    private final List<Boolean> mustRefresh = new ArrayList<Boolean>();

    /**
     * A handler without a table, for a page shown step by step before its analyses step is built.
     */
    public AnalysesTableHandler(TdReport report, AbstractMetadataFormPage page) {
        this.report = report;
        this.page = page;
    }

    /**
     * Builds the two-column table beside a column of add and remove buttons.
     */
    public AnalysesTableHandler(Composite parent, TdReport report, AbstractMetadataFormPage page) {
        this(report, page);
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        analysesTable = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        analysesTable.setHeaderVisible(true);
        GridData tableData = new GridData(GridData.FILL_BOTH);
        tableData.heightHint = 150;
        analysesTable.setLayoutData(tableData);
        new TableColumn(analysesTable, SWT.NONE).setText(Messages.getString("AnalysesTableHandler.analysis")); //$NON-NLS-1$
        new TableColumn(analysesTable, SWT.NONE).setText(Messages.getString("AnalysesTableHandler.refresh")); //$NON-NLS-1$
        analysesTable.getColumn(0).setWidth(300);
        analysesTable.getColumn(1).setWidth(80);
        Composite buttons = new Composite(composite, SWT.NONE);
        buttons.setLayout(new GridLayout());
        buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
        Button addButton = new Button(buttons, SWT.PUSH);
        addButton.setText(Messages.getString("AnalysesTableHandler.add")); //$NON-NLS-1$
        addButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        addButton.addListener(SWT.Selection, e -> new AnalysesSelectionAction(page).run());
        Button removeButton = new Button(buttons, SWT.PUSH);
        removeButton.setText(Messages.getString("AnalysesTableHandler.remove")); //$NON-NLS-1$
        removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Rows are not removed here; the selected rows' nodes go to the page, and the rows go once
        // remove rebuilds the table.
        removeButton.addListener(SWT.Selection, e -> {
            List<AnalysisRepNode> removed = new ArrayList<AnalysisRepNode>();
            for (TableItem item : analysesTable.getSelection()) {
                removed.add((AnalysisRepNode) item.getData(VALUE_DATA_KEY));
            }
            page.removeTempAnalysisFiles(removed);
        });
    }

    public Table getAnalysesTable() {
        return analysesTable;
    }

    /**
     * Lists the nodes; the list is kept, so that remove can follow its changes.
     */
    public void setInput(List<T> nodes) {
        this.input = nodes;
        refresh();
    }

    /**
     * Drops the rows whose nodes left the list given to setInput.
     */
    public void remove() {
        refresh();
    }

    private void refresh() {
        // Flags are reread from the report, so a box changed but not yet saved goes back to its
        // stored value.
        mustRefresh.clear();
        for (T node : input) {
            mustRefresh.add(node instanceof AnalysisRepNode && isMustRefresh((AnalysisRepNode) node));
        }
        // Without a table only the flags are kept, and saveReportType then uses them.
        if (analysesTable == null || analysesTable.isDisposed()) {
            return;
        }
        // Each check box is a child of the table, not of its row, so it must be disposed on its
        // own before the row.
        for (TableItem item : analysesTable.getItems()) {
            ((TableEditor) item.getData(EDITORCONTROL_DATA_KEY)).getEditor().dispose();
            item.dispose();
        }
        // The list index, not the row number, is passed, so each box writes to its own flag even
        // when non-analysis entries are skipped.
        for (int i = 0; i < input.size(); i++) {
            if (input.get(i) instanceof AnalysisRepNode) {
                addRow((AnalysisRepNode) input.get(i), i);
            }
        }
    }

    private boolean isMustRefresh(AnalysisRepNode node) {
        for (AnalysisMap map : report.getAnalysisMap()) {
            // Analyses are matched by object identity; one missing from the report's map, such as
            // one just added, starts unchecked.
            if (map.getAnalysis() == node.getAnalysis()) {
                return map.isMustRefresh();
            }
        }
        return false;
    }

    private void addRow(AnalysisRepNode node, final int index) {
        TableItem item = new TableItem(analysesTable, SWT.NONE);
        item.setText(0, node.getLabel());
        item.setData(VALUE_DATA_KEY, node);
        final Button checkBox = new Button(analysesTable, SWT.CHECK);
        checkBox.setSelection(mustRefresh.get(index));
        checkBox.addListener(SWT.Selection, e -> {
            // The captured index stays valid until the next rebuild, since refresh recreates every
            // box.
            mustRefresh.set(index, checkBox.getSelection());
            fireDirty();
        });
        // Packing gives the box its size, which becomes the editor's minimum width so the box is
        // not shrunk in column 1.
        checkBox.pack();
        TableEditor editor = new TableEditor(analysesTable);
        editor.minimumWidth = checkBox.getSize().x;
        editor.setEditor(checkBox, item, 1);
        item.setData(EDITORCONTROL_DATA_KEY, editor);
    }

    /**
     * Marks the page dirty, and tells it so as the editor's parts do.
     */
    private void fireDirty() {
        page.setDirty(true);
        // Pages that listen for property changes also get the dirty event the editor's parts send.
        if (page instanceof PropertyChangeListener) {
            ((PropertyChangeListener) page).propertyChange(new PropertyChangeEvent(this, "ISDIRTY_PROPERTY", null, true)); //$NON-NLS-1$
        }
    }

    /**
     * Writes each listed analysis's refresh flag into the report; the row's check box counts when
     * the table shows.
     */
    public ReturnCode saveReportType() {
        // Nodes that are not analysis nodes are skipped; the result is always ok.
        for (int i = 0; i < input.size(); i++) {
            if (input.get(i) instanceof AnalysisRepNode) {
                report.setMustRefresh(((AnalysisRepNode) input.get(i)).getAnalysis(), currentSelection(i));
            }
        }
        return new ReturnCode(true);
    }

    private boolean currentSelection(int index) {
        if (analysesTable != null && !analysesTable.isDisposed()) {
            for (TableItem item : analysesTable.getItems()) {
                // Rows are matched to the list entry by identity; when no table or no matching row
                // exists, the flag kept in mustRefresh is used.
                if (item.getData(VALUE_DATA_KEY) == input.get(index)) {
                    Control editor = ((TableEditor) item.getData(EDITORCONTROL_DATA_KEY)).getEditor();
                    return ((Button) editor).getSelection();
                }
            }
        }
        return mustRefresh.get(index);
    }
}
