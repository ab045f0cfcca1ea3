/*
 * Checks the driver class and connection URL that DataSourceSupport computes for every pair of
 * database and driver type in CASES. Every row uses the same host, port, database, arguments and
 * extra value. Each assertion message names the pair, so a failure shows which row broke. The test
 * also checks that no pair is listed twice, and that a URL with no driver type and no arguments
 * ends after the database name.
 */
package solberel.jmc.management;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DataSourceSupportTest {

    private final DataSourceSupport support = new DataSourceSupport();

    /** database, driver type, driver class, URL for host h, port 1, database d, arguments a=1 */
    private static final String[][] CASES = {
        {DataSourceSupport._DB2, DataSourceSupport._DB2_VENDOR, "COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2://h:1/d:a=1"},
        {DataSourceSupport._DB2, DataSourceSupport._DB2_UDB_JRUN_DRIVER, "macromedia.jdbc.MacromediaDriver", "jdbc:macromedia:db2://h:1;databaseName=d;a=1"},
        {DataSourceSupport._DB2, DataSourceSupport._DB2_OS390_JRUN_DRIVER, "macromedia.jdbc.MacromediaDriver", "jdbc:macromedia:db2://h:1;a=1"},
        {DataSourceSupport._INFORMIX, DataSourceSupport._INFORMIX_VENDOR, "com.informix.jdbc.IfxDriver", "jdbc:informix-sqli://h:1/d:INFORMIXSERVER=i:a=1"},
        {DataSourceSupport._INFORMIX, DataSourceSupport._INFORMIX_JRUN_DRIVER, "macromedia.jdbc.MacromediaDriver", "jdbc:macromedia:informix://h:1;informixServer=i;DatabaseName=d;a=1"},
        {DataSourceSupport._INTERBASE, "", "interbase.interclient.driver", "jdbc:interbase://h:1/d:a=1"},
        {DataSourceSupport._JDBC_ODBC_BRIDGE, "", "sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:d:a=1"},
        {DataSourceSupport._SQL_SERVER, "", "macromedia.jdbc.MacromediaDriver", "jdbc:macromedia:sqlserver://h:1;databaseName=d;a=1"},
        {DataSourceSupport._MYSQL, "", "org.gjt.mm.mysql.Driver", "jdbc:mysql://h:1/d?a=1"},
        {DataSourceSupport._ORACLE, DataSourceSupport._ORACLE_JRUN_DRIVER, "macromedia.jdbc.MacromediaDriver", "jdbc:macromedia:oracle://h:1;SID=d;a=1"},
        {DataSourceSupport._ORACLE, DataSourceSupport._ORACLE_THIN_DRIVER, "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@h:1:d:a=1"},
        {DataSourceSupport._ORACLE, DataSourceSupport._ORACLE_OCI8_DRIVER, "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:oci8:@d:a=1"},
        {DataSourceSupport._POSTGRESQL, "", "org.postgresql.Driver", "jdbc:postgresql://h:1/d?a=1"},
        {DataSourceSupport._SYBASE, DataSourceSupport._SYBASE_JRUN_DRIVER, "macromedia.jdbc.MacromediaDriver", "jdbc:macromedia:sybase://h:1;databaseName=d;a=1"},
        {DataSourceSupport._SYBASE, DataSourceSupport._SYBASE_JCONNECT_42, "com.sybase.jdbc.SybDriver", "jdbc:sybase:Tds:h:1/d?a=1"},
        {DataSourceSupport._SYBASE, DataSourceSupport._SYBASE_JCONNECT_52, "com.sybase.jdbc2.jdbc.SybDriver", "jdbc:sybase:Tds:h:1/d?a=1"},
        {DataSourceSupport._CLOUDSCAPE, "", "COM.cloudscape.core.JDBCDriver", "jdbc:cloudscape:d;create=true:a=1"},
        {DataSourceSupport._POINTBASE, DataSourceSupport._POINTBASE_EMDEDDED, "com.pointbase.jdbc.jdbcUniversalDriver", "jdbc:pointbase:embedded:d;a=1"},
        {DataSourceSupport._POINTBASE, DataSourceSupport._POINTBASE_NETWORKED, "com.pointbase.jdbc.jdbcUniversalDriver", "jdbc:pointbase:server://h:1/d;a=1"},
        {DataSourceSupport._NOT_LISTED, "", "", ":a=1"},
    };

    @Test
    public void eachDatabaseAndDriverTypeHasItsDriverClassAndURL() {
        Set<String> names = new HashSet<>();
        // Rows whose database has only one driver type give an empty driver type. The last row,
        // for an unlisted database, expects no driver class and a URL of just ':' and the
        // arguments.
        for (String[] c : CASES) {
            // The key "database/driver type" names the row in the failure message. An empty driver
            // type still gives a distinct key, such as "X/".
            assertEquals(c[0] + "/" + c[1], c[2], support.computeDriverClass(c[0], c[1]));
            // Every row gets host h, port 1, database d, arguments a=1 and the extra value i. Only
            // two expected URLs contain the extra value. Arguments are joined with ':', ';' or
            // '?', depending on the row, for example "?a=1" after "/d".
            assertEquals(c[0] + "/" + c[1], c[3], support.computeURL(c[0], c[1], "h", "1", "d", "a=1", "i"));
            names.add(c[0] + "/" + c[1]);
        }
        // the display names from the bundle tell every combination apart
        assertEquals(CASES.length, names.size());
        // With a null driver type and null arguments, the URL stops after the database name, with
        // no '?' and no empty argument part.
        assertEquals("jdbc:mysql://h:1/d", support.computeURL(DataSourceSupport._MYSQL, null, "h", "1", "d", null, null));
    }
}
