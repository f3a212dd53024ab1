/*
 * Command-line jobs that exercise data-quality migration tasks and repository UI actions. Each job
 * creates items in the repository through ProxyRepositoryFactory from its arguments, runs one
 * migration task or action, and prints what changed. Items are created before the task runs, so
 * they are in the repository when it executes. Favourite and recent states live in the
 * FavoritesManager and RecentRepositoryNodeManager singletons, so jobs run in one process see each
 * other's effects.
 */
package dq.reporting.start;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.commons.exception.PersistenceException;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.TacokitSnowflakeConnection;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.repository.ERepositoryObjectType;
import org.talend.core.model.repository.IRepositoryViewObject;
import org.talend.core.model.repository.RepositoryViewObject;
import org.talend.core.repository.model.ProxyRepositoryFactory;
import org.talend.core.repository.model.provider.RecentRepositoryNodeManager;
import org.talend.core.repository.utils.FavoritesManager;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataprofiler.core.migration.AbstractWorksapceUpdateTask;
import org.talend.dataprofiler.core.migration.impl.GenericSnowflakeConnectionToTacokitTask;
import org.talend.dataprofiler.core.migration.impl.ReplaceMySQL5ByMySQL8Task;
import org.talend.dataprofiler.core.migration.impl.UpdateBenfordLawSqlExpressionTask;
import org.talend.dataprofiler.core.ui.action.actions.DQActivateFavoriteAction;
import org.talend.dataprofiler.core.ui.action.actions.DQSetAsFavoriteAction;
import org.talend.dataprofiler.core.ui.action.actions.DQShowRecentRepoTreeAction;
import org.talend.dataprofiler.core.ui.wizard.analysis.DqAnalysisCreatingItemProvider;
import org.talend.dataprofiler.core.ui.wizard.analysis.DqCreatingItemDialog;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.indicators.definition.IndicatorDefinition;
import org.talend.dataquality.properties.TDQAnalysisItem;
import org.talend.dataquality.properties.TDQIndicatorDefinitionItem;
import org.talend.dataquality.properties.TDQReportItem;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.nodes.DQRepositoryNode;
import org.talend.repository.generic.model.genericMetadata.GenericConnection;
import org.talend.repository.model.IRepositoryNode.ENodeType;
import org.talend.repository.model.RepositoryNode;
import org.talend.repository.ui.creating.CreatingItemCategory;
import org.talend.repository.ui.creating.CreatingItemUtil;
import org.talend.resource.EResourceConstant;
import org.talend.resource.ResourceManager;

import orgomg.cwm.objectmodel.core.Expression;

/**
 * The host's part for the core plug-in's jobs: fills the stand-in repository from the arguments,
 * calls the job and prints what came back.
 */
final class CoreJobs {

    /**
     * One line per job, in two aligned columns: its name and arguments (... marks a repeatable
     * one, | a choice), then what it does.
     */
    static final String USAGE = String.join("\n", //$NON-NLS-1$
            "  migrate-benford-sql [LANGUAGE...]          add the MySQL SQL to a Benford's law definition having these languages", //$NON-NLS-1$
            "  migrate-mysql8 VERSION... [report:VERSION...]   move MySQL 5 / Aurora connections and reports to MySQL 8 / Aurora 3", //$NON-NLS-1$
            "  migrate-snowflake PROJECT_DIR generic|tacokit...   convert generic Snowflake connections, rewrite the .ana files", //$NON-NLS-1$
            "  filters favorite|recent...                 click the favourite and recent filter buttons in turn", //$NON-NLS-1$
            "  set-favorite RUNS LABEL|FOLDER/...         select items or a folder, then run set/remove favourite RUNS times", //$NON-NLS-1$
            "  new-analysis [welcome]                     open the new-analysis dialog, then list the analyses created"); //$NON-NLS-1$

    private static final String BENFORD_LAW_UUID = "_yRkFIezIEeG0fbygDv6UrQ"; //$NON-NLS-1$

    private CoreJobs() {
    }

    static void migrateBenfordSql(String[] languages) throws Exception {
        // Builds the definition in memory with one identical SQL body per requested language, so
        // with no language it starts with no SQL expression at all.
        IndicatorDefinition definition = new IndicatorDefinition();
        definition.setUuid(BENFORD_LAW_UUID);
        definition.setName("Benford Law Frequency"); //$NON-NLS-1$
        for (String language : languages) {
            definition.getSqlExpressions().add(new Expression(language, "SELECT LEFT(<%=__COLUMN_NAMES__%>,1), COUNT(*) FROM <%=__TABLE_NAME__%> GROUP BY 1")); //$NON-NLS-1$
        }
        TDQIndicatorDefinitionItem item = new TDQIndicatorDefinitionItem();
        item.setIndicatorDefinition(definition);
        create(item, definition.getName(), ERepositoryObjectType.TDQ_INDICATOR_ELEMENT);
        // Runs only after create, so the definition is in the repository when the task executes;
        // the loop below then prints the expressions this object holds afterwards.
        execute(new UpdateBenfordLawSqlExpressionTask());
        for (Expression expression : definition.getSqlExpressions()) {
            System.out.println(expression.getLanguage() + ": " + expression.getBody()); //$NON-NLS-1$
        }
        System.out.println(describeSave(item));
    }

    /**
     * @param versions a connection's version, or "report:" and a report's REP_DBINFO_DBVERSION
     */
    static void migrateMySql8(String[] versions) throws Exception {
        List<Item> items = new ArrayList<Item>();
        // The argument's index names the item: for the arguments A report:B the job makes
        // connection0 with version A and report1 whose REP_DBINFO_DBVERSION is B.
        for (int i = 0; i < versions.length; i++) {
            if (versions[i].startsWith("report:")) { //$NON-NLS-1$
                TdReport report = new TdReport();
                report.setName("report" + i); //$NON-NLS-1$
                TaggedValueHelper.setTaggedValue(report, "REP_DBINFO_DBVERSION", versions[i].substring("report:".length())); //$NON-NLS-1$ //$NON-NLS-2$
                TDQReportItem item = new TDQReportItem();
                item.setReport(report);
                items.add(create(item, report.getName(), ERepositoryObjectType.TDQ_REPORT_ELEMENT));
            } else {
                DatabaseConnection connection = new DatabaseConnection();
                connection.setName("connection" + i); //$NON-NLS-1$
                connection.setDbVersionString(versions[i]);
                items.add(create(connectionItem(connection), connection.getName(), ERepositoryObjectType.METADATA_CONNECTIONS));
            }
        }
        execute(new ReplaceMySQL5ByMySQL8Task());
        for (Item item : items) {
            if (item instanceof TDQReportItem) {
                TdReport report = ((TDQReportItem) item).getReport();
                // Reports show their tagged database version and connections their version and
                // driver class, all read after the task has run.
                System.out.println(report.getName() + ": REP_DBINFO_DBVERSION=" //$NON-NLS-1$
                        + TaggedValueHelper.getTaggedValue("REP_DBINFO_DBVERSION", report.getTaggedValue()).getValue() + ", " //$NON-NLS-1$ //$NON-NLS-2$
                        + describeSave(item));
            } else {
                DatabaseConnection connection = (DatabaseConnection) ((ConnectionItem) item).getConnection();
                System.out.println(connection.getName() + ": version " + connection.getDbVersionString() + ", driver " //$NON-NLS-1$ //$NON-NLS-2$
                        + connection.getDriverClass() + ", " + describeSave(item)); //$NON-NLS-1$
            }
        }
    }

    /**
     * @param args the project folder, then the kind of each Snowflake connection: generic or tacokit
     */
    static void migrateSnowflake(String[] args) throws Exception {
        File project = new File(args[0]).getAbsoluteFile();
        // Makes the given folder the root project location in ResourceManager before any item is
        // created or the task runs.
        ResourceManager.setRootProjectLocation(new org.eclipse.core.runtime.Path(project.getPath()));
        List<ConnectionItem> items = new ArrayList<ConnectionItem>();
        for (int i = 1; i < args.length; i++) {
            // Only the exact word tacokit gives a TacokitSnowflakeConnection; generic or any other
            // word gives a GenericConnection.
            Connection connection = "tacokit".equals(args[i]) ? new TacokitSnowflakeConnection() : new GenericConnection(); //$NON-NLS-1$
            connection.setName("snowflake" + i); //$NON-NLS-1$
            items.add((ConnectionItem) create(connectionItem(connection), connection.getName(), ERepositoryObjectType.SNOWFLAKE));
        }
        // Resolves the analysis folder inside the project with the relative path of
        // EResourceConstant.ANALYSIS; a missing folder gives no files.
        Path analyses = project.toPath().resolve(EResourceConstant.ANALYSIS.getPath());
        Map<Path, String> before = new HashMap<Path, String>();
        // Keeps each .ana file's text from before the task and registers one Analysis item per
        // file, named after the file.
        for (Path file : anaFiles(analyses)) {
            before.put(file, Files.readString(file));
            Analysis analysis = new Analysis();
            analysis.setName(file.getFileName().toString());
            TDQAnalysisItem item = new TDQAnalysisItem();
            item.setAnalysis(analysis);
            create(item, analysis.getName(), ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT);
        }
        execute(new GenericSnowflakeConnectionToTacokitTask());
        for (ConnectionItem item : items) {
            System.out.println(item.getConnection().getName() + ": " + item.getConnection().getClass().getSimpleName() + ", " //$NON-NLS-1$ //$NON-NLS-2$
                    + describeSave(item));
        }
        for (Path file : anaFiles(analyses)) {
            // A file first seen after the task has no entry in before, so equals(null) is false
            // and it prints as rewritten.
            System.out.println(analyses.relativize(file) + ": " + (Files.readString(file).equals(before.get(file)) ? "unchanged" : "rewritten")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    /**
     * Clicks the buttons as a user does: a click flips the button's check state, then runs it. The
     * studio's DQ view needs a running workbench, so the buttons have none.
     */
    static void toggleFilters(String[] clicks) {
        // Both buttons live for the whole call, so their check states carry over from one click to
        // the next.
        DQActivateFavoriteAction favorite = new DQActivateFavoriteAction(null);
        DQShowRecentRepoTreeAction recent = new DQShowRecentRepoTreeAction(null);
        for (String click : clicks) {
            // Every word except recent presses the favourite button.
            org.eclipse.jface.action.Action button = "recent".equals(click) ? recent : favorite; //$NON-NLS-1$
            // Flips the check state before run, in the order a user's click produces, so run is
            // called with the button already toggled.
            button.setChecked(!button.isChecked());
            button.run();
            // Prints each button's check state next to its manager's state, so a button and a
            // filter that disagree show on one line.
            System.out.println(click + ": favorite button " + favorite.isChecked() + ", favorite filter " //$NON-NLS-1$ //$NON-NLS-2$
                    + FavoritesManager.getInstance().isDQFavoriteActivated() + "; recent button " + recent.isChecked() //$NON-NLS-1$
                    + ", recent mode " + RecentRepositoryNodeManager.getInstance().isDQRecentMode()); //$NON-NLS-1$
        }
    }

    /**
     * @param args how many times to run, then the selected item labels, or a folder name ending in /
     */
    static void setFavorite(String[] args) throws PersistenceException {
        // All selected nodes hang under one system folder node for the analysis path.
        DQRepositoryNode root = new DQRepositoryNode(EResourceConstant.ANALYSIS.getPath(), null, ENodeType.SYSTEM_FOLDER);
        List<RepositoryNode> selected = new ArrayList<RepositoryNode>();
        for (int i = 1; i < args.length; i++) {
            // A trailing slash marks a folder: results/ gives a simple folder node named results,
            // with no repository item behind it.
            if (args[i].endsWith("/")) { //$NON-NLS-1$
                selected.add(new DQRepositoryNode(args[i].substring(0, args[i].length() - 1), root, ENodeType.SIMPLE_FOLDER));
            } else {
                Analysis analysis = new Analysis();
                analysis.setName(args[i]);
                TDQAnalysisItem item = new TDQAnalysisItem();
                item.setAnalysis(analysis);
                // Each label becomes a created analysis item, and the node wraps its property in a
                // RepositoryViewObject.
                create(item, args[i], ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT);
                selected.add(new DQRepositoryNode(new RepositoryViewObject(item.getProperty()), root, ENodeType.REPOSITORY_ELEMENT));
            }
        }
        DQSetAsFavoriteAction action = new DQSetAsFavoriteAction();
        // init gets no view, only the selection; its enabled state and label are printed before
        // any run.
        action.init(null, new StructuredSelection(selected));
        System.out.println("init: enabled " + action.isEnabled() + ", label " + action.getText()); //$NON-NLS-1$ //$NON-NLS-2$
        // args[0] must parse as an int; the loop ends at that count or as soon as the action
        // disables itself, and each pass reports only the first selected node, which must exist.
        for (int run = 0; run < Integer.parseInt(args[0]) && action.isEnabled(); run++) {
            action.run();
            System.out.println("run: " + selected.get(0).getLabel() + " favorite " //$NON-NLS-1$ //$NON-NLS-2$
                    + FavoritesManager.getInstance().isFavorite(selected.get(0).getId()) + ", label " + action.getText() //$NON-NLS-1$
                    + ", image " + action.getImageDescriptor()); //$NON-NLS-1$
        }
    }

    /**
     * Registers the plug-in's items as the studio does from its manifest, opens the dialog, and lists
     * the analyses in the repository once it is closed.
     */
    static void newAnalysis(String[] args) throws PersistenceException {
        // Registered before the dialog below is built.
        CreatingItemUtil.registerProvider(CreatingItemCategory.DATA_QUALITY, new DqAnalysisCreatingItemProvider());
        Shell shell = new Shell(Display.getDefault());
        // The welcome flag is true only when the first argument is exactly welcome; no argument
        // gives false.
        DqCreatingItemDialog dialog = new DqCreatingItemDialog(shell, null, args.length > 0 && "welcome".equals(args[0]), null); //$NON-NLS-1$
        // open blocks until the dialog closes; JFace returns 0 for OK, so any other code prints as
        // Cancel.
        int result = dialog.open();
        System.out.println("dialog: " + (result == 0 ? "OK" : "Cancel") + ", wizard " + dialog.getCreatedWizard()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        // Lists every analysis now in the repository, including any made earlier in the same
        // process, with its type and folder path.
        for (IRepositoryViewObject object : ProxyRepositoryFactory.getInstance().getAll(ERepositoryObjectType.TDQ_ANALYSIS_ELEMENT)) {
            Analysis analysis = ((TDQAnalysisItem) object.getProperty().getItem()).getAnalysis();
            System.out.println("analysis " + analysis.getName() + ": " + analysis.getAnalysisType() + " in /" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + object.getProperty().getItem().getPath());
        }
        shell.dispose();
    }

    private static ConnectionItem connectionItem(Connection connection) {
        ConnectionItem item = new ConnectionItem();
        item.setConnection(connection);
        return item;
    }

    /**
     * Sets the label before create, then returns the same item so callers can keep it in their
     * lists; the empty string is the path passed to create.
     */
    private static Item create(Item item, String label, ERepositoryObjectType type) throws PersistenceException {
        item.getProperty().setLabel(label);
        ProxyRepositoryFactory.getInstance().create(item, type, ""); //$NON-NLS-1$
        return item;
    }

    private static void execute(AbstractWorksapceUpdateTask task) {
        // Runs the task once and prints its name with done or failed from its boolean result.
        System.out.println(task.getName() + ": " + (task.execute() ? "done" : "failed")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private static String describeSave(Item item) {
        // An item counts as saved when its property carries a modification date; this is the only
        // sign of saving the jobs print.
        return item.getProperty().getModificationDate() == null ? "not saved" : "saved"; //$NON-NLS-1$ //$NON-NLS-2$
    }

    private static List<Path> anaFiles(Path folder) throws IOException {
        // A missing analysis folder yields an empty list rather than an error from Files.walk.
        if (!Files.isDirectory(folder)) {
            return new ArrayList<Path>();
        }
        try (Stream<Path> files = Files.walk(folder)) {
            // Walks subfolders too and sorts the paths so the output order is the same on every
            // run; try-with-resources closes the stream.
            return files.filter(file -> file.toString().endsWith(".ana")).sorted().toList(); //$NON-NLS-1$
        }
    }
}
