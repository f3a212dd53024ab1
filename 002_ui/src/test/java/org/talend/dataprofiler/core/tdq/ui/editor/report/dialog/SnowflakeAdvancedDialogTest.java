package org.talend.dataprofiler.core.tdq.ui.editor.report.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.talend.dataprofiler.core.tdq.ui.DialogDriver;

/**
 * Job: the Snowflake advanced parameters open with the values given and hand back the edited ones
 * on Apply; Cancel hands back nothing new.
 */
public class SnowflakeAdvancedDialogTest {

    private static SnowflakeAdvancedDialog open(String button, String... typed) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("REP_DBINFO_AUTOCOMMIT", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        parameters.put("REP_DBINFO_ADDITATIONPARAMETERS", ""); //$NON-NLS-1$ //$NON-NLS-2$
        parameters.put("REP_DBINFO_LOGINTIMEOUT", "60"); //$NON-NLS-1$ //$NON-NLS-2$
        parameters.put("REP_DBINFO_ROLE", "SYSADMIN"); //$NON-NLS-1$ //$NON-NLS-2$
        parameters.put("REP_DBINFO_REGION", "eu"); //$NON-NLS-1$ //$NON-NLS-2$
        parameters.put("REP_DBINFO_URLSUGGIX", ".snowflakecomputing.com"); //$NON-NLS-1$ //$NON-NLS-2$
        SnowflakeAdvancedDialog dialog = new SnowflakeAdvancedDialog(new Shell());
        dialog.initParameters(parameters);
        DialogDriver.pressLater(button, typed);
        assertEquals("Apply".equals(button) ? Window.OK : Window.CANCEL, dialog.open()); //$NON-NLS-1$
        return dialog;
    }

    @Test
    public void applyHandsBackTheEditedParameters() {
        Map<String, String> edited = open("Apply", null, "120", "ANALYST").getParametersMap(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        assertEquals("120", edited.get("REP_DBINFO_LOGINTIMEOUT")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("ANALYST", edited.get("REP_DBINFO_ROLE")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("eu", edited.get("REP_DBINFO_REGION")); //$NON-NLS-1$ //$NON-NLS-2$
        assertEquals("true", edited.get("REP_DBINFO_AUTOCOMMIT")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Test
    public void cancelHandsBackNothing() {
        assertTrue(open("Cancel", null, "120").getParametersMap().isEmpty()); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
