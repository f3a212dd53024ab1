/*
 * A modal JFace dialog for editing six advanced connection settings: an auto-commit flag,
 * additional parameters, login timeout, role, region and URL suffix. The caller fills the fields
 * with initParameters before open(), and createDialogArea builds one widget per field. Each
 * widget's listener copies every edit back into its field. Selecting the OK-id button copies the
 * fields into parametersMap, which the caller reads through getParametersMap. The same
 * REP_DBINFO_* keys are used for reading and writing, so a map produced by Apply can be passed
 * back into initParameters.
 */
package org.talend.dataprofiler.core.tdq.ui.editor.report.dialog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.talend.dataprofiler.core.tdq.ui.i18n.Messages;

public class SnowflakeAdvancedDialog extends Dialog {

    /**
     * Apply writes into whichever map is current here, so a map passed to setParametersMap is
     * filled in place.
     */
    private Map<String, String> parametersMap = new HashMap<String, String>();

    /**
     * Stays true only when initParameters is never called, because Boolean.valueOf always replaces
     * it there.
     */
    private boolean isAutoCommit = true;

    private String additationParameters;

    private String loginTimeout;

    private String role;

    private String region;

    private String urlSuggix;

    /**
     * @param parentShell
     */
    public SnowflakeAdvancedDialog(Shell parentShell) {
        super(parentShell);
        int shellStyle = getShellStyle();
        // Adds maximize and resize to the default dialog style so the settings area can be
        // enlarged.
        setShellStyle(shellStyle | SWT.MAX | SWT.RESIZE);
    }

    public void initParameters(Map<String, String> parameters) {
        // Boolean.valueOf is true only for "true" in any letter case, so a missing key or text
        // such as "yes" gives false.
        isAutoCommit = Boolean.valueOf(parameters.get("REP_DBINFO_AUTOCOMMIT"));
        // Each string field is null when its key is absent, and createDialogArea passes it to
        // Text.setText, which rejects null. Every key must therefore be present before open().
        additationParameters = parameters.get("REP_DBINFO_ADDITATIONPARAMETERS");
        loginTimeout = parameters.get("REP_DBINFO_LOGINTIMEOUT");
        role = parameters.get("REP_DBINFO_ROLE");
        region = parameters.get("REP_DBINFO_REGION");
        urlSuggix = parameters.get("REP_DBINFO_URLSUGGIX");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText(Messages.getString("TdqCorePreferencePage.AdvanceDialogTitle")); //$NON-NLS-1$

        // The JFace base composite carries GridData layout data, which is why the cast near the
        // end of this method is valid.
        Composite contentComposite = (Composite) super.createDialogArea(parent);
        Composite mainComp = new Composite(contentComposite, SWT.BORDER);
        // Two columns: each row is a label followed by its text field.
        mainComp.setLayout(new GridLayout(2, false));
        mainComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        Button autoCommit = new Button(mainComp, SWT.CHECK);
        autoCommit.setSelection(isAutoCommit);
        autoCommit.setText(Messages.getString("TdqCorePreferencePage.AutoCommitLable"));
        // Spans both columns so the checkbox sits on a row of its own.
        autoCommit.setLayoutData(new GridData(SWT.RIGHT, SWT.BEGINNING, true, false, 2, 1));
        autoCommit.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Keeping the field in sync means the value is still readable after the widgets
                // are disposed when the dialog closes.
                isAutoCommit = ((Button) e.getSource()).getSelection();
            }
        });

        Label additParametersLable = new Label(mainComp, SWT.NONE);
        additParametersLable.setText(Messages.getString("TdqCorePreferencePage.AdditParametersLabel"));
        Text additParametersText = new Text(mainComp, SWT.NONE);
        additParametersText.setText(additationParameters);
        GridData textLayoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        additParametersText.setLayoutData(textLayoutData);
        additParametersText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                additationParameters = ((Text) e.getSource()).getText();
            }
        });

        Label loginTimeoutLable = new Label(mainComp, SWT.NONE);
        loginTimeoutLable.setText(Messages.getString("TdqCorePreferencePage.LoginTimeoutLabel"));
        Text loginTimeoutText = new Text(mainComp, SWT.NONE);
        loginTimeoutText.setText(loginTimeout);
        loginTimeoutText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        loginTimeoutText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                loginTimeout = ((Text) e.getSource()).getText();
            }
        });

        Label roleLable = new Label(mainComp, SWT.NONE);
        roleLable.setText(Messages.getString("TdqCorePreferencePage.RoleLabel"));
        Text roleText = new Text(mainComp, SWT.NONE);
        roleText.setText(role);
        roleText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        roleText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                role = ((Text) e.getSource()).getText();
            }
        });

        Label regionIDLable = new Label(mainComp, SWT.NONE);
        regionIDLable.setText(Messages.getString("TdqCorePreferencePage.RegionIDLabel"));
        Text regionIDText = new Text(mainComp, SWT.NONE);
        regionIDText.setText(region);
        regionIDText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        regionIDText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                region = ((Text) e.getSource()).getText();
            }
        });

        Label urlSuggixLable = new Label(mainComp, SWT.NONE);
        urlSuggixLable.setText(Messages.getString("TdqCorePreferencePage.UrlSuffix")); //$NON-NLS-1$
        Text urlSuggixText = new Text(mainComp, SWT.NONE);
        urlSuggixText.setText(urlSuggix);
        urlSuggixText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        urlSuggixText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                urlSuggix = ((Text) e.getSource()).getText();
            }
        });

        // Setting minimumWidth to 480 pixels keeps the labels and fields from being squeezed. The
        // layout() call applies the change at once.
        GridData gridData = (GridData) contentComposite.getLayoutData();
        gridData.minimumWidth = 480;
        contentComposite.layout();
        return contentComposite;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Create Cancel button
        createButton(parent, IDialogConstants.CANCEL_ID, Messages.getString("TdqCorePreferencePage.AdvanceDialogCancelBtn"), true); //$NON-NLS-N$

        Button applyButton = createButton(parent, IDialogConstants.OK_ID, Messages.getString("TdqCorePreferencePage.AdvanceDialogApplyBtn"), //$NON-NLS-N$
                true);

        // The listener goes on the OK-id Apply button, so the map is written only on Apply, never
        // on Cancel.
        addCancelLitener(applyButton);

    }

    /**
     * The button passed in is the Apply button, whatever the parameter name says.
     */
    private void addCancelLitener(Button cancelButton) {
        cancelButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The map is filled when Apply is selected, by mouse or keyboard, before open()
                // returns. If the dialog is cancelled, the map keeps whatever it held before.
                parametersMap.put("REP_DBINFO_AUTOCOMMIT", isAutoCommit ? "true" : "false");
                parametersMap.put("REP_DBINFO_ADDITATIONPARAMETERS", additationParameters);
                parametersMap.put("REP_DBINFO_LOGINTIMEOUT", loginTimeout);
                parametersMap.put("REP_DBINFO_ROLE", role);
                parametersMap.put("REP_DBINFO_REGION", region);
                parametersMap.put("REP_DBINFO_URLSUGGIX", urlSuggix);

            }

        });
    }

    /**
     * Returns the live map, so the caller sees later writes from Apply.
     */
    public Map<String, String> getParametersMap() {
        return parametersMap;
    }

    public void setParametersMap(Map<String, String> parametersMap) {
        // Call this before open() if Apply should fill a map the caller already owns.
        this.parametersMap = parametersMap;
    }

}
