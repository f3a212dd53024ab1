/*
 * Builds the report editor's settings page and moves its values between the widgets, an in-memory
 * map of datamart settings, and the report's tagged values. Section builders create the analysis
 * list, the output and layout settings, and the datamart connection fields. Each connection field
 * seeds reportDbInfoMap from the report, the preferences or a per-type default, and its listeners
 * keep the map current and mark the page dirty. Changing the database, authentication or grant
 * type rebuilds the connection fields, and the useDefault and useCache flags choose where rebuilt
 * fields read their values. Saving checks the output folder, logo and filter dates, then writes
 * contexts, analyses and the map into the report (secrets encrypted unless they are context
 * references) and persists it.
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
import org.eclipse.jface.dialogs.Dialog;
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
import org.eclipse.swt.events.MouseAdapter;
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
import org.talend.dataprofiler.core.tdq.ui.editor.report.dialog.SnowflakeAdvancedDialog;
import org.talend.dataprofiler.core.tdq.ui.handler.DatamartStructorHandler;
import org.talend.dataprofiler.core.tdq.ui.helper.TdqCorePreferenceHelper;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;
import org.talend.dataprofiler.core.ui.editor.AbstractMetadataFormPage;
import org.talend.dataprofiler.core.ui.editor.report.ReportItemEditorInput;
import org.talend.dataprofiler.datamart.constants.GrantType;
import org.talend.dataprofiler.datamart.constants.SnowflakeAuthenticationType;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataprofiler.datamart.utils.ReportDBHelper;
import org.talend.dataprofiler.datamart.utils.SnowflakeDatamartInfo;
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
import org.talend.repository.token.RepositoryActionLogger;
import org.talend.utils.sugars.ReturnCode;

import orgomg.cwm.objectmodel.core.TaggedValue;
import orgomg.cwmx.analysis.informationreporting.Report;

/**
 * Editor page that also listens for property changes; only the ISDIRTY_PROPERTY event is acted on,
 * by re-firing the editor's dirty notification.
 */
public class ReportDetailsPage extends AbstractMetadataFormPage implements PropertyChangeListener {

    /**
     * Prefix that the HSQL branch of createRepDbInfoComp joins with HibernateUtil.DB_HSQL_PATH to
     * form the fixed URL it puts into reportDbInfoMap.
     */
    public static final String JDBC_HSQLDB_FILE_PREFIX = "jdbc:hsqldb:file:/"; //$NON-NLS-1$

    private static Logger log = Logger.getLogger(ReportDetailsPage.class);

    /**
     * Working copy of every datamart setting, keyed by report tag names such as REP_DBINFO_HOST.
     * Field creators seed it, modify listeners update it, buildUrl and initDatamartInfo read it,
     * setReportDbInfo copies it into the report, and rebuildReportDbInfoMap reloads it after a
     * save. While useCache is set, rebuilt fields take their values from here instead of from the
     * report.
     */
    protected Map<String, String> reportDbInfoMap = new HashMap<String, String>();

    /**
     * Choices offered by every header and footer combo; the empty first entry lets a position show
     * nothing.
     */
    public static final String[] PRESENTATION_PARAMS = { "", "Report Author", "Page Number", "Creation Date" }; //$NON-NLS-1$

    protected ReportRepNode reportRepNode;

    protected AnalysesTableHandler<IRepositoryNode> analysesTableHandler;

    /**
     * Analyses shown in the table but not yet written to the report. It is filled from the report
     * only when empty, changed by the add and remove methods below, and applied to the report by
     * updateAnalysisInReport during save.
     */
    protected List<IRepositoryNode> tempAnalysesfileList = new ArrayList<IRepositoryNode>();

    protected Section analysisListSection = null;

    protected Section reportSettingSection = null;

    protected Section dbConnSettingSection = null;

    protected Text startDateText;

    protected Text endDateText;

    protected Text outputFolderText;

    protected Text outputNameText;

    protected Text logoFileText;

    /**
     * Pending header and footer choices keyed by presentation key. loadAllRequiredData applies
     * them to the report and then clears this map, so it only holds changes made since the last
     * flush.
     */
    protected HashMap<String, String> map = new HashMap<String, String>();

    protected Button newFileWithTimeCheckbox;

    /**
     * Latest logo path typed or browsed; loadAllRequiredData copies it into the report.
     */
    protected String logoPath;

    /**
     * Raw filter date text, possibly a context reference, kept outside the widget so doSave can
     * validate and store it. init seeds it from the report, turning null into an empty string.
     */
    protected String startDateTemp;

    protected String endDateTemp;

    /**
     * Instance-scope preference node that supplies datamart defaults when the report has none for
     * the current database type; keys are built through getKey.
     */
    protected IEclipsePreferences preferences = new InstanceScope().getNode("org.talend.dataprofiler.core.tdq.ui"); //$NON-NLS-1$

    protected Composite repDbInfoComp;

    protected Composite dbTypeCompParent;

    protected CCombo dbVersionCombo;

    protected LabelledText urlText;

    protected LabelledText driverText;

    protected LabelledText hostText;

    protected LabelledText accountText;

    protected LabelledText keyAliasText;

    protected LabelledText portText;

    protected LabelledText warehouseText;

    protected LabelledText dbNameText;

    protected LabelledText schemaText;

    protected LabelledText userText;

    protected LabelledText parameterText;

    protected Button checkConnectionButton;

    protected String reportDocFolderName;

    /**
     * Remembers, for one secret field, whether it holds a context reference and the last value
     * typed in each mode. Toggling the use-context checkbox can then restore what was there
     * before, rather than clearing the field.
     */
    class ReportPasswordInfo {

        /**
         * Starts false and is replaced from the report by initReportContextInfo; need2Encrypt
         * reads it to decide whether the stored value is encrypted.
         */
        private Boolean passwordIsContext = Boolean.FALSE;

        public Boolean getPasswordIsContext() {
            return passwordIsContext;
        }

        public void setPasswordIsContext(Boolean passwordIsContext) {
            this.passwordIsContext = passwordIsContext;

        }

        /**
         * Last value entered while not in context mode; lastPasswordContext below holds the last
         * context reference.
         */
        private String lastPassword = ""; //$NON-NLS-1$

        public String getLastPassword() {
            return lastPassword;
        }

        public void setLastPassword(String lastPassword) {
            this.lastPassword = lastPassword;
        }

        private String lastPasswordContext = ""; //$NON-NLS-1$

        public String getLastPasswordContext() {
            return lastPasswordContext;
        }

        public void setLastPasswordContext(String lastPasswordContext) {
            this.lastPasswordContext = lastPasswordContext;
        }
    }

    /**
     * One instance per secret: the database password, the OAuth password and the client secret.
     * findPasswordInfo maps the three REP_DBINFO tag names to these objects.
     */
    protected final ReportPasswordInfo reportPasswordInfo = new ReportPasswordInfo();

    protected final ReportPasswordInfo reportAuthPasswordInfo = new ReportPasswordInfo();

    protected final ReportPasswordInfo reportClintSecretInfo = new ReportPasswordInfo();

    protected CCombo fileTypeCombo;

    protected Button generateRepFileCheckbox;

    protected LabelledText passText;

    protected Composite checkComp;

    protected Font font;

    /**
     * Loads the three context-mode flags from the report and puts each stored secret into the slot
     * that matches its mode. A report saved in context mode therefore starts with its context
     * reference remembered and an empty plain slot, and the reverse otherwise.
     */
    public void initReportContextInfo() {
        this.reportPasswordInfo.setPasswordIsContext(ReportHelper.getPasswordContext(getCurrentReport()));
        this.reportAuthPasswordInfo.setPasswordIsContext(ReportHelper.getAuthPasswordContext(getCurrentReport()));
        this.reportClintSecretInfo.setPasswordIsContext(ReportHelper.getClientSecretContext(getCurrentReport()));

        if (reportPasswordInfo.getPasswordIsContext()) {
            reportPasswordInfo.setLastPasswordContext(ReportHelper.getPassword(getCurrentReport()));
        } else {
            reportPasswordInfo.setLastPassword(ReportHelper.getPassword(getCurrentReport()));
        }

        if (reportAuthPasswordInfo.getPasswordIsContext()) {
            reportAuthPasswordInfo
                    .setLastPasswordContext(ReportHelper.getPassword(getCurrentReport(), "REP_DBINFO_AUTHPASSWORD")); //$NON-NLS-1$
        } else {
            reportAuthPasswordInfo.setLastPassword(ReportHelper.getPassword(getCurrentReport(), "REP_DBINFO_AUTHPASSWORD")); //$NON-NLS-1$
        }

        if (reportClintSecretInfo.getPasswordIsContext()) {
            reportClintSecretInfo
                    .setLastPasswordContext(ReportHelper.getPassword(getCurrentReport(), "REP_DBINFO_CLIENTSECRET")); //$NON-NLS-1$
        } else {
            reportClintSecretInfo.setLastPassword(ReportHelper.getPassword(getCurrentReport(), "REP_DBINFO_CLIENTSECRET")); //$NON-NLS-1$
        }
    }

    public ReportDetailsPage(FormEditor editor, String id, String title) {
        super(editor, id, title);
    }

    /**
     * Builds the sections in a fixed order under the form created by the superclass: analyses,
     * report settings, datamart connection, then context groups.
     */
    @Override
    protected void createFormContent(IManagedForm managedForm) {

        setFormTitle(Messages.getString("ReportDetailsPage.reportSettings")); //$NON-NLS-1$

        setMetadataSectionTitle(Messages.getString("ReportDetailsPage.reportMetadata")); //$NON-NLS-1$
        setMetadataSectionDescription(Messages.getString("ReportDetailsPage.setReportProp")); //$NON-NLS-1$

        super.createFormContent(managedForm);

        // section list of analyses
        createAnalysesListSection(form, topComp);
        // section settings of report
        createReportSettingComp(form, topComp);

        createDbConnSettingSection(form, topComp);
        // section context parameter groups
        createContextGroupSection(form, topComp);

        form.reflow(true);
        // Building the fields can already flag the page dirty, for instance when
        // createDbVersionCombo replaces an invalid stored version, so the newly opened page is
        // reset to clean.
        setDirty(false);
    }

    /**
     * Wraps the datamart settings in a collapsible section; createDatamartSettingsComposite fills
     * dbTypeCompParent, which becomes the section client.
     */
    private void createDbConnSettingSection(final ScrolledForm sForm, Composite comp) {
        dbConnSettingSection = createSection(sForm, comp,
                Messages.getString("ReportDetailsPage.databaseConnectionSettingsSection"), null); //$NON-NLS-1$

        createDatamartSettingsComposite(dbConnSettingSection);
        dbConnSettingSection.setClient(dbTypeCompParent);

        dbConnSettingSection.setExpanded(true);
        dbConnSettingSection.setExpanded(getExpandedStatus(Messages
                .getString("ReportDetailsPage.databaseConnectionSettingsSection"))); //$NON-NLS-1$

    }

    /**
     * 
     * create "Database connection settings" composite.
     * 
     * @param parentComposite
     * @return
     */
    @Override
    public Composite createDatamartSettingsComposite(Composite parentComposite) {

        // Builds the parent that holds the type row and the per-type detail fields. It then
        // registers a dispose listener on the passed parent, so disposing that parent copies
        // reportDbInfoMap into the report's tagged values through setReportDbInfo.
        dbTypeCompParent = toolkit.createComposite(parentComposite, SWT.BORDER);
        GridLayout dbTypeLayoutParent = new GridLayout();
        dbTypeLayoutParent.numColumns = 1;
        dbTypeCompParent.setLayout(dbTypeLayoutParent);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(dbTypeCompParent);

        // store the db info into the report when the settings are disposed
        settingParentDisposeListener = new DisposeListener() {

            @Override
            public void widgetDisposed(DisposeEvent e) {
                setReportDbInfo();
            }
        };

        createDbTypeCombo(dbTypeCompParent);

        // The listener sits on the caller's composite rather than on dbTypeCompParent;
        // dbTypeChange removes it from exactly this composite before a refresh redraw.
        parentComposite.addDisposeListener(settingParentDisposeListener);

        return dbTypeCompParent;
    }

    /**
     * Kept as a field so dbTypeChange can detach it from dbTypeCompParent's parent.
     */
    private DisposeListener settingParentDisposeListener;

    /**
     * Field creators share one pattern. The initial value goes into reportDbInfoMap before the
     * widget exists, so buildUrl and the checks see it even if the user never edits it. Edits
     * update the map, rebuild the URL only while this field is editable, and mark the page dirty.
     * The focus listener makes the split fields editable and the URL read-only.
     */
    private void createWarehouseTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.Warehouse"); //$NON-NLS-1$
        String value = getCurrentValue(useDefaultValue, "REP_DBINFO_WAREHOUSE"); //$NON-NLS-1$
        reportDbInfoMap.put("REP_DBINFO_WAREHOUSE", value); //$NON-NLS-1$
        warehouseText = createTextField(comp, label, value, true);
        LabelledText fieldText = warehouseText;
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_WAREHOUSE", fieldText.getText()); //$NON-NLS-1$
                // Editability separates a user edit from a value pushed in by updateDbInfoTexts:
                // after URL focus the split fields are read-only, so text copied from the URL does
                // not rebuild the URL again.
                if (fieldText.getEditable()) {
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }
        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * The label comes from DatamartUtils for the given type, so the single map key
     * REP_DBINFO_DBNAME can be shown under a type-specific caption.
     */
    private void createDbNameTextField(Composite comp, String dbType, boolean useDefaultValue) {
        String label = Messages.getString(DatamartUtils.getDBnameFieldLabel(dbType));
        String value = getDbNameValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_DBNAME", value); //$NON-NLS-1$
        dbNameText = createTextField(comp, label, value, true);
        LabelledText fieldText = dbNameText;
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_DBNAME", fieldText.getText()); //$NON-NLS-1$
                if (fieldText.getEditable()) {
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }
        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * Empty body in this class; the secret fields call it when they leave context mode, as the
     * opposite of installProposals on entry.
     */
    void removeProposals(Control control) {
    }

    /**
     * create user text field.
     * 
     * @param comp
     * @param useDefaultValue
     */
    private void createUserTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.User"); //$NON-NLS-1$
        String value = getUserValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_USER", value); //$NON-NLS-1$
        userText = createTextField(comp, label, value, true);
        LabelledText fieldText = userText;
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_USER", fieldText.getText()); //$NON-NLS-1$
                setDirty(true);
            }
        });
    }

    /**
     * create password text field.
     * 
     * @param comp
     * @param useDefaultValue
     */
    private void createPasswordTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.PassWord"); //$NON-NLS-1$
        String value = getPasswordValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_PASSWORD", value); //$NON-NLS-1$

        LabelledText fieldText = createTextField(comp, label, value, true, true);
        passText = fieldText;
        fieldText.getLabelControl().setBackground(comp.getBackground());
        fieldText.getTextControl().setBackground(comp.getBackground());
        if (reportPasswordInfo.getPasswordIsContext()) {
            fieldText.getTextControl().setEchoChar('\0');
            installProposals(fieldText.getTextControl());
        } else {
            fieldText.getTextControl().setEchoChar('*');
            removeProposals(fieldText.getTextControl());
        }
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_PASSWORD", fieldText.getText()); //$NON-NLS-1$

                // The mode is read at edit time, so text the checkbox sets after flipping the mode
                // lands in the new mode's slot.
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
     * Same scheme as the password field, for REP_DBINFO_CLIENTSECRET tracked by
     * reportClintSecretInfo; defaults come from the TDQ_OAUTHCLIENTSECRET preference.
     */
    private void createClientSecretTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.AuthClientSecret"); //$NON-NLS-1$
        String value = getPasswordValue(useDefaultValue, "TDQ_OAUTHCLIENTSECRET", //$NON-NLS-1$
                "REP_DBINFO_CLIENTSECRET"); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_CLIENTSECRET", value); //$NON-NLS-1$

        LabelledText fieldText = createTextField(comp, label, value, true, true, "REP_DBINFO_CLIENTSECRET"); //$NON-NLS-1$
        fieldText.getLabelControl().setBackground(comp.getBackground());
        fieldText.getTextControl().setBackground(comp.getBackground());
        if (reportClintSecretInfo.getPasswordIsContext()) {
            fieldText.getTextControl().setEchoChar('\0');
            installProposals(fieldText.getTextControl());
        } else {
            fieldText.getTextControl().setEchoChar('*');
            removeProposals(fieldText.getTextControl());
        }
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_CLIENTSECRET", fieldText.getText()); //$NON-NLS-1$

                if (reportClintSecretInfo.getPasswordIsContext()) {
                    reportClintSecretInfo.setLastPasswordContext(fieldText.getText());
                } else {
                    reportClintSecretInfo.setLastPassword(fieldText.getText());
                }
                setDirty(true);
            }
        });
    }

    /**
     * Same scheme for the OAuth password tracked by reportAuthPasswordInfo, defaulting from the
     * TDQ_OAUTHPASSWORD preference; it is only created for the password grant type.
     */
    private void createAuthPasswordTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.AuthPassword"); //$NON-NLS-1$
        String value = getPasswordValue(useDefaultValue, "TDQ_OAUTHPASSWORD", "REP_DBINFO_AUTHPASSWORD"); //$NON-NLS-1$ //$NON-NLS-2$

        reportDbInfoMap.put("REP_DBINFO_AUTHPASSWORD", value); //$NON-NLS-1$

        LabelledText fieldText = createTextField(comp, label, value, true, true, "REP_DBINFO_AUTHPASSWORD"); //$NON-NLS-1$
        fieldText.getLabelControl().setBackground(comp.getBackground());
        fieldText.getTextControl().setBackground(comp.getBackground());
        if (reportAuthPasswordInfo.getPasswordIsContext()) {
            fieldText.getTextControl().setEchoChar('\0');
            installProposals(fieldText.getTextControl());
        } else {
            fieldText.getTextControl().setEchoChar('*');
            removeProposals(fieldText.getTextControl());
        }
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_AUTHPASSWORD", fieldText.getText()); //$NON-NLS-1$

                if (reportAuthPasswordInfo.getPasswordIsContext()) {
                    reportAuthPasswordInfo.setLastPasswordContext(fieldText.getText());
                } else {
                    reportAuthPasswordInfo.setLastPassword(fieldText.getText());
                }
                setDirty(true);
            }
        });

    }

    /**
     * create driver text field.
     * 
     * @param comp
     */
    private void createDriverTextField(Composite comp) {
        String label = Messages.getString("TdqCorePreferencePage.DRIVER"); //$NON-NLS-1$
        String value = getDriverValue();
        reportDbInfoMap.put("REP_DBINFO_DRIVER", value); //$NON-NLS-1$
        driverText = createTextField(comp, label, value, false);
        driverText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_DRIVER", driverText.getText()); //$NON-NLS-1$
                setDirty(true);
            }
        });
    }

    /**
     * The dialect field is created and then hidden. Its value is a per-type default, and nothing
     * in this page puts it into reportDbInfoMap, so edits only mark the page dirty.
     */
    private void createDialectTextField(Composite comp, String dbType) {
        String label = Messages.getString("TdqCorePreferencePage.DIALECT"); //$NON-NLS-1$
        String value = DatamartUtils.getDefaultDialect(dbType);
        LabelledText fieldText = createTextField(comp, label, value, false);
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                setDirty(true);
            }
        });
        fieldText.setVisible(false);
    }

    /**
     * create url text field.
     * 
     * @param comp
     */
    private void createUrlTextField(Composite comp) {
        String label = Messages.getString("TdqCorePreferencePage.URL"); //$NON-NLS-1$
        String value = getUrlValue();
        reportDbInfoMap.put("REP_DBINFO_URL", value); //$NON-NLS-1$
        urlText = createTextField(comp, label, value, false);
        LabelledText fieldText = urlText;
        addListenerOnUrlText(fieldText);
    }

    /**
     * Two-way link between the URL and the split fields. Focusing the URL locks the split fields
     * and unlocks the URL, and an edit to the URL while it is editable is parsed back into them.
     * Every change, editable or not, is stored under REP_DBINFO_URL.
     */
    private void addListenerOnUrlText(final LabelledText text) {
        text.addListener(SWT.FocusIn, new Listener() {

            @Override
            public void handleEvent(Event e) {
                // When any visible split field holds a context variable, the URL stays read-only,
                // because parsing a URL back into the fields would overwrite those references.
                if (usingContext()) {
                    return;
                }
                setDbInfoTextEditable(false);
                urlText.setEditable(true);

            }
        });
        text.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                // Only direct URL edits are parsed. When a split field rebuilds the URL, the URL
                // is read-only, which stops the two listeners from feeding each other.
                if (text.getEditable()) {
                    updateDbInfoTexts(text.getText());
                }
                reportDbInfoMap.put("REP_DBINFO_URL", text.getText()); //$NON-NLS-1$
                setDirty(true);
            }
        });
    }

    /**
     * True when any shown host, port, database, parameter, warehouse or schema field holds a
     * context variable. Hidden or disposed fields count as empty, so a Snowflake page without host
     * or port only checks its own fields.
     */
    protected boolean usingContext() {
        String host = isTextVisible(hostText) ? hostText.getText() : ""; //$NON-NLS-1$
        String port = isTextVisible(portText) ? portText.getText() : ""; //$NON-NLS-1$
        String dbName = isTextVisible(dbNameText) ? dbNameText.getText() : ""; //$NON-NLS-1$
        String parameter = isTextVisible(parameterText) ? parameterText.getText() : ""; //$NON-NLS-1$
        String warehouse = isTextVisible(warehouseText) ? warehouseText.getText() : ""; //$NON-NLS-1$
        String schema = isTextVisible(schemaText) ? schemaText.getText() : ""; //$NON-NLS-1$

        if ((ContextHelper.isContextVar(host)) || (ContextHelper.isContextVar(port))
                || (ContextHelper.isContextVar(dbName)) || (ContextHelper.isContextVar(parameter))
                || (ContextHelper.isContextVar(warehouse)) || (ContextHelper.isContextVar(schema))) {
            return true;
        }

        return false;
    }

    /**
     * Focusing a split field reverses the URL focus rule: the split fields become editable and the
     * URL read-only, so typing here rebuilds the URL and not the other way round.
     */
    private void addFocusInListenerOnDbInfoText(final LabelledText text) {
        text.addListener(SWT.FocusIn, new Listener() {

            @Override
            public void handleEvent(Event e) {
                setDbInfoTextEditable(true);
                if (urlText != null && !(urlText.getTextControl().isDisposed())) {
                    urlText.setEditable(false);
                }
            }
        });
    }

    /**
     * Splits a URL typed by the user into the shown fields, using the database type and version
     * already in reportDbInfoMap. Each field's own modify listener stores its part in the map;
     * because the fields are read-only while the URL has focus, those listeners do not rebuild the
     * URL.
     */
    private void updateDbInfoTexts(String text) {

        String dbType = reportDbInfoMap.get("REP_DBINFO_DBTYPE"); //$NON-NLS-1$

        // For Snowflake, part 3 of the URL holds the query string. It is split again into
        // warehouse, database, schema and remaining parameters. The Snowflake fields have no host,
        // port or parameter field, so only fields that are shown are written.
        if (DatamartUtils.isSnowflake(dbType)) {
            String[] snowflakeUrlParts = ReportDBHelper.parseURL4Snowflake(text);

            if (isTextVisible(hostText)) {
                hostText.setText(snowflakeUrlParts[1]);
                portText.setText(snowflakeUrlParts[2]);
            }

            String[] snowflakeParamParts = ReportDBHelper.parseAddParameter4Snowflake(snowflakeUrlParts[3]);
            warehouseText.setText(snowflakeParamParts[0]);
            dbNameText.setText(snowflakeParamParts[1]);
            schemaText.setText(snowflakeParamParts[2]);
            if (isTextVisible(parameterText)) {
                parameterText.setText(snowflakeParamParts[3]);
            }

            return;
        }

        String dbVersion = reportDbInfoMap.get("REP_DBINFO_DBVERSION"); //$NON-NLS-1$

        // analyseURL returns the parts as an array; the branches below read the indices that apply
        // to each type family.
        String[] urlParts = DatabaseConnStrUtil.analyseURL(dbType, dbVersion, text);

        // For Oracle OCI only index 1 is read, as the database name; the page has no host or port
        // field for that type.
        if (DatamartUtils.isOracleOci(dbType)) {
            String dbName = urlParts[1];
            dbNameText.setText(dbName);
        } else {
            String host = urlParts[1];
            String port = urlParts[2];
            String dbName = urlParts[3];

            hostText.setText(host);
            portText.setText(port);
            dbNameText.setText(dbName);

            // Oracle with SID or with service name reads no parameter; every other type here takes
            // the parameter from index 4.
            if (!(DatamartUtils.isOracleWithSID(dbType)) && !(DatamartUtils.isOracleWithServiceName(dbType))) {
                String parameter = urlParts[4];
                parameterText.setText(parameter);
            }
        }
    }

    /**
     * Toggles only fields that exist and are visible, since the set of fields differs per database
     * type and fields from an earlier type may already be disposed. For MSSQL the schema stays
     * read-only whatever is requested.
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

        String dbType = reportDbInfoMap.get("REP_DBINFO_DBTYPE"); //$NON-NLS-1$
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
     * Null, disposed and hidden fields all count as absent. Callers use this instead of null
     * checks because fields from a previous database type can remain as disposed widgets.
     */
    private boolean isTextVisible(LabelledText labelText) {
        if (labelText != null && !labelText.getTextControl().isDisposed() && labelText.getTextControl().isVisible()) {
            return true;
        }
        return false;
    }

    /**
     * create host text field.
     * 
     * @param comp
     * @param useDefaultValue
     */
    private void createHostTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.Host"); //$NON-NLS-1$
        String value = getHostValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_HOST", value); //$NON-NLS-1$
        hostText = createTextField(comp, label, value, true);
        LabelledText fieldText = hostText;
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_HOST", fieldText.getText()); //$NON-NLS-1$
                if (fieldText.getEditable()) {
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }
        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * create account text field.
     * 
     * @param comp
     * @param useDefaultValue
     */
    private void createAccountTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.Account"); //$NON-NLS-1$
        String value = getCurrentValue(useDefaultValue, "REP_DBINFO_ACCOUNT"); //$NON-NLS-1$
        reportDbInfoMap.put("REP_DBINFO_ACCOUNT", value); //$NON-NLS-1$
        accountText = createTextField(comp, label, value, true);
        LabelledText fieldText = accountText;
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_ACCOUNT", fieldText.getText()); //$NON-NLS-1$
                if (fieldText.getEditable()) {
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }
        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * create keyAlias text field.
     * 
     * @param comp
     * @param useDefaultValue
     */
    private void createKeyAliasTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.KeyAlias"); //$NON-NLS-1$
        String value = getCurrentValue(useDefaultValue, "REP_DBINFO_KEYALIAS"); //$NON-NLS-1$
        reportDbInfoMap.put("REP_DBINFO_KEYALIAS", value); //$NON-NLS-1$
        keyAliasText = createTextField(comp, label, value, true);
        LabelledText fieldText = keyAliasText;
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_KEYALIAS", fieldText.getText()); //$NON-NLS-1$
                setDirty(true);
            }
        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * create authType select field.
     * 
     * @param comp
     * @param useDefaultValue
     */
    private void createAuthTypeSelectField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.AuthType"); //$NON-NLS-1$
        String value = getCurrentValue(useDefaultValue, "REP_DBINFO_AUTHTYPE"); //$NON-NLS-1$

        if (StringUtils.isEmpty(value)) {
            value = SnowflakeAuthenticationType.BASIC.getLabel();
        }

        reportDbInfoMap.put("REP_DBINFO_AUTHTYPE", value); //$NON-NLS-1$

        // The empty label, the label-and-combo composite and the trailing filler label together
        // fill one row of the three-column grid.
        new Label(comp, SWT.NONE);

        Composite authTypeParent = toolkit.createComposite(comp, SWT.NONE);
        final GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginRight = 0;
        gridLayout.horizontalSpacing = 3;
        gridLayout.marginWidth = 0;
        authTypeParent.setLayout(gridLayout);
        final GridData gridData = new GridData();
        gridData.widthHint = 308;
        authTypeParent.setLayoutData(gridData);

        final Label authTypeLabel = toolkit.createLabel(authTypeParent, label, SWT.NONE);
        authTypeLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));

        final CCombo authTypeCombo = new CCombo(authTypeParent, SWT.BORDER);
        authTypeCombo.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));
        authTypeCombo.setBackground(comp.getBackground());
        authTypeCombo.setEditable(false);
        authTypeCombo.setItems(SnowflakeAuthenticationType.getLabels());
        authTypeCombo.setText(value);
        authTypeCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The refresh flag makes dbTypeChange hand the redraw to columnAnaStepComposite
                // instead of building fields itself.
                need2RefreshCurrentPage = true;
                authTypeChange(dbTypeDetailComp, dbTypeCombo.getText(), true, authTypeCombo.getText());
                setDirty(true);
            }
        });

        Label label2 = new Label(comp, SWT.NONE);
        label2.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
        label2.setBackground(comp.getBackground());
    }

    /**
     * create parameter text field.
     * 
     * @param comp
     * @param useDefaultValue
     */
    private void createParameterTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.Parameter"); //$NON-NLS-1$

        String value = getParameterValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_PARAMETER", value); //$NON-NLS-1$
        parameterText = createTextField(comp, label, value, true);
        LabelledText fieldText = parameterText;
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_PARAMETER", fieldText.getText()); //$NON-NLS-1$
                if (fieldText.getEditable()) {
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }
        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * create port text field.
     * 
     * @param comp
     * @param useDefaultValue
     */
    private void createPortTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.Port"); //$NON-NLS-1$
        String value = getPortValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_PORT", value); //$NON-NLS-1$
        portText = createTextField(comp, label, value, true);
        LabelledText fieldText = portText;
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_PORT", fieldText.getText()); //$NON-NLS-1$
                if (fieldText.getEditable()) {
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }
        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * create schema text field.
     * 
     * @param comp
     * @param useDefaultValue
     */
    private void createSchemaTextField(Composite comp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.Schema"); //$NON-NLS-1$
        String value = getSchemaValue(useDefaultValue);
        reportDbInfoMap.put("REP_DBINFO_SCHEMA", value); //$NON-NLS-1$
        schemaText = createTextField(comp, label, value, true);
        LabelledText fieldText = schemaText;
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_SCHEMA", fieldText.getText()); //$NON-NLS-1$
                if (fieldText.getEditable()) {
                    urlText.setText(buildUrl());
                }
                setDirty(true);
            }
        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * create LabelledText with Label.
     * 
     * @param textComp
     * @param label
     * @param value
     * @param editable
     * @return
     */
    protected LabelledText createTextField(Composite textComp, String label, String value, boolean editable) {
        LabelledText textField = createTextField(textComp, label, value, editable, false);
        textField.getLabelControl().setBackground(textComp.getBackground());
        textField.getTextControl().setBackground(textComp.getBackground());
        return textField;
    }

    /**
     * create LabelledText with label.
     * 
     * @param textComp
     * @param label
     * @param value
     * @param editable
     * @param isPassword
     * @return
     */
    protected LabelledText createTextField(Composite textComp, String label, String value, boolean editable,
            boolean isPassword) {
        return createTextField(textComp, label, value, editable, isPassword, null);
    }

    /**
     * create LabelledText with label; a password field gets a "use context" checkbox.
     * 
     * @param textComp
     * @param label
     * @param value
     * @param editable
     * @param isPassword
     * @param tagName
     * @return
     */
    protected LabelledText createTextField(Composite textComp, String label, String value, boolean editable,
            boolean isPassword, String tagName) {
        LabelledText fieldText = new LabelledText(textComp, label, 1, SWT.BORDER, true, SWT.NONE);
        GridData fieldGd = new GridData();
        fieldGd.widthHint = 300;
        fieldText.setLayoutData(fieldGd);
        fieldText.setText(value);
        fieldText.setEditable(editable);
        if (isPassword) {
            if (tagName == null) {
                tagName = "REP_DBINFO_PASSWORD"; //$NON-NLS-1$
            }
            final ReportPasswordInfo currentPasswordInfo = findPasswordInfo(tagName);
            Button cbPassword = toolkit.createButton(textComp, null, SWT.CHECK);
            cbPassword.setToolTipText(Messages.getString("ReportDetailsPage.useContext")); //$NON-NLS-1$
            // A null mode flag is shown as unchecked.
            cbPassword.setSelection(currentPasswordInfo.getPasswordIsContext() == null ? false : currentPasswordInfo
                    .getPasswordIsContext());

            cbPassword.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    setDirty(true);

                    // The mode is flipped before the text is replaced, so the field's modify
                    // listener files the restored text under the new mode and leaves the other
                    // mode's remembered value intact. Example: the user types a plain secret and
                    // ticks the box; the field shows the remembered context value, and unticking
                    // brings the plain secret back.
                    currentPasswordInfo.setPasswordIsContext(!currentPasswordInfo.getPasswordIsContext());

                    if (currentPasswordInfo.getPasswordIsContext()) {
                        fieldText.getTextControl().setEchoChar('\0');
                        String temp = StringUtils.isEmpty(currentPasswordInfo.getLastPasswordContext()) ? "" : currentPasswordInfo //$NON-NLS-1$
                                .getLastPasswordContext();
                        fieldText.setText(temp);
                        installProposals(fieldText.getTextControl());
                    } else {
                        fieldText.getTextControl().setEchoChar('*');
                        String temp = StringUtils.isEmpty(currentPasswordInfo.getLastPassword()) ? "" : currentPasswordInfo //$NON-NLS-1$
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
     * Maps the three secret tag names to their tracking objects and returns null for any other
     * name; every caller in this class passes one of the three.
     */
    private ReportPasswordInfo findPasswordInfo(String tagName) {
        switch (tagName) {
        case "REP_DBINFO_CLIENTSECRET": //$NON-NLS-1$
            return reportClintSecretInfo;
        case "REP_DBINFO_AUTHPASSWORD": //$NON-NLS-1$
            return reportAuthPasswordInfo;
        case "REP_DBINFO_PASSWORD": //$NON-NLS-1$
            return reportPasswordInfo;
        default:
            return null;
        }

    }

    /**
     * Builds the type row (label, type combo, check-connection button) and the detail composite
     * below it, then fills the detail composite for the chosen type through dbTypeChange.
     */
    private void createDbTypeCombo(Composite sectionComp) {

        Composite dbTypeComp = toolkit.createComposite(dbTypeCompParent, SWT.NONE);
        GridData compData = new GridData();

        dbTypeComp.setLayoutData(compData);
        GridLayout dbTypeLayout = new GridLayout();
        dbTypeLayout.numColumns = 3;
        dbTypeComp.setLayout(dbTypeLayout);
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).grab(true, false).applyTo(dbTypeComp);

        dbTypeDetailComp = toolkit.createComposite(dbTypeCompParent, SWT.NONE);
        dbTypeDetailComp.setLayout(new GridLayout());
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(dbTypeDetailComp);

        Label label = toolkit.createLabel(dbTypeComp, Messages.getString("TdqCorePreferencePage.DbType"), SWT.NONE); //$NON-NLS-1$

        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).grab(true, true).applyTo(label);
        dbTypeCombo = new CCombo(dbTypeComp, SWT.BORDER);
        dbTypeCombo.setBackground(dbTypeComp.getBackground());
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).applyTo(dbTypeCombo);
        dbTypeCombo.setEditable(false);
        dbTypeCombo.setItems(DQReportDBHelper.DB_TYPES);
        // On a normal build the type comes from the report, falling back to the preference. When
        // rebuilt with useDefault or useCache set, it uses the type already placed in
        // reportDbInfoMap by the combo or a change method.
        String dbType = !useDefault && !useCache ? getDbTypeValue() : reportDbInfoMap.get("REP_DBINFO_DBTYPE"); //$NON-NLS-1$
        // An empty type, for example a report without the tag and an empty preference value, is
        // shown as HSQL.
        if ("".equals(dbType)) { //$NON-NLS-1$
            dbType = "HSQL"; //$NON-NLS-1$
        }
        dbTypeCombo.setText(dbType);
        dbTypeCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // useDefault is true only while this call runs; with need2RefreshCurrentPage set,
                // dbTypeChange takes the refresh path.
                need2RefreshCurrentPage = true;
                useDefault = true;
                dbTypeChange(dbTypeDetailComp, dbTypeCombo.getText(), useDefault);
                useDefault = false;
                setDirty(true);
            }
        });

        checkComp = toolkit.createComposite(dbTypeComp, SWT.NONE);
        GridData compDataCheck = new GridData();
        checkComp.setLayoutData(compDataCheck);
        GridLayout checkCompLayout = new GridLayout();
        checkComp.setLayout(checkCompLayout);
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).grab(true, true).applyTo(checkComp);

        checkConnectionButton = toolkit.createButton(checkComp, Messages.getString("ReportDetailsPage.checkConnection"), //$NON-NLS-1$
                SWT.NONE);
        GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.BEGINNING).applyTo(checkConnectionButton);
        checkConnectionButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {

                // Builds a DatamartInfo with parameter checking on; a null result means the
                // context check failed, and nothing is tested.
                DatamartInfo datamartInfo = initDatamartInfo(true);
                if (datamartInfo == null) {
                    return;
                }

                DatamartStructorHandler datamartStructorHandler = new DatamartStructorHandler();
                datamartStructorHandler.doHandle(getEditorSite().getShell(), datamartInfo, checkConnectionButton, dbTypeCombo);

                // getEnclosingClass resolves to this page's class because this.getClass() is the
                // anonymous listener, so the logged action is the page name plus .checkDatamart.
                // and the type.
                RepositoryActionLogger.logAction(this.getClass().getEnclosingClass().getName() + ".checkDatamart." //$NON-NLS-1$
                        + datamartInfo.getDbType());
            }

        });

        // First build, with need2RefreshCurrentPage still false, so dbTypeChange creates the
        // detail fields directly.
        dbTypeChange(dbTypeDetailComp, dbType, useDefault);
    }

    /**
     * Picks the last-run context group, or the default one when there is none, and lets
     * GenerateReportFileAction check the contexts, returning null when that fails. It then creates
     * the bean for the map's database type and fills it from reportDbInfoMap and the contexts.
     * buildUrl calls it with checking off, and the connection check calls it with checking on.
     */
    protected DatamartInfo initDatamartInfo(boolean isCheckParameter) {
        List<ContextType> contexts = getContexts();
        String defaultContextGroupName = getDefaultContextGroupName(currentEditor);
        String contextGroupName = getLastRunContextGroupName() == null ? defaultContextGroupName : getLastRunContextGroupName();

        if (!GenerateReportFileAction.checkPromptContextInDatamart(contexts, contextGroupName, defaultContextGroupName)) {
            return null;
        }

        String dbType = reportDbInfoMap.get("REP_DBINFO_DBTYPE"); //$NON-NLS-1$
        DatamartInfo datamartBean = DatamartInfo.createDatamartBean(dbType);
        datamartBean.setCheckParameter(isCheckParameter);
        datamartBean.initParameter(reportDbInfoMap, contexts, contextGroupName);
        return datamartBean;
    }

    /**
     * Set by the type, authentication-type and grant-type combos just before they call
     * dbTypeChange; dbTypeChange clears it when it takes the refresh path.
     */
    private boolean need2RefreshCurrentPage = false;

    /**
     * Records the type, disposes the old detail fields, then either hands off the redraw (refresh
     * path) or builds new fields for the type. On the build path it can warn when the preference's
     * datamart type is in context mode and the port resolves to nothing or to another context
     * reference.
     */
    private void dbTypeChange(Composite comp, String dbType, boolean useDefaultValue) {

        reportDbInfoMap.put("REP_DBINFO_DBTYPE", dbType); //$NON-NLS-1$

        // Disposing leaves the old field references pointing at disposed widgets rather than null;
        // isTextVisible is what keeps later code from using them.
        if (repDbInfoComp != null && !repDbInfoComp.isDisposed()) {
            repDbInfoComp.dispose();
        }

        // Refresh path: recompute the URL and driver in the map, stop the parent dispose listener
        // from copying the map into the report, ask columnAnaStepComposite to redraw, and return
        // without creating fields here.
        if (need2RefreshCurrentPage) {
            need2RefreshCurrentPage = false;
            rebuildFixedParameter();
            // Once removed, disposing that parent no longer runs setReportDbInfo.
            dbTypeCompParent.getParent().removeDisposeListener(settingParentDisposeListener);
            columnAnaStepComposite.redrawparameterComposite();
            return;
        } else {
            // The secret modes are set before the fields are built, because the secret fields read
            // them to choose masking and proposals.
            initReportContextInfo(dbType, useDefaultValue);
        }

        repDbInfoComp = createRepDbInfoComp(comp, dbType, useDefaultValue);

        String dataMartDBType = TdqCorePreferenceHelper.getPreferenceDatamartDBType();
        // Warning case: a type change (useDefaultValue true) to the datamart type set in the
        // preferences, while those preferences are in context mode.
        if (useDefaultValue && StringUtils.equalsIgnoreCase(dbType, dataMartDBType) && TdqCorePreferenceHelper.isContextMode()) {

            String contextGroupName = getLastRunContextGroupName() == null ? getDefaultContextGroupName(currentEditor)
                    : getLastRunContextGroupName();
            String port = ContextHelper.getContextValue(getContexts(), contextGroupName, reportDbInfoMap.get("REP_DBINFO_PORT")); //$NON-NLS-1$
            // The port is resolved through the last-run or default context group. An empty or
            // still-unresolved result only opens an information dialog and blocks nothing.
            if (StringUtils.isEmpty(port) || ContextHelper.isContextVar(port)) {
                MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                        Messages.getString("ReportDetailsPage.datamartConfirmTitle"), //$NON-NLS-1$
                        Messages.getString("ReportDetailsPage.datamartConfirmMessage")); //$NON-NLS-1$
            }
        }
    }

    /**
     * Switching to the preference's datamart type in context mode puts all three secrets into
     * context mode; otherwise the modes are loaded from the report.
     */
    private void initReportContextInfo(String dbType, boolean useDefaultValue) {
        String dataMartDBType = TdqCorePreferenceHelper.getPreferenceDatamartDBType();
        if (useDefaultValue && StringUtils.equalsIgnoreCase(dbType, dataMartDBType) && TdqCorePreferenceHelper.isContextMode()) {
            this.reportPasswordInfo.setPasswordIsContext(true);
            this.reportAuthPasswordInfo.setPasswordIsContext(true);
            this.reportClintSecretInfo.setPasswordIsContext(true);
        } else {
            initReportContextInfo();
        }
    }

    /**
     * While true, getCurrentValue, getDbNameValue, getPasswordValue and getSchemaValue return the
     * reportDbInfoMap value instead of reading the report or preferences, and createDbTypeCombo
     * takes the type from the map. It is raised inside authTypeChange and grantTypeChange and
     * exposed through setUseCache.
     */
    private boolean useCache = false;

    /**
     * Recomputes the two values derived from the others, so the map is consistent before a refresh
     * redraw; the driver lookup does not consult useCache.
     */
    private void rebuildFixedParameter() {

        reportDbInfoMap.put("REP_DBINFO_URL", buildUrl()); //$NON-NLS-1$
        reportDbInfoMap.put("REP_DBINFO_DRIVER", getDriverValue()); //$NON-NLS-1$

    }

    /**
     * Stores the chosen authentication type, then runs dbTypeChange with useCache on, so any value
     * lookup during that call reads reportDbInfoMap.
     */
    private void authTypeChange(Composite comp, String dbType, boolean useDefaultValue, String authType) {

        reportDbInfoMap.put("REP_DBINFO_AUTHTYPE", authType); //$NON-NLS-1$

        useCache = true;
        dbTypeChange(comp, dbType, useDefault);
        useCache = false;
    }

    /**
     * Snowflake URLs come from DatamartInfo over the whole map; other types go through
     * SupportDBUrlStore with host, port, name, credentials, version and parameter taken from the
     * map. Because it reads the map and not the widgets, each field listener stores its own text
     * before calling this.
     */
    private String buildUrl() {

        String dbType = reportDbInfoMap.get("REP_DBINFO_DBTYPE"); //$NON-NLS-1$
        if (DatamartUtils.isSnowflake(dbType)) {
            DatamartInfo initDatamartInfo = initDatamartInfo(false);
            // A cancelled context prompt keeps the current url.
            return initDatamartInfo == null ? StringUtils.defaultString(reportDbInfoMap.get("REP_DBINFO_URL")) //$NON-NLS-1$
                    : initDatamartInfo.getConnectionUrl();
        }

        String host = reportDbInfoMap.get("REP_DBINFO_HOST"); //$NON-NLS-1$
        String port = reportDbInfoMap.get("REP_DBINFO_PORT"); //$NON-NLS-1$
        String dbName = reportDbInfoMap.get("REP_DBINFO_DBNAME"); //$NON-NLS-1$
        String username = reportDbInfoMap.get("REP_DBINFO_USER"); //$NON-NLS-1$
        String password = reportDbInfoMap.get("REP_DBINFO_PASSWORD"); //$NON-NLS-1$
        String dbVersion = reportDbInfoMap.get("REP_DBINFO_DBVERSION"); //$NON-NLS-1$
        String paramString = reportDbInfoMap.get("REP_DBINFO_PARAMETER"); //$NON-NLS-1$

        // The empty string fills the argument slot between the database name and the parameter
        // string.
        return SupportDBUrlStore.getInstance().getDBUrl(dbType, dbVersion, host, username, password, port, dbName, "", //$NON-NLS-1$
                paramString);
    }

    /**
     * Creates a three-column composite with the fields each type family needs, in display order.
     * HSQL gets fixed values and no fields; MySQL has no schema; Oracle SID, Oracle service name,
     * MSSQL and PostgreSQL add a schema; Oracle OCI drops host and port; Snowflake has its own
     * authentication-driven set. Any other type gets an empty composite.
     */
    private Composite createRepDbInfoComp(Composite comp, String dbType, boolean useDefaultValue) {
        Composite resultComp = toolkit.createComposite(comp, SWT.NONE);
        GridLayout dbTypeLayout = new GridLayout();
        dbTypeLayout.numColumns = 3;
        resultComp.setLayout(dbTypeLayout);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(resultComp);
        // HSQL has fixed values written straight into the map, including user sa, database
        // talend_dq and an empty password, so no widgets are built for it.
        if (DatamartUtils.isHsql(dbType)) {

            reportDbInfoMap.put("REP_DBINFO_DBVERSION", ""); //$NON-NLS-1$ //$NON-NLS-2$
            reportDbInfoMap.put("REP_DBINFO_HOST", ""); //$NON-NLS-1$ //$NON-NLS-2$
            reportDbInfoMap.put("REP_DBINFO_PORT", ""); //$NON-NLS-1$ //$NON-NLS-2$
            reportDbInfoMap.put("REP_DBINFO_WAREHOUSE", ""); //$NON-NLS-1$ //$NON-NLS-2$
            reportDbInfoMap.put("REP_DBINFO_DBNAME", "talend_dq"); //$NON-NLS-1$ //$NON-NLS-2$
            reportDbInfoMap.put("REP_DBINFO_SCHEMA", ""); //$NON-NLS-1$ //$NON-NLS-2$
            reportDbInfoMap.put("REP_DBINFO_USER", "sa"); //$NON-NLS-1$ //$NON-NLS-2$
            reportDbInfoMap.put("REP_DBINFO_PASSWORD", ""); //$NON-NLS-1$ //$NON-NLS-2$
            reportDbInfoMap.put("REP_DBINFO_PARAMETER", ""); //$NON-NLS-1$ //$NON-NLS-2$
            reportDbInfoMap.put("REP_DBINFO_URL", JDBC_HSQLDB_FILE_PREFIX + HibernateUtil.DB_HSQL_PATH); //$NON-NLS-1$
            reportDbInfoMap.put("REP_DBINFO_DRIVER", "org.hsqldb.jdbcDriver"); //$NON-NLS-1$ //$NON-NLS-2$

        } else if (DatamartUtils.isMysql(dbType)) {
            // URL and driver are created after the split fields, so their initial values are
            // computed from a map the earlier fields have already filled.
            createDbVersionCombo(resultComp, dbType);
            createHostTextField(resultComp, useDefaultValue);
            createPortTextField(resultComp, useDefaultValue);
            createDbNameTextField(resultComp, dbType, useDefaultValue);
            createUserTextField(resultComp, useDefaultValue);
            createPasswordTextField(resultComp, useDefaultValue);
            createParameterTextField(resultComp, useDefaultValue);

            createUrlTextField(resultComp);
            createDriverTextField(resultComp);
            createDialectTextField(resultComp, dbType);
        } else if (DatamartUtils.isOracleWithSID(dbType) || DatamartUtils.isOracleWithServiceName(dbType)
                || DatamartUtils.isMSsql(dbType) || DatamartUtils.isPostgreSQL(dbType)) {
            createDbVersionCombo(resultComp, dbType);
            createHostTextField(resultComp, useDefaultValue);
            createPortTextField(resultComp, useDefaultValue);
            createDbNameTextField(resultComp, dbType, useDefaultValue);
            createSchemaTextField(resultComp, useDefaultValue);
            // The MSSQL schema is shown read-only; the other three types in this branch allow
            // editing.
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
            createDialectTextField(resultComp, dbType);
        } else if (DatamartUtils.isOracleOci(dbType)) {
            createDbVersionCombo(resultComp, dbType);
            createDbNameTextField(resultComp, dbType, useDefaultValue);
            createSchemaTextField(resultComp, useDefaultValue);
            schemaText.setEditable(true);
            createUserTextField(resultComp, useDefaultValue);
            createPasswordTextField(resultComp, useDefaultValue);
            createParameterTextField(resultComp, useDefaultValue);
            createUrlTextField(resultComp);
            createDriverTextField(resultComp);
            createDialectTextField(resultComp, dbType);
        } else if (DatamartUtils.isSnowflake(dbType)) {
            // Snowflake: account and authentication type first, then the credential fields for
            // that type, then warehouse, schema, database, URL, driver, the hidden dialect and the
            // advanced button.
            createAccountTextField(resultComp, useDefaultValue);
            createAuthTypeSelectField(resultComp, useDefaultValue);

            String authType = getCurrentValue(useDefaultValue, "REP_DBINFO_AUTHTYPE"); //$NON-NLS-1$
            // OAuth shows endpoint, client id, client secret, grant type and scope, and adds a
            // user name and password only for the password grant. Other types show a user field
            // and either a key alias (key pair) or a password.
            if (SnowflakeAuthenticationType.isOAuth(authType)) {
                createEndpointTextField(resultComp, useDefaultValue);
                createClientIDTextField(resultComp, useDefaultValue);
                createClientSecretTextField(resultComp, useDefaultValue);

                createGrantTypeComboList(resultComp, useDefaultValue, Messages.getString("TdqCorePreferencePage.AuthGrantType") //$NON-NLS-1$
                        , "REP_DBINFO_GRANTTYPE"); //$NON-NLS-1$

                String grantType = getCurrentValue(useDefaultValue, "REP_DBINFO_GRANTTYPE"); //$NON-NLS-1$
                // The grant type is read through getCurrentValue, so with useCache on it is the
                // value grantTypeChange has just put into the map.
                if (!StringUtils.isEmpty(grantType) && GrantType.findTypeByName(grantType) == GrantType.PASSWORD) {
                    createTextField(resultComp, useDefaultValue, Messages.getString("TdqCorePreferencePage.AuthUserName") //$NON-NLS-1$
                            , "REP_DBINFO_AUTHUSERNAME"); //$NON-NLS-1$
                    createAuthPasswordTextField(resultComp, useDefaultValue);
                }

                createTextField(resultComp, useDefaultValue, Messages.getString("TdqCorePreferencePage.AuthScope") //$NON-NLS-1$
                        , "REP_DBINFO_SCOPE"); //$NON-NLS-1$
            } else {
                createTextField(resultComp, useDefaultValue, Messages.getString("TdqCorePreferencePage.User"), //$NON-NLS-1$
                        "REP_DBINFO_USER"); //$NON-NLS-1$
                if (SnowflakeAuthenticationType.isKeyPair(authType)) {
                    createKeyAliasTextField(resultComp, useDefaultValue);
                } else {
                    createPasswordTextField(resultComp, useDefaultValue);
                }
            }

            createWarehouseTextField(resultComp, useDefaultValue);
            createSchemaTextField(resultComp, useDefaultValue);
            createDbNameTextField(resultComp, dbType, useDefaultValue);
            createUrlTextField(resultComp);
            createDriverTextField(resultComp);
            createDialectTextField(resultComp, dbType);
            createAdvancedButton(resultComp, useDefaultValue);

        }

        return resultComp;
    }

    /**
     * Seeds the advanced Snowflake values into the map, then places a right-aligned button that
     * opens the advanced dialog.
     */
    private void createAdvancedButton(Composite parent, final boolean useDefautlValue) {

        initAdvancedParameter(useDefautlValue);
        new Label(parent, SWT.NONE);
        Composite advanceButtonComp = toolkit.createComposite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginRight = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginWidth = 0;
        advanceButtonComp.setLayout(gridLayout);
        GridData gridData = new GridData();
        gridData.widthHint = 308;
        advanceButtonComp.setLayoutData(gridData);

        Button advancedButton = toolkit.createButton(advanceButtonComp,
                Messages.getString("TdqCorePreferencePage.AdvancedButtonLabel"), SWT.NONE); //$NON-NLS-1$
        advancedButton.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));

        advancedButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(MouseEvent e) {
                // Re-seeded on each click so the dialog starts from the stored values. Because
                // saveSnowflakeAdvanceParameter writes dialog results to the report tags as well
                // as to the map, this re-read returns those results and not older ones.
                initAdvancedParameter(useDefautlValue);

                SnowflakeAdvancedDialog advancedDialog = new SnowflakeAdvancedDialog(getEditor().getEditorSite().getShell());
                advancedDialog.initParameters(reportDbInfoMap);
                advancedDialog.create();
                // Only OK applies the dialog's map; cancelling leaves both the map and the report
                // unchanged.
                if (advancedDialog.open() == Dialog.OK) {
                    saveSnowflakeAdvanceParameter(advancedDialog.getParametersMap());
                    setDirty(true);
                }
            }
        });

        Label label2 = new Label(parent, SWT.NONE);
        label2.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
        label2.setBackground(parent.getBackground());
    }

    /**
     * Writes each returned entry to reportDbInfoMap and also straight into the report's tagged
     * values, so it reaches the report model before any save.
     */
    private void saveSnowflakeAdvanceParameter(Map<String, String> parametersMap) {

        parametersMap.keySet().forEach(key -> {
            reportDbInfoMap.put(key, parametersMap.get(key));
            TaggedValueHelper.setTaggedValue(getCurrentReport(), key, parametersMap.get(key));
        });
    }

    /**
     * Fills autocommit, URL suffix, login timeout, additional parameters, role and region in the
     * map. The first four are replaced by fixed defaults when empty; role and region may stay
     * empty.
     */
    private void initAdvancedParameter(boolean useDefautlValue) {

        String autoCommit = getCurrentValue(useDefautlValue, "REP_DBINFO_AUTOCOMMIT"); //$NON-NLS-1$
        autoCommit = StringUtils.isEmpty(autoCommit) ? "true" : autoCommit; //$NON-NLS-1$

        String urlSuggix = getCurrentValue(useDefautlValue, "REP_DBINFO_URLSUGGIX"); //$NON-NLS-1$
        urlSuggix = StringUtils.isEmpty(urlSuggix) ? SnowflakeDatamartInfo.DEFAULTURLSUFFIX : urlSuggix;

        String loginTimeout = getCurrentValue(useDefautlValue, "REP_DBINFO_LOGINTIMEOUT"); //$NON-NLS-1$
        loginTimeout = StringUtils.isEmpty(loginTimeout) ? SnowflakeDatamartInfo.DEFAULTTIMEOUT : loginTimeout;

        String additionParameters = getCurrentValue(useDefautlValue, "REP_DBINFO_ADDITATIONPARAMETERS"); //$NON-NLS-1$
        additionParameters = StringUtils.isEmpty(additionParameters) ? "CLIENT_RESULT_COLUMN_CASE_INSENSITIVE=true" //$NON-NLS-1$
                : additionParameters;

        reportDbInfoMap.put("REP_DBINFO_AUTOCOMMIT", autoCommit); //$NON-NLS-1$
        reportDbInfoMap.put("REP_DBINFO_ADDITATIONPARAMETERS", additionParameters); //$NON-NLS-1$
        reportDbInfoMap.put("REP_DBINFO_LOGINTIMEOUT", loginTimeout); //$NON-NLS-1$
        reportDbInfoMap.put("REP_DBINFO_ROLE", getCurrentValue(useDefautlValue, "REP_DBINFO_ROLE")); //$NON-NLS-1$ //$NON-NLS-2$
        reportDbInfoMap.put("REP_DBINFO_REGION", getCurrentValue(useDefautlValue, "REP_DBINFO_REGION")); //$NON-NLS-1$ //$NON-NLS-2$
        reportDbInfoMap.put("REP_DBINFO_URLSUGGIX", urlSuggix); //$NON-NLS-1$

    }

    /**
     * Builds the grant-type combo for tagName, defaulting to CLIENT_CREDENTIALS when nothing is
     * stored.
     */
    private void createGrantTypeComboList(Composite resultComp, final boolean useDefaultValue, String label,
            final String tagName) {
        String value = getCurrentValue(useDefaultValue, tagName);
        reportDbInfoMap.put(tagName, value);

        new Label(resultComp, SWT.NONE);

        Composite authTypeParent = toolkit.createComposite(resultComp, SWT.NONE);
        final GridLayout gridLayout = new GridLayout(2, false);
        gridLayout.marginRight = 0;
        gridLayout.horizontalSpacing = 3;
        gridLayout.marginWidth = 0;
        authTypeParent.setLayout(gridLayout);
        final GridData gridData = new GridData();
        gridData.widthHint = 308;
        authTypeParent.setLayoutData(gridData);

        final Label grantTypeLabel = toolkit.createLabel(authTypeParent, label, SWT.NONE);
        grantTypeLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, true, false));

        final CCombo grantTypeCombo = new CCombo(authTypeParent, SWT.BORDER);
        grantTypeCombo.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, false));
        grantTypeCombo.setBackground(resultComp.getBackground());
        grantTypeCombo.setEditable(false);
        grantTypeCombo.setItems(GrantType.getLabels());
        if (StringUtils.isEmpty(value)) {
            value = GrantType.CLIENT_CREDENTIALS.getLabel();
        }
        grantTypeCombo.setText(value);
        // Written again after defaulting, because the earlier put used the raw value, which may
        // have been empty.
        reportDbInfoMap.put("REP_DBINFO_GRANTTYPE", value); //$NON-NLS-1$

        grantTypeCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                need2RefreshCurrentPage = true;
                grantTypeChange(dbTypeDetailComp, dbTypeCombo.getText(), useDefaultValue, grantTypeCombo.getText());
                setDirty(true);
            }
        });

        Label label2 = new Label(resultComp, SWT.NONE);
        label2.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false, 1, 1));
        label2.setBackground(resultComp.getBackground());

    }

    /**
     * Stores the new grant type and runs dbTypeChange with useCache on, so lookups during the call
     * read the map holding the new grant type.
     */
    protected void grantTypeChange(Composite parent, String dbType, boolean useDefaultValue, String grantType) {
        reportDbInfoMap.put("REP_DBINFO_GRANTTYPE", grantType); //$NON-NLS-1$

        useCache = true;
        dbTypeChange(parent, dbType, useDefault);
        useCache = false;

    }

    /**
     * Generic editable field bound to tagName: the map is seeded, proposals installed, and edits
     * are stored and mark the page dirty without rebuilding the URL. The focus listener still
     * locks the URL.
     */
    private void createTextField(Composite resultComp, boolean useDefaultValue, String label, final String tagName) {
        String value = getCurrentValue(useDefaultValue, tagName);
        reportDbInfoMap.put(tagName, value);
        LabelledText fieldText = createTextField(resultComp, label, value, true);
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put(tagName, fieldText.getText());
                setDirty(true);
            }
        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * Client id field stored under REP_DBINFO_CLIENTID; edits do not affect the URL.
     */
    private void createClientIDTextField(Composite resultComp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.AuthClientID"); //$NON-NLS-1$
        String value = getCurrentValue(useDefaultValue, "REP_DBINFO_CLIENTID"); //$NON-NLS-1$
        reportDbInfoMap.put("REP_DBINFO_CLIENTID", value); //$NON-NLS-1$
        LabelledText fieldText = createTextField(resultComp, label, value, true);
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_CLIENTID", fieldText.getText()); //$NON-NLS-1$
                setDirty(true);
            }
        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * OAuth endpoint field, following the same pattern as the client id.
     */
    private void createEndpointTextField(Composite resultComp, boolean useDefaultValue) {
        String label = Messages.getString("TdqCorePreferencePage.AuthEndpoint"); //$NON-NLS-1$
        String value = getCurrentValue(useDefaultValue, "REP_DBINFO_AUTHENDPOINT"); //$NON-NLS-1$
        reportDbInfoMap.put("REP_DBINFO_AUTHENDPOINT", value); //$NON-NLS-1$
        LabelledText fieldText = createTextField(resultComp, label, value, true);
        installProposals(fieldText.getTextControl());
        fieldText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                reportDbInfoMap.put("REP_DBINFO_AUTHENDPOINT", fieldText.getText()); //$NON-NLS-1$
                setDirty(true);
            }
        });
        addFocusInListenerOnDbInfoText(fieldText);
    }

    /**
     * MSSQL is the only type whose schema the editability toggle leaves read-only.
     */
    private boolean isSchemaTextEditable(String dbType) {
        if (DatamartUtils.isMSsql(dbType)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Version combo. A stored version that is valid for the type is shown as is. Otherwise the
     * type's default display version is shown, and its value, plus the default driver when there
     * is one, is written into both the map and the report, marking the page dirty.
     */
    private void createDbVersionCombo(Composite resultComp, String dbType) {
        toolkit.createLabel(resultComp, Messages.getString("TdqCorePreferencePage.DbVersion"), //$NON-NLS-1$
                SWT.NONE);
        dbVersionCombo = new CCombo(resultComp, SWT.BORDER);
        dbVersionCombo.setBackground(resultComp.getBackground());
        CCombo combo = dbVersionCombo;
        GridData fieldGd = new GridData();
        fieldGd.widthHint = 300;
        combo.setLayoutData(fieldGd);
        combo.setEditable(false);
        combo.setItems(DQReportDBHelper.getDbVersionDisplays(dbType));
        // get the dbVersion value from the report tagged values.
        String dbVersionValue = ReportHelper.getDbVersion(getCurrentReport());
        if (DQReportDBHelper.isValidDbVersionValue(dbVersionValue, dbType)) {
            combo.setText(DQReportDBHelper.getDbVersionDisplay(dbVersionValue));
            reportDbInfoMap.put("REP_DBINFO_DBVERSION", dbVersionValue); //$NON-NLS-1$
        } else {
            combo.setText(ReportDBHelper.getDefaultDbDisplayVersion(dbType));
            String defaultDbVersionValue = DQReportDBHelper.getDbVersionValue(combo.getText());
            reportDbInfoMap.put("REP_DBINFO_DBVERSION", defaultDbVersionValue); //$NON-NLS-1$
            ReportHelper.setDbVersion(defaultDbVersionValue, getCurrentReport());
            String defaultDriver = DatamartUtils.getDefaultDriver(dbType);
            if (!StringUtils.isEmpty(defaultDriver)) {
                reportDbInfoMap.put("REP_DBINFO_DRIVER", defaultDriver); //$NON-NLS-1$
                ReportHelper.setDriver(defaultDriver, getCurrentReport());
            }
            // setDirty itself only notifies on a change, so this check just skips a call that
            // would do nothing.
            if (!isDirty()) {
                setDirty(true);
            }
        }

        combo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                String dbVersionValue = DQReportDBHelper.getDbVersionValue(combo.getText());
                reportDbInfoMap.put("REP_DBINFO_DBVERSION", dbVersionValue); //$NON-NLS-1$

                // Only MySQL 8 and the two MSSQL versions change the driver. The MSSQL versions
                // also rebuild the URL, since buildUrl passes the version to SupportDBUrlStore.
                // Other versions keep the current driver text.
                if (EDatabaseVersion4Drivers.MYSQL_8.getVersionValue().equals(dbVersionValue)) {
                    driverText.setText(EDatabase4DriverClassName.MYSQL8.getDriverClass());
                } else if (EDatabaseVersion4Drivers.MSSQL.getVersionValue().equals(dbVersionValue)) {
                    driverText.setText(EDatabase4DriverClassName.MSSQL.getDriverClass());
                    urlText.setText(buildUrl());
                } else if (EDatabaseVersion4Drivers.MSSQL_PROP.getVersionValue().equals(dbVersionValue)) {
                    driverText.setText(EDatabase4DriverClassName.MSSQL2.getDriverClass());
                    urlText.setText(buildUrl());
                }

                setDirty(true);
            }
        });
        // Filler for the third column of the version row.
        new Label(resultComp, SWT.NONE);
    }

    /**
     * Analysis list section, with the table built by createAnalysisListComposite as its client.
     */
    private void createAnalysesListSection(ScrolledForm form, Composite topComp) {

        // Section
        analysisListSection = createSection(form, topComp, Messages.getString("ReportDetailsPage.anaList"), null); //$NON-NLS-1$

        Composite sectionComp = createAnalysisListComposite(analysisListSection);
        analysisListSection.setClient(sectionComp);
    }

    /**
     * Runs AnalysesSelectionAction with this page as its target.
     */
    public void openSelectAnalysesDialog() {
        AnalysesSelectionAction action = new AnalysesSelectionAction(this);
        action.run();
    }

    @Override
    public Composite createAnalysisListComposite(Composite parentComposite) {
        Composite sectionComp = toolkit.createComposite(parentComposite);
        sectionComp.setLayout(new GridLayout());

        // Loaded from the report only when the working list is empty, so a rebuilt composite keeps
        // unsaved additions, while a list emptied by the user is reloaded from the report.
        if (tempAnalysesfileList.isEmpty()) {
            tempAnalysesfileList = anaFiles2Nodes(RepResourceFileHelper.getInstance().getAnalysisFilesFromReport(
                    getCurrentReport()));
        }
        analysesTableHandler = new AnalysesTableHandler<IRepositoryNode>(sectionComp, getCurrentReport(), this);
        analysesTableHandler.setInput(tempAnalysesfileList);

        return sectionComp;
    }

    private Button checkAllButton;

    /**
     * Check-all box for the refresh column: sets mustRefresh for every analysis in the table to
     * the box's state and mirrors that state on each row's checkbox editor.
     */
    public void createCheckAllButton(FormToolkit toolkit, Composite topComposite) {
        checkAllButton = toolkit.createButton(topComposite, Messages.getString("AnalysesTableHandler.refreshAll"), SWT.CHECK); //$NON-NLS-1$
        checkAllButton.setToolTipText("Select/Unselect all refresh checkbox"); //$NON-NLS-1$
        GridDataFactory.fillDefaults().align(SWT.RIGHT, SWT.FILL).grab(true, true).applyTo(checkAllButton);
        checkAllButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Each row carries its AnalysisRepNode under VALUE_DATA_KEY and, under
                // EDITORCONTROL_DATA_KEY, a TableEditor whose editor is the row checkbox. An empty
                // table changes nothing and leaves the page clean.
                for (TableItem item : analysesTableHandler.getAnalysesTable().getItems()) {
                    Object data = item.getData("VALUE_DATA_KEY"); //$NON-NLS-1$
                    Analysis findAnalysis = ((AnalysisRepNode) data).getAnalysis();
                    getCurrentReport().setMustRefresh(findAnalysis, checkAllButton.getSelection());
                    TableEditor tableEditor = (TableEditor) item.getData("EDITORCONTROL_DATA_KEY"); //$NON-NLS-1$
                    ((Button) tableEditor.getEditor()).setSelection(checkAllButton.getSelection());
                    setDirty(true);
                }

            }
        });
    }

    /**
     * Turns analysis files into repository nodes, dropping files with no analysis or no matching
     * node, so the result can be shorter than the input.
     */
    protected List<IRepositoryNode> anaFiles2Nodes(List<IFile> findCorrespondingFile) {
        List<IRepositoryNode> nodes = new ArrayList<IRepositoryNode>();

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
     * Report settings section, with the output, metadata and layout controls as its client.
     */
    private void createReportSettingComp(ScrolledForm sForm, Composite comp) {
        reportSettingSection = createSection(sForm, comp, Messages.getString("ReportDetailsPage.reportSettingsSection"), null); //$NON-NLS-1$
        Composite sectionComp = createReportSettingsComposite(reportSettingSection);
        reportSettingSection.setClient(sectionComp);
    }

    /**
     * Builds the generate-file checkbox and an output composite holding the metadata group
     * (folder, name, timestamp option, file type, date range) and the layout group (logo and
     * header/footer combos). The output composite is enabled only while file generation is
     * selected.
     */
    @Override
    public Composite createReportSettingsComposite(Composite parentComposite) {
        Composite sectionComp = toolkit.createComposite(parentComposite);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        sectionComp.setLayout(layout);

        Composite composite = toolkit.createComposite(sectionComp, SWT.NONE);
        GridLayout layout1 = new GridLayout(2, false);
        layout1.marginHeight = 0;
        composite.setLayout(layout1);
        generateRepFileCheckbox = toolkit.createButton(composite, Messages.getString("ReportDetailsPage.generateReportFile"), //$NON-NLS-1$
                SWT.CHECK);
        TaggedValue taggedValue = TaggedValueHelper.getTaggedValue("REP_GENERATE_FILE", getCurrentReport() //$NON-NLS-1$
                .getTaggedValue());
        // A report without the REP_GENERATE_FILE tag generates files by default.
        generateRepFileCheckbox.setSelection(taggedValue == null ? true : Boolean.valueOf(taggedValue.getValue()));
        ImageHyperlink helpImgLink = toolkit.createImageHyperlink(composite, SWT.NONE);
        helpImgLink.setToolTipText(Messages.getString("ReportDetailsPage.generateReportFileHelp")); //$NON-NLS-1$
        helpImgLink.setImage(PlatformUI.getWorkbench().getSharedImages().getImage("IMG_LCL_LINKTO_HELP")); //$NON-NLS-1$

        Composite outputComp = toolkit.createComposite(sectionComp, SWT.NONE);
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        outputComp.setLayout(new GridLayout());
        outputComp.setLayoutData(layoutData);

        Group metadataGroup = new Group(outputComp, SWT.CENTER);
        // Copy of the system font at height 12 for the group titles; this page owns it and frees
        // it in dispose.
        FontData data = Display.getCurrent().getSystemFont().getFontData()[0];
        data.setHeight(12);
        font = new Font(Display.getCurrent(), data);
        metadataGroup.setFont(font);
        metadataGroup.setBackground(outputComp.getBackground());
        metadataGroup.setLayout(new GridLayout());
        metadataGroup.setLayoutData(layoutData);
        metadataGroup.setText("Metadata"); //$NON-NLS-1$

        Composite outputComp_top = toolkit.createComposite(metadataGroup, SWT.NONE);
        GridLayout layout2 = new GridLayout(4, false);
        layout2.marginHeight = 0;
        outputComp_top.setLayout(layout2);
        outputComp_top.setLayoutData(layoutData);

        GridData gd = new GridData();

        Label label = toolkit.createLabel(outputComp_top, Messages.getString("ReportDetailsPage.outputFolder"), SWT.NONE); //$NON-NLS-1$
        label.setToolTipText(Messages.getString("ReportDetailsPage.base")); //$NON-NLS-1$
        label.setLayoutData(gd);

        String outputFolder = ReportHelper.getOutputFolderNameAssinged(getCurrentReport());
        outputFolderText = new Text(outputComp_top, SWT.BORDER);
        installProposals(outputFolderText);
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
        outputFolderBtn.setToolTipText(Messages.getString("ReportDetailsPage.select")); //$NON-NLS-1$
        outputFolderBtn.addMouseListener(new MouseListener() {

            @Override
            public void mouseDoubleClick(MouseEvent arg0) {
            }

            @Override
            public void mouseDown(MouseEvent arg0) {
                // A cancelled or blank choice leaves the folder text unchanged; otherwise setText
                // fires the modify listener, which also marks the page dirty.
                DirectoryDialog dd = new DirectoryDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.NULL);
                String temp = dd.open();
                if (temp != null && !"".equals(temp.trim())) { //$NON-NLS-1$
                    outputFolderText.setText(temp.trim());
                    setDirty(true);
                }
            }

            @Override
            public void mouseUp(MouseEvent arg0) {

            }

        });

        label = toolkit.createLabel(outputComp_top, Messages.getString("ReportDetailsPage.outputFilename"), SWT.NONE); //$NON-NLS-1$
        label.setToolTipText(Messages.getString("ReportDetailsPage.name")); //$NON-NLS-1$
        label.setLayoutData(gd);

        String outputFileName = ReportHelper.getOutputFileName(getCurrentReport());
        String outputNamevalue = outputFileName == null ? "" : outputFileName;//$NON-NLS-1$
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
        // The checkbox shows the inverse of the single-generation flag: checked means a new file
        // per run, and a report without the flag shows it checked.
        newFileWithTimeCheckbox.setSelection(single == null ? true : !Boolean.valueOf(single));
        newFileWithTimeCheckbox.setText(Messages.getString("ReportDetailsPage.ger")); //$NON-NLS-1$
        newFileWithTimeCheckbox.setToolTipText(Messages.getString("ReportDetailsPage.if")); //$NON-NLS-1$
        newFileWithTimeCheckbox.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                setFileWithTimeCheckbox(newFileWithTimeCheckbox.getSelection());
                setDirty(true);
            }
        });

        label = toolkit.createLabel(outputComp_top, Messages.getString("ReportDetailsPage.fileType"), SWT.NONE); //$NON-NLS-1$
        gd = new GridData();

        label.setLayoutData(gd);
        fileTypeCombo = new CCombo(outputComp_top, SWT.BORDER);
        fileTypeCombo.setBackground(outputComp_top.getBackground());
        fileTypeCombo.setEditable(false);
        gd = new GridData();
        gd.widthHint = 100;
        fileTypeCombo.setLayoutData(gd);
        gd.horizontalSpan = 3;

        // set options.
        JasperReportBuilder.OUTPUT_FORMAT[] values = JasperReportBuilder.OUTPUT_FORMAT.values();
        List<String> formatLabels = new ArrayList<String>();
        for (JasperReportBuilder.OUTPUT_FORMAT value : values) {
            formatLabels.add(value.getLabel());
        }
        fileTypeCombo.setItems(formatLabels.toArray(new String[formatLabels.size()]));
        fileTypeCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                setFileTypeCombo(fileTypeCombo.getText());
                setDirty(true);
            }
        });

        // Without a stored output type, the first OUTPUT_FORMAT label is selected.
        // setFileTypeCombo is then called once with the initial choice, because programmatic
        // selection does not fire the selection listener.
        String currentOutputType = ReportHelper.getOutputType(getCurrentReport());
        if (StringUtils.isEmpty(currentOutputType)) {
            fileTypeCombo.select(0);
        } else {
            fileTypeCombo.setText(currentOutputType);
        }
        setFileTypeCombo(fileTypeCombo.getText());

        toolkit.createLabel(outputComp_top, Messages.getString("ReportDetailsPage.text"), SWT.NONE); //$NON-NLS-1$
        Composite dateComp = toolkit.createComposite(outputComp_top, SWT.NONE);
        GridData dateCompDG = new GridData();
        dateCompDG.horizontalSpan = 3;
        dateComp.setLayoutData(dateCompDG);
        GridLayout dateCompGDLayout = new GridLayout(4, false);
        dateCompGDLayout.marginHeight = 0;
        dateCompGDLayout.marginWidth = 0;
        dateComp.setLayout(dateCompGDLayout);

        // Both date fields start from the temp strings filled in init and share
        // DateModifyListener, which colours them and updates the temps.
        startDateText = toolkit.createText(dateComp, startDateTemp, SWT.BORDER);
        GridData startDateCombGD = new GridData();
        startDateCombGD.widthHint = 200;
        startDateText.setLayoutData(startDateCombGD);
        installProposals(startDateText);
        startDateText.addModifyListener(new DateModifyListener());
        toolkit.createLabel(dateComp, "-", SWT.NONE); //$NON-NLS-1$
        endDateText = toolkit.createText(dateComp, endDateTemp, SWT.BORDER);
        GridData endDateCombGD = new GridData();
        endDateCombGD.widthHint = 200;
        endDateText.setLayoutData(endDateCombGD);
        installProposals(endDateText);
        endDateText.addModifyListener(new DateModifyListener());

        String datePatternValue = "(" + Messages.getString("ReportDetailsPage.date") + " MM/dd/yyyy)"; //$NON-NLS-1$  //$NON-NLS-2$
        Label datePattern = toolkit.createLabel(dateComp, datePatternValue, SWT.NONE);
        GridData dpGd = new GridData();
        datePattern.setLayoutData(dpGd);

        Group layoutGroup = new Group(outputComp, SWT.CENTER);
        layoutGroup.setBackground(outputComp.getBackground());
        layoutGroup.setLayout(new GridLayout());
        layoutGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        layoutGroup.setText("Layout"); //$NON-NLS-1$
        layoutGroup.setFont(font);

        Composite logoComp_top = toolkit.createComposite(layoutGroup, SWT.NONE);
        GridLayout logoComp_topLayout = new GridLayout(5, false);
        logoComp_topLayout.marginHeight = 0;
        logoComp_top.setLayout(logoComp_topLayout);
        GridData layoutDataNew = new GridData(GridData.FILL_HORIZONTAL);
        logoComp_top.setLayoutData(layoutDataNew);

        createLogoComp(logoComp_top);
        createPresentationSettingSection(layoutGroup);

        // Disposing the layout group flushes the output, layout and presentation settings into the
        // report model, even without a save.
        layoutGroup.addDisposeListener(new DisposeListener() {

            @Override
            public void widgetDisposed(DisposeEvent e) {
                loadAllRequiredData();
            }
        });

        // Toggling generation enables or disables the whole output composite tree and writes
        // REP_GENERATE_FILE at once; the default-selection event is handled the same way.
        generateRepFileCheckbox.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean selection = generateRepFileCheckbox.getSelection();
                if (selection) {
                    setCompositeChildrenEnabled(outputComp, true);
                } else {
                    setCompositeChildrenEnabled(outputComp, false);
                }
                TaggedValueHelper.setTaggedValue(getCurrentReport(), "REP_GENERATE_FILE", selection + ""); //$NON-NLS-1$ //$NON-NLS-2$
                setDirty(true);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });
        // The initial enablement follows the checkbox state read from the report.
        setCompositeChildrenEnabled(outputComp, getGenerateRepFileCheckbox());

        return sectionComp;
    }

    /**
     * Recurses into child composites and enables or disables leaf controls; each composite on the
     * way is set as well, so nested containers follow.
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
     * An empty folder passes. An existing path must be a directory, and a missing one is created
     * with all its parents, so validation can create folders as a side effect. Failure shows an
     * information dialog and returns false.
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
            MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                    Messages.getString("ReportDetailsPage.check1"), Messages.getString("ReportDetailsPage.check2")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return outputFolderOK;
    }

    /**
     * Process the date fields modification, validate the date and update the background color.
     */
    private class DateModifyListener implements ModifyListener {

        /**
         * Resolves the text through the last-run or default context group, then colours the field:
         * list background when empty, red when not a valid date, green when valid. The raw text,
         * not the resolved value, is kept in the temp field, so a context reference is what gets
         * saved.
         */
        @Override
        public void modifyText(ModifyEvent e) {
            List<ContextType> contexts = getContexts();
            String contextGroupName = getLastRunContextGroupName() == null ? getDefaultContextGroupName(currentEditor)
                    : getLastRunContextGroupName();
            // Any source other than the start field is treated as the end field; the listener is
            // only attached to those two.
            if (e.getSource().equals(startDateText)) {
                String startdate = ContextHelper.getContextValue(contexts, contextGroupName, startDateText.getText());
                if (StringUtils.isEmpty(startdate)) {
                    startDateText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                } else if (!isValidateDate(startdate)) {
                    startDateText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
                } else {
                    startDateText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_GREEN));
                }
                startDateTemp = startDateText.getText();
            } else {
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
     * Parses with the pattern, then requires that formatting the parsed date reproduces the input
     * exactly. The default parser is lenient, so a month of 13 rolls into the next year and a
     * single-digit day parses without a leading zero; both format back to different strings and
     * are rejected.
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
        if (!sdf.format(testDate).equals(dateStr)) {
            return false;
        }
        return true;
    }
    /**
     * Six combos in an equal-width three-column grid, one per header and footer position, each
     * bound to its presentation key.
     */
    private void createPresentationSettingSection(Composite outputComp) {

        Composite outputComp_bottom = toolkit.createComposite(outputComp, SWT.NONE);
        final GridLayout layout = new GridLayout(3, true);
        outputComp_bottom.setLayout(layout);
        GridData preLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        outputComp_bottom.setLayoutData(preLayoutData);

        String labelText = Messages.getString("ReportDetailsPage.topLeft"); //$NON-NLS-1$

        createLabelComboComp(outputComp_bottom, labelText, "TOP_LEFT_PRESENTATIONKEY"); //$NON-NLS-1$

        labelText = Messages.getString("ReportDetailsPage.topMid"); //$NON-NLS-1$
        createLabelComboComp(outputComp_bottom, labelText, "TOP_MIDDLE_PRESENTATIONKEY"); //$NON-NLS-1$

        labelText = Messages.getString("ReportDetailsPage.topRight"); //$NON-NLS-1$
        createLabelComboComp(outputComp_bottom, labelText, "TOP_RIGHT_PRESENTATIONKEY"); //$NON-NLS-1$

        labelText = Messages.getString("ReportDetailsPage.buttomLeft"); //$NON-NLS-1$
        createLabelComboComp(outputComp_bottom, labelText, "BOTTOM_LEFT_PRESENTATIONKEY"); //$NON-NLS-1$

        labelText = Messages.getString("ReportDetailsPage.buttomMid"); //$NON-NLS-1$
        createLabelComboComp(outputComp_bottom, labelText, "BOTTOM_MIDDLE_PRESENTATIONKEY"); //$NON-NLS-1$

        labelText = Messages.getString("ReportDetailsPage.buttomRight"); //$NON-NLS-1$
        createLabelComboComp(outputComp_bottom, labelText, "BOTTOM_RIGHT_PRESENTATIONKEY"); //$NON-NLS-1$

    }

    /**
     * Returns the expression body of the first presentation parameter of that type, or null when
     * none is stored.
     */
    private String getPresentationValue(String presentationKey) {
        List<PresentationParameter> presentationParams = this.getCurrentReport().getPresentationParams();
        for (PresentationParameter pp : presentationParams) {
            if (pp.getType().equals(presentationKey)) {
                return pp.getFormula().getExpression().getBody();
            }
        }
        return null;
    }

    /**
     * Logo row: path text, a browse button filtered to common image extensions plus all files, and
     * a help link. logoPath mirrors the text, and loadAllRequiredData copies it into the report.
     */
    private void createLogoComp(Composite sectionComp) {
        toolkit.createLabel(sectionComp, Messages.getString("ReportDetailsPage.logo") + ": ", SWT.NONE); //$NON-NLS-1$ //$NON-NLS-2$

        final Text mLogoFileText = new Text(sectionComp, SWT.BORDER);
        installProposals(mLogoFileText);
        GridData logoGd = new GridData();
        logoGd.widthHint = 300;
        logoGd.horizontalSpan = 2;
        mLogoFileText.setLayoutData(logoGd);
        mLogoFileText.setToolTipText(Messages.getString("ReportDetailsPage.logo")); //$NON-NLS-1$
        mLogoFileText.setText(getCurrentReport().getLogo() == null ? "" : getCurrentReport().getLogo()); //$NON-NLS-1$

        // Seeded by hand because the initial setText ran before the modify listener was attached.
        logoPath = mLogoFileText.getText();
        mLogoFileText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                logoPath = mLogoFileText.getText();
                setDirty(true);
            }
        });
        this.logoFileText = mLogoFileText;

        Button logoButSelect = toolkit.createButton(sectionComp, Messages.getString("ReportDetailsPage.browse"), SWT.PUSH); //$NON-NLS-1$
        logoButSelect.setToolTipText(Messages.getString("ReportDetailsPage.logoImage")); //$NON-NLS-1$
        logoButSelect.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog dialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
                dialog.setFilterExtensions(new String[] { "*.jpeg", "*.gif", "*.bmp", "*.jpg", "*.png", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                String fileName = dialog.open();
                // A cancelled dialog returns null and changes nothing.
                if (fileName != null) {
                    mLogoFileText.setText(fileName);
                    setDirty(true);
                }
            }
        });

        ImageHyperlink helpImgLink = toolkit.createImageHyperlink(sectionComp, SWT.NONE);
        helpImgLink.setToolTipText(Messages.getString("ReportDetailsPage.changeLogoHelp")); //$NON-NLS-1$
        helpImgLink.setImage(PlatformUI.getWorkbench().getSharedImages().getImage("IMG_LCL_LINKTO_HELP")); //$NON-NLS-1$
    }

    /**
     * Label above a read-only combo of PRESENTATION_PARAMS. A stored value is shown, and a new
     * choice goes into map for loadAllRequiredData to apply.
     */
    private void createLabelComboComp(Composite sectionComp, String labelText, final String presentationKey) {

        Composite comp = toolkit.createComposite(sectionComp, SWT.NONE);
        comp.setLayout(new GridLayout());
        GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.FILL).grab(true, true).applyTo(comp);

        Label label = toolkit.createLabel(comp, labelText, SWT.NONE);
        GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.FILL).grab(true, true).applyTo(label);
        final CCombo combo = new CCombo(comp, SWT.BORDER);

        combo.setBackground(comp.getBackground());
        GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.FILL).applyTo(combo);
        combo.setEditable(false);
        combo.setItems(ReportDetailsPage.PRESENTATION_PARAMS);
        // With no stored value the combo starts blank.
        String presentationValue = getPresentationValue(presentationKey);
        if (presentationValue != null) {
            combo.setText(presentationValue);
        }

        combo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                String pValue = combo.getText();
                map.put(presentationKey, pValue);
                setDirty(true);
            }
        });
    }

    /**
     * The report's stored type, or the preference type when the report's value is empty; the
     * preference itself defaults to HSQL.
     */
    private String getDbTypeValue() {
        String value = ReportHelper.getDbType(getCurrentReport());
        if ("".equals(value)) { //$NON-NLS-1$
            value = getDbTypePreferenceValue();

        }
        return value;
    }

    private String getDbTypePreferenceValue() {
        return preferences.get(getKey("TDQ_DBTYPE"), "HSQL"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * The type currently chosen on the page, falling back to getDbTypeValue when the map holds
     * null or empty. The value getters compare it with the report and preference types to decide
     * which source applies.
     */
    private String getDbTypeCurrentValue() {
        String value = reportDbInfoMap.get("REP_DBINFO_DBTYPE"); //$NON-NLS-1$
        if (value == null || ("").equals(value)) { //$NON-NLS-1$
            value = getDbTypeValue();
        }

        return value;
    }

    /**
     * With useCache on, the map value wins. With defaults requested, the order is: the report's
     * name if the page type equals the report's type, else the preference name if the page type
     * equals the preference type, else the per-type default. Example: report type MySQL,
     * preference type HSQL, page switched to PostgreSQL; neither matches, so DatamartUtils
     * supplies the PostgreSQL default. Without defaults the report value is returned directly.
     */
    private String getDbNameValue(boolean useDefaultValue) {
        if (useCache) {
            return getValurFromCacheMap("REP_DBINFO_DBNAME"); //$NON-NLS-1$

        }
        if (useDefaultValue) {
            String value = ""; //$NON-NLS-1$
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getDbName(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(getDbTypePreferenceValue())) { //$NON-NLS-1$

                value = preferences.get(getKey("TDQ_DBNAME"), ""); //$NON-NLS-1$ //$NON-NLS-2$

            }
            if ("".equals(value)) { //$NON-NLS-1$
                value = DatamartUtils.getDefaultDBname(dbTypeCurrentValue);
            }
            return value;
        } else {
            return ReportHelper.getDbName(getCurrentReport());
        }
    }

    /**
     * Same fallback chain as the database name, but without a per-type default; HSQL falls back to
     * sa. It does not consult useCache.
     */
    private String getUserValue(boolean useDefaultValue) {

        if (useDefaultValue) {
            String value = ""; //$NON-NLS-1$
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getUser(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(getDbTypePreferenceValue())) { //$NON-NLS-1$
                value = preferences.get(getKey("TDQ_USER"), ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if ("".equals(value) && ("HSQL".equals(dbTypeCurrentValue))) { //$NON-NLS-1$ //$NON-NLS-2$
                value = "sa"; //$NON-NLS-1$
            }
            return value;
        } else {
            return ReportHelper.getUser(getCurrentReport());
        }
    }

    /**
     * Preference passwords are stored encrypted; the decrypted form is used when decryption yields
     * a value, and otherwise the stored string is kept.
     */
    private String getPasswordValue(boolean useDefaultValue) {
        if (useCache) {
            return getValurFromCacheMap("REP_DBINFO_PASSWORD"); //$NON-NLS-1$

        }

        if (useDefaultValue) {
            String value = ""; //$NON-NLS-1$
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getPassword(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(getDbTypePreferenceValue())) { //$NON-NLS-1$
                value = preferences.get(getKey("TDQ_PASSWORD"), ""); //$NON-NLS-1$ //$NON-NLS-2$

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
     * Variant for the OAuth password and the client secret: tagName selects the report tag and the
     * cache entry, preferenceName the preference key, with the same decryption fallback.
     */
    private String getPasswordValue(boolean useDefaultValue, String preferenceName, String tagName) {
        if (useCache) {
            return getValurFromCacheMap(tagName);
        }

        if (useDefaultValue) {
            String value = ""; //$NON-NLS-1$
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getPassword(getCurrentReport(), tagName);
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(getDbTypePreferenceValue())) { //$NON-NLS-1$
                value = preferences.get(getKey(preferenceName), ""); //$NON-NLS-1$

                String decryptPassword = ConnectionHelper.getDecryptPassword(value);
                if (decryptPassword != null) {
                    value = decryptPassword;
                }
            }
            return value;
        } else {
            return ReportHelper.getPassword(getCurrentReport(), tagName);
        }
    }

    /**
     * Driver chain: the report driver when the types match, else the preference driver when the
     * types match, else the per-type default. There is no non-default branch and no cache lookup.
     */
    private String getDriverValue() {
        String value = ""; //$NON-NLS-1$
        String dbTypeCurrentValue = getDbTypeCurrentValue();
        if (dbTypeCurrentValue.equals(getDbTypeValue())) {
            value = ReportHelper.getDriver(getCurrentReport());
        }
        if ("".equals(value) && dbTypeCurrentValue.equals(getDbTypePreferenceValue())) { //$NON-NLS-1$
            value = preferences.get(getKey("TDQ_DRIVER"), ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if ("".equals(value)) { //$NON-NLS-1$
            value = DatamartUtils.getDefaultDriver(dbTypeCurrentValue);
        }
        return value;
    }

    private String getDialectValue() {
        String dbTypeCurrentValue = getDbTypeCurrentValue();
        return DatamartUtils.getDefaultDialect(dbTypeCurrentValue);
    }

    /**
     * The URL chain runs in a different order: the report URL when the types match, then buildUrl
     * from the map, and the preference URL only if both are still empty.
     */
    private String getUrlValue() {
        String value = ""; //$NON-NLS-1$
        String dbTypeCurrentValue = getDbTypeCurrentValue();
        if (dbTypeCurrentValue.equals(getDbTypeValue())) {
            value = ReportHelper.getUrl(getCurrentReport());
        }
        if ("".equals(value)) { //$NON-NLS-1$
            value = buildUrl();
        }
        if ("".equals(value) && dbTypeCurrentValue.equals(getDbTypePreferenceValue())) { //$NON-NLS-1$
            value = preferences.get(getKey("TDQ_URL"), ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return value;
    }

    /**
     * Host chain ending in a per-type default host; without defaults the report value is returned.
     */
    private String getHostValue(boolean useDefaultValue) {
        if (useDefaultValue) {
            String value = ""; //$NON-NLS-1$
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getHost(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(getDbTypePreferenceValue())) { //$NON-NLS-1$
                value = preferences.get(getKey("TDQ_HOST"), ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if ("".equals(value)) { //$NON-NLS-1$
                value = DatamartUtils.getDefaultHost(dbTypeCurrentValue);
            }
            return value;
        } else {
            return ReportHelper.getHost(getCurrentReport());
        }
    }

    /**
     * Generic lookup by tag name for the Snowflake and OAuth fields. The cache comes first when
     * useCache is on. With defaults, it takes the report tag when the types match, then the
     * preference key from findConstantKey when the type equals the preference type. There is no
     * per-type default, so the result can be empty.
     */
    private String getCurrentValue(boolean useDefaultValue, String tagName) {
        if (useCache) {
            return getValurFromCacheMap(tagName);

        }

        if (useDefaultValue) {
            String value = ""; //$NON-NLS-1$
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = TaggedValueHelper.getValueString(tagName, getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(getDbTypePreferenceValue())) { //$NON-NLS-1$
                value = preferences.get(getKey(findConstantKey(tagName)), ""); //$NON-NLS-1$
            }
            return value;
        } else {
            return TaggedValueHelper.getValueString(tagName, getCurrentReport());
        }
    }

    /**
     * Translates a report tag name into the preference key name used by getCurrentValue; unmapped
     * tags yield an empty string.
     */
    private String findConstantKey(String tagName) {

        switch (tagName) {
        case "REP_DBINFO_ACCOUNT": //$NON-NLS-1$
            return "TDQ_ACCOUNT"; //$NON-NLS-1$
        case "REP_DBINFO_AUTHTYPE": //$NON-NLS-1$
            return "TDQ_AUTHENTICATIONTYPE"; //$NON-NLS-1$
        case "REP_DBINFO_AUTHPASSWORD": //$NON-NLS-1$
            return "TDQ_OAUTHPASSWORD"; //$NON-NLS-1$
        case "REP_DBINFO_AUTHUSERNAME": //$NON-NLS-1$
            return "TDQ_OAUTHUSERNAME"; //$NON-NLS-1$
        case "REP_DBINFO_AUTHENDPOINT": //$NON-NLS-1$
            return "TDQ_OAUTHENDPOINT"; //$NON-NLS-1$
        case "REP_DBINFO_WAREHOUSE": //$NON-NLS-1$
            return "TDQ_WAREHOUSE"; //$NON-NLS-1$
        case "REP_DBINFO_SCHEMA": //$NON-NLS-1$
            return "TDQ_SCHEMA"; //$NON-NLS-1$
        case "REP_DBINFO_DBNAME": //$NON-NLS-1$
            return "TDQ_DBNAME"; //$NON-NLS-1$
        case "REP_DBINFO_USER": //$NON-NLS-1$
            return "TDQ_USER"; //$NON-NLS-1$
        case "REP_DBINFO_PASSWORD": //$NON-NLS-1$
            return "TDQ_PASSWORD"; //$NON-NLS-1$
        case "REP_DBINFO_KEYALIAS": //$NON-NLS-1$
            return "TDQ_KEYALIAS"; //$NON-NLS-1$
        case "REP_DBINFO_CLIENTID": //$NON-NLS-1$
            return "TDQ_OAUTHCLIENTID"; //$NON-NLS-1$
        case "REP_DBINFO_CLIENTSECRET": //$NON-NLS-1$
            return "TDQ_OAUTHCLIENTSECRET"; //$NON-NLS-1$
        case "REP_DBINFO_SCOPE": //$NON-NLS-1$
            return "TDQ_OAUTHSCOPE"; //$NON-NLS-1$
        case "REP_DBINFO_GRANTTYPE": //$NON-NLS-1$
            return "TDQ_GRANTTYPE"; //$NON-NLS-1$
        case "REP_DBINFO_LOGINTIMEOUT": //$NON-NLS-1$
            return "TDQ_LOGINTIMEOUT"; //$NON-NLS-1$
        case "REP_DBINFO_URLSUGGIX": //$NON-NLS-1$
            return "TDQ_URLSUGGIX"; //$NON-NLS-1$
        case "REP_DBINFO_ROLE": //$NON-NLS-1$
            return "TDQ_ROLE"; //$NON-NLS-1$
        case "REP_DBINFO_ADDITATIONPARAMETERS": //$NON-NLS-1$
            return "TDQ_ADDITATIONPARAMETERS"; //$NON-NLS-1$
        case "REP_DBINFO_REGION": //$NON-NLS-1$
            return "TDQ_REGION"; //$NON-NLS-1$
        default:
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Map lookup used while useCache is on; it returns null for a key that was never stored.
     */
    private String getValurFromCacheMap(String tagName) {
        return reportDbInfoMap.get(tagName);
    }

    /**
     * Parameter chain ending in the per-type default parameter; no cache lookup.
     */
    private String getParameterValue(boolean useDefaultValue) {
        if (useDefaultValue) {
            String value = ""; //$NON-NLS-1$
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getParameter(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(getDbTypePreferenceValue())) { //$NON-NLS-1$
                value = preferences.get(getKey("TDQ_PARAMETER"), ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if ("".equals(value)) { //$NON-NLS-1$
                value = DatamartUtils.getDefaultParameter(dbTypeCurrentValue);
            }
            return value;
        } else {
            return ReportHelper.getParameter(getCurrentReport());
        }
    }

    /**
     * Port chain ending in the per-type default port; no cache lookup.
     */
    private String getPortValue(boolean useDefaultValue) {
        if (useDefaultValue) {
            String value = ""; //$NON-NLS-1$
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getPort(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(getDbTypePreferenceValue())) { //$NON-NLS-1$
                value = preferences.get(getKey("TDQ_PORT"), ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if ("".equals(value)) { //$NON-NLS-1$
                value = DatamartUtils.getDefaultPort(dbTypeCurrentValue);
            }
            return value;
        } else {
            return ReportHelper.getPort(getCurrentReport());
        }
    }

    /**
     * Schema chain with the cache lookup first and a per-type default last.
     */
    private String getSchemaValue(boolean useDefaultValue) {
        if (useCache) {
            return getValurFromCacheMap("REP_DBINFO_SCHEMA"); //$NON-NLS-1$
        }

        if (useDefaultValue) {
            String value = ""; //$NON-NLS-1$
            String dbTypeCurrentValue = getDbTypeCurrentValue();
            if (dbTypeCurrentValue.equals(getDbTypeValue())) {
                value = ReportHelper.getSchema(getCurrentReport());
            }
            if ("".equals(value) && dbTypeCurrentValue.equals(getDbTypePreferenceValue())) { //$NON-NLS-1$
                value = preferences.get(getKey("TDQ_SCHEMA"), ""); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if ("".equals(value)) { //$NON-NLS-1$
                value = DatamartUtils.getDefaultSchema(dbTypeCurrentValue);
            }
            return value;
        } else {
            return ReportHelper.getSchema(getCurrentReport());
        }
    }

    /**
     * Fires the editor's PROP_DIRTY only when the flag actually changes, so repeated
     * setDirty(true) calls from listeners notify once.
     */
    public void setDirty(boolean isDirty) {
        if (this.isDirty != isDirty) {
            this.isDirty = isDirty;
            ((ReportEditor) getEditor()).firePropertyChange(IEditorPart.PROP_DIRTY);
        }
    }

    /**
     * Forwards ISDIRTY_PROPERTY notifications as the editor's dirty-state event and ignores other
     * property names.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String eventName = evt.getPropertyName();
        if ("ISDIRTY_PROPERTY".equals(eventName)) { //$NON-NLS-1$
            ((ReportEditor) getEditor()).firePropertyChange(IEditorPart.PROP_DIRTY);
        }
    }

    /**
     * Save steps in order: name check, superclass save, flush of output settings, then checks of
     * the output folder, logo and filter dates, each resolved through the context. Any failed
     * check shows a message and returns with the page still dirty. The dates are stored and
     * saveReport runs only after all checks pass.
     */
    @Override
    public void doSave(IProgressMonitor monitor) {
        ReturnCode canSave = canSave();
        if (!canSave.isOk()) {
            return;
        }
        // The superclass save and loadAllRequiredData run before the checks below, so a later
        // failure still leaves their changes in the report model.
        super.doSave(monitor);

        loadAllRequiredData();
        List<ContextType> contexts = getContexts();
        String contextGroupName = getLastRunContextGroupName() == null ? getDefaultContextGroupName(currentEditor)
                : getLastRunContextGroupName();
        // Context references are resolved so the checks run against actual paths and dates, while
        // the raw text stays in the report.
        String outputFolder = ContextHelper.getContextValue(contexts, contextGroupName, getOutputfolderText());
        boolean valid = validOutputFolder(outputFolder);
        if (!valid) {
            return;
        }
        String logoStr = ContextHelper.getContextValue(contexts, contextGroupName, logoPath);
        if (!StringUtils.isEmpty(logoStr)) {
            File file = new File(logoStr);
            // A logo that is missing or unreadable blocks the save; an empty logo is allowed.
            if (!file.exists() || !file.canRead()) {
                MessageDialog.openInformation(getSite().getShell(), Messages.getString("ReportDetailsPage.inputPathError"), //$NON-NLS-1$
                        Messages.getString("ReportDetailsPage.fileNotExist", file.getAbsolutePath())); //$NON-NLS-1$
                return;
            }
        }

        // When saving, validate the start and end dates to ensure they are correct.
        String startdate = ContextHelper.getContextValue(contexts, contextGroupName, startDateTemp);
        if ((!StringUtils.isEmpty(startdate)) && !isValidateDate(startdate)) {
            MessageDialog.openError(getSite().getShell(), Messages.getString("ReportDetailsPage.dateValid"), //$NON-NLS-1$
                    Messages.getString("ReportDetailsPage.dateFilter")); //$NON-NLS-1$
            startDateText.setFocus();
            return;
        }
        String endDate = ContextHelper.getContextValue(contexts, contextGroupName, endDateTemp);
        if ((!StringUtils.isEmpty(endDate)) && !isValidateDate(endDate)) {
            MessageDialog.openError(getSite().getShell(), Messages.getString("ReportDetailsPage.dateValid"), //$NON-NLS-1$
                    Messages.getString("ReportDetailsPage.dateFilter")); //$NON-NLS-1$
            endDateText.setFocus();
            return;
        }

        // The raw date strings, possibly context references, are what the report stores.
        ReportHelper.setAnalysisFilterDateFrom(getCurrentReport(), startDateTemp);
        ReportHelper.setAnalysisFilterDateTo(getCurrentReport(), endDateTemp);

        // Clears the flag directly, without firing PROP_DIRTY, and only when persisting succeeded.
        if (saveReport()) {
            isDirty = false;
        }

    }

    /**
     * Writes contexts, analyses and datamart settings into the report model and reloads the map
     * from the report. It then saves the report type through the table handler and, only if that
     * succeeds, the report item. A successful save also renames the generated-doc folder from the
     * name recorded at open or at the last save.
     */
    private boolean saveReport() {
        TdReport tdReport = getCurrentReport();

        saveContext();
        updateAnalysisInReport(tdReport);
        setReportDbInfo();
        // The map is rebuilt from the report after setReportDbInfo, so keys that
        // rebuildReportDbInfoMap does not load for the stored type drop out of the cache.
        rebuildReportDbInfoMap();

        ReturnCode save = analysesTableHandler.saveReportType();
        TDQReportItem currentReportItem = (TDQReportItem) reportRepNode.getObject().getProperty().getItem();

        if (save.isOk()) {
            save = ElementWriterFactory.getInstance().createReportWriter().save(currentReportItem, true);
        }

        if (save.isOk()) {
            // when the report is renamed, the generated doc folder is renamed too.
            try {
                // Uses the previous simple name to find the folder; a PersistenceException is only
                // logged, and the save still counts as successful.
                ReportFileHelper.renameReportGeneratedDocFolder(RepositoryNodeHelper.getIFolder(reportRepNode.getParent()),
                        reportDocFolderName, currentReportItem);
            } catch (PersistenceException e) {
                log.error(e);
            }
            // Records the current name so the next save renames from it.
            reportDocFolderName = ReportFileHelper.getSimpleName(currentReportItem.getProperty());
        }

        return save.isOk();
    }
    
    /**
     * Copies every map entry into the report's tagged values. Secrets in plain mode are encrypted
     * first, keeping the raw value when encryption returns null; context references are written as
     * typed.
     */
    private void setReportDbInfo() {
        Set<String> keySet = reportDbInfoMap.keySet();
        for (String key : keySet) {
            String value = reportDbInfoMap.get(key);
            if (need2Encrypt(key)) {
                String temp = ConnectionHelper.getEncryptPassword(value);
                if (temp != null) {
                    value = temp;
                }
            }
            TaggedValueHelper.setTaggedValue(getCurrentReport(), key, value);
        }
    }

    /**
     * Only the three secret tags can be encrypted, and only when their tracking object is not in
     * context mode.
     */
    protected boolean need2Encrypt(String key) {
        switch (key) {
        case "REP_DBINFO_AUTHPASSWORD": //$NON-NLS-1$
        case "REP_DBINFO_PASSWORD": //$NON-NLS-1$
        case "REP_DBINFO_CLIENTSECRET": //$NON-NLS-1$
            ReportPasswordInfo passwordInfo = findPasswordInfo(key);
            return !passwordInfo.getPasswordIsContext();

        default:
            return false;
        }
    }

    /**
     * synchronize the analyses of the report with the current analysis list.
     */
    public void updateAnalysisInReport(TdReport tdReport) {
        // Adds each analysis from the working list that the report lacks, then removes each report
        // analysis that is absent from the list; nodes that are not AnalysisRepNode are skipped.
        List<Analysis> analysisList = new ArrayList<Analysis>();
        List<Analysis> analyses = ReportHelper.getAnalyses(tdReport);
        for (IRepositoryNode node : tempAnalysesfileList) {
            if (node instanceof AnalysisRepNode) {
                AnalysisRepNode anaNode = (AnalysisRepNode) node;
                Analysis findAnalysis = anaNode.getAnalysis();
                analysisList.add(findAnalysis);
                if (!analyses.contains(findAnalysis)) {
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
     * Clears the map and reloads it from the report's stored values; the Snowflake-only keys are
     * loaded only when the stored type is exactly Snowflake.
     */
    protected void rebuildReportDbInfoMap() {

        reportDbInfoMap.clear();

        reportDbInfoMap.put("REP_DBINFO_DBTYPE", ReportHelper.getDbType(getCurrentReport())); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_DBVERSION", ReportHelper.getDbVersion(getCurrentReport())); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_WAREHOUSE", ReportHelper.getWarehouse(getCurrentReport())); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_DBNAME", ReportHelper.getDbName(getCurrentReport())); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_USER", ReportHelper.getUser(getCurrentReport())); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_PASSWORD", ReportHelper.getPassword(getCurrentReport())); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_DRIVER", ReportHelper.getDriver(getCurrentReport())); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_URL", ReportHelper.getUrl(getCurrentReport())); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_HOST", ReportHelper.getHost(getCurrentReport())); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_PARAMETER", ReportHelper.getParameter(getCurrentReport())); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_PORT", ReportHelper.getPort(getCurrentReport())); //$NON-NLS-1$

        reportDbInfoMap.put("REP_DBINFO_SCHEMA", ReportHelper.getSchema(getCurrentReport())); //$NON-NLS-1$

        if ("Snowflake".equals(ReportHelper.getDbType(getCurrentReport()))) { //$NON-NLS-1$
            reportDbInfoMap.put("REP_DBINFO_ACCOUNT", ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_ACCOUNT")); //$NON-NLS-1$ //$NON-NLS-2$

            reportDbInfoMap.put("REP_DBINFO_KEYALIAS", ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_KEYALIAS")); //$NON-NLS-1$ //$NON-NLS-2$

            reportDbInfoMap.put("REP_DBINFO_AUTHTYPE", ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_AUTHTYPE")); //$NON-NLS-1$ //$NON-NLS-2$

            reportDbInfoMap.put("REP_DBINFO_AUTHPASSWORD", //$NON-NLS-1$
                    ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_AUTHPASSWORD")); //$NON-NLS-1$

            reportDbInfoMap.put("REP_DBINFO_AUTHUSERNAME", //$NON-NLS-1$
                    ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_AUTHUSERNAME")); //$NON-NLS-1$

            reportDbInfoMap.put("REP_DBINFO_AUTHENDPOINT", //$NON-NLS-1$
                    ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_AUTHENDPOINT")); //$NON-NLS-1$

            reportDbInfoMap.put("REP_DBINFO_CLIENTID", ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_CLIENTID")); //$NON-NLS-1$ //$NON-NLS-2$

            reportDbInfoMap.put("REP_DBINFO_CLIENTSECRET", //$NON-NLS-1$
                    ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_CLIENTSECRET")); //$NON-NLS-1$

            reportDbInfoMap.put("REP_DBINFO_GRANTTYPE", ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_GRANTTYPE")); //$NON-NLS-1$ //$NON-NLS-2$

            reportDbInfoMap.put("REP_DBINFO_SCOPE", ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_SCOPE")); //$NON-NLS-1$ //$NON-NLS-2$

            reportDbInfoMap
                    .put("REP_DBINFO_LOGINTIMEOUT", ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_LOGINTIMEOUT")); //$NON-NLS-1$ //$NON-NLS-2$

            reportDbInfoMap.put("REP_DBINFO_URLSUGGIX", ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_URLSUGGIX")); //$NON-NLS-1$ //$NON-NLS-2$

            reportDbInfoMap.put("REP_DBINFO_ROLE", ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_ROLE")); //$NON-NLS-1$ //$NON-NLS-2$

            reportDbInfoMap.put("REP_DBINFO_ADDITATIONPARAMETERS", //$NON-NLS-1$
                    ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_ADDITATIONPARAMETERS")); //$NON-NLS-1$

            reportDbInfoMap.put("REP_DBINFO_AUTOCOMMIT", ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_AUTOCOMMIT")); //$NON-NLS-1$ //$NON-NLS-2$

            reportDbInfoMap.put("REP_DBINFO_REGION", ReportHelper.getValue(getCurrentReport(), "REP_DBINFO_REGION")); //$NON-NLS-1$ //$NON-NLS-2$

        }

    }

    /**
     * load all current page data
     */
    private void loadAllRequiredData() {
        // Writes the folder, name, single-generation flag (the inverse of the timestamp checkbox),
        // output type and generate flag, then applies pending presentation choices and the logo.
        // Called on save and when the layout group is disposed.
        TaggedValueHelper.setTaggedValue(getCurrentReport(), "OutputFolder", getOutputfolderText()); //$NON-NLS-1$
        TaggedValueHelper.setTaggedValue(getCurrentReport(), "OutputFileName", getOutputNameText()); //$NON-NLS-1$
        ReportHelper.setSingleGenReport(!getNewFileWithTimeCheckbox(), getCurrentReport());
        ReportHelper.setOutputType(getFileTypeComboText(), getCurrentReport());
        TaggedValueHelper.setTaggedValue(getCurrentReport(), "REP_GENERATE_FILE", //$NON-NLS-1$
                String.valueOf(getGenerateRepFileCheckbox()));

        Set<String> presentationKeys = map.keySet();
        for (String presentationKey : presentationKeys) {
            String value = map.get(presentationKey);
            getCurrentReport().setReportPresentationParam(presentationKey, value);
        }
        // Cleared so the same choices are not applied again on the next flush.
        map.clear();

        getCurrentReport().setLogo(logoPath);
    }

    /**
     * These getters read the widgets directly, so they depend on createReportSettingsComposite
     * having built them.
     */
    public boolean getNewFileWithTimeCheckbox() {
        return newFileWithTimeCheckbox.getSelection();
    }

    public String getFileTypeComboText() {
        return fileTypeCombo.getText();
    }

    public boolean getGenerateRepFileCheckbox() {
        return generateRepFileCheckbox.getSelection();
    }

    public String getOutputNameText() {
        return outputNameText.getText();
    }

    public String getOutputfolderText() {
        return outputFolderText.getText();
    }

    /**
     * The report behind the repository node; every report read and write on this page goes through
     * it.
     */
    public TdReport getCurrentReport() {
        return (TdReport) getCurrentModelElement();
    }

    public AnalysesTableHandler<IRepositoryNode> getAnalysesTableHandler() {
        return analysesTableHandler;
    }

    /**
     * Appends without removing duplicates, refreshes the table and marks the page dirty; an empty
     * list changes nothing and leaves the dirty flag alone.
     */
    public void addTempAnalysisFiles(List<IRepositoryNode> analysisFiles) {
        if (analysisFiles.isEmpty()) {
            return;
        }
        this.tempAnalysesfileList.addAll(analysisFiles);
        this.analysesTableHandler.setInput(tempAnalysesfileList);
        setDirty(true);
    }

    /**
     * Removes every occurrence of the given nodes from the working list and lets the table handler
     * update; an empty list does nothing.
     */
    public void removeTempAnalysisFiles(List<AnalysisRepNode> analysisFiles) {
        if (analysisFiles.isEmpty()) {
            return;
        }
        this.tempAnalysesfileList.removeAll(analysisFiles);
        this.analysesTableHandler.remove();
        setDirty(true);
    }

    /**
     * Empties the working list and the table without marking the page dirty.
     */
    public void clearTempAnaFileList() {
        this.tempAnalysesfileList.clear();
        this.analysesTableHandler.setInput(tempAnalysesfileList);
    }

    /**
     * Validates the report name; on failure it shows an error dialog without a parent shell and
     * returns the failed code.
     */
    public ReturnCode canSave() {
        ReturnCode rc = canModifyName(ERepositoryObjectType.TDQ_REPORT_ELEMENT);
        if (!rc.isOk()) {
            MessageDialogWithToggle.openError(null, DefaultMessagesImpl.getString("AbstractMetadataFormPage.saveFailed"), //$NON-NLS-1$
                    rc.getMessage());
        }
        return rc;
    }

    /**
     * Saves the context groups into the report, records the default and last-run groups, and
     * stores the three secret modes that need2Encrypt and initReportContextInfo later rely on.
     */
    protected void saveContext() {
        TdReport tdReport = this.getCurrentReport();
        IContextManager contextManager = currentEditor.getContextManager();
        contextManager.saveToEmf(tdReport.getContext());
        tdReport.setDefaultContext(this.getDefaultContextGroupName(currentEditor));
        ReportHelper.setLastRunContext(currentEditor.getLastRunContextGroupName(), tdReport);
        ReportHelper.setPasswordContext(reportPasswordInfo.getPasswordIsContext(), tdReport);
        ReportHelper.setAuthPasswordContext(reportAuthPasswordInfo.getPasswordIsContext(), tdReport);
        ReportHelper.setClientSecretContext(reportClintSecretInfo.getPasswordIsContext(), tdReport);
    }

    @Override
    public ReportRepNode getCurrentRepNode() {
        return reportRepNode;
    }

    /**
     * Reads from reportRepNode, so it needs init to have set that node first.
     */
    @Override
    public Report getCurrentModelElement() {
        return reportRepNode.getReport();
    }

    /**
     * Resolves the repository node from the editor input and remembers the report's simple name
     * for later folder renames; the filter dates start from the report, with null treated as
     * empty.
     */
    protected void init(FormEditor editor) {
        currentEditor = (ReportEditor) editor;
        reportRepNode = getTDQReportRepNodeFromInput(currentEditor.getEditorInput());
        reportDocFolderName = ReportFileHelper.getSimpleName(((TDQReportItem) reportRepNode.getObject().getProperty().getItem())
                .getProperty());
        startDateTemp = StringUtils.defaultString(getCurrentReport().getDateFrom());
        endDateTemp = StringUtils.defaultString(getCurrentReport().getDateTo());

    }

    /**
     * A file input is resolved to its report, passed through EObjectHelper.resolveObject, and then
     * matched to a node. A report item input carries its node directly, and any other input gives
     * null.
     */
    private ReportRepNode getTDQReportRepNodeFromInput(IEditorInput editorInput) {
        if (editorInput instanceof FileEditorInput) {
            FileEditorInput fileEditorInput = (FileEditorInput) editorInput;
            IFile file = fileEditorInput.getFile();
            if (file != null) {
                TdReport findReport = RepResourceFileHelper.getInstance().findReport(file);
                findReport = (TdReport) EObjectHelper.resolveObject(findReport);
                return RepositoryNodeHelper.recursiveFindReport(findReport);
            }
        } else if (editorInput instanceof ReportItemEditorInput) {
            return ((ReportItemEditorInput) editorInput).getRepNode();
        }
        return null;
    }

    /**
     * Refreshes each field that holds a context variable after the context set changes; fields
     * that are absent or disposed for the current type are skipped.
     */
    public void updateFieldWhichUseContext() {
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

    /**
     * Skips null, disposed and non-context text; otherwise it takes the result of
     * ContextHelper.getChangedValue when that result is not blank.
     */
    private void checkAndUpdateContextRelatedField(JobContextManager contextManager, LabelledText useContextText) {
        if (useContextText == null || useContextText.getTextControl().isDisposed()) {
            return;
        }
        if (!ContextHelper.isContextVar(useContextText.getText())) {
            return;
        }

        String changedValue = ContextHelper.getChangedValue(getCurrentReport().getContext(), contextManager,
                useContextText.getText());
        if (StringUtils.isNotBlank(changedValue)) {
            useContextText.setText(changedValue);
        }
    }

    /**
     * Same update for plain SWT text widgets such as the output folder and logo fields.
     */
    public void checkAndUpdateContextRelatedField(JobContextManager contextManager, Text useContextText) {
        if (useContextText == null || useContextText.isDisposed()) {
            return;
        }
        if (!ContextHelper.isContextVar(useContextText.getText())) {
            return;
        }

        String changedValue = ContextHelper.getChangedValue(getCurrentReport().getContext(), contextManager,
                useContextText.getText());
        if (StringUtils.isNotBlank(changedValue)) {
            useContextText.setText(changedValue);
        }
    }

    /**
     * True only while the type combo's dbTypeChange call runs, so a build during that call reads
     * defaults; authTypeChange and grantTypeChange pass its current value.
     */
    private boolean useDefault = false;

    private CCombo dbTypeCombo;

    private Composite dbTypeDetailComp;

    /**
     * Every preference lookup goes through this, so keys are built by
     * PrefParameterSetManager.getStoreKeyWithProjectName.
     */
    private String getKey(String key) {
        return PrefParameterSetManager.getStoreKeyWithProjectName(key);
    }

    /**
     * Empty in this class; the output name listener calls it on every change, as the listeners for
     * folder, file type and timestamp option call the three setters below.
     */
    public void setOutputNameText(String text) {
    }

    public void setOutputFolderText(String text) {
    }

    public void setFileTypeCombo(String text) {
    }

    protected void setFileWithTimeCheckbox(boolean selection) {
    }

    /**
     * Releases the group font created in createReportSettingsComposite after the superclass
     * dispose.
     */
    @Override
    public void dispose() {
        super.dispose();
        font.dispose();
    }

    public Button getCheckAllButton() {
        return checkAllButton;
    }

    /**
     * Accessors for useCache, the flag that makes the value getters read reportDbInfoMap.
     */
    public boolean isUseCache() {
        return useCache;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
