package dq.reporting.start;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.dataprofiler.core.tdq.ui.editor.report.dialog.SnowflakeAdvancedDialog;
import org.talend.dataprofiler.core.tdq.ui.handler.DatamartCheckResultEnum;
import org.talend.dataprofiler.core.tdq.ui.helper.DatamartHelper;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;

/**
 * The sub-commands of the UI plug-in's jobs: each opens the job's dialogs on screen, as the studio
 * does, and prints what came back.
 */
final class UiJobs {

    private UiJobs() {
    }

    /**
     * Check-or-create from the report editor's button, as DatamartStructorHandler chains it: the
     * check asks through dialogs, then the datamart is created or upgraded as answered.
     */
    static void checkOrCreateDatamart(DatamartInfo info) {
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        DatamartCheckResultEnum result = DatamartHelper.checkDatamart(info, shell);
        System.out.println("check: " + result); //$NON-NLS-1$
        if (DatamartCheckResultEnum.CREATENEW == result) {
            System.out.println("created: " + DatamartHelper.createDatamart(info)); //$NON-NLS-1$
        } else if (DatamartCheckResultEnum.UPGRADE == result) {
            System.out.println("upgraded from " + result.getVersionComparator().getV1() + ": " //$NON-NLS-1$ //$NON-NLS-2$
                    + DatamartHelper.upgradeDatamart(info, result.getVersionComparator(), new NullProgressMonitor()));
        }
        shell.dispose();
        display.dispose();
    }

    /**
     * Opens the Snowflake advanced parameters with the KEY=VALUE pairs given, and prints the
     * parameters the dialog hands back.
     */
    static void snowflakeAdvanced(String[] pairs) {
        Map<String, String> parameters = new LinkedHashMap<String, String>();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            parameters.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        Display display = Display.getDefault();
        SnowflakeAdvancedDialog dialog = new SnowflakeAdvancedDialog(new Shell(display));
        dialog.initParameters(parameters);
        dialog.create();
        // As the report page does: only OK takes the dialog's values, cancel keeps the given ones.
        if (dialog.open() == Window.OK) {
            parameters.putAll(dialog.getParametersMap());
            System.out.println("applied: " + parameters); //$NON-NLS-1$
        } else {
            System.out.println("cancelled: " + parameters); //$NON-NLS-1$
        }
        display.dispose();
    }
}
