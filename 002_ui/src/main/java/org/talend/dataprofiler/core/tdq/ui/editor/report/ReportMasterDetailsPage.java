/*
 * Drives the report editor's settings page, where the user picks the analyses in a report, how and
 * where the report file is produced, and which data mart database receives the results. Each
 * widget's listener writes its value into page state (reportDbInfoMap, the presentation map,
 * logoPath, the date fields) and marks the page dirty. Part fields and the URL field keep each
 * other in step, with editability deciding which way the update flows. Changing the database type
 * rebuilds the field group, taking values from the report, the preferences or per-type defaults.
 * doSave resolves context variables, validates, copies the page state into the report model and
 * writes the report item.
 */
package org.talend.dataprofiler.core.tdq.ui.editor.report;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.FileEditorInput;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.ui.swt.formtools.LabelledText;
import org.talend.core.database.EDatabase4DriverClassName;
import org.talend.core.database.conn.DatabaseConnStrUtil;
import org.talend.core.database.conn.version.EDatabaseVersion4Drivers;
import org.talend.core.model.context.JobContextManager;
import org.talend.core.model.metadata.builder.database.dburl.SupportDBUrlStore;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataprofiler.core.i18n.internal.DefaultMessagesImpl;
import org.talend.dataprofiler.core.tdq.manager.DQReportDBHelper;
import org.talend.dataprofiler.core.tdq.manager.PrefParameterSetManager;
import org.talend.dataprofiler.core.tdq.ui.action.AnalysesSelectionAction;
import org.talend.dataprofiler.core.tdq.ui.action.GenerateReportFileAction;
import org.talend.dataprofiler.core.tdq.ui.handler.DatamartStructorHandler;
import org.talend.dataprofiler.core.tdq.ui.helper.TdqCorePreferenceHelper;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;
import org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage;
import org.talend.dataprofiler.core.ui.editor.report.ReportItemEditorInput;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataprofiler.datamart.utils.ReportDBHelper;
import org.talend.dataprofiler.persistence.utils.HibernateUtil;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.properties.TDQReportItem;
import org.talend.dataquality.reporting.JasperReportBuilder;
import org.talend.dataquality.reports.PresentationParameter;
import org.talend.dataquality.reports.TdReport;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.dq.helper.ContextHelper;
import org.talend.dq.helper.EObjectHelper;
import org.talend.dq.helper.ReportFileHelper;
import org.talend.dq.helper.RepositoryNodeHelper;
import org.talend.dq.helper.resourcehelper.AnaResourceFileHelper;
import org.talend.dq.helper.resourcehelper.RepResourceFileHelper;
import org.talend.dq.nodes.AnalysisRepNode;
import org.talend.dq.nodes.DQRepositoryNode;
import org.talend.dq.nodes.ReportRepNode;
import org.talend.dq.writer.impl.ElementWriterFactory;
import org.talend.repository.model.IRepositoryNode;
import org.talend.utils.sugars.ReturnCode;

import orgomg.cwm.objectmodel.core.TaggedValue;
import orgomg.cwmx.analysis.informationreporting.Report;

/**
 * Also a PropertyChangeListener: an ISDIRTY_PROPERTY event from another source only makes the
 * editor re-fire its dirty notification, without touching this page's own flag.
 */
public class ReportMasterDetailsPage extends AbstractMetadataFormPage implements PropertyChangeListener {

    /**
     * Joined with HibernateUtil.DB_HSQL_PATH to form the fixed URL that createRepDbInfoComp stores
     * for the HSQL type.
     */
    public static final String JDBC_HSQLDB_FILE_PREFIX = "jdbc:hsqldb:file:/";

    private static Logger log = Logger.getLogger(ReportMasterDetailsPage.class);

    /**
     * Items offered in every header and footer combo; choosing the first, empty item gives that
     * position an empty value.
     */
    public static final String[] PRESENTATION_PARAMS = { "", //
            "Report Author", //
            "Page Number", //
            "Creation Date" //
    };

    /**
     * Working copy of the data mart settings under REP_DBINFO_* keys. Field listeners write into
     * it, buildUrl and initDatamartInfo read from it, setReportDbInfo copies every entry into the
     * report's tagged values, and rebuildReportDbInfoMap reloads it from the report after a save.
     */
    protected Map<String, String> reportDbInfoMap = new HashMap<String, String>();

    protected ReportRepNode reportRepNode;

    protected AnalysesTableHandler<IRepositoryNode> analysesTableHandler;

    /**
     * Analyses shown in the table, kept apart from the report until updateAnalysisInReport applies
     * them on save; add and remove calls change only this list and the table.
     */
    protected List<IRepositoryNode> tempAnalysesfileList = new ArrayList<IRepositoryNode>();

    protected Section analysisListSection = null;

    protected Section reportSettingSection = null;

    protected Section dbConnSettingSection = null;

    protected Text startDateText; // for the time filter

    protected Text endDateText;

    protected Text outputFolderText;

    protected Text outputNameText;

    protected Text logoFileText;

    /**
     * Header and footer choices made since the last store, keyed by presentation key;
     * loadAllRequiredData writes them into the report and clears the map, so an untouched position
     * keeps its stored value.
     */
    protected HashMap<String, String> map = new HashMap<String, String>(); // the combo selected item and key

    protected Button newFileWithTimeCheckbox; // "Generate new file with time stamp when re-output"

    protected String logoPath; // logo file path

    /**
     * Raw filter text, which may be a context variable; DateModifyListener keeps it in step with
     * the widget, doSave validates and stores it, and init seeds it with defaultString so a null
     * report date becomes "".
     */
    protected String startDateTemp; // start date of the report time filter

    protected String endDateTemp;

    /**
     * Source of fallback connection values used when the report has none for the selected type;
     * each key passes through getKey before lookup.
     */
    protected IEclipsePreferences preferences = new InstanceScope().getNode("org.talend.dataprofiler.core.tdq.ui");

    protected Composite repDbInfoComp;

    protected Composite dbTypeCompParent;

    protected CCombo dbVersionCombo;

    /**
     * URL field; read-only at creation and made editable only when it gains focus while no visible
     * part field uses a context variable.
     */
    protected LabelledText urlText;

    protected LabelledText driverText;

    protected LabelledText hostText;

    protected LabelledText portText;

    protected LabelledText warehouseText;

    protected LabelledText dbNameText;

    protected LabelledText schemaText;

    protected LabelledText userText;

    protected LabelledText parameterText;

    protected Button checkConnectionButton;

    /**
     * Document folder name as of opening or the last save; saveReport passes it as the old name
     * when renaming the generated-document folder and then replaces it with the current name.
     */
    protected String reportDocFolderName; // Name of the folder containing the generated document of report

    /**
     * Tracks whether the password field holds a context variable and remembers the last plain
     * value and the last context value separately, so toggling the context checkbox brings back
     * what was typed for that mode instead of mixing the two.
     */
    class ReportPasswordInfo {

        private Boolean passwordIsContext = Boolean.FALSE;

        public Boolean getPasswordIsContext() {
            return passwordIsContext;
        }

        public void setPasswordIsContext(Boolean passwordIsContext) {
            this.passwordIsContext = passwordIsContext;
        }

        private String lastPassword = "";

        public String getLastPassword() {
            return lastPassword;
        }

        public void setLastPassword(String lastPassword) {
            this.lastPassword = lastPassword;
        }

        private String lastPasswordContext = "";

        public String getLastPasswordContext() {
            return lastPasswordContext;
        }

        public void setLastPasswordContext(String lastPasswordContext) {
            this.lastPasswordContext = lastPasswordContext;
        }

    };

    /**
     * Single instance read by createPasswordTextField and the password checkbox, and stored into
     * the report by saveContext.
     */
    final protected ReportPasswordInfo reportPasswordInfo = new ReportPasswordInfo();

    protected CCombo fileTypeCombo;

    protected Button generateRepFileCheckbox;

    /**
     * Kept so updateFieldWhichUseContext can refresh the password field when it holds a context
     * variable.
     */
    protected LabelledText passText;

    protected Composite checkComp;

    /**
     * Created in createReportSettingsComposite for the two group titles and released in dispose.
     */
    protected Font font;

    /**
     * Checkbox to apply the refresh option to all analyses.
     */
    private Button checkAllButton;

    /**
     * Getter for checkAllButton.
     * 
     * @return the checkAllButton
     */
    public Button getCheckAllButton() {
        return this.checkAllButton;
    }

    /**
     * @param editor
     * @param id
     * @param title
     */
    public ReportMasterDetailsPage(FormEditor editor, String id, String title) {
        super(editor, id, title);
    }

    /**
     * Loads the password mode from the report and puts the stored password into the slot for that
     * mode. createPasswordTextField and its checkbox read the flag when they are built, so call
     * this before the connection fields are created for them to show the stored mode.
     */
    public void initReportContextInfo() {
        // set bean info
        reportPasswordInfo.setPasswordIsContext(ReportHelper.getPasswordContext(getCurrentReport()));
        if (reportPasswordInfo.getPasswordIsContext()) {
            reportPasswordInfo.setLastPasswordContext(ReportHelper.getPassword(getCurrentReport()));
        } else {
            reportPasswordInfo.setLastPassword(ReportHelper.getPassword(getCurrentReport()));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
     */
    @Override
    protected void createFormContent(IManagedForm managedForm) {
        setFormTitle(Messages.getString("ReportMasterDetailsPage.reportSettings"));//$NON-NLS-1$
        setMetadataSectionTitle(Messages.getString("ReportMasterDetailsPage.reportMetadata"));//$NON-NLS-1$
        setMetadataSectionDescription(Messages.getString("ReportMasterDetailsPage.setReportProp"));//$NON-NLS-1$
        super.createFormContent(managedForm);

        // generate analyses list
        createAnalysesListSection(form, topComp);

        // generate Settings
        createReportSettingComp(form, topComp);

        createDbConnSettingSection(form, topComp);

        // manage the context
        createContextGroupSection(form, topComp);

        // Clearing the dirty flag last means the page opens unmodified, whatever the building
        // steps above set.
        form.reflow(true);
        setDirty(false);
    }

    /**
     * Creates the part of the report settings section UI, that allows to set the data mart connection options.
     * 
     * @param sForm - {@linkplain ScrolledForm}
     * @param comp - {@linkplain Composite}
     */
    private void createDbConnSettingSection(ScrolledForm sForm, Composite comp) {
        // create "Database connection Settings" Section
        dbConnSettingSection = createSection(sForm, comp,
                Messages.getString("ReportMasterDetailsPage.databaseConnectionSettingsSection"), null); //$NON-NLS-1$
        createDatamartSettingsComposite(dbConnSettingSection);
        dbConnSettingSection.setClient(dbTypeCompParent);
        // The section is expanded first, then the stored expansion state for this title is
        // applied, and that second call decides how it is shown.
        dbConnSettingSection.setExpanded(true);
        dbConnSettingSection.setExpanded(getExpandedStatus(Messages
                .getString("ReportMasterDetailsPage.databaseConnectionSettingsSection"))); //$NON-NLS-1$

    }

    /**
     * Creates the content of the database connection settings group in report definition section.
     * 
     * @param parentComposite - {@linkplain Composite}.
     * @return {@linkplain Composite}
     */
    @Override
    public Composite createDatamartSettingsComposite(Composite parentComposite) {
        // Database type
        dbTypeCompParent = toolkit.createComposite(parentComposite);
        GridData compDataParent = new GridData();
        dbTypeCompParent.setLayoutData(compDataParent);
        GridLayout dbTypeLayoutParent = new GridLayout();
        dbTypeLayoutParent.numColumns = 1;
        dbTypeCompParent.setLayout(dbTypeLayoutParent);
        // Lets the parent fill and grab space both ways so the per-type field group, which is
        // replaced on each type change, can grow.
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(dbTypeCompParent);

        // Builds the type row and the first field group; the combo's listener later rebuilds that
        // group under the same parent.
        createDbTypeCombo(dbTypeCompParent);

        // Whenever the parent is disposed, the map is written into the report's tagged values,
        // whether or not the page was saved.
        parentComposite.addDisposeListener(new DisposeListener() {

            @Override
            public void widgetDisposed(DisposeEvent e) {
                setReportDbInfo();
            }

        });

        return dbTypeCompParent;
    }

    /**
     * @param comp
     * @param useDefaultValue
     */
    private void createWarehouseTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.Warehouse");
        String value = getWarehouseValue(useDefaultValue);
        // The starting value goes into the map before the widget exists, so buildUrl, which reads
        // only the map, sees it when the URL field is created later in the same group.
        reportDbInfoMap.put("REP_DBINFO_WAREHOUSE", value);
        warehouseText = createTextField(comp, label, value, true);// true editable
        final LabelledText fieldText = warehouseText;
        this.installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_WAREHOUSE", fieldText.getText());

                // The URL is rebuilt only while this part field is editable. When the URL field
                // has focus the parts are read-only, so the values that updateDbInfoTexts writes
                // into them from a parsed URL do not rebuild the URL and start a loop.
                if (fieldText.getEditable()) {
                    // update url
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }

        });
        // Focusing any part field makes the parts editable and the URL read-only, so from then on
        // edits flow from the parts into the URL.
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * @param comp
     * @param dbType
     * @param useDefaultValue
     */
    private void createDbNameTextField(Composite comp, String dbType, boolean useDefaultValue) {
        // The label text depends on the database type, as DatamartUtils.getDBnameFieldLabel
        // returns a message key per type.
        String label = Messages.getString(DatamartUtils.getDBnameFieldLabel(dbType));
        String value = getDbNameValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_DBNAME", value);
        dbNameText = createTextField(comp, label, value, true);// true editable
        final LabelledText fieldText = dbNameText;
        this.installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_DBNAME", fieldText.getText());

                if (fieldText.getEditable()) {
                    // update url
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }

        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * @param textControl
     */
    void removeProposals(Control textControl) {
    }

    /**
     * @param comp
     * @param useDefaultValue
     */
    private void createUserTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.User");
        String value = getUserValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_USER", value);
        userText = createTextField(comp, label, value, true);// true editable
        final LabelledText fieldText = userText;
        this.installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_USER", fieldText.getText());
                setDirty(true);
            }

        });
    }

    /**
     * @param comp
     * @param useDefaultValue
     */
    private void createPasswordTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.PassWord");
        String value = getPasswordValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_PASSWORD", value);
        // Built with the password flag so a context checkbox takes the row's third cell; the
        // background is set here because this path skips the four-argument overload that normally
        // does it.
        final LabelledText fieldText = createTextField(comp, label, value, true, true);// true editable
        passText = fieldText;
        fieldText.getLabelControl().setBackground(comp.getBackground());
        fieldText.getTextControl().setBackground(comp.getBackground());
        // In context mode the echo char '\0' shows the text plainly and proposals let the user
        // pick a context variable; in plain mode the text is masked with '*'.
        if (reportPasswordInfo.getPasswordIsContext()) {
            fieldText.getTextControl().setEchoChar('\0');
            this.installProposals(fieldText.getTextControl());
        } else {
            fieldText.getTextControl().setEchoChar('*');
            removeProposals(fieldText.getTextControl());
        }
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_PASSWORD", fieldText.getText());

                // Stores the text in the slot for the current mode, so toggling the checkbox later
                // can bring back the value typed for each mode.
                if (reportPasswordInfo.getPasswordIsContext()) {
                    reportPasswordInfo.setLastPasswordContext(fieldText.getText());
                } else {
                    reportPasswordInfo.setLastPassword(fieldText.getText());
                }
                setDirty(true);
            }

        });

    }

    /**
     * @param comp
     */
    private void createDriverTextField(Composite comp) {
        String label = Messages.getString("TdqCorePreferencePage.DRIVER");
        String value = getDriverValue();
        reportDbInfoMap.put("REP_DBINFO_DRIVER", value);
        // Read-only; it changes only when the version combo sets a new driver class, and this
        // listener carries that value into the map.
        driverText = createTextField(comp, label, value, false);// cannot editable

        driverText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_DRIVER", driverText.getText());
                setDirty(true);
            }

        });

    }

    /**
     * @param comp
     */
    private void createDialectTextField(Composite comp) {
        String label = Messages.getString("TdqCorePreferencePage.DIALECT");
        String value = getDialectValue();
        reportDbInfoMap.put("REP_DBINFO_DIALECT", value);
        final LabelledText fieldText = createTextField(comp, label, value, false);// cannot editable
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_DIALECT", fieldText.getText());
                setDirty(true);
            }

        });
    }

    /**
     * @param comp
     */
    private void createUrlTextField(Composite comp) {
        String label = Messages.getString("TdqCorePreferencePage.URL");
        String value = getUrlValue();
        reportDbInfoMap.put("REP_DBINFO_URL", value);
        // The value comes from getUrlValue, which may call buildUrl, so the part fields created
        // before this one have already put their values into the map.
        urlText = createTextField(comp, label, value, false);// cannot editable
        final LabelledText fieldText = urlText;
        addListenerOnUrlText(fieldText);
    }

    private void addListenerOnUrlText(final LabelledText text) {
        text.addListener(SWT.FocusIn, new Listener() {

            @Override
            public void handleEvent(Event e) {
                // If any visible part holds a context variable, focusing the URL changes nothing
                // and it stays read-only, so the parts remain the source of the URL.
                if (!usingContext()) {
                    setDbInfoTextEditable(false);
                    urlText.setEditable(true);
                }
            }
        });
        text.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                // Only a URL the user is editing is parsed back into the parts; a URL written by
                // buildUrl arrives while the field is read-only and is only stored.
                if (text.getEditable()) {
                    updateDbInfoTexts(text.getText());
                }
                reportDbInfoMap.put("REP_DBINFO_URL", text.getText());
                setDirty(true);
            }
        });
    }

    /**
     * Returns true when any visible part field holds a context variable. Null, disposed or hidden
     * fields count as "", so fields the current type does not show, or that belong to a disposed
     * group, are ignored.
     */
    protected boolean usingContext() {
        String host = isTextVisible(hostText) ? hostText.getText() : "";
        String port = isTextVisible(portText) ? portText.getText() : "";
        String dbName = isTextVisible(dbNameText) ? dbNameText.getText() : "";
        String parameter = isTextVisible(parameterText) ? parameterText.getText() : "";
        String warehouse = isTextVisible(warehouseText) ? warehouseText.getText() : "";
        String schema = isTextVisible(schemaText) ? schemaText.getText() : "";

        if (ContextHelper.isContextVar(host) || ContextHelper.isContextVar(port) || ContextHelper.isContextVar(dbName)
                || ContextHelper.isContextVar(parameter) || ContextHelper.isContextVar(warehouse)
                || ContextHelper.isContextVar(schema)) {
            return true;
        }

        return false;
    }

    /**
     * Gives the parts control of the URL on focus; the URL listener's focus handler does the
     * reverse.
     */
    private void addFocusInListenerOnDbInfoText(final LabelledText text) {
        text.addListener(SWT.FocusIn, new Listener() {

            @Override
            public void handleEvent(Event e) {
                setDbInfoTextEditable(true);
                urlText.setEditable(false);
            }
        });
    }

    /**
     * Splits a URL the user typed back into the part fields. Each setText fires that field's
     * listener, which updates the map but does not rebuild the URL, because addListenerOnUrlText
     * made the parts read-only when the URL gained focus.
     */
    private void updateDbInfoTexts(String url) {
        String dbType = reportDbInfoMap.get("REP_DBINFO_DBTYPE");
        String[] s;
        // For the isSnowflake type, element 1 is the host, 2 the port, and 3 an extra-parameter
        // string that is split again into warehouse, database name, schema and parameters, in that
        // order.
        if (DatamartUtils.isSnowflake(dbType)) {
            s = ReportDBHelper.parseURL4Snowflake(url);
            hostText.setText(s[1]);
            portText.setText(s[2]);
            String[] s1 = ReportDBHelper.parseAddParameter4Snowflake(s[3]);
            warehouseText.setText(s1[0]);
            dbNameText.setText(s1[1]);
            schemaText.setText(s1[2]);
            parameterText.setText(s1[3]);
            return;

        }
        String dbVersion = reportDbInfoMap.get("REP_DBINFO_DBVERSION");
        // Other types go through DatabaseConnStrUtil.analyseURL with the current type and version
        // taken from the map.
        s = DatabaseConnStrUtil.analyseURL(dbType, dbVersion, url);
        // For the isOracleOci type only element 1, the database name, is used, since that type has
        // no host or port fields.
        if (DatamartUtils.isOracleOci(dbType)) {
            String dbName = s[1];
            dbNameText.setText(dbName);
        } else {
            String host = s[1];
            String port = s[2];
            String dbName = s[3];
            hostText.setText(host);
            portText.setText(port);
            dbNameText.setText(dbName);
            // Otherwise elements 1, 2 and 3 are host, port and database name; element 4 fills the
            // parameter field except for the two Oracle SID and service-name types, where the
            // parameter field keeps its text.
            if (DatamartUtils.isOracleWithSID(dbType) || DatamartUtils.isOracleWithServiceName(dbType)) {// oracle

            } else {
                String parameter = s[4];
                parameterText.setText(parameter);
            }
        }
    }

    /**
     * Toggles only the part fields that are visible; the URL field is handled by the callers.
     */
    private void setDbInfoTextEditable(boolean editable) {
        if (isTextVisible(hostText)) {
            hostText.setEditable(editable);
        }
        if (isTextVisible(portText)) {
            portText.setEditable(editable);
        }
        if (isTextVisible(dbNameText)) {
            dbNameText.setEditable(editable);
        }
        // The schema field is skipped for types where isSchemaTextEditable is false, so it stays
        // read-only there even when the other parts become editable.
        String dbType = reportDbInfoMap.get("REP_DBINFO_DBTYPE");
        if (isTextVisible(schemaText) && isSchemaTextEditable(dbType)) {
            schemaText.setEditable(editable);
        }
        if (isTextVisible(parameterText)) {
            parameterText.setEditable(editable);
        }
        if (isTextVisible(warehouseText)) {
            warehouseText.setEditable(editable);
        }
    }

    /**
     * Fields from an earlier type remain referenced after dbTypeChange disposes their group, and
     * some types never create some fields, so shared code checks null, disposed and hidden widgets
     * here before touching them.
     */
    private boolean isTextVisible(LabelledText labelText) {
        if (labelText == null || labelText.getTextControl().isDisposed() || !labelText.getTextControl().isVisible()) {
            return false;
        }
        return true;
    }

    /**
     * @param comp
     * @param useDefaultValue
     */
    private void createHostTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.Host");
        String value = getHostValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_HOST", value);
        hostText = createTextField(comp, label, value, true);// true editable
        final LabelledText fieldText = hostText;
        this.installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_HOST", fieldText.getText());
                if (fieldText.getEditable()) {
                    // update url
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }

        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * @param comp
     * @param useDefaultValue
     */
    private void createParameterTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.Parameter");
        String value = getParameterValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_PARAMETER", value);
        parameterText = createTextField(comp, label, value, true);// true editable

        final LabelledText fieldText = parameterText;
        this.installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_PARAMETER", fieldText.getText());
                if (fieldText.getEditable()) {
                    // update url
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }

        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * @param comp
     * @param useDefaultValue
     */
    private void createPortTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.Port");
        String value = getPortValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_PORT", value);
        portText = createTextField(comp, label, value, true);// true editable

        final LabelledText fieldText = portText;
        this.installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_PORT", fieldText.getText());

                if (fieldText.getEditable()) {
                    // update url
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }

        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * @param comp
     * @param useDefaultValue
     */
    private void createSchemaTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.Schema");
        String value = getSchemaValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_SCHEMA", value);
        schemaText = createTextField(comp, label, value, true);// true editable

        final LabelledText fieldText = schemaText;
        this.installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_SCHEMA", fieldText.getText());

                if (fieldText.getEditable()) {
                    // update url
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }

        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * @param textComp
     * @param label
     * @return
     */
    protected LabelledText createTextField(Composite textComp, String label, String value, boolean editable) {
        // Matches the label and text backgrounds to the parent composite for fields without a
        // password checkbox.
        LabelledText textField = createTextField(textComp, label, value, editable, false);
        textField.getLabelControl().setBackground(textComp.getBackground());
        textField.getTextControl().setBackground(textComp.getBackground());
        return textField;
    }

    /**
     * @param textComp
     * @param label
     * @return
     */
    protected LabelledText createTextField(Composite textComp, String label, String value, boolean editable,
            boolean isPassword) {

        // Callers attach their listeners after this returns, so setting the starting text here
        // does not run them.
        final LabelledText fieldText = new LabelledText(textComp, label, SWT.BORDER);
        GridData fieldGd = new GridData();
        fieldGd.widthHint = 300;
        fieldText.setLayoutData(fieldGd);
        fieldText.setText(value);
        fieldText.setEditable(editable);

        // Each row has three grid cells: the password row puts its context checkbox in the third,
        // and other rows fill it with an empty label so the next field starts on a new row.
        if (isPassword) {
            Button cbPassword = toolkit.createButton(textComp, null, SWT.CHECK);
            cbPassword.setToolTipText(Messages.getString("ReportMasterDetailsPage.useContext")); //$NON-NLS-1$
            cbPassword.setSelection(reportPasswordInfo.getPasswordIsContext() != null ? reportPasswordInfo
                    .getPasswordIsContext().booleanValue() : false);
            cbPassword.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    setDirty(true);
                    // Flips the mode and then shows the value last typed in the new mode. Example:
                    // "secret" in plain mode, checkbox ticked: the field shows the last context
                    // value, or "" if none; unticking brings back "secret". setText also fires the
                    // field's listener, which puts the shown value into the map and the current
                    // mode's slot.
                    reportPasswordInfo.setPasswordIsContext(!reportPasswordInfo.getPasswordIsContext());

                    if (reportPasswordInfo.getPasswordIsContext()) {
                        fieldText.getTextControl().setEchoChar('\0');

                        // isEmpty turns a null slot into "" before it is shown.
                        String temp = StringUtils.isEmpty(reportPasswordInfo.getLastPasswordContext()) ? "" : reportPasswordInfo
                                .getLastPasswordContext();
                        fieldText.setText(temp);

                        installProposals(fieldText.getTextControl());
                    } else {
                        fieldText.getTextControl().setEchoChar('*');

                        String temp = StringUtils.isEmpty(reportPasswordInfo.getLastPassword()) ? "" : reportPasswordInfo
                                .getLastPassword();
                        fieldText.setText(temp);

                        removeProposals(fieldText.getTextControl());
                    }
                    fieldText.getTextControl().redraw();
                }
            });
        } else {
            new Label(textComp, SWT.NONE);
        }

        return fieldText;
    }

    /**
     * @param sectionComp
     */
    private void createDbTypeCombo(Composite sectionComp) {
        // The upper composite holds the type label, combo and check button.
        Composite dbTypeComp = toolkit.createComposite(dbTypeCompParent, SWT.NONE);
        GridData compData = new GridData();
        dbTypeComp.setLayoutData(compData);
        GridLayout dbTypeLayout = new GridLayout();
        dbTypeLayout.numColumns = 3;
        dbTypeComp.setLayout(dbTypeLayout);
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).grab(true, true).applyTo(dbTypeComp);

        // The lower composite holds the per-type field group that dbTypeChange disposes and
        // replaces.
        Composite dbTypeDetailComp = toolkit.createComposite(dbTypeCompParent, SWT.NONE);
        GridData compDataDetail = new GridData();
        dbTypeDetailComp.setLayoutData(compDataDetail);
        GridLayout dbTypeDetailLayout = new GridLayout();
        dbTypeDetailLayout.numColumns = 3;
        dbTypeDetailComp.setLayout(dbTypeDetailLayout);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(dbTypeDetailComp);

        Label label = toolkit.createLabel(dbTypeComp, Messages.getString("TdqCorePreferencePage.DbType"), SWT.NONE);
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).grab(true, true).applyTo(label);
        final CCombo combo = new CCombo(dbTypeComp, SWT.BORDER);
        combo.setBackground(dbTypeComp.getBackground());
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).applyTo(combo);
        combo.setEditable(false);
        // getDbTypeValue reads the report's type and, when that is "", the preference, which
        // itself defaults to HSQL.
        combo.setItems(DQReportDBHelper.DB_TYPES);
        String dbType = getDbTypeValue();
        // default to HSQL
        if ("".equals(dbType)) { //$NON-NLS-1$
            dbType = "HSQL"; //$NON-NLS-1$
        }
        combo.setText(dbType);

        combo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // A type chosen by the user builds its fields with useDefaultValue true, so values
                // come from the report, the preferences or per-type defaults rather than only from
                // the report.
                dbTypeChange(dbTypeDetailComp, combo.getText(), true);
                setDirty(true);
            }
        });

        checkComp = toolkit.createComposite(dbTypeComp, SWT.NONE);
        GridData compDataCheck = new GridData();
        checkComp.setLayoutData(compDataCheck);
        GridLayout checkCompLayout = new GridLayout();
        checkComp.setLayout(checkCompLayout);
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).grab(true, true).applyTo(checkComp);
        checkConnectionButton = toolkit.createButton(checkComp, Messages
                .getString("ReportMasterDetailsPage.checkConnection"), //$NON-NLS-1$
                SWT.NONE);
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).applyTo(checkConnectionButton);
        checkConnectionButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // initDatamartInfo returns null when the context check fails, and in that case the
                // connection check does not run.
                DatamartInfo datamartInfo = initDatamartInfo();
                if (datamartInfo != null) {
                    DatamartStructorHandler datamartStructorHandler = new DatamartStructorHandler();
                    // The button and the type combo are passed along with the shell and the
                    // resolved settings.
                    datamartStructorHandler.doHandle(getEditorSite().getShell(), datamartInfo, checkConnectionButton, combo);
                }
            }

        });
        // The first build uses useDefaultValue false, so the fields show the values stored in the
        // report.
        dbTypeChange(dbTypeDetailComp, dbType, false);

    }

    /**
     * Builds the data mart info from the current settings, resolving context variables.
     * 
     * @return the data mart info, or null if the context check fails
     */
    protected DatamartInfo initDatamartInfo() {
        String activeContextGroupName;

        List<ContextType> contexts = getContexts();
        String defaultContextGroupName = getDefaultContextGroupName(currentEditor);
        // The last-run context group is used when there is one, otherwise the default group; the
        // same choice recurs wherever this page resolves context variables.
        String contextGroupName = getLastRunContextGroupName() == null ? defaultContextGroupName
                : getLastRunContextGroupName();

        // Stops here when GenerateReportFileAction.checkPromptContextInDatamart rejects the chosen
        // group, so the caller gets null.
        if (GenerateReportFileAction
                .checkPromptContextInDatamart(contexts, contextGroupName, defaultContextGroupName)) {
            activeContextGroupName = contextGroupName;
        } else {
            return null;
        }

        // Type, version, driver and dialect are taken from the map as they are; every other value
        // is resolved against the active group.
        String dbType = reportDbInfoMap.get("REP_DBINFO_DBTYPE");
        String dbVersion = reportDbInfoMap.get("REP_DBINFO_DBVERSION");
        String host = ContextHelper.getContextValue(contexts, activeContextGroupName, reportDbInfoMap.get("REP_DBINFO_HOST"));//$NON-NLS-1$
        String port = ContextHelper.getContextValue(contexts, activeContextGroupName, reportDbInfoMap.get("REP_DBINFO_PORT"));//$NON-NLS-1$
        String warehouse = ContextHelper.getContextValue(contexts, activeContextGroupName,
                reportDbInfoMap.get("REP_DBINFO_WAREHOUSE"));//$NON-NLS-1$
        String dbName = ContextHelper.getContextValue(contexts, activeContextGroupName,
                reportDbInfoMap.get("REP_DBINFO_DBNAME"));//$NON-NLS-1$
        String schema = ContextHelper.getContextValue(contexts, activeContextGroupName,
                reportDbInfoMap.get("REP_DBINFO_SCHEMA"));//$NON-NLS-1$
        String user = ContextHelper.getContextValue(contexts, activeContextGroupName, reportDbInfoMap.get("REP_DBINFO_USER"));//$NON-NLS-1$
        String password = ContextHelper.getContextValue(contexts, activeContextGroupName,
                reportDbInfoMap.get("REP_DBINFO_PASSWORD"));//$NON-NLS-1$
        String parameter = ContextHelper.getContextValue(contexts, activeContextGroupName,
                reportDbInfoMap.get("REP_DBINFO_PARAMETER"));//$NON-NLS-1$
        // The URL is passed through getUrlWithoutContext rather than getContextValue.
        String url = ContextHelper.getUrlWithoutContext(contexts, activeContextGroupName,
                reportDbInfoMap.get("REP_DBINFO_URL"));//$NON-NLS-1$

        String driver = reportDbInfoMap.get("REP_DBINFO_DRIVER");

        String dialect = reportDbInfoMap.get("REP_DBINFO_DIALECT");
        return DatamartInfo.create(dbType, dbVersion, host, port, dbName, schema, user, password, url, driver, dialect, parameter,
                warehouse);
    }

    /**
     * @param comp
     * @param dbType
     * @param useDefaultValue
     */
    private void dbTypeChange(Composite comp, String dbType, boolean useDefaultValue) {
        // The type is stored first because createRepDbInfoComp and the get*Value helpers read it
        // from the map through getDbTypeCurrentValue.
        reportDbInfoMap.put("REP_DBINFO_DBTYPE", dbType);
        // clear the exist composite.
        if (repDbInfoComp != null) {
            // The fields inside the disposed group are still referenced by the page's fields,
            // which is why isTextVisible checks for disposal.
            repDbInfoComp.dispose();
        }
        // add new composite.
        repDbInfoComp = createRepDbInfoComp(comp, dbType, useDefaultValue);

        // refresh
        comp.layout();
        // Lays out, packs the parent and reflows the form so the new group, which may have a
        // different number of rows, is sized and shown.
        if (dbTypeCompParent != null) {
            dbTypeCompParent.pack();
        }
        if (form != null) {
            form.reflow(Boolean.TRUE);
        }
        // The dialog below is shown only when the user changed the type (useDefaultValue true),
        // the new type equals the preference's data mart type, and the preferences are in context
        // mode.
        String dataMartDBType = TdqCorePreferenceHelper.getPreferenceDatamartDBType();
        if (useDefaultValue && StringUtils.equalsIgnoreCase(dbType, dataMartDBType)
                && TdqCorePreferenceHelper.isContextMode()) {
            String contextGroupName = getLastRunContextGroupName() == null ? getDefaultContextGroupName(currentEditor)
                    : getLastRunContextGroupName();
            String port = ContextHelper.getContextValue(getContexts(), contextGroupName, reportDbInfoMap.get("REP_DBINFO_PORT"));
            // Shown when the port resolves to empty or still to a context variable in the chosen
            // group.
            if (StringUtils.isEmpty(port) || ContextHelper.isContextVar(port)) {
                MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages
                        .getString("ReportMasterDetailsPage.datamartConfirmTitle"), Messages
                        .getString("ReportMasterDetailsPage.datamartConfirmMessage"));
            }
        }
    }

    /**
     * Reads only the map, so callers must put the changed value into the map before calling, as
     * every part listener does.
     */
    private String buildUrl() {
        String dbType = reportDbInfoMap.get("REP_DBINFO_DBTYPE");
        String host = reportDbInfoMap.get("REP_DBINFO_HOST");
        String port = reportDbInfoMap.get("REP_DBINFO_PORT");
        String warehouse = reportDbInfoMap.get("REP_DBINFO_WAREHOUSE");
        String dbName = reportDbInfoMap.get("REP_DBINFO_DBNAME");
        String schema = reportDbInfoMap.get("REP_DBINFO_SCHEMA");
        String username = reportDbInfoMap.get("REP_DBINFO_USER");
        String password = reportDbInfoMap.get("REP_DBINFO_PASSWORD");
        String dbVersion = reportDbInfoMap.get("REP_DBINFO_DBVERSION");
        String paramString = reportDbInfoMap.get("REP_DBINFO_PARAMETER");

        // The isSnowflake type builds its URL through ReportDBHelper with warehouse and schema;
        // other types go through SupportDBUrlStore, which is given user and password but no
        // warehouse or schema.
        if (DatamartUtils.isSnowflake(dbType)) {
            return ReportDBHelper.buildSnowflakeUrl(host, port, warehouse, dbName, schema, paramString);

        } else {
            return SupportDBUrlStore.getInstance().getDBUrl(dbType, dbVersion, host, username, password, port, dbName, "",
                    paramString);
        }
    }

    /**
     * @param comp
     * @param dbType
     * @param useDefaultValue
     */
    private Composite createRepDbInfoComp(Composite comp, String dbType, boolean useDefaultValue) {
        // Returns a composite with three columns whose fields depend on the type. A type matching
        // no branch gets an empty composite and the map is left as it was.
        Composite resultComp = toolkit.createComposite(comp, SWT.NONE);
        GridData compData = new GridData();
        compData.horizontalSpan = 3;
        resultComp.setLayoutData(compData);
        GridLayout dbTypeLayout = new GridLayout();
        dbTypeLayout.numColumns = 3;
        resultComp.setLayout(dbTypeLayout);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(resultComp);
        // The HSQL type creates no fields; it writes fixed values into the map, so the settings
        // saved for it are always those below.
        if (DatamartUtils.isHsql(dbType)) {

            reportDbInfoMap.put("REP_DBINFO_DBVERSION", "");
            reportDbInfoMap.put("REP_DBINFO_HOST", "");
            reportDbInfoMap.put("REP_DBINFO_PORT", "");
            reportDbInfoMap.put("REP_DBINFO_WAREHOUSE", "");
            reportDbInfoMap.put("REP_DBINFO_DBNAME", "talend_dq");
            reportDbInfoMap.put("REP_DBINFO_SCHEMA", "");
            reportDbInfoMap.put("REP_DBINFO_USER", "sa");
            reportDbInfoMap.put("REP_DBINFO_PASSWORD", "");
            reportDbInfoMap.put("REP_DBINFO_PARAMETER", "");
            // The URL is the file prefix joined with HibernateUtil.DB_HSQL_PATH.
            reportDbInfoMap.put("REP_DBINFO_URL", JDBC_HSQLDB_FILE_PREFIX + HibernateUtil.DB_HSQL_PATH); //$NON-NLS-1$

            reportDbInfoMap.put("REP_DBINFO_DRIVER", "org.hsqldb.jdbcDriver");
            reportDbInfoMap.put("REP_DBINFO_DIALECT", "org.hibernate.dialect.HSQLDialect");

        } else if (DatamartUtils.isMysql(dbType)) {
            // Version comes first because its selection listener rewrites the driver and URL
            // fields created later in this branch.
            createDbVersionCombo(resultComp, dbType);
            createHostTextField(resultComp, useDefaultValue);
            createPortTextField(resultComp, useDefaultValue);
            createDbNameTextField(resultComp, dbType, useDefaultValue);
            // This type has no schema or warehouse field, so both are cleared in the map to keep
            // values from an earlier type out of buildUrl and the saved settings.
            reportDbInfoMap.put("REP_DBINFO_SCHEMA", "");
            reportDbInfoMap.put("REP_DBINFO_WAREHOUSE", "");

            createUserTextField(resultComp, useDefaultValue);
            createPasswordTextField(resultComp, useDefaultValue);
            createParameterTextField(resultComp, useDefaultValue);
            // URL, driver and dialect are created after every part field, so getUrlValue can build
            // the URL from a complete map.
            createUrlTextField(resultComp);
            createDriverTextField(resultComp);
            createDialectTextField(resultComp);

        } else if (DatamartUtils.isOracleWithSID(dbType) || DatamartUtils.isOracleWithServiceName(dbType)
                || DatamartUtils.isMSsql(dbType) || DatamartUtils.isPostgreSQL(dbType)) {// oracle
            // These types share one layout with a schema field; schema is read-only for isMSsql
            // and editable for the rest.
            createDbVersionCombo(resultComp, dbType);
            createHostTextField(resultComp, useDefaultValue);
            createPortTextField(resultComp, useDefaultValue);
            createDbNameTextField(resultComp, dbType, useDefaultValue);
            createSchemaTextField(resultComp, useDefaultValue);
            reportDbInfoMap.put("REP_DBINFO_WAREHOUSE", "");
            if (DatamartUtils.isMSsql(dbType)) {
                schemaText.setEditable(false);
            } else {
                schemaText.setEditable(true);
            }
            createUserTextField(resultComp, useDefaultValue);
            createPasswordTextField(resultComp, useDefaultValue);
            createParameterTextField(resultComp, useDefaultValue);
            createUrlTextField(resultComp);
            createDriverTextField(resultComp);
            createDialectTextField(resultComp);
        } else if (DatamartUtils.isOracleOci(dbType)) {
            // The isOracleOci type has no host or port fields, matching updateDbInfoTexts, which
            // reads only a database name for it.
            createDbVersionCombo(resultComp, dbType);
            createDbNameTextField(resultComp, dbType, useDefaultValue);
            createSchemaTextField(resultComp, useDefaultValue);
            schemaText.setEditable(true);

            reportDbInfoMap.put("REP_DBINFO_WAREHOUSE", "");

            createUserTextField(resultComp, useDefaultValue);
            createPasswordTextField(resultComp, useDefaultValue);
            createParameterTextField(resultComp, useDefaultValue);
            createUrlTextField(resultComp);
            createDriverTextField(resultComp);
            createDialectTextField(resultComp);
        } else if (DatamartUtils.isSnowflake(dbType)) {
            // The isSnowflake type has no version combo, so the version is cleared in the map; it
            // is the only branch with a warehouse field.
            reportDbInfoMap.put("REP_DBINFO_DBVERSION", "");
            createHostTextField(resultComp, useDefaultValue);
            createPortTextField(resultComp, useDefaultValue);
            createWarehouseTextField(resultComp, useDefaultValue);
            createDbNameTextField(resultComp, dbType, useDefaultValue);
            createSchemaTextField(resultComp, useDefaultValue);
            createUserTextField(resultComp, useDefaultValue);
            createPasswordTextField(resultComp, useDefaultValue);
            createParameterTextField(resultComp, useDefaultValue);
            createUrlTextField(resultComp);
            createDriverTextField(resultComp);
            createDialectTextField(resultComp);
            return resultComp;
        }
        return resultComp;
    }

    /**
     * Used by setDbInfoTextEditable to keep the schema field read-only for the isMSsql type.
     */
    private boolean isSchemaTextEditable(String dbType) {
        return !DatamartUtils.isMSsql(dbType);
    }

    /**
     * Adds one full grid row (label, combo and placeholder label). The report's stored version is
     * shown when DQReportDBHelper finds it valid for the type, otherwise the type's default
     * display; the map always gets the version value, not the display text.
     */
    private void createDbVersionCombo(Composite resultComp, String dbType) {
        // aiming to control layout
        Label labelCacheForLayout = toolkit.createLabel(resultComp, //
                Messages.getString("TdqCorePreferencePage.DbVersion"), SWT.NONE);
        dbVersionCombo = new CCombo(resultComp, SWT.BORDER);
        dbVersionCombo.setBackground(resultComp.getBackground());
        final CCombo combo = dbVersionCombo;
        GridData fieldGd = new GridData();
        fieldGd.widthHint = 300;
        combo.setLayoutData(fieldGd);
        combo.setEditable(false);
        combo.setItems(DQReportDBHelper.getDbVersionDisplays(dbType));
        String dbVersionValue = ReportHelper.getDbVersion(getCurrentReport());
        if (DQReportDBHelper.isValidDbVersionValue(dbVersionValue, dbType)) {
            combo.setText(DQReportDBHelper.getDbVersionDisplay(dbVersionValue));
            reportDbInfoMap.put("REP_DBINFO_DBVERSION", dbVersionValue);
        } else {
            combo.setText(ReportDBHelper.getDefaultDbDisplayVersion(dbType));
            reportDbInfoMap.put("REP_DBINFO_DBVERSION", DQReportDBHelper.getDbVersionValue(combo.getText()));
        }
        combo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Converts the chosen display text back to a version value and stores it in the
                // map before buildUrl, which reads it from there, is called.
                String dbVersionValue = DQReportDBHelper.getDbVersionValue(combo.getText());
                reportDbInfoMap.put("REP_DBINFO_DBVERSION", dbVersionValue);
                // For the two MySQL versions only the driver class changes. For the two MSSQL
                // versions the driver changes and the URL is rebuilt, since buildUrl passes the
                // newly stored version to SupportDBUrlStore.
                if (EDatabaseVersion4Drivers.MYSQL_8.getVersionValue().equals(dbVersionValue)) {
                    driverText.setText(EDatabase4DriverClassName.MYSQL8.getDriverClass());
                } else if (EDatabaseVersion4Drivers.MYSQL_5.getVersionValue().equals(dbVersionValue)) {
                    driverText.setText(EDatabase4DriverClassName.MYSQL.getDriverClass());
                } else if (EDatabaseVersion4Drivers.MSSQL.getVersionValue().equals(dbVersionValue)) {
                    driverText.setText(EDatabase4DriverClassName.MSSQL.getDriverClass());
                    urlText.setText(buildUrl()); // use new driverClass to generate new url String
                } else if (EDatabaseVersion4Drivers.MSSQL_PROP.getVersionValue().equals(dbVersionValue)) {
                    driverText.setText(EDatabase4DriverClassName.MSSQL2.getDriverClass());
                    urlText.setText(buildUrl()); // use new driverClass to generate new url String
                }
                setDirty(true);
            }
        });
        new Label(resultComp, SWT.NONE); // place holder to occupy one column
    }

    /**
     * @param form
     * @param topComp
     */
    private void createAnalysesListSection(ScrolledForm form, Composite topComp) {
        analysisListSection = createSection(form, topComp, Messages.getString("ReportMasterDetailsPage.anaList"), null);//$NON-NLS-1$
        Composite sectionComp = createAnalysisListComposite(analysisListSection);
        analysisListSection.setClient(sectionComp);
    }

    /**
     * Hands this page to AnalysesSelectionAction and runs it at once.
     */
    public void openSelectAnalysesDialog() {
        AnalysesSelectionAction action = new AnalysesSelectionAction(this);
        action.run();

    }

    /**
     * @param parentComposite
     * @return
     */
    @Override
    public Composite createAnalysisListComposite(Composite parentComposite) {
        Composite sectionComp = toolkit.createComposite(parentComposite);
        sectionComp.setLayout(new GridLayout());
        // The list is loaded from the report only while empty, so rebuilding this composite keeps
        // analyses added or removed since the last save.
        if (tempAnalysesfileList.isEmpty()) {
            tempAnalysesfileList = anaFiles2Nodes(RepResourceFileHelper.getInstance().getAnalysisFilesFromReport(
                    getCurrentReport()));
        }

        // The handler gets the report and this page, and shows the page's own list.
        analysesTableHandler = new AnalysesTableHandler<IRepositoryNode>(sectionComp, this.getCurrentReport(), this);
        analysesTableHandler.setInput(tempAnalysesfileList);
        return sectionComp;
    }

    /**
     * @param toolkit
     * @param topComposite
     */
    @Override
    public void createCheckAllButton(FormToolkit toolkit, Composite topComposite) {
        // One checkbox that applies the same refresh choice to every row of the analyses table.
        checkAllButton = toolkit.createButton(topComposite, Messages.getString("AnalysesTableHandler.refreshAll"), SWT.CHECK); //$NON-NLS-1$
        checkAllButton.setToolTipText("Select/Unselect all refresh checkbox");
        GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.FILL).grab(true, true).applyTo(checkAllButton);

        checkAllButton.addSelectionListener(new SelectionAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                // For each row the must-refresh flag of its analysis is set on the report and the
                // row's own checkbox is made to match. Rows are expected to hold an
                // AnalysisRepNode under VALUE_DATA_KEY and a TableEditor whose editor is a Button
                // under EDITORCONTROL_DATA_KEY. With no rows nothing changes and the page stays
                // clean.
                for (TableItem item : analysesTableHandler.getAnalysesTable().getItems()) {
                    Object data = item.getData("VALUE_DATA_KEY");
                    Analysis findAnalysis = ((AnalysisRepNode) data).getAnalysis();
                    getCurrentReport().setMustRefresh(findAnalysis, checkAllButton.getSelection());
                    TableEditor tableEditor = (TableEditor) item.getData("EDITORCONTROL_DATA_KEY");
                    ((Button) tableEditor.getEditor()).setSelection(checkAllButton.getSelection());
                    setDirty(true);
                }
            }
        });
    }

    /**
     * @param findCorrespondingFile
     * @return
     */
    protected List<IRepositoryNode> anaFiles2Nodes(final List<IFile> findCorrespondingFile) {
        // Converts files to repository nodes in order, skipping any file whose analysis cannot be
        // loaded or that has no node in the repository tree.
        final List<IRepositoryNode> nodes = new ArrayList<IRepositoryNode>();
        for (IFile anaFile : findCorrespondingFile) {
            Analysis findAnalysis = AnaResourceFileHelper.getInstance().findAnalysis(anaFile);
            if (findAnalysis != null) {
                DQRepositoryNode node = RepositoryNodeHelper.recursiveFind(findAnalysis);
                if (node != null) {
                    nodes.add(node);
                }
            }
        }
        return nodes;
    }

    /**
     * @param sForm
     * @param comp
     */
    private void createReportSettingComp(ScrolledForm sForm, Composite comp) {
        reportSettingSection = createSection(sForm, comp, Messages.getString("ReportMasterDetailsPage.reportSettingsSection"),
                null);//$NON-NLS-1$

        Composite sectionComp = createReportSettingsComposite(reportSettingSection);
        reportSettingSection.setClient(sectionComp);
    }

    /**
     * @param parentComposite
     * @return
     */
    @Override
    public Composite createReportSettingsComposite(Composite parentComposite) {
        /*
         * allow user to generate report file or not. when true the report file is generated normally, false nothing
         * to do.
         */

        Composite sectionComp = toolkit.createComposite(parentComposite);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        sectionComp.setLayout(layout);
        Composite composite = toolkit.createComposite(sectionComp, SWT.NONE);
        GridLayout layout1 = new GridLayout(2, false);
        layout1.marginHeight = 0;
        composite.setLayout(layout1);
        generateRepFileCheckbox = toolkit.createButton(composite, Messages.getString("ReportMasterDetailsPage.generateReportFile"),
                SWT.CHECK);
        TaggedValue taggedValue = TaggedValueHelper.getTaggedValue("REP_GENERATE_FILE", getCurrentReport()
                .getTaggedValue());
        // A missing tag means the file is generated; otherwise Boolean.valueOf makes any text
        // other than "true", ignoring case, count as false.
        generateRepFileCheckbox.setSelection(taggedValue == null ? true : Boolean.valueOf(taggedValue.getValue()));

        ImageHyperlink helpImgLink = toolkit.createImageHyperlink(composite, SWT.NONE);
        helpImgLink.setToolTipText(Messages.getString("ReportMasterDetailsPage.generateReportFileHelp"));
        helpImgLink.setImage(PlatformUI.getWorkbench().getSharedImages().getImage("IMG_LCL_LINKTO_HELP"));//$NON-NLS-1$

        // embedded composite
        // -----------------------------------------------
        final Composite outputComp = toolkit.createComposite(sectionComp, SWT.NONE);
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        outputComp.setLayout(new GridLayout());
        outputComp.setLayoutData(layoutData);
        // embedded Group
        final Group metadataGroup = new Group(outputComp, SWT.CENTER);
        // Copies the system font's first FontData at height 12 for the two group titles.
        FontData data = Display.getCurrent().getSystemFont().getFontData()[0];
        data.setHeight(12);
        font = new Font(Display.getCurrent(), data);
        metadataGroup.setFont(font);
        metadataGroup.setBackground(outputComp.getBackground());
        metadataGroup.setLayout(new GridLayout());
        metadataGroup.setLayoutData(layoutData);
        metadataGroup.setText("Metadata"); //$NON-NLS-1$
        // -----
        final Composite outputComp_top = toolkit.createComposite(metadataGroup, SWT.NONE);
        GridLayout layout2 = new GridLayout(4, false);
        layout2.marginHeight = 0;
        outputComp_top.setLayout(layout2);
        // style this for the subcomposite
        outputComp_top.setLayoutData(layoutData);

        GridData gd = new GridData();
        Label label = toolkit
                .createLabel(outputComp_top, Messages.getString("ReportMasterDetailsPage.outputFolder"), SWT.NONE); //$NON-NLS-1$
        label.setToolTipText(Messages.getString("ReportMasterDetailsPage.base")); //$NON-NLS-1$
        label.setLayoutData(gd);

        String outputFolder = ReportHelper.getOutputFolderNameAssinged(getCurrentReport());

        outputFolderText = new Text(outputComp_top, SWT.BORDER);
        installProposals(outputFolderText);
        // A null folder from the report shows as an empty field.
        outputFolderText.setText(outputFolder == null ? "" : outputFolder); //$NON-NLS-1$
        GridData ofgd = new GridData();
        ofgd.widthHint = 300;
        ofgd.horizontalSpan = 2;
        outputFolderText.setLayoutData(ofgd);
        outputFolderText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                setOutputFolderText(((Text) e.getSource()).getText());
                setDirty(true);
            }

        });

        Button outputFolderBtn = toolkit.createButton(outputComp_top, "...", SWT.NONE); //$NON-NLS-1$
        GridData btnData = new GridData();
        outputFolderBtn.setLayoutData(btnData);
        outputFolderBtn.setText("..."); //$NON-NLS-1$
        outputFolderBtn.setToolTipText(Messages.getString("ReportMasterDetailsPage.select")); //$NON-NLS-1$

        // The directory dialog opens on mouse down; a cancelled dialog (null) or a blank path
        // leaves the field as it was.
        outputFolderBtn.addMouseListener(new MouseListener() {

            @Override
            public void mouseDoubleClick(MouseEvent e) {
            }

            @Override
            public void mouseDown(MouseEvent e) {
                DirectoryDialog dd = new DirectoryDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.NONE);
                String temp = dd.open();
                if (temp != null && !("").equals(temp.trim())) { //$NON-NLS-1$
                    outputFolderText.setText(temp.trim());
                    setDirty(true);
                }

            }

            @Override
            public void mouseUp(MouseEvent e) {
            }

        });

        label = toolkit.createLabel(outputComp_top, Messages.getString("ReportMasterDetailsPage.outputFilename"), SWT.NONE); //$NON-NLS-1$
        label.setToolTipText(Messages.getString("ReportMasterDetailsPage.name")); //$NON-NLS-1$
        label.setLayoutData(gd);
        String outputFileName = ReportHelper.getOutputFileName(getCurrentReport());
        String outputNamevalue = outputFileName == null ? "" : outputFileName;
        outputNameText = toolkit.createText(outputComp_top, outputNamevalue, SWT.BORDER);
        installProposals(outputNameText);
        gd = new GridData();
        gd.widthHint = 300;
        gd.horizontalSpan = 2;
        outputNameText.setLayoutData(gd);
        outputNameText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                setOutputNameText(((Text) e.getSource()).getText());
                setDirty(true);
            }

        });

        newFileWithTimeCheckbox = toolkit.createButton(outputComp_top, null, SWT.CHECK);
        Boolean single = ReportHelper.getSingleGenReport(getCurrentReport());
        GridData checkboxData = new GridData();
        newFileWithTimeCheckbox.setLayoutData(checkboxData);
        // The report stores the opposite flag, single generation. Example: single = true leaves
        // the box clear, false ticks it, and a missing flag (null) ticks it.
        newFileWithTimeCheckbox.setSelection(single != null ? !single : true);
        newFileWithTimeCheckbox.setText(Messages.getString("ReportMasterDetailsPage.ger")); //$NON-NLS-1$
        newFileWithTimeCheckbox.setToolTipText(Messages.getString("ReportMasterDetailsPage.if")); //$NON-NLS-1$
        newFileWithTimeCheckbox.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                setFileWithTimeCheckbox(newFileWithTimeCheckbox.getSelection());
                setDirty(true);
            }

        });

        label = toolkit.createLabel(outputComp_top, Messages.getString("ReportMasterDetailsPage.fileType"), SWT.NONE); //$NON-NLS-1$
        gd = new GridData();
        label.setLayoutData(gd);
        fileTypeCombo = new CCombo(outputComp_top, SWT.BORDER);
        fileTypeCombo.setBackground(outputComp_top.getBackground());
        fileTypeCombo.setEditable(false);
        gd = new GridData();
        gd.widthHint = 100;
        fileTypeCombo.setLayoutData(gd);
        // gd is the same object passed to setLayoutData above, so this span still applies when the
        // layout next runs.
        gd.horizontalSpan = 3;
        // Offers the label of every OUTPUT_FORMAT value in enum order, so the first value is the
        // one chosen when the report has no type.
        JasperReportBuilder.OUTPUT_FORMAT[] values = JasperReportBuilder.OUTPUT_FORMAT.values();

        List<String> formatLabels = new ArrayList<String>();
        for (JasperReportBuilder.OUTPUT_FORMAT value : values) {
            formatLabels.add(value.getLabel());
        }
        fileTypeCombo.setItems(formatLabels.toArray(new String[formatLabels.size()]));
        final CCombo fileTypeCombo2 = fileTypeCombo;
        fileTypeCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                setFileTypeCombo(fileTypeCombo2.getText());
                setDirty(true);
            }
        });
        String currentOutputType = ReportHelper.getOutputType(getCurrentReport());
        // An empty stored type selects the first format; otherwise the stored text is shown as is.
        if (StringUtils.isEmpty(currentOutputType)) {
            fileTypeCombo.select(0);
        } else {
            fileTypeCombo.setText(currentOutputType);
        }
        setFileTypeCombo(fileTypeCombo.getText());

        // date filter
        label = toolkit.createLabel(outputComp_top, Messages.getString("ReportMasterDetailsPage.text"), SWT.NONE); //$NON-NLS-1$
        Composite dateComp = toolkit.createComposite(outputComp_top, SWT.NONE);
        GridData dateCompDG = new GridData();
        dateCompDG.horizontalSpan = 3;
        dateComp.setLayoutData(dateCompDG);
        GridLayout dateCompGDLayout = new GridLayout(4, false);
        dateCompGDLayout.marginHeight = 0;
        dateCompGDLayout.marginWidth = 0;
        dateComp.setLayout(dateCompGDLayout);
        // 1.start date
        startDateText = toolkit.createText(dateComp, startDateTemp, SWT.BORDER); //$NON-NLS-1$
        GridData startDateCombGD = new GridData();
        startDateCombGD.widthHint = 200;
        startDateText.setLayoutData(startDateCombGD);
        installProposals(startDateText);
        // Both date fields share DateModifyListener, which tells them apart by event source and
        // copies their text into startDateTemp or endDateTemp.
        startDateText.addModifyListener(new DateModifyListener());
        // label between two texts
        toolkit.createLabel(dateComp, "-", SWT.NONE); //$NON-NLS-1$
        // 2.end date
        endDateText = toolkit.createText(dateComp, endDateTemp, SWT.BORDER); //$NON-NLS-1$
        GridData endDateCombGD = new GridData();
        endDateCombGD.widthHint = 200;
        endDateText.setLayoutData(endDateCombGD);
        installProposals(endDateText);
        endDateText.addModifyListener(new DateModifyListener());
        // The hint shows the same MM/dd/yyyy pattern that isValidateDate enforces.
        String datePatternValue = "(" + Messages.getString("ReportMasterDetailsPage.date") + " MM/dd/yyyy)"; //$NON-NLS-1$ //$NON-NLS-2$
        Label datePattern = toolkit.createLabel(dateComp, datePatternValue, SWT.NONE); //$NON-NLS-1$
        GridData dpGd = new GridData();
        datePattern.setLayoutData(dpGd);

        // -----------------------------------------------
        final Group layoutGroup = new Group(outputComp, SWT.CENTER);
        layoutGroup.setBackground(outputComp.getBackground());
        layoutGroup.setLayout(new GridLayout());
        layoutGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        layoutGroup.setText("Layout"); //$NON-NLS-1$
        layoutGroup.setFont(font);

        // -------
        // embedded composite
        Composite logoComp_top = toolkit.createComposite(layoutGroup, SWT.NONE);
        GridLayout logoComp_topLayout = new GridLayout(5, false);
        logoComp_topLayout.marginHeight = 0;
        logoComp_top.setLayout(logoComp_topLayout);
        // style this for the subcomposite
        GridData layoutDataNew = new GridData(GridData.FILL_HORIZONTAL);
        logoComp_top.setLayoutData(layoutDataNew);
        createLogoComp(logoComp_top);
        // -------

        // embedded composite
        createPresentationSettingSection(layoutGroup);

        // store the settings into the report when the group is disposed
        layoutGroup.addDisposeListener(new DisposeListener() {

            @Override
            public void widgetDisposed(DisposeEvent e) {
                // Disposing the layout group writes the output settings into the report, whether
                // or not the page was saved.
                loadAllRequiredData();
            }
        });

        // Toggling enables or disables every output control and writes REP_GENERATE_FILE into the
        // report at once, not only on save.
        generateRepFileCheckbox.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                boolean selection = generateRepFileCheckbox.getSelection();
                if (selection) {
                    setCompositeChildrenEnabled(outputComp, true);
                } else {
                    setCompositeChildrenEnabled(outputComp, false);
                }

                TaggedValueHelper.setTaggedValue(getCurrentReport(), "REP_GENERATE_FILE", "" + selection);
                setDirty(true);

            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });
        // Sets the starting enabled state to match the checkbox loaded from the report.
        setCompositeChildrenEnabled(outputComp, getGenerateRepFileCheckbox());
        return sectionComp;
    }

    /**
     * Walks the tree, enabling or disabling each non-composite control directly and then each
     * composite, so nested text fields, combos and buttons all follow the checkbox.
     */
    private void setCompositeChildrenEnabled(Composite composite, boolean enabled) {
        for (Control control : composite.getChildren()) {
            if (control instanceof Composite) {
                setCompositeChildrenEnabled((Composite) control, enabled);
            } else {
                control.setEnabled(enabled);
            }
        }
        composite.setEnabled(enabled);

    }

    /**
     * An empty folder is accepted. An existing path must be a directory, and a missing path is
     * created with mkdirs, so validating can create folders on disk. Example: "/tmp/reports/out"
     * where only "/tmp" exists creates both levels and returns true.
     */
    private boolean validOutputFolder(String outputFolder) {
        boolean outputFolderOK = true;
        if (!StringUtils.isEmpty(outputFolder)) {
            File file = new File(outputFolder);
            if (file.exists()) {
                outputFolderOK = file.isDirectory();
            } else {
                outputFolderOK = file.mkdirs();
            }
        }

        if (!outputFolderOK) {
            MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages
                    .getString("ReportMasterDetailsPage.check1"), Messages.getString("ReportMasterDetailsPage.check2"));
        }
        return outputFolderOK;
    }

    /**
     * Colors the date filter texts according to the validity of their value.
     */
    private class DateModifyListener implements ModifyListener {

        @Override
        public void modifyText(ModifyEvent e) {
            // Colours each date field from its value resolved in the current context group: list
            // background when empty, red when invalid, green when valid.
            List<ContextType> contexts = getContexts();
            String contextGroupName = getLastRunContextGroupName() == null ? getDefaultContextGroupName(currentEditor)
                    : getLastRunContextGroupName();
            // Any source other than startDateText is handled as the end date.
            if (e.getSource().equals(startDateText)) { // startDate
                String startdate = ContextHelper.getContextValue(contexts, contextGroupName, startDateText.getText());
                if (StringUtils.isEmpty(startdate)) {
                    startDateText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                } else if (!isValidateDate(startdate)) {
                    startDateText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
                } else {
                    startDateText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
                }
                // The raw text, not the resolved value, is kept, so a context variable is what
                // doSave checks and stores.
                startDateTemp = startDateText.getText();
            } else { // end Date
                String endDate = ContextHelper.getContextValue(contexts, contextGroupName, endDateText.getText());
                if (StringUtils.isEmpty(endDate)) {
                    endDateText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                } else if (!isValidateDate(endDate)) {
                    endDateText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
                } else {
                    endDateText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
                }
                endDateTemp = endDateText.getText();
            }
            setDirty(true);

        }
    }

    /**
     * Parses with MM/dd/yyyy and requires formatting the result to give back the same text.
     */
    private boolean isValidateDate(String dateStr) {
        String pattern = "MM/dd/yyyy"; //$NON-NLS-1$
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date testDate = null;
        try {
            testDate = sdf.parse(dateStr);
        } catch (ParseException e) {
            return false;
        }

        // The round trip rejects values that a lenient parse would accept. Examples: "02/30/2020"
        // parses as March 1 and formats to "03/01/2020", "2/3/2020" formats to "02/03/2020", and
        // "02/03/2020x" loses its trailing "x"; all three return false.
        if (!sdf.format(testDate).equals(dateStr)) {
            return false;
        }
        return true;
    }

    /**
     * Creates the combos for the header and footer presentation parameters.
     * 
     * @param outputComp
     */
    private void createPresentationSettingSection(Composite outputComp) {
        Composite outputComp_bottom = toolkit.createComposite(outputComp, SWT.NONE);
        // Three equal columns, so the six combos form a top row and a bottom row.
        GridLayout layout = new GridLayout(3, true);
        outputComp_bottom.setLayout(layout);
        GridData preLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        outputComp_bottom.setLayoutData(preLayoutData);

        // line 1
        String labelText = Messages.getString("ReportMasterDetailsPage.topLeft"); //$NON-NLS-1$
        // Each key is the presentation type under which the report stores that position's value.
        createLabelComboComp(outputComp_bottom, labelText, "TOP_LEFT_PRESENTATIONKEY");
        labelText = Messages.getString("ReportMasterDetailsPage.topMid"); //$NON-NLS-1$
        createLabelComboComp(outputComp_bottom, labelText, "TOP_MIDDLE_PRESENTATIONKEY");
        labelText = Messages.getString("ReportMasterDetailsPage.topRight"); //$NON-NLS-1$
        createLabelComboComp(outputComp_bottom, labelText, "TOP_RIGHT_PRESENTATIONKEY");

        // line 2
        labelText = Messages.getString("ReportMasterDetailsPage.buttomLeft"); //$NON-NLS-1$
        createLabelComboComp(outputComp_bottom, labelText, "BOTTOM_LEFT_PRESENTATIONKEY");
        labelText = Messages.getString("ReportMasterDetailsPage.buttomMid"); //$NON-NLS-1$
        createLabelComboComp(outputComp_bottom, labelText, "BOTTOM_MIDDLE_PRESENTATIONKEY");
        labelText = Messages.getString("ReportMasterDetailsPage.buttomRight"); //$NON-NLS-1$
        createLabelComboComp(outputComp_bottom, labelText, "BOTTOM_RIGHT_PRESENTATIONKEY");
    }

    /**
     * @param presentationKey
     * @return
     */
    private String getPresentationValue(String presentationKey) {
        // Returns the formula body of the first parameter whose type equals the key, or null when
        // none matches. Every element of getPresentationParams is expected to be a
        // PresentationParameter.
        for (Object o : getCurrentReport().getPresentationParams()) {
            PresentationParameter pp = (PresentationParameter) o;
            if (pp.getType().equals(presentationKey)) {
                return pp.getFormula().getExpression().getBody();
            }
        }
        return null;
    }

    /**
     * @param sectionComp
     */
    private void createLogoComp(Composite sectionComp) {
        // embedded composite
        toolkit.createLabel(sectionComp, Messages.getString("ReportMasterDetailsPage.logo") + ": ", SWT.NONE); //$NON-NLS-1$ //$NON-NLS-2$
        final Text mLogoFileText = new Text(sectionComp, SWT.BORDER);
        installProposals(mLogoFileText);
        GridData logoGd = new GridData();
        logoGd.widthHint = 300;
        logoGd.horizontalSpan = 2;
        mLogoFileText.setLayoutData(logoGd);
        mLogoFileText.setToolTipText(Messages.getString("ReportMasterDetailsPage.logo")); //$NON-NLS-1$ //$NON-NLS-2$

        // A null logo shows as ""; logoPath starts with the same text, so an untouched field
        // stores the same logo back.
        mLogoFileText.setText(getCurrentReport().getLogo() == null ? "" : getCurrentReport().getLogo()); //$NON-NLS-1$
        logoPath = mLogoFileText.getText();
        mLogoFileText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                logoPath = mLogoFileText.getText();
                setDirty(true);
            }
        });
        logoFileText = mLogoFileText;

        Button logoButSelect = toolkit.createButton(sectionComp, Messages.getString("ReportMasterDetailsPage.browse"),
                SWT.PUSH);
        logoButSelect.setToolTipText(Messages.getString("ReportMasterDetailsPage.logoImage")); //$NON-NLS-1$

        logoButSelect.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
                // The last filter, "*.*", lets any file be chosen.
                dialog.setFilterExtensions(new String[] { "*.jpeg", "*.gif", "*.bmp", "*.jpg", "*.png", "*.*" });
                String fileName = dialog.open();
                if (fileName != null) {
                    mLogoFileText.setText(fileName);
                    setDirty(true);
                }
            }
        });
        ImageHyperlink helpImgLink = toolkit.createImageHyperlink(sectionComp, SWT.NONE);
        helpImgLink.setToolTipText(Messages.getString("ReportMasterDetailsPage.changeLogoHelp"));
        helpImgLink.setImage(PlatformUI.getWorkbench().getSharedImages().getImage("IMG_LCL_LINKTO_HELP"));//$NON-NLS-1$
    }

    /**
     * @param sectionComp
     * @param labelText
     * @param presentationKey
     */
    private void createLabelComboComp(Composite sectionComp, String labelText, final String presentationKey) {
        // Each position gets its own composite with its label centred over a read-only combo.
        Composite comp = toolkit.createComposite(sectionComp, SWT.NONE);
        comp.setLayout(new GridLayout());

        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.FILL).grab(true, true).applyTo(comp);

        Label label = toolkit.createLabel(comp, labelText, SWT.NONE);
        GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.FILL).grab(true, true).applyTo(label);
        final CCombo combo = new CCombo(comp, SWT.BORDER);
        combo.setBackground(comp.getBackground());
        GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.FILL).applyTo(combo);

        combo.setEditable(false);
        combo.setItems(PRESENTATION_PARAMS);
        // Null means the report has no value for this position, and the combo is left showing no
        // item.
        String presentationValue = getPresentationValue(presentationKey);
        if (presentationValue != null) {
            combo.setText(presentationValue);
        }

        combo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The choice goes only into the pending map; the report changes when
                // loadAllRequiredData runs.
                String pValue = combo.getText();
                map.put(presentationKey, pValue);
                setDirty(true);
            }
        });
    }

    /**
     * Reads the report's type; only an empty string, not null, falls back to the preference.
     */
    private String getDbTypeValue() {
        String value = ReportHelper.getDbType(getCurrentReport());
        if ("".equals(value)) {
            value = getDbTypePreferenceValue();
        }
        return value;
    }

    /**
     * @return
     */
    private String getDbTypePreferenceValue() {
        // Defaults to HSQL when the preference holds no value.
        return preferences.get(getKey("TDQ_DBTYPE"), "HSQL"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Prefers the type currently chosen on the page, as stored in the map, and falls back to the
     * saved type while the map has none.
     */
    private String getDbTypeCurrentValue() {
        String value = reportDbInfoMap.get("REP_DBINFO_DBTYPE");
        if (value == null || "".equals(value)) {
            value = getDbTypeValue();
        }
        return value;
    }

    /**
     * @param useDefaultValue : handle the change of db type: when true, default-value(from preference) will be
     * used; when false, current-value(from report editor) will be used.
     * 
     * @return
     */
    private String getWarehouseValue(boolean useDefaultValue) {
        // With useDefaultValue true the value falls through three sources: the report's value,
        // only when the type on the page equals the saved type; then the preference, only when
        // still empty and the type equals the preference type; the other get*Value methods follow
        // the same steps. With false the report's value is used alone.
        if (useDefaultValue) {
            String value = "";
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getWarehouse(getCurrentReport());
            }
            // Unlike most fields, warehouse has no per-type default and stays "" when neither
            // source gives a value.
            if ("".equals(value) && dbTypeCurrentValue.equals(this.getDbTypePreferenceValue())) {
                value = preferences.get(getKey("TDQ_WAREHOUSE"), "");
            }
            if ("".equals(value)) {
                value = "";
            }
            return value;
        } else {
            return ReportHelper.getWarehouse(getCurrentReport());
        }
    }

    /**
     * @param useDefaultValue : handle the change of db type: when true, default-value(from preference) will be
     * used; when false, current-value(from report editor) will be used.
     * 
     * @return
     */
    private String getDbNameValue(boolean useDefaultValue) {
        if (useDefaultValue) {
            String value = "";
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getDbName(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(this.getDbTypePreferenceValue())) {
                value = preferences.get(getKey("TDQ_DBNAME"), "");
            }
            // Last step: a per-type default from DatamartUtils.getDefaultDBname when the report
            // and preferences give nothing.
            if ("".equals(value)) {
                value = DatamartUtils.getDefaultDBname(dbTypeCurrentValue);
            }
            return value;
        } else {
            return ReportHelper.getDbName(getCurrentReport());
        }
    }

    /**
     * @param useDefaultValue : handle the change of db type: when true, default-value(from preference) will be
     * used; when false, current-value(from report editor) will be used.
     * 
     * @return
     */
    private String getUserValue(boolean useDefaultValue) {
        if (useDefaultValue) {
            String value = "";
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getUser(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(this.getDbTypePreferenceValue())) {
                value = preferences.get(getKey("TDQ_USER"), "");
            }
            // For HSQL the last fallback is the user "sa"; other types may end with "".
            if ("".equals(value) && "HSQL".equals(dbTypeCurrentValue)) {
                value = "sa";
            }
            return value;
        } else {
            return ReportHelper.getUser(getCurrentReport());
        }
    }

    /**
     * @param useDefaultValue : handle the change of db type: when true, default-value(from preference) will be
     * used; when false, current-value(from report editor) will be used.
     * 
     * @return
     */
    private String getPasswordValue(boolean useDefaultValue) {
        if (useDefaultValue) {
            String value = "";
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getPassword(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(this.getDbTypePreferenceValue())) {
                // Preference passwords are decrypted before use; when decryption returns null the
                // stored text is used as it is.
                value = preferences.get(getKey("TDQ_PASSWORD"), "");
                // decrypt the password.
                String decryptPassword = ConnectionHelper.getDecryptPassword(value);
                if (decryptPassword != null) {
                    value = decryptPassword;
                }
            }
            return value;
        } else {
            return ReportHelper.getPassword(getCurrentReport());
        }
    }

    /**
     * @return
     */
    private String getDriverValue() {
        // No useDefaultValue flag here: the driver always falls through report, preference, then
        // DatamartUtils.getDefaultDriver, so a type change always gets a driver for the new type.
        String value = "";
        String dbTypeCurrentValue = getDbTypeCurrentValue();
        if (dbTypeCurrentValue.equals(getDbTypeValue())) {
            value = ReportHelper.getDriver(getCurrentReport());
        }
        if ("".equals(value) && dbTypeCurrentValue.equals(this.getDbTypePreferenceValue())) {
            value = preferences.get(getKey("TDQ_DRIVER"), "");
        }
        if ("".equals(value)) {
            value = DatamartUtils.getDefaultDriver(dbTypeCurrentValue);
        }
        return value;
    }

    /**
     * @return
     */
    private String getDialectValue() {
        String value = "";
        String dbTypeCurrentValue = getDbTypeCurrentValue();
        if (dbTypeCurrentValue.equals(getDbTypeValue())) {
            value = ReportHelper.getDialect(getCurrentReport());
        }
        if ("".equals(value) && dbTypeCurrentValue.equals(this.getDbTypePreferenceValue())) {
            value = preferences.get(getKey("TDQ_DIALECT"), "");
        }
        if ("".equals(value)) {
            value = DatamartUtils.getDefaultDialect(dbTypeCurrentValue);
        }
        return value;
    }

    /**
     * @return
     */
    private String getUrlValue() {
        String value = "";
        String dbTypeCurrentValue = getDbTypeCurrentValue();
        if (dbTypeCurrentValue.equals(getDbTypeValue())) {
            value = ReportHelper.getUrl(getCurrentReport());
        }
        // Building from the parts comes before the preference, so the preference URL is used only
        // when buildUrl returns "".
        if ("".equals(value)) {
            value = buildUrl();
        }
        if ("".equals(value) && dbTypeCurrentValue.equals(this.getDbTypePreferenceValue())) {
            value = preferences.get(getKey("TDQ_URL"), "");
        }
        return value;
    }

    private String getHostValue(boolean useDefaultValue) {
        // Example: the report is saved with one type and host "db1", and the user switches to the
        // preference's type whose host is "pg1": step one is skipped because the types differ, and
        // the field shows "pg1". For a type matching neither, DatamartUtils.getDefaultHost
        // decides.
        if (useDefaultValue) {
            String value = "";
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getHost(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(this.getDbTypePreferenceValue())) {
                value = preferences.get(getKey("TDQ_HOST"), "");
            }
            if ("".equals(value)) {
                value = DatamartUtils.getDefaultHost(dbTypeCurrentValue);
            }
            return value;
        } else {
            return ReportHelper.getHost(getCurrentReport());
        }
    }

    private String getParameterValue(boolean useDefaultValue) {
        if (useDefaultValue) {
            String value = "";
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getParameter(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(this.getDbTypePreferenceValue())) {
                value = preferences.get(getKey("TDQ_PARAMETER"), "");
            }
            if ("".equals(value)) {
                value = DatamartUtils.getDefaultParameter(dbTypeCurrentValue);
            }
            return value;
        } else {
            return ReportHelper.getParameter(getCurrentReport());
        }
    }

    private String getPortValue(boolean useDefaultValue) {
        if (useDefaultValue) {
            String value = "";
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getPort(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(this.getDbTypePreferenceValue())) {
                value = preferences.get(getKey("TDQ_PORT"), "");
            }
            if ("".equals(value)) {
                value = DatamartUtils.getDefaultPort(dbTypeCurrentValue);
            }
            return value;
        } else {
            return ReportHelper.getPort(getCurrentReport());
        }
    }

    /**
     * @param useDefaultValue : handle the change of db type: when true, default-value(from preference) will be
     * used; when false, current-value(from report editor) will be used.
     * 
     * @return
     */
    private String getSchemaValue(boolean useDefaultValue) {
        if (useDefaultValue) {
            String value = "";
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getSchema(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(this.getDbTypePreferenceValue())) {
                value = preferences.get(getKey("TDQ_SCHEMA"), "");
            }
            if ("".equals(value)) {
                value = DatamartUtils.getDefaultSchema(dbTypeCurrentValue);
            }
            return value;
        } else {
            return ReportHelper.getSchema(getCurrentReport());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage#setDirty(boolean)
     */
    @Override
    public void setDirty(boolean isDirty) {
        // Fires PROP_DIRTY only when the flag really changes, so repeated edits do not flood the
        // editor with events.
        if (this.isDirty != isDirty) {
            this.isDirty = isDirty;
            ((ReportEditor) this.getEditor()).firePropertyChange(IEditorPart.PROP_DIRTY);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Forwards the dirty notification to the editor without changing this page's flag.
        if ("ISDIRTY_PROPERTY".equals(evt.getPropertyName())) {
            ((ReportEditor) this.getEditor()).firePropertyChange(IEditorPart.PROP_DIRTY);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage#doSave(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void doSave(IProgressMonitor monitor) {
        // check the read-only status.
        if (!canSave().isOk()) {
            // When canSave fails it has already shown its error dialog, so nothing more is done.
            return;
        }
        // save metadata info.
        super.doSave(monitor);

        // load all the data
        loadAllRequiredData();

        // check report property is OK
        List<ContextType> contexts = getContexts();
        // By this point super.doSave and loadAllRequiredData have already written metadata and
        // output settings into the report model, so a failing check below stops the write but not
        // those model changes.
        String contextGroupName = getLastRunContextGroupName() == null ? getDefaultContextGroupName(currentEditor)
                : getLastRunContextGroupName();

        // The folder is checked after resolving context variables and may be created on disk by
        // validOutputFolder.
        if (!validOutputFolder(ContextHelper.getContextValue(contexts, contextGroupName, this.getOutputfolderText()))) {
            return;
        }

        // A logo path that resolves to non-empty must exist and be readable, or the save stops
        // with a message naming the absolute path.
        String logoStr = ContextHelper.getContextValue(contexts, contextGroupName, this.logoPath);
        if (!(StringUtils.isEmpty(logoStr))) {
            File file = new File(logoStr);
            if (!file.exists() || !file.canRead()) {
                MessageDialog.openInformation(this.getSite().getShell(), Messages
                        .getString("ReportMasterDetailsPage.inputPathError"), Messages.getString(
                        "ReportMasterDetailsPage.fileNotExist", file.getAbsolutePath()));
                return;
            }
        }
        // Check startDate EndDate.
        String startdate = ContextHelper.getContextValue(contexts, contextGroupName, startDateTemp);
        // An invalid start date puts focus back on its field and stops the save; an empty value is
        // allowed.
        if (!StringUtils.isEmpty(startdate) && !isValidateDate(startdate)) {
            MessageDialog.openError(this.getSite().getShell(), Messages.getString("ReportMasterDetailsPage.dateValid"), Messages //$NON-NLS-1$
                    .getString("ReportMasterDetailsPage.dateFilter"));//$NON-NLS-1$
            startDateText.setFocus();
            return;
        }
        String endDate = ContextHelper.getContextValue(contexts, contextGroupName, endDateTemp);
        if (!StringUtils.isEmpty(endDate) && !isValidateDate(endDate)) {
            MessageDialog.openError(this.getSite().getShell(), Messages.getString("ReportMasterDetailsPage.dateValid"), Messages //$NON-NLS-1$
                    .getString("ReportMasterDetailsPage.dateFilter"));//$NON-NLS-1$
            endDateText.setFocus();
            return;
        }
        // store the date filter.
        ReportHelper.setAnalysisFilterDateFrom(getCurrentReport(), startDateTemp);
        ReportHelper.setAnalysisFilterDateTo(getCurrentReport(), endDateTemp);
        // The raw filter text is stored before saveReport writes the item. isDirty is cleared
        // directly, so no PROP_DIRTY event is fired from here.
        if (saveReport()) {
            this.isDirty = false;
        }
    }

    /**
     * Saves the report.
     * 
     * @return true if the report was saved
     */
    private boolean saveReport() {
        // Order matters: contexts and analyses are applied first, the map is copied into tagged
        // values and reloaded, the table's report type is saved, and only then is the item
        // written.
        TdReport tdReport = getCurrentReport();
        // init report contexts.
        saveContext();
        // Brings the report's analyses in line with the page's list before the writer runs.
        updateAnalysisInReport(tdReport);
        // handle the report dateBaseInfo
        setReportDbInfo();
        // Reloads the map from the report so that later edits start from what was just stored.
        rebuildReportDbInfoMap();
        // The report writer runs only when the table handler's save succeeds, and the folder
        // rename only when both do.
        ReturnCode save = analysesTableHandler.saveReportType();
        TDQReportItem currentReportItem = (TDQReportItem) reportRepNode.getObject().getProperty().getItem();
        if (save.isOk()) {
            save = ElementWriterFactory.getInstance().createReportWriter().save(currentReportItem, true);
        }
        if (save.isOk()) {
            try {
                // The generated-document folder is renamed from the name recorded at open or last
                // save; a PersistenceException is only logged and the save still counts as
                // successful.
                ReportFileHelper.renameReportGeneratedDocFolder(
                        RepositoryNodeHelper.getIFolder(reportRepNode.getParent()), reportDocFolderName, currentReportItem);
            } catch (PersistenceException e) {
                log.error(e);
            }
            // Records the current name so the next save renames from it.
            reportDocFolderName = ReportFileHelper.getSimpleName(currentReportItem.getProperty());
        }
        return save.isOk();

    }

    private void setReportDbInfo() {
        // Writes every map entry as a report tagged value under its REP_DBINFO_* key.
        Set<String> keySet = reportDbInfoMap.keySet();
        for (String key : keySet) {
            String value = reportDbInfoMap.get(key);
            // encrypt the password.
            if ("REP_DBINFO_PASSWORD".equals(key)) {
                // The password is encrypted before storing; when encryption returns null the plain
                // value is stored.
                String temp = ConnectionHelper.getEncryptPassword(value);
                if (temp != null) {
                    value = temp;
                }
            }
            TaggedValueHelper.setTaggedValue(getCurrentReport(), key, value);
        }
    }

    /**
     * @param tdReport
     */
    public void updateAnalysisInReport(TdReport tdReport) {
        // Adds analyses that are in the page list but not in the report and removes those in the
        // report but not in the list; entries other than AnalysisRepNode are ignored. Example:
        // report {A, B}, list {A, C}: C is added and B removed.
        List<Analysis> analysisList = new ArrayList<Analysis>();
        List<Analysis> analyses = ReportHelper.getAnalyses(tdReport);
        for (IRepositoryNode node : tempAnalysesfileList) {
            if (node instanceof AnalysisRepNode) {
                AnalysisRepNode anaNode = (AnalysisRepNode) node;
                Analysis findAnalysis = anaNode.getAnalysis();
                analysisList.add(findAnalysis);
                if (!(analyses.contains(findAnalysis))) {
                    tdReport.addAnalysis(findAnalysis);
                }
            }
        }
        for (Analysis anaObj : analyses) {
            if (!analysisList.contains(anaObj)) {
                tdReport.removeAnalysis(anaObj);
            }
        }

    }

    /**
     * Rebuilds the database info map from the tagged values of the current report.
     */
    protected void rebuildReportDbInfoMap() {
        // Clearing first drops any key not read back below; the same thirteen keys the rest of the
        // page uses are reloaded from the report.
        reportDbInfoMap.clear();
        reportDbInfoMap.put("REP_DBINFO_DBTYPE", ReportHelper.getDbType(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_DBVERSION", ReportHelper.getDbVersion(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_WAREHOUSE", ReportHelper.getWarehouse(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_DBNAME", ReportHelper.getDbName(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_USER", ReportHelper.getUser(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_PASSWORD", ReportHelper.getPassword(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_DRIVER", ReportHelper.getDriver(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_DIALECT", ReportHelper.getDialect(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_URL", ReportHelper.getUrl(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_HOST", ReportHelper.getHost(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_PARAMETER", ReportHelper.getParameter(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_PORT", ReportHelper.getPort(getCurrentReport()));
        reportDbInfoMap.put("REP_DBINFO_SCHEMA", ReportHelper.getSchema(getCurrentReport()));
    }

    private void loadAllRequiredData() {
        // Copies every output setting into the report model; it runs from doSave and when the
        // layout group is disposed.
        TaggedValueHelper.setTaggedValue(getCurrentReport(), "OutputFolder", getOutputfolderText());
        TaggedValueHelper.setTaggedValue(getCurrentReport(), "OutputFileName", getOutputNameText());
        // The report keeps the opposite of the checkbox: a ticked box stores single generation
        // false.
        ReportHelper.setSingleGenReport(!getNewFileWithTimeCheckbox(), getCurrentReport());
        ReportHelper.setOutputType(getFileTypeComboText(), getCurrentReport());
        TaggedValueHelper.setTaggedValue(getCurrentReport(), "REP_GENERATE_FILE", String
                .valueOf(getGenerateRepFileCheckbox()));
        // store the revised presentation parameter
        Set<String> presentationKeys = map.keySet();
        for (String presentationKey : presentationKeys) {
            String value = map.get(presentationKey);
            getCurrentReport().setReportPresentationParam(presentationKey, value);
        }
        // Cleared after storing so only later combo changes are written next time.
        map.clear();
        getCurrentReport().setLogo(logoPath);
    }

    public boolean getNewFileWithTimeCheckbox() {
        return this.newFileWithTimeCheckbox.getSelection();
    }

    public String getFileTypeComboText() {
        return fileTypeCombo.getText();
    }

    /**
     * @return
     */
    public boolean getGenerateRepFileCheckbox() {
        return generateRepFileCheckbox.getSelection();
    }

    /**
     * @param selection
     */
    protected void setFileWithTimeCheckbox(boolean selection) {
    }

    /**
     * @param text
     */
    public void setFileTypeCombo(String text) {
    }

    public void setOutputNameText(String text) {
        // nothing to do

    }

    public String getOutputNameText() {
        return outputNameText.getText();
    }

    public void setOutputFolderText(String text) {
    }

    public String getOutputfolderText() {
        return outputFolderText.getText();
    }

    /**
     * @return
     */
    public TdReport getCurrentReport() {
        // The report node's model element cast to TdReport.
        return (TdReport) getCurrentModelElement();
    }

    public AnalysesTableHandler<IRepositoryNode> getAnalysesTableHandler() {
        return this.analysesTableHandler;
    }

    /**
     * add the analysisFiles to tempAnalysesfileList, it will call the {@link this#analysesTableHandler.setInput}to
     * make the analysis show.
     * 
     * @param analysisFiles
     */
    public void addTempAnalysisFiles(List<IRepositoryNode> analysisFiles) {
        // An empty list leaves the page clean. Duplicates are not filtered, and the table is reset
        // to the whole list.
        if (analysisFiles.isEmpty()) {
            return;
        }
        this.tempAnalysesfileList.addAll(analysisFiles);

        this.analysesTableHandler.setInput(tempAnalysesfileList);

        setDirty(true);
    }

    /**
     * remove the analysisFiles from tempAnalysesfileList,it will call the {@link this#analysesTableHandler.remove} to
     * make the analysis table update.
     * 
     * @param analysisFiles
     */
    public void removeTempAnalysisFiles(List<AnalysisRepNode> analysisFiles) {
        if (analysisFiles.isEmpty()) {
            return;
        }
        // Removes from the page list and asks the table handler to refresh its rows.
        this.tempAnalysesfileList.removeAll(analysisFiles);
        analysesTableHandler.remove();

        setDirty(true);
    }

    public void clearTempAnaFileList() {
        // Empties the list and the table without marking the page dirty.
        tempAnalysesfileList.clear();
        this.analysesTableHandler.setInput(tempAnalysesfileList);
    }

    /**
     * Check the read-only status.
     * 
     * @see org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage#canSave()
     */
    @Override
    public ReturnCode canSave() {
        // Shows an error dialog with no parent shell when canModifyName rejects the report, then
        // returns the failing code to doSave.
        ReturnCode rc = canModifyName(ERepositoryObjectType.TDQ_REPORT_ELEMENT);
        if (!rc.isOk()) {
            MessageDialogWithToggle.openError(null, DefaultMessagesImpl.getString("AbstractMetadataFormPage.saveFailed"), rc
                    .getMessage());
        }
        return rc;
    }

    /**
     * This function will save report context.
     */
    protected void saveContext() {
        // Copies the editor's context groups, the default and last-run group names, and the
        // password mode into the report.
        TdReport tdReport = getCurrentReport();
        // init report contexts.
        IContextManager contextManager = currentEditor.getContextManager();
        // The context manager writes its groups into the report's context list.
        contextManager.saveToEmf(tdReport.getContext());
        tdReport.setDefaultContext(getDefaultContextGroupName(currentEditor));
        ReportHelper.setLastRunContext(currentEditor.getLastRunContextGroupName(), tdReport);
        ReportHelper.setPasswordContext(reportPasswordInfo.getPasswordIsContext(), tdReport);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage#getCurrentRepNode()
     */
    @Override
    public ReportRepNode getCurrentRepNode() {
        return reportRepNode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage#getCurrentModelElement()
     */
    @Override
    public Report getCurrentModelElement() {
        // Reads the model element from the report node set in init, so it is valid only after
        // init.
        return (Report) reportRepNode.getReport();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage#init(org.eclipse.ui.forms.editor.FormEditor)
     */
    @Override
    protected void init(FormEditor editor) {
        // Runs before the form is built, as every value read later depends on reportRepNode.
        currentEditor = (ReportEditor) editor;
        reportRepNode = getTDQReportRepNodeFromInput(currentEditor.getEditorInput());
        // The starting name that saveReport later uses to rename the generated-document folder.
        reportDocFolderName = ReportFileHelper.getSimpleName(((TDQReportItem) reportRepNode.getObject().getProperty().getItem())
                .getProperty());
        // defaultString turns missing report dates into "", so the date fields and doSave never
        // see null.
        startDateTemp = StringUtils.defaultString(getCurrentReport().getDateFrom());
        endDateTemp = StringUtils.defaultString(getCurrentReport().getDateTo());
    }

    /**
     * @param editorInput
     * @return
     */
    private ReportRepNode getTDQReportRepNodeFromInput(IEditorInput editorInput) {
        // A file input is resolved through its report file to the report's repository node; a null
        // file falls through to null.
        if (editorInput instanceof FileEditorInput) {
            FileEditorInput fileEditorInput = (FileEditorInput) editorInput;
            IFile file = fileEditorInput.getFile();
            if (file != null) {
                TdReport findReport = RepResourceFileHelper.getInstance().findReport(file);
                findReport = (TdReport) EObjectHelper.resolveObject(findReport);
                return RepositoryNodeHelper.recursiveFindReport(findReport);
            }
        } else if (editorInput instanceof ReportItemEditorInput) {
            // A ReportItemEditorInput carries its node directly.
            return ((ReportItemEditorInput) editorInput).getRepNode();
        }
        // Any other input type yields null.
        return null;
    }

    @Override
    public void updateFieldWhichUseContext() {

        // Each listed field that holds a context variable has its text replaced by the value
        // ContextHelper.getChangedValue returns from the report's contexts and the editor's
        // context manager.
        JobContextManager contextManager = (JobContextManager) currentEditor.getContextManager();
        checkAndUpdateContextRelatedField(contextManager, outputFolderText);
        checkAndUpdateContextRelatedField(contextManager, logoFileText);
        checkAndUpdateContextRelatedField(contextManager, hostText);
        checkAndUpdateContextRelatedField(contextManager, portText);
        checkAndUpdateContextRelatedField(contextManager, dbNameText);
        checkAndUpdateContextRelatedField(contextManager, warehouseText);
        checkAndUpdateContextRelatedField(contextManager, schemaText);
        checkAndUpdateContextRelatedField(contextManager, userText);
        checkAndUpdateContextRelatedField(contextManager, passText);
    }

    private void checkAndUpdateContextRelatedField(JobContextManager contextManager, LabelledText useContextText) {
        if (useContextText != null && !useContextText.getTextControl().isDisposed()) {
            // Null or disposed fields and plain text are skipped, and a blank result leaves the
            // text unchanged.
            if (ContextHelper.isContextVar(useContextText.getText())) {
                String changedValue = ContextHelper.getChangedValue(getCurrentReport().getContext(), contextManager, useContextText
                        .getText());
                if (StringUtils.isNotBlank(changedValue)) {
                    useContextText.setText(changedValue);
                }
            }
        }
    }

    /**
     * Same check for plain SWT Text fields such as the output folder and logo.
     */
    public void checkAndUpdateContextRelatedField(JobContextManager contextManager, Text useContextText) {
        if (useContextText != null && !useContextText.isDisposed()) {
            if (ContextHelper.isContextVar(useContextText.getText())) {
                String changedValue = ContextHelper.getChangedValue(getCurrentReport().getContext(), contextManager, useContextText
                        .getText());
                if (StringUtils.isNotBlank(changedValue)) {
                    useContextText.setText(changedValue);
                }
            }
        }
    }

    private String getKey(String key) {
        // Every preference lookup on this page goes through
        // PrefParameterSetManager.getStoreKeyWithProjectName to form the stored key.
        return PrefParameterSetManager.getStoreKeyWithProjectName(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.part.WorkbenchPart#dispose()
     */
    @Override
    public void dispose() {
        super.dispose();
        // Releases the title font created by createReportSettingsComposite once the page itself is
        // disposed.
        font.dispose();
    }

}
