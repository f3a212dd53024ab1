/*
 * Maps each report setting to a named tagged value on the TdReport and reads or writes it through
 * TaggedValueHelper. getValue turns a missing tag or value into an empty string, so getters return
 * empty rather than null unless they convert it. The datamart secrets go through getPassword. It
 * picks the context flag that matches the tag, and it decrypts only when that flag is not true and
 * the value is not empty. Context flags, the single-output flag and the last-run context group are
 * kept as text in tags of their own.
 */
package org.talend.dataquality.helpers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.reports.AnalysisMap;
import org.talend.dataquality.reports.TdReport;

import orgomg.cwm.objectmodel.core.TaggedValue;

/**
 * Reads and writes the settings a report keeps in its tagged values: its datamart connection, its
 * output file and its context. Secrets are stored encrypted unless they hold a context variable,
 * and are read back in clear.
 */
public final class ReportHelper {

    /**
     * Tag names for the output settings and the last-run context group are public, so other
     * classes can read the same tags.
     */
    public static final String OUTPUT_FOLDER = "OutputFolder"; //$NON-NLS-1$

    public static final String OUTPUT_FILE_NAME = "OutputFileName"; //$NON-NLS-1$

    public static final String OUTPUT_TYPE = "OutputType"; //$NON-NLS-1$

    public static final String SINGLE_OUTPUT = "Single output"; //$NON-NLS-1$

    public static final String LAST_RUN_CONTEXT = "LastRunContext"; //$NON-NLS-1$

    /**
     * These tags hold "true" when the matching secret is a context variable rather than a literal;
     * getPassword reads them to skip decryption.
     */
    private static final String PASSWORD_CONTEXT = "PasswordContext"; //$NON-NLS-1$

    private static final String AUTH_PASSWORD_CONTEXT = "AuthPasswordContext"; //$NON-NLS-1$

    private static final String CLIENT_SECRET_CONTEXT = "ClientSecretContext"; //$NON-NLS-1$

    /**
     * All datamart tags share the REP_DBINFO_ prefix, which DatamartInfoHelper uses to collect
     * them.
     */
    private static final String DBTYPE = "REP_DBINFO_DBTYPE"; //$NON-NLS-1$

    private static final String DBVERSION = "REP_DBINFO_DBVERSION"; //$NON-NLS-1$

    private static final String HOST = "REP_DBINFO_HOST"; //$NON-NLS-1$

    private static final String PORT = "REP_DBINFO_PORT"; //$NON-NLS-1$

    private static final String WAREHOUSE = "REP_DBINFO_WAREHOUSE"; //$NON-NLS-1$

    private static final String DBNAME = "REP_DBINFO_DBNAME"; //$NON-NLS-1$

    private static final String SCHEMA = "REP_DBINFO_SCHEMA"; //$NON-NLS-1$

    private static final String USER = "REP_DBINFO_USER"; //$NON-NLS-1$

    private static final String PASSWORD = "REP_DBINFO_PASSWORD"; //$NON-NLS-1$

    private static final String AUTHPASSWORD = "REP_DBINFO_AUTHPASSWORD"; //$NON-NLS-1$

    private static final String CLIENTSECRET = "REP_DBINFO_CLIENTSECRET"; //$NON-NLS-1$

    private static final String PARAMETER = "REP_DBINFO_PARAMETER"; //$NON-NLS-1$

    private static final String URL = "REP_DBINFO_URL"; //$NON-NLS-1$

    private static final String DRIVER = "REP_DBINFO_DRIVER"; //$NON-NLS-1$

    private static final String DIALECT = "REP_DBINFO_DIALECT"; //$NON-NLS-1$

    private ReportHelper() {
    }

    /**
     * @return the value of the tag, empty when the report has none
     */
    public static String getValue(TdReport report, String tagName) {
        TaggedValue taggedValue = TaggedValueHelper.getTaggedValue(tagName, report.getTaggedValue());
        // A tag that is present with a null value and a tag that is absent both give "".
        return taggedValue == null || taggedValue.getValue() == null ? StringUtils.EMPTY : taggedValue.getValue();
    }

    private static void setValue(String value, TdReport report, String tagName) {
        TaggedValueHelper.setTaggedValue(report, tagName, value);
    }

    /**
     * @return null when the flag was never set
     */
    private static Boolean getFlag(TdReport report, String tagName) {
        String value = getValue(report, tagName);
        // "" gives null, "true" gives TRUE, and any other text such as "yes" gives FALSE,
        // following Boolean.valueOf.
        return value.isEmpty() ? null : Boolean.valueOf(value);
    }

    public static String getDbType(TdReport report) {
        return getValue(report, DBTYPE);
    }

    public static void setDbType(String value, TdReport report) {
        setValue(value, report, DBTYPE);
    }

    public static String getDbVersion(TdReport report) {
        return getValue(report, DBVERSION);
    }

    public static void setDbVersion(String value, TdReport report) {
        setValue(value, report, DBVERSION);
    }

    public static String getHost(TdReport report) {
        return getValue(report, HOST);
    }

    public static void setHost(String value, TdReport report) {
        setValue(value, report, HOST);
    }

    public static String getPort(TdReport report) {
        return getValue(report, PORT);
    }

    public static void setPort(String value, TdReport report) {
        setValue(value, report, PORT);
    }

    public static String getWarehouse(TdReport report) {
        return getValue(report, WAREHOUSE);
    }

    public static void setWarehouse(String value, TdReport report) {
        setValue(value, report, WAREHOUSE);
    }

    public static String getDbName(TdReport report) {
        return getValue(report, DBNAME);
    }

    public static void setDbName(String value, TdReport report) {
        setValue(value, report, DBNAME);
    }

    public static String getSchema(TdReport report) {
        return getValue(report, SCHEMA);
    }

    public static void setSchema(String value, TdReport report) {
        setValue(value, report, SCHEMA);
    }

    public static String getUser(TdReport report) {
        return getValue(report, USER);
    }

    public static void setUser(String value, TdReport report) {
        setValue(value, report, USER);
    }

    public static String getParameter(TdReport report) {
        return getValue(report, PARAMETER);
    }

    public static void setParameter(String value, TdReport report) {
        setValue(value, report, PARAMETER);
    }

    public static String getUrl(TdReport report) {
        return getValue(report, URL);
    }

    public static void setUrl(String value, TdReport report) {
        setValue(value, report, URL);
    }

    public static String getDriver(TdReport report) {
        return getValue(report, DRIVER);
    }

    public static void setDriver(String value, TdReport report) {
        setValue(value, report, DRIVER);
    }

    public static String getDialect(TdReport report) {
        return getValue(report, DIALECT);
    }

    public static void setDialect(String value, TdReport report) {
        setValue(value, report, DIALECT);
    }

    /**
     * @return the datamart password in clear
     */
    public static String getPassword(TdReport report) {
        // Shortcut for the datamart password tag, decrypted through the tag-aware overload below.
        return getPassword(report, PASSWORD);
    }

    /**
     * @return the secret of the tag (password, OAuth password or client secret) in clear: a value
     * that is a context variable is stored as it is
     */
    public static String getPassword(TdReport report, String tagName) {
        String value = getValue(report, tagName);
        // Chooses the flag by tag. AUTHPASSWORD reads AuthPasswordContext and CLIENTSECRET reads
        // ClientSecretContext; any other tag, PASSWORD included, falls back to PasswordContext.
        Boolean context = AUTHPASSWORD.equals(tagName) ? getAuthPasswordContext(report)
                : CLIENTSECRET.equals(tagName) ? getClientSecretContext(report) : getPasswordContext(report);
        // A context variable or an empty value is returned untouched, since there is nothing
        // encrypted to undo.
        if (Boolean.TRUE.equals(context) || value.isEmpty()) {
            return value;
        }
        String clear = ConnectionHelper.getDecryptPassword(value);
        // When decryption returns null, the stored text is handed back, so the caller still gets a
        // value rather than null.
        return clear == null ? value : clear;
    }

    public static void setPassword(String value, TdReport report, boolean encrypt) {
        // With encrypt false the value is stored as given, which keeps a context variable
        // readable.
        String stored = encrypt ? ConnectionHelper.getEncryptPassword(value) : value;
        // If encryption yields null, the raw value is used instead, and defaultString then stores
        // a null raw value as "".
        setValue(StringUtils.defaultString(stored == null ? value : stored), report, PASSWORD);
    }

    public static Boolean getPasswordContext(TdReport report) {
        // Unlike getFlag, an unset tag reads as FALSE here because Boolean.valueOf("") is false,
        // so these getters never return null.
        return Boolean.valueOf(getValue(report, PASSWORD_CONTEXT));
    }

    public static void setPasswordContext(Boolean isContext, TdReport report) {
        // String.valueOf stores a null argument as the text "null", which reads back as FALSE.
        setValue(String.valueOf(isContext), report, PASSWORD_CONTEXT);
    }

    public static Boolean getAuthPasswordContext(TdReport report) {
        return Boolean.valueOf(getValue(report, AUTH_PASSWORD_CONTEXT));
    }

    public static void setAuthPasswordContext(Boolean isContext, TdReport report) {
        setValue(String.valueOf(isContext), report, AUTH_PASSWORD_CONTEXT);
    }

    public static Boolean getClientSecretContext(TdReport report) {
        return Boolean.valueOf(getValue(report, CLIENT_SECRET_CONTEXT));
    }

    public static void setClientSecretContext(Boolean isContext, TdReport report) {
        setValue(String.valueOf(isContext), report, CLIENT_SECRET_CONTEXT);
    }

    /**
     * @return the output folder the user chose, or null when none is set
     */
    public static String getOutputFolderNameAssinged(TdReport report) {
        // defaultIfEmpty maps the empty string from getValue to null, so callers can test for
        // null.
        return StringUtils.defaultIfEmpty(getValue(report, OUTPUT_FOLDER), null);
    }

    /**
     * The folder is stored as given; an empty value later reads back as null through
     * getOutputFolderNameAssinged.
     */
    public static void setOutputFolderName(String value, TdReport report) {
        setValue(value, report, OUTPUT_FOLDER);
    }

    /**
     * @return the output file name, or null when none is set
     */
    public static String getOutputFileName(TdReport report) {
        return StringUtils.defaultIfEmpty(getValue(report, OUTPUT_FILE_NAME), null);
    }

    public static String getOutputType(TdReport report) {
        return getValue(report, OUTPUT_TYPE);
    }

    public static void setOutputType(String value, TdReport report) {
        setValue(value, report, OUTPUT_TYPE);
    }

    /**
     * @return whether each generation overwrites one file, null when never set
     */
    public static Boolean getSingleGenReport(TdReport report) {
        // Unlike the context flags, this flag goes through getFlag and keeps null for an unset
        // tag, letting callers tell "never chosen" apart from false.
        return getFlag(report, SINGLE_OUTPUT);
    }

    public static void setSingleGenReport(boolean single, TdReport report) {
        setValue(String.valueOf(single), report, SINGLE_OUTPUT);
    }

    public static void setAnalysisFilterDateFrom(TdReport report, String date) {
        // The date filters live on the report's own attributes, not in tagged values.
        report.setDateFrom(date);
    }

    public static void setAnalysisFilterDateTo(TdReport report, String date) {
        report.setDateTo(date);
    }

    /**
     * @return the context group the report last ran with, else its default context
     */
    public static String getContextGroupName(TdReport report) {
        // With LastRunContext unset or empty, the report's default context is returned. After
        // setLastRunContext("Prod") it returns "Prod".
        return StringUtils.defaultIfEmpty(getValue(report, LAST_RUN_CONTEXT), report.getDefaultContext());
    }

    public static void setLastRunContext(String groupName, TdReport report) {
        setValue(groupName, report, LAST_RUN_CONTEXT);
    }

    public static List<Analysis> getAnalyses(TdReport report) {
        List<Analysis> analyses = new ArrayList<Analysis>();
        // Analyses come back in the order of the report's analysis maps. Whatever each map holds,
        // null included, is added to the list.
        for (AnalysisMap map : report.getAnalysisMap()) {
            analyses.add(map.getAnalysis());
        }
        return analyses;
    }
}
