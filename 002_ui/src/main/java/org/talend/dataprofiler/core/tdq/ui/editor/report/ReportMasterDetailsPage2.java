/*
 * Builds the report editor's header and settings page: a title, a row of save, preview and run
 * controls, and a rounded result banner that stays hidden until updateResult shows a success or
 * failure message. Icon, message text and border color are all chosen from the shared exeResult
 * field, so updateResult sets it before rebuilding the banner labels. The text getters read from
 * the live widget while it exists and is not disposed, and otherwise fall back to the report's
 * tagged values, its name or propertyMap; the setters and save*Cache methods write back to those
 * same stores. changeButtonStatus ties the save and run controls to the editor's dirty state, and
 * isFinished tells whether the analyses and storage sections are complete.
 */
package org.talend.dataprofiler.core.tdq.ui.editor.report;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.talend.commons.ui.runtime.image.ImageProvider;
import org.talend.core.model.properties.Property;
import org.talend.core.ui.CoreUIPlugin;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataprofiler.core.ImageLib;
import org.talend.dataprofiler.core.i18n.internal.DefaultMessagesImpl;
import org.talend.dataprofiler.core.tdq.ui.editor.report.composite.ReportStepComposite;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;
import org.talend.dataprofiler.core.ui.RoundedBorderComposite;
import org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage;
import org.talend.dataprofiler.core.ui.editor.analysis.composite.type.AnalysisCompositeType;
import org.talend.dataprofiler.core.ui.editor.composite.ColumnAnaStepComposite;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.helper.resourcehelper.RepResourceFileHelper;
import org.talend.themes.core.elements.utils.TalendThemeUtils;

/**
 * Master details page of the report editor.
 */
public class ReportMasterDetailsPage2 extends ReportDetailsPage {

    private static Logger log = Logger.getLogger(ReportMasterDetailsPage2.class);

    private Composite resultComp;

    private Label resultLabel;

    private Button runControl;

    private Label saveControl;

    /** The result of generate the report executable file */
    private String exeResult = "Success"; //$NON-NLS-1$

    /**
     * Created hidden with a 1-pixel height hint so it takes almost no room; updateResult makes it
     * visible and raises the hint to 30.
     */
    private RoundedBorderComposite resultComposite;

    /**
     * Recreated by each refreshResultLabel call; updateResult disposes the previous icon and text
     * first.
     */
    private Label messageIcon;

    private Label messageContent;

    /**
     * Stable holder, so buttonComposite can be disposed and rebuilt inside it in dark mode without
     * touching the rest of the header.
     */
    private Composite buttonCompositeParent;

    /**
     * The editor is cached as a ReportEditor because the listeners and refreshCurrentEditor cast
     * currentEditor to that type. initTempReport runs here, before any widget exists, so its
     * getters fall back to the report model.
     */
    public ReportMasterDetailsPage2(FormEditor editor, String id, String title) {
        super(editor, id, title);
        this.currentEditor = (ReportEditor) editor;
        initTempReport();
        initPropertyMap();
    }

    /**
     * The two-column grid puts the title on the left and the buttons on the right, and the result
     * banner spans both columns on a row below. The three create calls must stay in this order
     * because GridLayout fills cells in creation order.
     */
    protected void createHeadSection(Composite parent, String formText) {
        this.headComposite = toolkit.createComposite(parent, SWT.NONE);
        headComposite.setLayout(new GridLayout(2, false));
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING
                | GridData.VERTICAL_ALIGN_BEGINNING);
        headComposite.setLayoutData(gridData);

        createTitleComposite(headComposite, "Report"); //$NON-NLS-1$
        createButtonComposite(headComposite);
        createResultComposite(headComposite);
    }

    /**
     * 
     * Update the result composite UI.
     * 
     */
    protected void updateResult(String result) {
        // Stored first because getResultBorderColor, getResultImage and getResultMessage all read
        // exeResult. For example, "Success" gives dark green, success.svg and the success text,
        // while any other string gives red, error.svg and the failure text.
        this.exeResult = result;
        resultComposite.setVisible(true);
        ((GridData) resultComposite.getLayoutData()).heightHint = 30;
        // The old labels are disposed before refreshResultLabel adds new ones; otherwise each run
        // would append another icon and text pair to the two-column banner.
        messageIcon.dispose();
        messageContent.dispose();
        resultComposite.setBorderColor(getResultBorderColor());
        refreshResultLabel();
        resultComposite.layout();
        resultComposite.redraw();

        // Relayouts the whole editor because the banner grew from 1 to 30 pixels and the content
        // below must move down.
        refreshCurrentEditor();
    }

    private void createResultComposite(Composite headComposite) {
        // With an empty result, no banner is built.
        if (StringUtils.isEmpty(exeResult)) {
            return;
        }
        resultComposite = new RoundedBorderComposite(headComposite, SWT.NONE, getResultBorderColor());
        resultComposite.setVisible(false);
        // Spans two columns so the banner sits on its own row under the title and the buttons.
        GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
        gridData.heightHint = 1;
        resultComposite.setLayoutData(gridData);
        resultComposite.setLayout(new GridLayout(2, false));
        // Creates the first icon and text pair for the default "Success" value, so updateResult
        // has labels to dispose on its first call.
        refreshResultLabel();
    }

    protected void refreshResultLabel() {
        messageIcon = toolkit.createLabel(resultComposite, ""); //$NON-NLS-1$
        messageIcon.setImage(ImageProvider.getImage(ImageLib.getImageDescriptor(getResultImage())));

        messageContent = toolkit.createLabel(resultComposite, getResultMessage());
    }

    /**
     * The match is exact and case-sensitive; only the literal "Success" counts as success, here
     * and in the two methods below.
     */
    protected String getResultImage() {
        if ("Success".equals(exeResult)) {
            return "success.svg";
        }
        return "error.svg";
    }

    protected String getResultMessage() {
        if ("Success".equals(exeResult)) {
            return DefaultMessagesImpl.getString("ReportMasterDetailsPage2.reportExeSuccess"); //$NON-NLS-1$
        }
        return DefaultMessagesImpl.getString("ReportMasterDetailsPage2.reportExeFailed"); //$NON-NLS-1$
    }

    protected int getResultBorderColor() {
        if ("Success".equals(exeResult)) {
            return SWT.COLOR_DARK_GREEN;
        }
        return SWT.COLOR_RED;
    }

    /**
     * For this page the title uses the localized edit-report text, with a light foreground in dark
     * mode and black otherwise; other pages keep the formText passed in.
     */
    protected void initFormTitle(AbstractMetadataFormPage page, String formText) {
        form.setImage(ImageLib.getImage("report.png")); //$NON-NLS-1$
        if (page instanceof ReportMasterDetailsPage2) {
            if (TalendThemeUtils.isDarkModeTheme()) {
                form.setForeground(new org.eclipse.swt.graphics.Color(244, 247, 247, 255));
            } else {
                form.setForeground(new org.eclipse.swt.graphics.Color(0, 0, 0, 255));
            }
            form.setText(DefaultMessagesImpl.getString("ReportMasterDetailsPage2.editReportTitle"));

        } else {
            form.setText(formText);
        }
    }

    @SuppressWarnings("unused")
    private void createReultComposite(Composite parentComposite) {
        // The second setLayoutData call below replaces this one, so the layout that applies is
        // right and top aligned with a 200-pixel width hint.
        resultComp = this.toolkit.createComposite(parentComposite, SWT.NONE);
        resultComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
        resultComp.setLayout(new GridLayout(1, false));
        GridData gridData = new GridData(SWT.RIGHT, SWT.TOP, true, false, 1, 1);
        gridData.widthHint = 200;
        resultComp.setLayoutData(gridData);
        createResultLabel("");
    }

    /**
     * An existing label that shows "Failure" is kept and the call returns, so a failure stays
     * visible; any other live label is disposed and replaced. The new label is light green when
     * context is "Success" and system red otherwise.
     */
    protected void createResultLabel(String context) {
        if (resultLabel != null && !resultLabel.isDisposed()) {
            String text = resultLabel.getText();
            if ("Failure".equals(text)) {
                return;
            } else {
                resultLabel.dispose();
            }
        }

        GridData gridData = new GridData(SWT.RIGHT, SWT.TOP, true, false, 1, 1);

        resultLabel = this.toolkit.createLabel(resultComp, context, SWT.CENTER);
        resultLabel.setLayoutData(gridData);

        // Reuses the shared bold font made by createTitleComposite and only builds a new one when
        // none exists or it was disposed.
        if (null == font || font.isDisposed()) {
            font = new Font(this.headComposite.getDisplay(), "Helvetica", 10, SWT.BOLD); //$NON-NLS-1$
        }

        org.eclipse.swt.graphics.Color color = "Success".equals(context)
                ? new org.eclipse.swt.graphics.Color(193, 255, 193)
                : Display.getCurrent().getSystemColor(SWT.COLOR_RED);
        resultLabel.setBackground(color);
        resultLabel.setFont(font);

        resultComp.layout();
        resultComp.redraw();
    }

    protected void createTitleComposite(Composite parentComposite, String title) {
        // As in createReultComposite, the later GridData replaces this one, so the title area is
        // left and top aligned.
        Composite titleComp = this.toolkit.createComposite(parentComposite, SWT.NONE);
        titleComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
        titleComp.setLayout(new GridLayout(2, false));
        titleComp.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1));

        Label titleLabel = this.toolkit.createLabel(titleComp, title, SWT.NONE);
        // Kept in the shared font field, which createResultLabel reuses.
        font = new Font(this.headComposite.getDisplay(), "Helvetica", 10, SWT.BOLD); //$NON-NLS-1$
        titleLabel.setFont(font);

    }

    protected void createButtonComposite(Composite parentComposite) {
        buttonCompositeParent = this.toolkit.createComposite(parentComposite, SWT.NONE);
        buttonCompositeParent.setLayout(new GridLayout(1, false));
        buttonCompositeParent.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, true, false, 1, 1));
        createButtonContent();
        // Sets the first enabled state from the editor's dirty flag, which is why currentEditor
        // must be assigned before the page content is built.
        changeButtonStatus(currentEditor.isDirty());
    }

    /**
     * The three-column grid puts save, preview and run side by side in that order. Each control
     * gets a mouse-down listener that runs the matching ReportEditor action.
     */
    protected void createButtonContent() {
        buttonComposite = this.toolkit.createComposite(buttonCompositeParent, SWT.NONE);
        buttonComposite.setLayout(new GridLayout(3, false));
        buttonComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, true, false, 1, 1));

        Control saveButton = createSaveEditorControl(buttonComposite);
        addLisenterForSaveButton(saveButton);

        Control previewButton = createPreviewControl(buttonComposite);
        addLisenterForPreviewButton(previewButton);

        Control runButton = createRunReportControl(buttonComposite);
        addLisenterForExecuteButton(runButton);
    }

    private Control createRunReportControl(Composite parentComp) {
        // Kept in runControl so changeButtonStatus can enable or disable it later. The 80-pixel
        // width hint and the PrimaryButton CSS class and id set its size and themed look.
        runControl = this.toolkit.createButton(parentComp, Messages.getString("ReportMasterDetailsPage2.runReportAction"), //$NON-NLS-1$
                SWT.NONE);
        Image image = ImageProvider.getImage(ImageLib.getImageDescriptor("primary_run_exc.svg")); //$NON-NLS-1$
        GridData buttonGridData = new GridData();
        buttonGridData.widthHint = 80;
        runControl.setLayoutData(buttonGridData);
        runControl.setImage(image);
        runControl.setToolTipText(Messages.getString("GenerateReportFileProvider.generateReportFile"));
        CoreUIPlugin.setCSSClass(runControl, "PrimaryButton"); //$NON-NLS-1$
        CoreUIPlugin.setCSSId(runControl, "PrimaryButton"); //$NON-NLS-1$

        return runControl;
    }

    private Control createPreviewControl(Composite parentComp) {
        Label previewControl = this.toolkit.createLabel(parentComp, "", SWT.NONE); //$NON-NLS-1$
        Image image = ImageProvider.getImage(ImageLib.getImageDescriptor("magnifier.png")); //$NON-NLS-1$
        // Passes true where the save control passes the editor's dirty state.
        image = initControl(previewControl, parentComp, image, Messages.getString("ReportEditoe.pre"), true);
        previewControl.setImage(image);
        return previewControl;
    }

    private void addLisenterForPreviewButton(Control previewButton) {
        // The action fires on mouse-down, not on release, and the same holds for the save and run
        // listeners.
        previewButton.addMouseListener(new MouseAdapter() {

            /*
             * (non-Jsdoc)
             * 
             * @see
             * org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
             */
            public void mouseDown(MouseEvent e) {
                ((ReportEditor) currentEditor).getPreviewRepAction().run();
            }
        });
    }

    protected void addLisenterForSaveButton(Control saveButton) {
        saveButton.addMouseListener(new MouseAdapter() {

            /*
             * (non-Jsdoc)
             * 
             * @see
             * org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
             */
            public void mouseDown(MouseEvent e) {
                ((ReportEditor) currentEditor).getSaveAction().run();
            }
        });
    }

    protected void addLisenterForExecuteButton(Control runButton) {
        runButton.addMouseListener(new MouseAdapter() {

            /*
             * (non-Jsdoc)
             * 
             * @see
             * org.eclipse.swt.events.MouseAdapter#mouseDown(org.eclipse.swt.events.MouseEvent)
             */
            public void mouseDown(MouseEvent e) {
                ((ReportEditor) currentEditor).getGenerateReportFileAction().run();
            }
        });
    }

    protected Control createSaveEditorControl(Composite parentComp) {
        // A plain SWT Label rather than a toolkit widget; it acts as a button through the mouse
        // listener added in createButtonContent.
        saveControl = new Label(parentComp, SWT.NONE);
        Image image = ImageLib.getImage("save.gif"); //$NON-NLS-1$
        image = initControl(saveControl, parentComp, image, Messages.getString("ReportMasterDetailsPage2.saveReport"), //$NON-NLS-1$
                currentEditor.isDirty());
        saveControl.setImage(image);
        return saveControl;
    }

    public void disposeResultLabel() {

    }

    @Override
    protected void init(FormEditor editor) {
        super.init(editor);
    }

    /**
     * init temp report information and temp analyses.
     */
    private void initTempReport() {

        // Turns the analysis files referenced by the report into nodes for the analyses table; the
        // handler gets the same report and this page.
        this.tempAnalysesfileList = anaFiles2Nodes(RepResourceFileHelper.getInstance().getAnalysisFilesFromReport(
                getCurrentReport()));
        this.analysesTableHandler = new AnalysesTableHandler<>(getCurrentReport(), this);
        // A null start or end date becomes "" in the temp fields.
        if (getCurrentReport().getDateFrom() != null) {
            startDateTemp = getCurrentReport().getDateFrom();
        } else {
            startDateTemp = "";
        }
        if (getCurrentReport().getDateTo() != null) {
            endDateTemp = getCurrentReport().getDateTo();
        } else {
            endDateTemp = "";
        }

        // When the report has no REP_GENERATE_FILE tag, file generation defaults to "true".
        if (TaggedValueHelper.getTaggedValue("REP_GENERATE_FILE", getCurrentReport().getTaggedValue()) == null) { //$NON-NLS-1$
            TaggedValueHelper.setTaggedValue(getCurrentReport(), "REP_GENERATE_FILE", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // No widget exists yet, so this reads the OutputType tag; when it is empty the type
        // defaults to pdf.
        if (("".equals(getFileTypeComboText()))) { //$NON-NLS-1$
            ReportHelper.setOutputType("pdf", getCurrentReport());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.talend.dataprofiler.core.ui.editor.AbstractAnalysisMetadataPage#createFormContent(org.eclipse.ui.forms.IManagedForm
     * )
     */
    @Override
    protected void createFormContent(IManagedForm managedForm) {

        // The sections appear in this order: metadata, analyses, storage, settings.
        createFormContent(managedForm, this, Messages.getString("ReportMasterDetailsPage.reportSettings"),
                new AnalysisCompositeType[] { AnalysisCompositeType.METADATA, AnalysisCompositeType.ANALYSES,
                        AnalysisCompositeType.STORAGE, AnalysisCompositeType.SETTINGS });
    }

    /*
     * (non-Jsdoc)
     * 
     * @see
     * org.talend.dataprofiler.core.ui.editor.analysis.AbstractMetadataFormPage#createStepComposite(org.talend.dataprofiler
     * .core.ui.editor.AbstractMetadataFormPage)
     */
    protected ColumnAnaStepComposite createStepComposite(AbstractMetadataFormPage page) {
        return new ReportStepComposite(page);
    }

    /**
     * Same pattern as the getters below: the widget's text while it is alive, and after disposal
     * the model value, here the report name.
     */
    protected String getNameText() {
        if (null != this.nameText && !nameText.isDisposed()) {
            return this.nameText.getText();
        }
        return getCurrentReport().getName();
    }

    protected String getPurposeText() {
        if (null != this.purposeText && !purposeText.isDisposed()) {
            return this.purposeText.getText();
        }
        // Purpose, description, author and status fall back to propertyMap, which the save*Cache
        // methods fill.
        return (String) this.propertyMap.get("Purpose"); //$NON-NLS-1$
    }

    protected String getDescriptionText() {
        if (null != this.descriptionText && !descriptionText.isDisposed()) {
            return this.descriptionText.getText();
        }
        return (String) this.propertyMap.get("Description"); //$NON-NLS-1$
    }

    protected String getAuthorText() {
        if (null != this.authorText && !authorText.isDisposed()) {
            return this.authorText.getText();
        }
        return (String) this.propertyMap.get("Author"); //$NON-NLS-1$
    }

    protected String getStatusText() {
        if (null != this.statusCombo && !statusCombo.isDisposed()) {
            return this.statusCombo.getText();
        }
        return (String) propertyMap.get("StatusCode"); //$NON-NLS-1$
    }

    @Override
    public String getOutputfolderText() {
        if (null != this.outputFolderText && !outputFolderText.isDisposed()) {
            return this.outputFolderText.getText();
        }
        return TaggedValueHelper.getValueString("OutputFolder", getCurrentReport()); //$NON-NLS-1$
    }

    @Override
    public String getOutputNameText() {
        if (null != this.outputNameText && !outputNameText.isDisposed()) {
            return this.outputNameText.getText();
        }
        return TaggedValueHelper.getValueString("OutputFileName", getCurrentReport()); //$NON-NLS-1$
    }

    @Override
    public boolean getGenerateRepFileCheckbox() {
        if (null != this.generateRepFileCheckbox && !generateRepFileCheckbox.isDisposed()) {
            return this.generateRepFileCheckbox.getSelection();
        }
        return TaggedValueHelper.getValueBoolean("REP_GENERATE_FILE", getCurrentReport()); //$NON-NLS-1$
    }

    @Override
    public String getFileTypeComboText() {
        if (null != this.fileTypeCombo && !fileTypeCombo.isDisposed()) {
            return this.fileTypeCombo.getText();
        }
        return TaggedValueHelper.getValueString("OutputType", getCurrentReport()); //$NON-NLS-1$
    }

    @Override
    public boolean getNewFileWithTimeCheckbox() {
        if (null != this.newFileWithTimeCheckbox && !newFileWithTimeCheckbox.isDisposed()) {
            return this.newFileWithTimeCheckbox.getSelection();
        }
        // The checkbox means the opposite of the "Single output" tag; for example, a tag of true
        // returns false.
        return !TaggedValueHelper.getValueBoolean("Single output", getCurrentReport()); //$NON-NLS-1$
    }

    @Override
    public void setOutputNameText(String text) {
        // These setters write to the report model, not to the widgets, so an open text field keeps
        // showing its own value.
        TaggedValueHelper.setTaggedValue(getCurrentReport(), "OutputFileName", text); //$NON-NLS-1$
    }

    @Override
    public void setOutputFolderText(String text) {
        TaggedValueHelper.setTaggedValue(getCurrentReport(), "OutputFolder", text); //$NON-NLS-1$
    }

    @Override
    public void setFileTypeCombo(String text) {
        ReportHelper.setOutputType(text, getCurrentReport());
    }

    @Override
    protected void setFileWithTimeCheckbox(boolean selection) {
        // Inverted again: selecting "new file with time" stores single output as false.
        ReportHelper.setSingleGenReport(!selection, getCurrentReport());
    }

    public void refreshCurrentEditor() {
        ((ReportEditor) currentEditor).getParentContainer().layout();
        ((ReportEditor) currentEditor).getParentContainer().redraw();
        form.layout();
        // reflow(true) recomputes the scrolled form's size after the banner height changes.
        form.reflow(true);
    }

    protected void saveNameCache(String text) {
        // The name goes straight to the report model, while the other fields below are cached in
        // propertyMap.
        getCurrentReport().setName(text);
    }

    protected void savePurposeCache(String text) {
        this.propertyMap.put("Purpose", text); //$NON-NLS-1$
    }

    protected void saveDescriptionCache(String text) {
        this.propertyMap.put("Description", text); //$NON-NLS-1$
    }

    protected void saveAuthorCache(String text) {
        this.propertyMap.put("Author", text); //$NON-NLS-1$
    }

    protected void saveStatusCache(String text) {
        this.propertyMap.put("StatusCode", text); //$NON-NLS-1$
    }

    protected String getStatusCodeFromProperty(Property property) {
        // The property argument is not read, so these four methods return the cached propertyMap
        // values, including unsaved edits.
        return (String) this.propertyMap.get("StatusCode"); //$NON-NLS-1$
    }

    protected String getAuthorFromProperty(Property property) {
        return (String) this.propertyMap.get("Author"); //$NON-NLS-1$
    }

    protected String getDescriptionFromProperty(Property property) {
        return (String) this.propertyMap.get("Description"); //$NON-NLS-1$
    }

    protected String getPurposeFromProperty(Property property) {
        return (String) this.propertyMap.get("Purpose"); //$NON-NLS-1$
    }

    public Button getRunControl() {
        // Null until createButtonComposite has run.
        return runControl;
    }

    public Label getSaveControl() {
        return saveControl;
    }

    /**
     * Enables the save control when the editor is dirty and the run control when it is not; in dark mode the button
     * content is rebuilt.
     * 
     * @param isDirty
     */
    public void changeButtonStatus(boolean isDirty) {
        // In dark mode the buttons are rebuilt instead of toggled, and createSaveEditorControl
        // then takes its state from currentEditor.isDirty(), not from this argument. Because
        // createButtonContent sets buttonComposite first, the call from createButtonComposite also
        // rebuilds the buttons once in dark mode.
        if (TalendThemeUtils.isDarkModeTheme() && buttonComposite != null) {
            buttonComposite.dispose();
            createButtonContent();
            buttonCompositeParent.redraw();
            buttonCompositeParent.layout();
        } else {
            if (saveControl != null) {
                saveControl.setEnabled(isDirty);
            }
        }

        if (runControl != null) {
            // Uses the current runControl, which after a rebuild is the new button; running is
            // enabled only when there are no unsaved edits.
            runControl.setEnabled(!isDirty);
        }
    }

    /**
     * Tells whether the given section of the report is complete.
     * 
     * @param pageType
     * @return
     */
    public boolean isFinished(AnalysisCompositeType pageType) {
        // ANALYSES is finished once the report holds at least one analysis. STORAGE is finished
        // for non-HSQL databases, and for HSQL only when the script file exists. Any other section
        // type returns false.
        TdReport report = (TdReport) this.getCurrentModelElement();
        if (AnalysisCompositeType.ANALYSES == pageType) {
            if (report.getAnalysisMap().size() > 0) {
                return true;

            } else {
                return false;
            }
        } else if (AnalysisCompositeType.STORAGE == pageType) {
            String urlString = TaggedValueHelper.getValueString("REP_DBINFO_URL", report); //$NON-NLS-1$
            String dbType = TaggedValueHelper.getValueString("REP_DBINFO_DBTYPE", report); //$NON-NLS-1$
            if (DatamartUtils.isHsql(dbType)) {
                String filePath = urlString.replaceAll("jdbc:hsqldb:file://", "/") //$NON-NLS-1$ //$NON-NLS-2$
                        + ".script"; //$NON-NLS-1$
                // The substring drops the trailing slash, so the pattern removed is
                // "jdbc:hsqldb:file:".
                filePath = filePath.replaceAll("jdbc:hsqldb:file:/".substring(0, //$NON-NLS-1$
                        "jdbc:hsqldb:file:/".length() - 1), ""); //$NON-NLS-1$ //$NON-NLS-2$
                return new File(filePath).exists();
            }
            return true;
        }
        return false;
    }
}
